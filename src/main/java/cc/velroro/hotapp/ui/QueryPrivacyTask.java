/*
 * Fetches the user's privacy flags from the server and mirrors them in the privacy screen's
 * checkboxes and settings object. queryPrivacySettings runs in the background and returns the
 * parsed map only when its result is "success", otherwise null. applyPrivacySettings then runs on
 * the UI thread.
 */
package cc.velroro.hotapp.ui;

import android.os.AsyncTask;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.parser.VisibilityParser;

import java.util.Map;

import org.json.JSONObject;

class QueryPrivacyTask extends AsyncTask {
	final PrivacySettingActivity activity;
	QueryPrivacyTask(PrivacySettingActivity activity) {
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected Map doInBackground(Object... params) {
		return queryPrivacySettings();
	}

	protected Map queryPrivacySettings(Void... params) {
		try {
			String url = HttpUtils.buildHttpUrlFromRes(activity, StringResourceIds.query_Shield_url);
			JSONObject json = new JSONObject();
			// Without a current user, the request is sent with an empty JSON body.
			if (UserSession.hasCurrentUser(activity.userInfo)) {
				json.put("userid", UserSession.getUserAccount(activity.userInfo));
			}
			ApiResult apiResult = new ApiResult(url, json, new VisibilityParser());
			@SuppressWarnings("unchecked")
			Map mResult = (Map) HttpUtils.executeRequest(activity, apiResult);
			if (mResult != null) {
				String result = (String) mResult.get("result");
				if ("success".equals(result)) {
					return mResult;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		applyPrivacySettings((Map) result);
	}

	protected void applyPrivacySettings(Map mResult) {
		// A null map leaves every box and setting as it was.
		if (mResult != null) {
			// A flag counts as visible only when it is the string "1"; any other value, including
			// a missing key, counts as hidden. Only the hidden case writes to privacySettings,
			// while the visible case just sets the box.
			if ("1".equals((String) mResult.get("localvisible"))) {
				activity.shareLocationBox.setChecked(true);
			} else {
				activity.privacySettings.setShareLocation(false);
				activity.shareLocationBox.setChecked(false);
			}
			
			// The photo and hot-room boxes mean blocking, so they are checked when the flag is not
			// "1". This is the reverse of the location and find boxes.
			if ("1".equals((String) mResult.get("phtotsvisible"))) {
				activity.blockPhotosBox.setChecked(false);
			} else {
				activity.privacySettings.setNotSharePhotos(true);
				activity.blockPhotosBox.setChecked(true);
			}
			
			if ("1".equals((String) mResult.get("hotroomsvisible"))) {
				activity.blockHotroomsBox.setChecked(false);
			} else {
				activity.privacySettings.setNotShareHotrooms(true);
				activity.blockHotroomsBox.setChecked(true);
			}
			
			if ("1".equals((String) mResult.get("idvisible"))) {
				activity.findHotappBox.setChecked(true);
			} else {
				activity.privacySettings.setFindByHotappNo(false);
				activity.findHotappBox.setChecked(false);
			}
			
			if ("1".equals((String) mResult.get("numvisible"))) {
				activity.findPhoneBox.setChecked(true);
			} else {
				activity.privacySettings.setFindByPhoneNo(false);
				activity.findPhoneBox.setChecked(false);
			}
		}
	}

}
