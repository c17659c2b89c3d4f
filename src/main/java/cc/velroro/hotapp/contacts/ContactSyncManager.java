package cc.velroro.hotapp.contacts;

import android.content.Context;

import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;

public class ContactSyncManager
{
	/**
	 * Static, so it is shared by every manager in the process. The finishing task clears it.
	 */
	static boolean syncRunning = false;
	
    private Context context;

    private ConfigStore dataStore;
    
    public ContactSyncManager(Context context)
    {
        this(context, new SharedPrefsConfigStore(context));
    }
    
    public ContactSyncManager(Context context, ConfigStore dataStore)
    {
        this.context = context;
        this.dataStore = dataStore;
    }

    public void sync(boolean background)
    {
        // A second sync request is dropped while one is running.
        if(!syncRunning)
        {
            syncRunning = true;
            (new ContactSyncTask(this, context, dataStore, background)).execute(new Void[0]);
        }
    }

    public void syncForAccount(String accountId)
    {
        // Always starts, even while another sync is running. It runs silently and as a full sync.
        syncRunning = true;
        (new ContactAccountSyncTask(this, context, dataStore, true, true, accountId)).execute(new Void[0]);
    }

}
