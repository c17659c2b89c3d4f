/*
 * Loads one circle's detail off the UI thread and hands it, with a membership flag, to a
 * CircleDetailCallback. The background step asks CircleManager.fetchCircleInfoCached for the
 * detail and passes on the cached flag, so the cache can be used when the network gives nothing.
 * It then checks local storage for membership. The UI-thread step delivers both values.
 */
package cc.velroro.hotapp.circle;

import android.content.Context;
import android.os.AsyncTask;

import cc.velroro.hotapp.model.CircleInfo;

class CircleDetailTask extends AsyncTask {

    private final String circleId;
    private double longitude;
    private double latitude;
    private final Context context;
    private final String userId;
    private final CircleDetailCallback callback;
    /**
     * Set in the background step and read later in onPostExecute; stays false unless CircleDao
     * reports membership.
     */
    private boolean isMember;
    private boolean cached;

    public CircleDetailTask(Context context, String circleId, double longitude, double latitude, String userId, CircleDetailCallback callback, boolean cached) {
        this.context = context;
        this.userId = userId;
        this.circleId = circleId;
        this.callback = callback;
        this.longitude = longitude;
        this.latitude = latitude;
        this.cached = cached;
    }

    protected CircleInfo loadDetail(Void... blank) {
        CircleInfo circleInfo = CircleManager.fetchCircleInfoCached(context, circleId, longitude, latitude, userId, cached);
        // Membership comes from local storage, whether or not circleInfo is null.
        if(CircleDao.isMember(context, userId, circleId)){
            isMember = true;
        }
        return circleInfo;
    }

    protected void notifyDetailResult(CircleInfo circleInfo) {
        if (callback != null) {
            callback.onDetailLoaded(circleInfo, isMember);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadDetail((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyDetailResult((CircleInfo) result);
    }
}
