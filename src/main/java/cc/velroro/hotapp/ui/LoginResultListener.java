/*
 * Hides the login screen's register views when the callback reports success; a false result leaves
 * them as they are.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.util.LoginElsewhereCallback;

class LoginResultListener implements LoginElsewhereCallback {

	final LoginActivity activity;

	LoginResultListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOtherPlaceLogin(boolean isSuccess) {
		if (isSuccess) {
			activity.hideRegisterViews();
		}
	}
}
