package cc.velroro.hotapp.contacts;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import cc.velroro.hotapp.api.ApiRequests2;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.model.ContactInfo2;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.session.UserSession;
import hk.taldazo.common.net.RequestResult;

/**
 * On a background thread, fetches one user's social info by lookup key and stores the first
 * returned user as a friend.
 */
class AddContactTask extends AsyncTask
{
	final ContactSyncer owner;
    private ContactInfo2 result;
    private final String friendName;
    private final String lookupKey;
    
    private final OnContactsLoadedListener listener;
    
	@Override
	protected Object doInBackground(Object params[])
	{
		return addContact((Void[])params);
	}

	@Override
	protected void onPostExecute(Object obj)
	{
		notifyResult((Boolean)obj);
	}
	
	public AddContactTask(ContactSyncer owner, String friendName, String lookupKey, OnContactsLoadedListener listener)
	{
		super();
		this.owner = owner;
		this.friendName = friendName;
		this.lookupKey = lookupKey;
		this.listener = listener;
	}
	
	protected Boolean addContact(Void params[])
	{
		Context context = owner.appContext;
		// A null or unsuccessful result ends in false, and nothing is inserted.
		RequestResult rt = ApiRequests2.getSocialUserInfo(context, UserSession.getUserAccount(owner.dataStore), lookupKey, null);
		if(rt != null && rt.isSuccess())
		{
			ArrayList list = (ArrayList)rt.getData();
			if(list != null)
			{
				// A successful empty list still reports true without inserting anything. Only the
				// first entry is used.
				if(list.size() > 0)
				{
					UserInfo userInfo = (UserInfo)list.get(0);
					CloudContact cloudContact = UserInfo.toContactBean(userInfo);
					CloudContactDao.insertFriend(owner.appContext, cloudContact, UserSession.getUserAccount(owner.dataStore));
					result = new ContactInfo2();
					result.setUserId(cloudContact.getUserId());
					result.setName(cloudContact.getUsername());
				}
				return Boolean.valueOf(true);
			}
		}
		return Boolean.valueOf(false);
	}

	protected void notifyResult(Boolean bool)
	{
		// Runs on the UI thread after the background work. Skipped when no listener was given.
		if(listener != null)
			listener.onContactsLoaded(bool.booleanValue(), result, lookupKey);
	}
}
