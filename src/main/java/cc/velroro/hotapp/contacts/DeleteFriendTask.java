package cc.velroro.hotapp.contacts;

import android.app.Activity;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.parser.UserIdResultParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the server to remove buddyId from userId's friends. Reports only whether the server
 * answered "success".
 */
public class DeleteFriendTask extends ActivityLoadingTask
{
    private final OnFriendDeletedListener listener;
    private final String userId;
    private final String buddyId;

	@Override
	protected Object doInBackground(Object params[])
	{
		return deleteFriend((Void[])params);
	}

	@Override
	protected void onPostExecute(Object obj)
	{
		notifyResult((Boolean)obj);
	}
	
	public DeleteFriendTask(Activity activity, String userId, String buddyId, OnFriendDeletedListener listener)
	{
		super(activity);
		this.userId = userId;
		this.buddyId = buddyId;
		this.listener = listener;
	}

	protected Boolean deleteFriend(Void params[])
	{
		try
		{
			String url = HttpUtils.buildHttpUrlFromRes(activity, StringResourceIds.del_friend_url);
			JSONObject obj = new JSONObject();
			obj.put("userid", userId);
			obj.put("buddyid", buddyId);
			ApiResult result = new ApiResult(url, obj, new UserIdResultParser());
			// A null reply map falls through to false. Any exception thrown while building or
			// sending the request does too.
			Map map = (Map)HttpUtils.executeRequest(activity, result);
			if(map != null)
			{
				String val = (String)map.get("result");
				// Only the exact string "success" counts. Any other value, including a missing
				// one, is false.
				if("success".equals(val))
					return Boolean.valueOf(true);
				else
					return Boolean.valueOf(false);
			}			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return Boolean.valueOf(false);
	}

	protected void notifyResult(Boolean bool)
	{
		// ActivityLoadingTask finishes its own post-execute work before the listener runs.
		super.onPostExecute(bool);
		if(listener != null)
			listener.onDeleteResult(userId, buddyId, bool);
	}
}
