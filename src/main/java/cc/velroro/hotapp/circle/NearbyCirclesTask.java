/*
 * Runs a keyword circle search in the background for one page of results around a location, then
 * hands the list to NearbyCallback on the UI thread. On success the response data is returned as
 * it is; a missing or failed response, or any exception, yields null. Delivery first lets the
 * ActivityLoadingTask base run its own post-execute handling.
 */
package cc.velroro.hotapp.circle;

import android.app.Activity;

import cc.velroro.hotapp.api.CircleApi;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import hk.taldazo.common.net.RequestResult;

import java.util.List;

class NearbyCirclesTask extends ActivityLoadingTask {
    /**
     * This class's own copy of the activity, used as the context for the search request.
     */
    private final Activity activity;
    private final NearbyCallback callback;
    private final double latitude;
    private final double longitude;
    private final int page;
    private final int pageSize;
    /**
     * Passed to the search as given; no trimming or empty check happens here.
     */
    private final String keyword;
    private final String userId;

    public NearbyCirclesTask(Activity activity, String userId, int page, int pageSize, double longitude, double latitude, String keyword, NearbyCallback callback) {
        super(activity);

        this.activity = activity;
        this.userId = userId;
        this.page = page;
        this.pageSize = pageSize;
        this.latitude = longitude;
        this.keyword = keyword;
        this.longitude = latitude;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    protected List fetchCircles(Void... blank) {
        List<CircleInfo> res = null;
        try {
            RequestResult result = CircleApi.searchCircle(activity, userId, page, pageSize, latitude, longitude, keyword);
            if (result != null && result.isSuccess()) {
                res = (List<CircleInfo>) result.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    protected void deliverCircles(List circles) {
        super.onPostExecute(circles);

        // With a null callback the results are simply dropped.
        if (callback != null) {
            callback.onNearbyLoaded(circles);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchCircles((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverCircles((List) result);
    }
}
