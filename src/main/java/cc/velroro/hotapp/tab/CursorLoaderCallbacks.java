/*
 * Creates and feeds the fragment's two cursor loaders: id 0 reads the app's call-log table and id
 * 1 reads the device's phone contacts. Finished call-log cursors are swapped into callLogAdapter,
 * and contact cursors go to updateContactList for conversion. Any other id gets a null loader, and
 * its results are ignored.
 */
package cc.velroro.hotapp.tab;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import cc.velroro.hotapp.data.BaseDataProvider;
import cc.velroro.hotapp.data.CallLogManager;
import cc.velroro.hotapp.data.CallLogTable;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.tab.contact.ContactLoaderCallbacks;

import hk.taldazo.common.log.Logger;

class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks {
	final DialerFragment outer;

	CursorLoaderCallbacks(DialerFragment dialerFragment) {
		outer = dialerFragment;
	}

	@Override
	public void onLoadFinished(final Loader loader,
			final Object data) {
		dispatchCursor(loader, (Cursor) data);
	}

	@Override
	public Loader onCreateLoader(final int id,
			final Bundle args) {
		CursorLoader loader = null;
		Logger.debug(DialerFragment.TAG, "onCreateLoader="
				+ id);
		// Loader 0 needs a signed-in account, and with none no loader is created; it includes rows
		// with no userid or with this user's id.
		if (id == 0) {
			final String uid = UserSession.getUserAccount(outer.configStore);
			if (uid != null) {
				final BaseDataProvider dataProvider = new CallLogTable();
				loader = new CursorLoader(outer.getActivity(),
						dataProvider.getContentUri(outer.getActivity()),
						CallLogManager.callLogColumns,
						"userid IS NULL OR userid = ?",
						new String[] { uid }, CallLog.Calls.DEFAULT_SORT_ORDER);
			}
		} else if (id == 1) {
			loader = new CursorLoader(outer.getActivity(),
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					ContactLoaderCallbacks.PROJECTION,
					null, null, "display_name COLLATE LOCALIZED ASC");
		}
		return loader;
	}

	public void dispatchCursor(
			final Loader loader,
			final Cursor cursor) {
		if (loader != null) {
			if (loader.getId() == 0) {
				outer.callLogAdapter.swapCursor(cursor);
			} else if (loader.getId() == 1) {
				outer.updateContactList(cursor, false);
			}
		}
	}

	@Override
	public void onLoaderReset(final Loader loader) {

		if (loader.getId() == 0) {
			// A reset passes reset=true, which updateContactList ignores, so contactList keeps its
			// last contents.
			outer.callLogAdapter.swapCursor(null);
		} else if (loader.getId() == 1) {
			outer.updateContactList(null, true);
		}
	}
}
