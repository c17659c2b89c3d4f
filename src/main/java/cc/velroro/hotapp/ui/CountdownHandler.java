/*
 * Drives the 60-second resend lock on the code page with a self-repeating message 1. Each tick
 * disables both resend buttons, decrements the activity's countdownSeconds and posts itself again
 * after one second. When the count reaches 0, the buttons are re-enabled and the loop stops. It
 * touches views created by showVerificationCode, so message 1 may only be sent after that page
 * exists.
 */
package cc.velroro.hotapp.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.StringResourceIds;

class CountdownHandler extends Handler {
	final BaseRegisterActivity activity;
	CountdownHandler(BaseRegisterActivity activity){
		this.activity=activity;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// Starting from 60, the memo first shows 59, and the 61st message, about a minute
			// later, finds 0 and takes the else branch.
			if (activity.countdownSeconds > 0) {
				activity.btnRegetSmsCode.setEnabled(false);
				activity.btnRegetSmsCode.setBackgroundResource(DrawableIds.btn_light_white);
				activity.btnRegetSmsCode.setTextColor(activity.getResources().getColor(
						ColorRes.setup_text));
				activity.btnRegetSmsCode.setText(activity.getResources().getString(
						StringResourceIds.regetverificationcode_with_time));
				
				activity.btnRegetVoiceCode.setEnabled(false);
				activity.btnRegetVoiceCode.setBackgroundResource(DrawableIds.btn_light_white);
				activity.btnRegetVoiceCode.setTextColor(activity.getResources().getColor(
						ColorRes.setup_text));
				activity.btnRegetVoiceCode.setText(activity.getResources().getString(
						StringResourceIds.relistenverificationcode_with_time));
				activity.countdownSeconds -= 1;
				activity.codeMemoText.setVisibility(View.VISIBLE);
				activity.codeMemoText.setText(activity.getResources().getString(
						StringResourceIds.left_time_for_code, activity.countdownSeconds));

				activity.countdownHandler.sendEmptyMessageDelayed(1, 1000);
			} else {
				activity.btnRegetSmsCode.setEnabled(true);
				activity.btnRegetSmsCode.setBackgroundResource(DrawableIds.loginbutton);
				activity.btnRegetSmsCode.setTextColor(activity.getResources().getColor(
						ColorRes.white));
				activity.btnRegetSmsCode.setText(activity.getResources().getString(
						StringResourceIds.regetverificationcode));
				
				activity.btnRegetVoiceCode.setEnabled(true);
				activity.btnRegetVoiceCode.setBackgroundResource(DrawableIds.loginbutton);
				activity.btnRegetVoiceCode.setTextColor(activity.getResources().getColor(
						ColorRes.white));
				activity.btnRegetVoiceCode.setText(activity.getResources().getString(
						StringResourceIds.relistenverificationcode));
				// Drops any queued tick so the loop ends here.
				activity.countdownHandler.removeMessages(1);
			}
		}
	}
}
