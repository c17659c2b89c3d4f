/*
 * Loads one page of nearby circles in the background and reports it through
 * CircleListCallback.onPageLoaded, possibly twice. For page 1 with cached set, an early result
 * from getNearbyCircles goes out flagged true. The page request built from the stored coordinates
 * follows, flagged false. Page 1 also hands RefreshRunnable to TaskExecutor when no circle types
 * are stored.
 */
package cc.velroro.hotapp.circle;

import android.content.Context;
import android.os.AsyncTask;

import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.api.CircleApi;
import cc.velroro.hotapp.model.CircleInfo;
import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.net.RequestResult;

import java.util.List;

class CirclePageTask extends AsyncTask {
    /**
     * Package-private so RefreshRunnable can read it.
     */
    final Context context;
    private final CircleListCallback callback;
    private final String userId;
    private final boolean cached;
    private final int page;
    private final int pageSize;


    public CirclePageTask(Context context, String userId, int page, int pageSize, boolean cached, CircleListCallback callback) {
        this.context = context;
        this.userId = userId;
        this.callback = callback;
        this.cached = cached;
        this.page = page;
        this.pageSize = pageSize;
    }

    @SuppressWarnings("unchecked")
    protected Void syncCircles(Void... blank) {
        // Only page 1 gets the early result; later pages come from the page request alone.
        if (cached && page == 1) {
            RequestResult result = CircleApi.getNearbyCircles(context, userId);
            if (result != null) {
                publishProgress(result, true);
            }
        }

        AppPreferences preferences = new AppPreferences(context);
        double longitude = preferences.getLongitude();
        double latitude = preferences.getLatitude();

        // The refresh reloads the circle types with forceUpdate true through
        // CircleManager.fetchCircleList.
        if(page == 1 && CircleDao.isCircleTypesEmpty(context)){
            TaskExecutor.execute(new RefreshRunnable(this));
        }

        RequestResult result = CircleApi.getNearbyCirclesPage(context, userId, String.valueOf(latitude), String.valueOf(longitude), page, pageSize);
        publishProgress(result, false);
        return null;
    }


    @Override
    protected void onProgressUpdate(Object... params) {
        RequestResult result = (RequestResult) params[0];
        boolean cached = (Boolean) params[1];

        // A null or failed result reaches the callback as a null list with the same page number.
        if (result != null && result.isSuccess()) {
            List<CircleInfo> data = (List<CircleInfo>) result.getData();
            callback.onPageLoaded(data, page, cached);
        } else{
            callback.onPageLoaded(null, page, cached);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return syncCircles((Void[]) params);
    }
}
