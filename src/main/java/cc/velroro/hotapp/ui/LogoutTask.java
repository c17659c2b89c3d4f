/*
 * Logs the current user out on a background thread. It notifies the server through
 * MessageSender.sendToGroup, and when there is no network, the result is null or the code is not
 * 200, it stores the user id as the failed logout user. It then calls logOutAndStop, releases
 * AlbumUploadManager if clearCache is set, and waits two seconds. On the main thread it opens
 * LoginActivity and puts the settings screen into its logged-out state.
 */
package cc.velroro.hotapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.AlbumUploadManager;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.xmpp.MessageSender;
import cc.velroro.im.xmpp.ApiResult;
import hk.taldazo.common.util.AppVersionUtils;

@SuppressLint("NewApi")
class LogoutTask extends ActivityLoadingTask<String, Void, Void> {
    private boolean clearCache;
    final SettingPageActivity settingPage;

    /**
     * LogoutConfirmListener passes the same settings screen for both arguments: the Activity goes
     * to the loading-task base class, and the typed reference is kept for its fields.
     */
    public LogoutTask(SettingPageActivity activity, Activity settingPageActivity,
        boolean clearCache) {
        super(settingPageActivity);
        this.settingPage = activity;
        this.clearCache = clearCache;
    }

    @Override
    protected Void doInBackground(String... params) {
        final User currentUser = UserSession.getCurrentUser(settingPage.session);
        if (currentUser != null) {
            boolean sendSucceeded = false;
            if (AppVersionUtils.isNetworkAvailable(activity)) {
                final ApiResult result =
                    MessageSender.sendToGroup(activity, currentUser.getUserid());
                if (result != null && result.getReturnCode() == 200) {
                    settingPage.session.setFailedLogoutUser(null);
                    sendSucceeded = true;
                }
            }
            // A successful send clears the failed-logout marker; any other outcome sets it to this
            // user's id.
            if (!sendSucceeded) {
                settingPage.session.setFailedLogoutUser(currentUser.getUserid());
            }
        }
        settingPage.logOutAndStop();
        if (clearCache) {
            AlbumUploadManager.getInstance().release();
        }
        try {
            // Keeps the task running for two seconds before onPostExecute runs; an interrupt only
            // logs and ends the wait early.
            Thread.sleep(2000);
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        final Intent intent = new Intent(activity, LoginActivity.class);
        settingPage.startActivity(intent);
        settingPage.logoutView.setText(StringResourceIds.log_in);
        settingPage.loggedIn = false;
    }
}
