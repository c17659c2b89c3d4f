/*
 * Runs AlbumHelper.deletePhotos on a background thread. Back on the main thread, it either
 * notifies the helper's delete listener or shows a toast.
 */
package cc.velroro.hotapp.session;

import android.os.AsyncTask;
import android.widget.Toast;

import cc.velroro.hotapp.StringResourceIds;

import java.util.Map;

class DeleteAlbumPhotosTask extends AsyncTask {

    String userId;
    String password;
    String photoIds;

    final AlbumHelper owner;

    public DeleteAlbumPhotosTask(AlbumHelper helper, String userId, String password, String photoIds) {
        this.owner = helper;
        this.userId = userId;
        this.password = password;
        this.photoIds = photoIds;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute is called with a Void array, so this cast holds.
        return deleteInBackground((Void[]) params);
    }

    protected Map deleteInBackground(Void... params) {
        return owner.deletePhotos(userId, password, photoIds);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Map) result);
    }

    /**
     * A "success" result passes the whole photoIds string, which may be "##"-joined, to onDeleted.
     * Any other result shows the server's text, and a null map shows the network-unavailable
     * message. deleteListener is used without a null check.
     */
    protected void notifyResult(Map resultMap) {
        if (resultMap != null) {
            String result = (String) resultMap.get("result");
            String text = (String) resultMap.get("text");

            if ("success".equals(result)) {
                owner.deleteListener.onDeleted(photoIds);
            } else {
                Toast.makeText(owner.context, text, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(owner.context, StringResourceIds.network_unavailable,
                    Toast.LENGTH_SHORT).show();
        }
    }

}
