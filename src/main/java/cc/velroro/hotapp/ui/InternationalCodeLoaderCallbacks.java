/*
 * Feeds the international code list from a cursor loader with id 1. The search text passed in the
 * args bundle filters the rows, and each finished cursor is swapped into the activity's adapter.
 */
package cc.velroro.hotapp.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import cc.velroro.hotapp.data.InternationalCodeLoader;
import cc.velroro.hotapp.data.InternationalCodes;

class InternationalCodeLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

	final InternationalCodeActivity activity;

	InternationalCodeLoaderCallbacks(InternationalCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader loader = null;
		String filter = args != null ? args
				.getString("cloudconstant_key") : null;
		// Any id other than 1 gets a null loader.
		if (id == 1) {
			if (TextUtils.isEmpty(filter)) {
				loader = new InternationalCodeLoader(
						activity, null, InternationalCodes
								.getFirstLetterColumn(activity));
			} else {

				// The filter is wrapped in % signs and passed five times as the arguments; for
				// example, "86" becomes "%86%". The last argument also becomes first_abb instead
				// of the activity's first-letter column.
				String filterParam = "%" + filter + "%";

				loader = new InternationalCodeLoader(
						activity,
						new String[] { filterParam, filterParam, filterParam,
								filterParam, filterParam }, "first_abb");
			}
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == 1) {
			if (activity.adapter != null) {
				activity.adapter.swapCursor(data);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (loader.getId() == 1) {
			if (activity.adapter != null) {
				// On reset the adapter lets go of the old cursor, so the loader's released cursor
				// is no longer used.
				activity.adapter.swapCursor(null);
			}
		}
	}

}
