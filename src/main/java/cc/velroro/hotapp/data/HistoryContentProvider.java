/*
 * Concrete call history provider that supplies a HistoryDbHelper database and a UriRouter, which
 * picks each URI's table handler.
 */
package cc.velroro.hotapp.data;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * 通话记录相关 Provider
 * 
 */
public final class HistoryContentProvider extends BaseContentProvider {

	@Override
	protected SQLiteOpenHelper createDbHelper() {
		return new HistoryDbHelper(getContext());
	}

	@Override
	protected ProviderResolver createTableRouter() {
		return new UriRouter();
	}

}
