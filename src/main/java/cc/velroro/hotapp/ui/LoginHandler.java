/*
 * Handles login screen messages by their what code. 10 and 11 open FindPasswordActivity with the
 * country code, the typed number and any SMS platform remark. 12 registers at once or shows the
 * register prompt. 13 goes straight to registration.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import hk.taldazo.common.util.AppVersionUtils;

class LoginHandler extends Handler {

	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 10 || msg.what == 11) {// 直接打开忘记密码页面
			final Intent intent = new Intent(activity, FindPasswordActivity.class);
			intent.putExtra("code", activity.countryCode);
			intent.putExtra("number", activity.phoneInput.getText().toString());
			// The remark is read again for each message and kept on the activity; it is added to
			// the intent only when it is non-empty.
			activity.remark = activity.accountManager.getSmsPlatformRemark();
			if (!TextUtils.isEmpty(activity.remark)) {
				intent.putExtra("remark", activity.remark);
			}
			activity.startActivity(intent);
		} else if (msg.what == 12) {
			if (AppVersionUtils.shouldRegisterDirectly(activity)) {
				activity.goToRegister();
			} else {
				activity.autoRegisterStub.setTag(null);
				activity.showRegisterPrompt(null);
			}

		} else if (msg.what == 13) {// 直接注册
			activity.goToRegister();
		}
	}
}
