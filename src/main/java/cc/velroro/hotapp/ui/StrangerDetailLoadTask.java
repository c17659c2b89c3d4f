/*
 * Calls showProfileMenu on a background thread and returns null, so onPostExecute gets null and
 * does not call applyStranger.
 */
package cc.velroro.hotapp.ui;

import android.os.AsyncTask;

import cc.velroro.hotapp.model.UserInfo;

public class StrangerDetailLoadTask extends AsyncTask<Void, Void, UserInfo> {
    final StrangerDetailActivity activity;

    public StrangerDetailLoadTask(StrangerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected UserInfo doInBackground(Void... params) {
        activity.showProfileMenu();
        return null;
    }

    @Override
    protected void onPostExecute(UserInfo result) {
        if (result != null) {
            // The result itself is not passed on; applyStranger gets the activity's stranger
            // field.
            activity.applyStranger(activity.stranger);
        }
    };
}
