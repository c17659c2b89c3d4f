/*
 * Loads the recommended circle list in the background and may report it twice through
 * CircleListCallback.onListLoaded. When cached is set, a first result from getRecommendedCircles
 * is published with the flag true. A location-based request built from the stored coordinates is
 * then published with the flag false. Each publish reaches the callback on the UI thread, and a
 * missing or failed result arrives as a null list.
 */
package cc.velroro.hotapp.circle;

import android.content.Context;
import android.os.AsyncTask;

import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.api.CircleApi;
import cc.velroro.hotapp.model.CircleInfo;
import hk.taldazo.common.net.RequestResult;

import java.util.List;

class CircleFetchTask extends AsyncTask {
    private final Context context;
    private final CircleListCallback callback;
    private final String userId;
    private final boolean cached;

    public CircleFetchTask(Context context, String userId, boolean cached, CircleListCallback callback) {
        this.context = context;
        this.userId = userId;
        this.callback = callback;
        this.cached = cached;
    }

    @SuppressWarnings("unchecked")
    protected Void loadCircles(Void... blank) {

        if (cached) {
            RequestResult result = CircleApi.getRecommendedCircles(context, userId);
            // A null first result is skipped, so the callback may see only the location-based
            // answer.
            if (result != null) {
                publishProgress(result, true);
            }
        }

        AppPreferences preferences = new AppPreferences(context);
        double longitude = preferences.getLongitude();
        double latitude = preferences.getLatitude();

        RequestResult result = CircleApi.getRecommendedCirclesByLocation(context, userId, String.valueOf(latitude), String.valueOf(longitude));
        // Published even when null, so the callback still gets a final answer flagged false.
        publishProgress(result, false);
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... params) {
        RequestResult result = (RequestResult) params[0];
        boolean cached = (Boolean) params[1];

        if (result != null && result.isSuccess()) {
            List<CircleInfo> list = (List<CircleInfo>) result.getData();
            callback.onListLoaded(list, cached);
        } else{
            callback.onListLoaded(null, cached);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadCircles((Void[]) params);
    }
}
