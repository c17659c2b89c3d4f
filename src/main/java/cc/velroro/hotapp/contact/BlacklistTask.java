/*
 * Downloads the signed-in user's blacklist and mirrors it into local storage. loadBlacklist runs
 * off the UI thread: it posts the account as "userid" to a URL built from a resource and parses
 * the reply with BlacklistParser. saveBlacklist runs on the UI thread with that list. A null list
 * from a JSON error or an empty reply leaves local data as it is. An empty list deletes the stored
 * entries for the account, and any other list goes to ContactStore.syncContacts.
 */
package cc.velroro.hotapp.contact;

import android.content.Context;
import android.os.AsyncTask;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.parser.BlacklistParser;
import cc.velroro.hotapp.session.ContactStore;
import cc.velroro.hotapp.session.UserSession;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取黑名单列表，并保存到本地数据库。
 */
public class BlacklistTask extends AsyncTask<Void, Void, List> {

	/**
	 * Used for both the request and the later local writes, so the task keeps it until completion.
	 */
	private Context context;

	public BlacklistTask(Context context) {
		this.context = context;
	}

	@Override
	protected List doInBackground(Void... voids) {
        return loadBlacklist(voids);
    }

	protected List loadBlacklist(Void... voids) {
        try {
            String url = HttpUtils.buildHttpUrlFromRes(context, StringResourceIds.get_blacklist_url);
            JSONObject params = new JSONObject();
            params.put("userid", UserSession.getUserAccount(new SharedPrefsConfigStore(context)));

			ApiResult result = new ApiResult(url, params, new BlacklistParser());
			return (List) HttpUtils.executeRequest(context, result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
	}

	@Override
	protected void onPostExecute(List blacklist) {
        saveBlacklist(blacklist);
    }

	protected void saveBlacklist(List blacklist) {
		if (blacklist != null) {
			SharedPrefsConfigStore prefs = new SharedPrefsConfigStore(context);
			// An empty list clears the account's stored entries instead of syncing, so removals on
			// the server also reach the device.
			if (blacklist.size() == 0) {
				ContactStore.deleteContactsForNumber(context, UserSession.getUserAccount(prefs));
			} else {
				ContactStore.syncContacts(context, blacklist, UserSession.getUserAccount(prefs));
			}
		}
	}
}
