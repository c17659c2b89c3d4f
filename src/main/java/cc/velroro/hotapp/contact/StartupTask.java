/*
 * Runs the two slow session steps for StartupHandler while a loading dialog is shown. For logout,
 * doInBackground clears the stored user, stops the call service and waits two seconds.
 * onPostExecute then stops the service again, opens login and finishes the activity. For the login
 * case, it starts the call service unless one already exists, waits three seconds and only
 * dismisses the dialog. Any other mode does nothing and returns 0.
 */
package cc.velroro.hotapp.contact;

import android.app.Activity;
import android.os.AsyncTask;

import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.LoadingDialog;

/**
 * 挤号登陆等异步操作任务处理类
 */
final class StartupTask extends AsyncTask<String, Void, Integer> {
    private Activity activity;
    private LoadingDialog loadingDialog;
    /**
     * Expected to be StartupHandler's LOGOUT_MESSAGE or AGRESS_LOGIN_MSG; any other value skips
     * every branch in each callback.
     */
    private int mode;

    final StartupHandler handler;

    public StartupTask(StartupHandler handler, Activity activity, int mode) {
        this.handler = handler;
        this.activity = activity;
        this.mode = mode;
        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is shown in both modes and dismissed in both branches of
        // onPostExecute.
        if (mode == StartupHandler.LOGOUT_MESSAGE
                || mode == StartupHandler.AGRESS_LOGIN_MSG) {
            loadingDialog.show(null);
        }

    }

    @Override
    protected Integer doInBackground(String... params) {
        AppPreferences prefs = new AppPreferences(activity);
        // 0 for logout and 1 for the login case; onPostExecute branches on mode, not on this
        // value.
        Integer re = 0;
        if (mode == StartupHandler.LOGOUT_MESSAGE) {
            UserSession.clearCurrentUser(activity, new SharedPrefsConfigStore(activity));
            handler.navigator.stopCallService();
            try {
                // Sleeps 2000 ms on the worker thread, so the dialog stays up at least that long;
                // an interrupt only ends the wait early.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (mode == StartupHandler.AGRESS_LOGIN_MSG) {
            // The call service is started only when isCreated returns false.
            if (!HotAppCoreService.isCreated()) {
                handler.navigator.startCallService();
            }
            try {
                // Sleeps 3000 ms on the worker thread after the service check; an interrupt only
                // ends the wait early.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            re = 1;
        }

        return re;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // 退出成功
        if (mode == StartupHandler.LOGOUT_MESSAGE) {
            loadingDialog.dismiss();
            // stopCallService runs a second time here on the UI thread, after the background call,
            // before the login screen opens.
            handler.navigator.stopCallService();
            handler.navigator.openLogin();
            activity.finish();
        } else if (mode == StartupHandler.AGRESS_LOGIN_MSG) {
            loadingDialog.dismiss();
        }
    }

}
