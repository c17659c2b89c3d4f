/*
 * Starts a LogoutTask for the settings screen when the confirmation callback reports true, passing
 * on whether AlbumUploadManager should also be released.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.util.LoginElsewhereCallback;

class LogoutConfirmListener implements LoginElsewhereCallback {
    final SettingPageActivity activity;
    final boolean clearCache;

    LogoutConfirmListener(SettingPageActivity activity, boolean clearCache) {
        super();
        this.activity = activity;
        this.clearCache = clearCache;
    }

    @Override
    public void onOtherPlaceLogin(boolean login) {
        // A false result starts no task, so the user stays logged in.
        if (login) {
            new LogoutTask(activity, activity, clearCache).execute();
        }
    }
}
