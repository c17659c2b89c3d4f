/*
 * Builds and delivers the cursor for ForwardContactFragment's contact list. Each query reads the
 * cloud contact URI with the fragment's PROJECTION and is sorted by "spellchar". Without a filter
 * it keeps IDENTITY "0" rows for the current account. With a filter it uses the index helper's
 * selection, filled with the LIKE pattern twice and then the account. Finished cursors go straight
 * into the fragment's adapter, and a reset swaps in null.
 */
package cc.velroro.hotapp.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import cc.velroro.hotapp.contacts.ProviderUris;
import cc.velroro.hotapp.session.UserSession;

class ForwardContactLoaderCallbacks implements LoaderManager.LoaderCallbacks
{
	final ForwardContactFragment fragment;

	ForwardContactLoaderCallbacks(ForwardContactFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args)
	{
		String filter = null;
		if (args != null)
		{
			filter = args.getString("cloudconstant_key");
		}

		// Arguments for the unfiltered query; the filter branch replaces them with a three-value
		// array.
		String[] selectionArgs = new String[]
		{ "0", UserSession.getUserAccount(fragment.userInfo) };
        CursorLoader result;
		if (TextUtils.isEmpty(filter))
		{
			result = new CursorLoader(fragment.getActivity(),
					ProviderUris.getCloudContactUri(fragment.getActivity()),
					ForwardContactFragment.PROJECTION,
					"IDENTITY = ? AND cloudusernumber =?", selectionArgs, "spellchar");
		} else
		{
			// Surrounds the text with % so LIKE matches it anywhere, for example "an" becomes
			// "%an%".
			filter = "%" + filter + "%";
			selectionArgs = new String[]
			{ filter, filter,
					UserSession.getUserAccount(this.fragment.userInfo) };
			result = new CursorLoader(this.fragment.getActivity(),
					ProviderUris.getCloudContactUri(this.fragment.getActivity()),
					ForwardContactFragment.PROJECTION,
					this.fragment.indexHelper.getSelection(), selectionArgs, "spellchar");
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
		// Swapping in null on reset stops the adapter from reading a cursor the loader is about to
		// close.
		if (null != fragment.adapter)
		{
			fragment.adapter.swapCursor(null);
		}
	}

	public void swapCursor(Loader loader, Cursor cursor)
	{
		if (null != fragment.adapter)
		{
			fragment.adapter.swapCursor(cursor);
		}
	}
}
