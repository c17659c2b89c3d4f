package cc.velroro.hotapp.contacts;

import android.content.Context;

import cc.velroro.hotapp.account.ConfigStore;
import hk.taldazo.common.net.RequestResult;

class ContactAccountSyncTask extends ContactSyncBaseTask
{
	final ContactSyncManager manager;
	
	/**
	 * silent, fullSync and account are passed to the base task unchanged.
	 */
	ContactAccountSyncTask(ContactSyncManager manager, Context context, ConfigStore configStore, boolean silent, boolean fullSync, String account)
	{
		super(context, configStore, silent, fullSync, account);
		this.manager = manager;
	}

    @Override
	protected void onPostExecute(Object result)
	{
		onSyncFinished((RequestResult)result);
	}

	@Override
	protected void onSyncFinished(RequestResult requestresult)
	{
		// This clears the same flag as ContactSyncTask, so whichever task finishes first clears it
		// for both.
		ContactSyncManager.syncRunning = false;
		super.onSyncFinished(requestresult);
	}

}
