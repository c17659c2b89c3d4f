/*
 * Supplies cursor loaders for TaldazoNumberChooseActivity and routes their results into the
 * activity's adapter. An optional filter arrives in the args bundle under "cloudconstant_key".
 * Loader id 1 queries cloud contacts, and any other id queries the system contacts provider when
 * there is no filter. All queries are sorted by "spellchar". Only cursors from loader 1 are
 * swapped into the adapter.
 */
package cc.velroro.hotapp.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import cc.velroro.hotapp.contacts.ProviderUris;
import cc.velroro.hotapp.contacts.SystemContactsProvider;
import cc.velroro.hotapp.session.UserSession;

class ChooseNumberLoaderCallbacks implements LoaderManager.LoaderCallbacks
{
	final TaldazoNumberChooseActivity activity;

	ChooseNumberLoaderCallbacks(TaldazoNumberChooseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args)
	{
		String filter = null;
		if (args != null)
		{
			filter = args.getString("cloudconstant_key");
		}

		CursorLoader result = null;
		if (id == 1)
		{
			// With no filter, the query keeps rows whose IDENTITY is "0" and whose cloudusernumber
			// is the current account.
			if (TextUtils.isEmpty(filter))
			{
				String[] selectionArgs = new String[]
				{ "0",
						UserSession.getUserAccount(activity.configStore) };
				result = new CursorLoader(activity,
						ProviderUris.getCloudContactUri(activity),
						TaldazoNumberChooseActivity.MEMBER_COLUMNS,
						"IDENTITY = ?  AND cloudusernumber  =?",
						selectionArgs, "spellchar");
			} else
			{
				// Wraps the filter for a SQL LIKE match anywhere in the value, so "li" becomes
				// "%li%".
				filter = "%" + filter + "%";
				String[] selectionArgs = new String[]
				{ filter, filter,
						UserSession.getUserAccount(activity.configStore) };
				result = new CursorLoader(activity,
						ProviderUris.getCloudContactUri(activity),
						TaldazoNumberChooseActivity.MEMBER_COLUMNS,
						activity.contactListConfig.getSelection(), selectionArgs,
						"spellchar");
			}
		} else
		{
			SystemContactsProvider contactsProvider = new SystemContactsProvider();
			if (TextUtils.isEmpty(filter))
			{
				// With no filter, the query uses no selection, so every row the system provider
				// returns is loaded.
				result = new CursorLoader(activity,
						contactsProvider.getContentUri(activity),
						TaldazoNumberChooseActivity.CONTACT_PROJECTION,
						(String) null, (String[]) null, "spellchar");
			} else
			{
				// listConfig's selection takes three placeholders, in the order filter, filter,
				// account, as in the cloud branch.
				filter = "%" + filter + "%";
				String[] selectionArgs = new String[]
				{ filter, filter,
						UserSession.getUserAccount(activity.configStore) };
				result = new CursorLoader(activity,
						ProviderUris.getCloudContactUri(activity),
						TaldazoNumberChooseActivity.MEMBER_COLUMNS,
						activity.contactListConfig.getSelection(), selectionArgs,
						"spellchar");
			}
		}
		return result;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		swapCursor(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		// Resetting loader 1 swaps in null, so the adapter stops using a cursor the loader is
		// about to close.
		if ((loader.getId() == 1) && (activity.adapter != null))
		{
			activity.adapter.swapCursor(null);
		}
	}

	public void swapCursor(Loader loader, Cursor cursor)
	{
		// Results from any loader other than id 1 are dropped here and never reach the adapter.
		if ((loader.getId() == 1) && (activity.adapter != null))
		{
			activity.adapter.swapCursor(cursor);
		}
	}
}
