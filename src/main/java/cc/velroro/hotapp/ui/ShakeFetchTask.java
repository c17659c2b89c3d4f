/*
 * Sends the sign-in request with the current user token in the background, then stops the
 * vibration, the shake sound and the repeating task, and posts a ShakeResultRunnable to show the
 * outcome.
 */
package cc.velroro.hotapp.ui;

import android.os.AsyncTask;

import cc.velroro.hotapp.api.ApiRequests2;
import cc.velroro.hotapp.session.UserSession;
import hk.taldazo.common.net.RequestResult;

class ShakeFetchTask extends AsyncTask<Void, Void, RequestResult> {
    final ShakeActivity activity;

    ShakeFetchTask(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected RequestResult doInBackground(Void... params) {
        return ApiRequests2.signIn(activity, UserSession.getUserToken(activity.session));
    }

    @Override
    protected void onPostExecute(RequestResult result) {
        activity.vibrator.cancel();
        activity.shaken = false;
        activity.soundPool.stop(activity.shakeStreamId);
        // The pending repeatTask is removed before the delayed result is posted, so it cannot run
        // again after the result.
        activity.handler.removeCallbacks(activity.repeatTask);
        // 加载0.5s后再关闭动画和显示结果
        activity.handler.postDelayed(new ShakeResultRunnable(this, result), 500);
    }
}
