/*
 * Handles a login-elsewhere notice on the register screen: when isStart is true it opens
 * LoginActivity and closes the register screen, and when false it does nothing.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;

import cc.velroro.hotapp.util.LoginElsewhereCallback;

class RegisterLoginCallback implements LoginElsewhereCallback {
	final RegisterActivity activity;
	
	RegisterLoginCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOtherPlaceLogin(boolean isStart) {
		if (isStart) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			activity.finish();
		}
	}

}
