/*
 * Binds BaseContentProvider to its routing and storage: a UriRouter resolves URIs, and a
 * ContactDatabaseHelper built on the provider's own context supplies the database.
 */
package cc.velroro.hotapp.contacts;

import android.database.sqlite.SQLiteOpenHelper;

import cc.velroro.hotapp.data.BaseContentProvider;
import cc.velroro.hotapp.data.ProviderResolver;

/***
 * 云usim通讯录ContentProvider
 */
public final class CloudContactContentProvider extends BaseContentProvider {
    @Override
    protected ProviderResolver createTableRouter() {
        return new UriRouter();
    }

    @Override
    protected SQLiteOpenHelper createDbHelper() {
        return new ContactDatabaseHelper(getContext());
    }
}
