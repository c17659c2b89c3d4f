/*
 * After the user confirms the voice-code dialog, requests a code by voice call in renew or
 * register mode; clearing isRegetRequest makes onCodeSent open the code-entry page.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.util.LoginElsewhereCallback;

class VoiceCodeCallback implements LoginElsewhereCallback {
	final BaseRegisterActivity activity;
	
	VoiceCodeCallback(BaseRegisterActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onOtherPlaceLogin(boolean confirmed) {
		if (confirmed) {
			activity.isRegetRequest = false;
			if(activity.renewMode)
				activity.authController.requestVerificationCode(activity.phoneNumber,
						"renew", "voice", activity.countryCode);
			else
				activity.authController.requestVerificationCode(activity.phoneNumber,
						"register", "voice", activity.countryCode);
		}
	}

}
