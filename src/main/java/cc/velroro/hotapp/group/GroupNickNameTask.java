/*
 * Sets the current user's nickname in a group. It posts the group id, user id and nickname as
 * JSON, and on success updates the member's name in local storage. The callback receives the
 * result of that local update, or false on a failure or an exception, and it is called on the
 * background thread. The server's text is returned and shown as a toast.
 */
package cc.velroro.hotapp.group;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.parser.UserIdResultParser;

import java.util.Map;

import org.json.JSONObject;

class GroupNickNameTask extends
		ActivityLoadingTask<Void, Void, String> {
	final GroupController owner;
	private String groupId, nickName;
	private ResultCallback callback;

	public GroupNickNameTask(GroupController owner,
			Activity activity, String groupId,
			String nickName, ResultCallback callback) {
		super(activity);
		this.owner = owner;
		this.groupId = groupId;
		this.nickName = nickName;
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected String doInBackground(Void... params) {
		String text = null;
		try {
			JSONObject keyValues = new JSONObject();
			keyValues.put("group_id", groupId);
			keyValues.put("userid", owner.userId);
			keyValues.put("nick_name", nickName);
			String url = HttpUtils.buildHttpUrl(owner.context,
					"/Application/social/confgroup/mygroupnickname.do");
			ApiResult apiResult = new ApiResult(
					url, keyValues, new UserIdResultParser());
			// A null map or a wrong type here throws, and the catch then reports false.
			Map<String, Object> result = (Map<String, Object>) HttpUtils
					.executeRequest(owner.context, apiResult);
			String status = (String) result.get("result");
			boolean success = "success".equals(status);
			// The text is kept on failure too, so the server's message is shown either way.
			text = (String) result.get("text");
			if (success) {
				if (callback != null) {
					callback.onResult(GroupContactsDao.updateMemberName(owner.context,
							groupId, owner.userId, nickName));
				}
			} else {
				if (callback != null) {
					callback.onResult(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onResult(false);
			}
			// Clearing the text means no toast appears after an exception.
			text = null;
		}
		return text;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Null or empty text shows no toast.
		if (!TextUtils.isEmpty(result))
			Toast.makeText(owner.context, result,
					Toast.LENGTH_SHORT).show();
		super.onPostExecute(result);
	}
}
