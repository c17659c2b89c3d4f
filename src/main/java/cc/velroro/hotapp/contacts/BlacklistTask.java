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
 * Adds blackId to, or removes it from, userId's blacklist through one endpoint. The action field
 * selects the direction.
 */
public class BlacklistTask extends ActivityLoadingTask
{
    private final OnBlacklistChangedListener listener;
    private final String userId;

    private final String blackId;
    private final boolean addToBlacklist;
    
	@Override
	protected Object doInBackground(Object params[])
	{
		// Callers use execute() with no arguments, which passes an Object[], not a Void[].
		return updateBlacklist(null);
	}

	@Override
	protected void onPostExecute(Object obj)
	{
		notifyResult((Boolean)obj);
	}
	
	public BlacklistTask(Activity activity, String userId, String blackId, boolean addToBlacklist, OnBlacklistChangedListener listener)
	{
		super(activity);
		this.listener = listener;
		this.userId = userId;
		this.blackId = blackId;
		this.addToBlacklist = addToBlacklist;
	}

	protected Boolean updateBlacklist(Void params[])
	{
		try
		{
			// activity is the field inherited from ActivityLoadingTask.
			String url = HttpUtils.buildHttpUrlFromRes(activity, StringResourceIds.blacklist_mod_url);
			JSONObject obj = new JSONObject();
			obj.put("userid", userId);
			obj.put("blackid", blackId);
			// true sends "add" and false sends "delete". No other action value is ever sent.
			if(addToBlacklist)
				obj.put("action", "add");
			else
				obj.put("action", "delete");
			ApiResult arg = new ApiResult(url, obj, new UserIdResultParser());
			Map map = (Map)HttpUtils.executeRequest(activity, arg);
			if(map != null)
			{
				String val = (String)map.get("result");
				// Only an exact "success" is true. A missing or different value, an exception, or
				// a null reply all give false.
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
		super.onPostExecute(bool);
		// The listener gets the requested direction together with the outcome.
		if(listener != null)
			listener.onBlacklistChanged(userId, blackId, Boolean.valueOf(addToBlacklist), bool);
	}
}
