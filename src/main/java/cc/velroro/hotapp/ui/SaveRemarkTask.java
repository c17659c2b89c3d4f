/*
 * Saves a remark for a buddy on the server and, on success, stores it in the local cloud contact
 * record and returns it to the caller. saveRemark reads and trims the remark text, posts the user,
 * buddy and remark as JSON, and reports one of three outcomes. handleSaveResult turns each outcome
 * into a toast.
 */
package cc.velroro.hotapp.ui;

import android.app.Activity;
import android.content.Intent;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.parser.UserIdResultParser;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.Map;

import org.json.JSONObject;

class SaveRemarkTask extends ActivityLoadingTask {
	/**
	 * Set during the background step and read in handleSaveResult, which runs after it, so the
	 * local update and the returned result use the same trimmed text.
	 */
	private String remarkText;
	final RemarkActivity remarkActivity;
	
	@Override
	protected Object doInBackground(Object[] params) {
		return saveRemark();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleSaveResult((Boolean) result);
	}
	
	public SaveRemarkTask(RemarkActivity activity) {
		super(activity);
		this.remarkActivity = activity;
	}

	protected Boolean saveRemark(Void... params) {
		try {
			remarkText = remarkActivity.remarkInput.getText().toString().trim();
			String url = HttpUtils.buildHttpUrlFromRes(remarkActivity, StringResourceIds.remark_url);
			JSONObject json = new JSONObject();
			json.put("userid", UserSession.getUserAccount(remarkActivity.session));
			json.put("buddyid", remarkActivity.userId);
			json.put("remark", remarkText);
			ApiResult apiResult = new ApiResult(url, json, new UserIdResultParser());
			Map mResult =  (Map) HttpUtils.executeRequest(remarkActivity, apiResult);
			if (mResult != null) {
				String result = (String) mResult.get("result");
				if ("success".equals(result)) {
					return true;
				}
				// Returns true for a "success" result and false for any other result. It returns
				// null when the map is null or an exception is thrown.
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void handleSaveResult(Boolean success) {
		super.onPostExecute(success);
		if (success == null) {
			AppVersionUtils.showToastRes(remarkActivity, StringResourceIds.operation_fail);
		} else if (!success) {
			AppVersionUtils.showToastRes(remarkActivity, StringResourceIds.remark_fail);
		} else {
			AppVersionUtils.showToastRes(remarkActivity, StringResourceIds.remark_success);
			CloudContactDao.updateRemark(remarkActivity, remarkActivity.userId, remarkText, remarkActivity.nickname, UserSession.getUserAccount(remarkActivity.session));
			// The caller receives the saved remark under the "name" extra together with RESULT_OK.
			Intent intent = new Intent();
			intent.putExtra("name", remarkText);
			remarkActivity.setResult(Activity.RESULT_OK, intent);
			remarkActivity.finish();
		}
	}
	
}
