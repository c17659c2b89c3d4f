/*
 * Changes the signed-in user's password on the server in the background, then updates the stored
 * user and closes the screen on success. requestPasswordChange sends the phone number and both
 * passwords as JSON to the password URL and returns the parsed map, or null on any exception.
 * handleResult then runs on the UI thread with that map, and skips all UI work once the host
 * activity is gone or finishing.
 */
package cc.velroro.hotapp.ui;

import android.content.Context;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.parser.UserIdResultParser;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.util.ContactActions;
import hk.taldazo.common.util.AppVersionUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

class ChangePasswordTask extends ActivityLoadingTask {
	/**
	 * Holds the host activity weakly and is re-read at each use, so it can turn null between
	 * calls.
	 */
	private final WeakReference activityRef;
	private final SharedPrefsConfigStore accountHelper;
	private final String telNumber;
	private final String curPassword;
	private final String newPassword;
	final ModifyPasswordActivity modifyPasswordActivity;

	@Override
	protected Object doInBackground(Object[] params) {
		return requestPasswordChange();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Map) result);
	}
	
	/**
	 * The first activity goes to the base task and is kept for the verification-code reset; the
	 * second backs the weak reference and the config store.
	 */
	public ChangePasswordTask(ModifyPasswordActivity activity,
			ModifyPasswordActivity host, String telNumber, String curPassword, String newPassword) {
		super(activity);
		this.modifyPasswordActivity = activity;
		this.telNumber = telNumber;
		this.curPassword = curPassword;
		this.newPassword = newPassword;
		activityRef = new WeakReference(host);
		accountHelper = new SharedPrefsConfigStore(host);
	}

	protected Map requestPasswordChange(Void... params) {
		try {
			JSONObject json = new JSONObject();
			json.put("telnumber", telNumber);
			json.put("curpwd", curPassword);
			json.put("newpwd", newPassword);
			String url = HttpUtils.buildHttpUrlFromRes((Context) activityRef.get(), StringResourceIds.rest_password_url);
			ApiResult apiResult = new ApiResult(url, json, new UserIdResultParser());
			return (Map) HttpUtils.executeRequest((Context) activityRef.get(), apiResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void handleResult(Map mResult) {
		super.onPostExecute(mResult);
		if (activityRef.get() != null && !((ModifyPasswordActivity) activityRef.get()).isFinishing()) {
			ContactActions.hideKeyboard((ModifyPasswordActivity) activityRef.get());
			if (mResult != null) {
				String result = (String) mResult.get("result");
				String text = (String) mResult.get("text");
				// On success the stored current user gets the new password and is saved back
				// before the screen closes.
				if ("success".equals(result)) {
					User user = UserSession.getCurrentUser(accountHelper);
					user.setPassword(newPassword);
					UserSession.setCurrentUser((Context) activityRef.get(), accountHelper, user);
					((ModifyPasswordActivity) activityRef.get()).finish();
				} else {
					// Any other result generates a fresh verification code and clears the code
					// field, so a retry must use the new code.
					modifyPasswordActivity.generateVerificationCode();
					modifyPasswordActivity.verificationInput.setText("");
				}
				// The server's text is shown for both success and failure replies.
				AppVersionUtils.showToast((Context) activityRef.get(), text);
			} else {
				// A null map means the request threw or returned nothing, so a local failure
				// message is shown instead.
				AppVersionUtils.showToastRes((Context) activityRef.get(), StringResourceIds.reset_password_failed);
			}
		}
	}
}
