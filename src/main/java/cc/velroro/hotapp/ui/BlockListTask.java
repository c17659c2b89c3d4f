/*
 * Loads the current account's blacklist from the server and shows it in BlockListActivity.
 * doInBackground calls loadBlacklist, which checks the network, posts the account as "userid" to
 * the blacklist URL and parses the reply with BlacklistParser. onPostExecute passes the result to
 * showBlacklist, which picks one of three outcomes: a network message, an empty message, or the
 * list itself. The loadFailed flag is set during loading and read afterwards when the result is
 * shown.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.parser.BlacklistParser;
import cc.velroro.hotapp.session.ContactStore;
import cc.velroro.hotapp.session.UserSession;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class BlockListTask extends ActivityLoadingTask
{
	final BlockListActivity activity;
	boolean loadFailed;

	public BlockListTask(BlockListActivity activity)
	{
		super(activity);
		loadFailed = false;
		this.activity = activity;
	}

	@Override
    protected Object doInBackground(Object[] params)
	{
		// Callers use execute() with no arguments, which passes an Object[], not a Void[].
		return loadBlacklist(null);
	}

	/**
	 * Returns null with loadFailed set when offline or when building the JSON body fails;
	 * otherwise returns whatever executeRequest yields, which may itself be null.
	 */
	protected List loadBlacklist(Void[] arrayOfVoid)
	{
		List list = null;
		if (!AppVersionUtils.isNetworkAvailable(activity))
		{
			loadFailed = true;
			return null;
		}
		String url;
		JSONObject jsonObject;
		try
		{
			url = HttpUtils.buildHttpUrlFromRes(activity, StringResourceIds.get_blacklist_url);
			jsonObject = new JSONObject();
			jsonObject.put("userid", UserSession
					.getUserAccount(activity.contactStore));
			ApiResult request = new ApiResult(url, jsonObject,
					new BlacklistParser());
			list = (List) HttpUtils.executeRequest(activity, request);
		} catch (JSONException e)
		{
			e.printStackTrace();
			loadFailed = true;
			list = null;
		}
		return list;
	}

	@Override
	protected void onPostExecute(Object list)
	{
		showBlacklist((List) list);
	}

	protected void showBlacklist(List blackList)
	{
		// Lets ActivityLoadingTask's own post-execute step run before the empty views and list are
		// touched.
		super.onPostExecute(blackList);

		// A null list also lands here when the request returned nothing without setting
		// loadFailed, so it shows the same network message as an offline failure.
		if ((this.loadFailed) || (blackList == null))
		{
			activity.emptyText
					.setText(StringResourceIds.network_unavailable);
			activity.emptyImage.setImageResource(DrawableIds.chat_f216);
			activity.emptyView.setVisibility(View.VISIBLE);
			return;
		}

		if (blackList.size() == 0)
		{
			activity.emptyText.setText(StringResourceIds.black_empty);
			activity.emptyImage.setImageResource(DrawableIds.chat_f214);
			activity.emptyView.setVisibility(View.VISIBLE);

			// An empty server list clears the locally stored contacts for this account, so the
			// local copy matches the server's.
			ContactStore.deleteContactsForNumber(activity,
					UserSession.getUserAccount(activity.contactStore));
		} else
		{
			activity.emptyView.setVisibility(View.GONE);

			// Local contacts are synced to the fetched list before the list is handed to the
			// activity for display.
			ContactStore.syncContacts(activity, blackList,
					UserSession.getUserAccount(activity.contactStore));

			activity.showBlockedList(blackList);
		}
	}
}
