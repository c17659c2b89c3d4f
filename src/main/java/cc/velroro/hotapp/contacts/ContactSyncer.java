package cc.velroro.hotapp.contacts;

import android.content.Context;

import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;

/**
 * Holds the application context and config store that AddContactTask reads when it runs.
 */
public class ContactSyncer
{
	final Context appContext;
	final ConfigStore dataStore;

	public ContactSyncer(Context context)
	{
		appContext = context;
		dataStore = new SharedPrefsConfigStore(appContext);
	}

	/**
	 * The task uses the context given to the constructor. The context passed here is not used.
	 */
	public void importContacts(Context context, String friendName, String lookupKey, OnContactsLoadedListener listener)
	{
		(new AddContactTask(this, friendName, lookupKey, listener)).execute(new Void[0]);
	}
	
}
