/*
 * Sends a circle report in the background and shows a toast on the UI thread saying whether it
 * succeeded. The background step turns the API response into a Boolean. Delivery lets the
 * ActivityLoadingTask base run its post-execute handling first, then picks the toast.
 */
package cc.velroro.hotapp.circle;

import android.app.Activity;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.CircleApi;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.util.AppVersionUtils;

class CircleReportTask extends ActivityLoadingTask {

    private final String circleId;
    private final String userId;
    private final String reason;

    public CircleReportTask(Activity activity, String userId, String circleId, String reason) {
        super(activity);
        this.circleId = circleId;
        this.userId = userId;
        this.reason = reason;
    }

    protected Boolean reportInBackground(Void... blank) {
        RequestResult result = CircleApi.reportCircle(activity, userId, circleId, reason);
        // A null response counts as failure, so the returned value is never null and unboxing in
        // deliverReportResult gets a real value.
        return result != null && result.isSuccess() ? true : false;
    }

    protected void deliverReportResult(Boolean result) {
        super.onPostExecute(result);
        if(result){
            AppVersionUtils.showToast(activity, StringResourceIds.circle_report_success);
        }else{
            AppVersionUtils.showToast(activity, StringResourceIds.circle_report_fail);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return reportInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverReportResult((Boolean) result);
    }

}
