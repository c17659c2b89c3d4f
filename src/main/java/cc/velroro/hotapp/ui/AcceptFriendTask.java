/*
 * Accepts a pending friend request from the stranger bar. On a background thread it sends the user
 * id, the request id and the action "accept" to the friend endpoint; the result is then handled on
 * the UI thread. The task returns a three-way Boolean that onPostExecute branches on: true for an
 * accepted request, false when the server sent some other result, and null when there was no
 * usable answer. Messages travel as progress values, so their toasts are shown on the UI thread by
 * onProgressUpdate.
 */
package cc.velroro.hotapp.ui;

import android.text.TextUtils;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.contacts.ContactSyncManager;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.parser.UserIdResultParser;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.Map;

import org.json.JSONObject;

class AcceptFriendTask extends ActivityLoadingTask<Void, String, Boolean> {

	/**
	 * The bar that started the task: its activity, userId and requestId build the request, and the
	 * bar is hidden once the task finishes.
	 */
	final StrangerActionBar panel;

	public AcceptFriendTask(StrangerActionBar panel) {
		super(panel.chatActivity);
		this.panel = panel;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			String requestUrl = HttpUtils.buildHttpUrlFromRes(panel.chatActivity,
					StringResourceIds.friend_do_url);
			JSONObject json = new JSONObject();
			json.put("userid", panel.userId);
			json.put("requestid", panel.requestId);
			json.put("action", "accept");

			ApiResult result = new ApiResult(requestUrl, json,
					new UserIdResultParser());
			// A "success" result returns true. Any other result shows the server's "text" through
			// progress. A null map or an exception shows the generic failure toast and returns null.
			Map<String, String> map = (Map<String, String>) HttpUtils.executeRequest(
					panel.chatActivity, result);
			if (map != null) {
				if ("success".equals(map.get("result"))) {
					return true;
				} else {
					publishProgress(map.get("text"));
				}
			} else {
				publishProgress((String) null);
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			publishProgress((String) null);
			return null;
		}
		// Reached only after a non-success reply whose text has already been published; false
		// makes onPostExecute hide the bar and drop the verify requests without binding the
		// contact.
		return false;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		final String text = values[0];
		// A null value, as published on the failure paths, or an empty server text falls back to
		// the stock accept-failure message.
		if (TextUtils.isEmpty(text)) {
			AppVersionUtils.showToast(panel.chatActivity,StringResourceIds.accept_friend_fail);
		} else {
			AppVersionUtils.showToast(panel.chatActivity,text);
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// A null result (request failed or unreadable) leaves the bar and verify requests in place.
		if (result == null) {
			return;
		}
		panel.hideActions();
		if (!result) {
			MessageStore.deleteVerifyRequests(panel.chatActivity,
					panel.userId);
		} else {
			MessageStore.deleteVerifyRequests(panel.chatActivity,
					panel.userId);
			// On success the user is bound to this request id, an "#Accept#" chat message is sent
			// and a full contact sync starts.
			CloudContactDao.bindCloudNumber(panel.chatActivity,
					panel.userId, panel.requestId);
			panel.chatActivity.sendTextMessage("", "#Accept#");
			new ContactSyncManager(panel.chatActivity).sync(true);
		}
	}
}
