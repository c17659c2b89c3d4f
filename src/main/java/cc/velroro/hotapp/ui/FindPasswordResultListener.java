/*
 * Handles the login-elsewhere check on the password-recovery screen. When the flag is true it
 * opens the login screen and closes this one; when it is false it does nothing.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;

import cc.velroro.hotapp.util.LoginElsewhereCallback;

/**
 * 找回密码 针对另一地登录的处理
 */
class FindPasswordResultListener implements LoginElsewhereCallback {
    final FindPasswordActivity activity;

    FindPasswordResultListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOtherPlaceLogin(boolean otherPlace) {
        // to login页面
        if (otherPlace) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        }
    }
}
