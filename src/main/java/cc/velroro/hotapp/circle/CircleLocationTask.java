/*
 * Fetches recommended circle labels for a user's position in the background. On success it stores
 * them with CircleDao and passes them to an optional NearbyCirclesCallback on the UI thread.
 */
package cc.velroro.hotapp.circle;

import android.content.Context;
import android.os.AsyncTask;

import cc.velroro.hotapp.api.CircleApi;
import hk.taldazo.common.net.RequestResult;

import java.util.List;

class CircleLocationTask extends AsyncTask<Void, Void, List> {
    final CircleManager circleManager;
    private final Context context;
    private final String userId;
    private final double latitude;
    private final double longitude;
    private NearbyCirclesCallback callback;

    /**
     * This constructor leaves callback null, so the labels are only fetched and saved.
     */
    public CircleLocationTask(CircleManager circleManager, Context context, String userId, double latitude, double longitude) {
        this.circleManager = circleManager;
        this.context = context;
        this.userId = userId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.callback = null;
    }

    public CircleLocationTask(CircleManager circleManager, Context context, String userId, double latitude, double longitude, NearbyCirclesCallback callback) {
        this(circleManager, context, userId, latitude, longitude);
        this.callback = callback;
    }

    @Override
    protected List doInBackground(Void... params) {
        List labels = null;
        RequestResult result = CircleApi.getRecommendedLabels(this.context, this.userId, this.latitude, this.longitude);
        // Labels are saved only on success. On failure nothing is written and null is returned,
        // and any callback then receives that null.
        if (result != null && result.isSuccess()) {
            labels = (List) result.getData();
            CircleDao.saveRecommendCircleLabels(this.context, labels);
        }
        return labels;
    }

    @Override
    protected void onPostExecute(List result) {
        onResult(result);
    }

    protected void onResult(List recommendedLabels) {
        if (callback != null) {
            callback.onNearbyCirclesLoaded(recommendedLabels);
        }
    }
}
