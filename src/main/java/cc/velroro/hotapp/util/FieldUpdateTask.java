/*
 * Sends one profile field change for the ProfileEditor's user to the server in the background,
 * authenticating with the editor's user id, phone number and hashed password. Back on the main
 * thread, a "success" result updates the cached user's name when the field is "name" and then
 * calls the editor's listener. Any other non-null result shows the server's text as a toast.
 */
package cc.velroro.hotapp.util;

import android.app.Activity;
import android.os.AsyncTask;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.parser.UserIdResultParser;

import java.util.Map;

import org.json.JSONObject;

class FieldUpdateTask extends AsyncTask<Void,Void,Map>{
	private final String fieldName;
	private final String fieldValue;
	private final int requestCode;
	
	public FieldUpdateTask(ProfileEditor owner,String fieldName,String fieldValue, int requestCode){
		this.owner = owner;
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
		this.requestCode = requestCode;
	}
	
	@Override
	protected Map doInBackground(Void... params) {
		Map rs = null;
		try {
			// These key names, spelled as written, are the request's field names; renaming one
			// changes what is sent.
			JSONObject requestData = new JSONObject();
			requestData.put("userid", owner.userId);
			requestData.put("telnumber", owner.telNumber);
			requestData.put("passward", owner.password);
			requestData.put("filed_name", this.fieldName);
			requestData.put("filed_value", this.fieldValue);
			String url = HttpUtils.buildAuthUrlFromRes(owner.context, StringResourceIds.userinfo_edit_url);
			ApiResult apiResult = new ApiResult(url, requestData, new UserIdResultParser());
			// Any exception leaves the result null, which handleResult ignores.
			rs = (Map)HttpUtils.executeRequest(owner.context, apiResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	protected void onPostExecute(Map result) {
		handleResult(result);
	};
	
	/**
	 * A null map is dropped silently. The failure toast casts the editor's context to Activity, so
	 * the editor must be built with an Activity. fieldName must not be null.
	 */
	protected void handleResult(Map rs){
		if (rs!=null) {
			if ("success".equals(rs.get("result"))) {
				if (this.fieldName.equals("name")) {
					SharedPrefsConfigStore configStore = new SharedPrefsConfigStore(owner.context);
					User currentUser = UserSession.getCurrentUser(configStore);
					// With no stored user, the name change is not cached, but the listener is
					// still told.
					if (currentUser != null) {
						currentUser.setName(this.fieldValue);
						UserSession.setCurrentUser(owner.context, configStore, currentUser);
					}
				}
				if (owner.listener != null) {
					owner.listener.onFieldUpdated(requestCode, fieldValue, (String) rs.get("result"));
				}
			} else {
				((Activity)owner.context).runOnUiThread(new ToastRunnable(this, rs));
			}
		}
	}
	final ProfileEditor owner;
}
