package cc.velroro.hotapp.contacts;

import android.content.Context;

import cc.velroro.hotapp.account.ConfigStore;
import hk.taldazo.common.net.RequestResult;

class ContactSyncTask extends ContactSyncBaseTask
{
	final ContactSyncManager manager;

	ContactSyncTask(ContactSyncManager manager, Context context, ConfigStore configStore, boolean silent)
	{
		super(context, configStore, silent);
		this.manager = manager;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		onSyncFinished((RequestResult)result);
	}

	/**
	 * The shared flag is cleared before the base class notifies listeners, so a listener may start
	 * a new sync.
	 */
	@Override
	protected void onSyncFinished(RequestResult result)
	{
		ContactSyncManager.syncRunning = false;
		super.onSyncFinished(result);
	}

}
