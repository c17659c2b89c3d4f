/*
 * Sends a circle to the server through CircleApi.createCircle in the background, stores the
 * returned circle locally, and reports the outcome on the UI thread through CircleInfoCallback.
 * The two flags record how far the work got: fetched is set once the server returned a circle, and
 * inserted holds the result of the local insert.
 */
package cc.velroro.hotapp.circle;

import android.app.Activity;
import android.text.TextUtils;

import cc.velroro.hotapp.api.CircleApi;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.model.CircleInfo;
import hk.taldazo.common.net.RequestResult;

class CircleInfoTask extends ActivityLoadingTask {
    private final CircleInfo circle;
    private final String userId;
    private final CircleInfoCallback callback;
    /**
     * Both flags stay false when the server gives no circle, so the callback can tell a failed
     * request from a failed local save.
     */
    private boolean fetched;
    private boolean inserted;

    public CircleInfoTask(Activity activity, String userId, CircleInfo circle, CircleInfoCallback callback) {
        super(activity);
        this.userId = userId;
        this.circle = circle;
        this.callback = callback;
    }

    protected CircleInfo fetchCircleDetail(Void... blank) {
        CircleInfo circleInfo = null;
        RequestResult result = CircleApi.createCircle(activity, userId, circle);
        if (result != null) {
            if (result.isSuccess()) {
                circleInfo = (CircleInfo) result.getData();
            }
        }
        if (circleInfo != null) {
            fetched = true;
            // The icon URL and role are copied from the submitted circle only when it has an icon
            // URL; otherwise the server's values stand.
            if(!TextUtils.isEmpty(circle.getIconUrl())){
                circleInfo.setIconUrl(circle.getIconUrl());
                circleInfo.setRole(circle.getRole());
            }
            inserted = CircleDao.insertCircle(activity, userId, circleInfo);
        }
        return circleInfo;
    }

    protected void deliverCircleDetail(CircleInfo response) {
        super.onPostExecute(response);

        if (callback != null) {
            callback.onCircleLoaded(response, fetched, inserted);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchCircleDetail((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverCircleDetail((CircleInfo) result);
    }
}
