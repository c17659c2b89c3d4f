/*
 * Serves counts of rows in the message table TB_IMCONTACTMSG through a content URI ending in
 * "immsgcontactcount". Only the query hook does real work: it wraps whatever selection the caller
 * passes in a COUNT(*) query, so callers read one number instead of rows. The matcher, projection
 * map and URI test hooks return null or false, and the content URI is built once and shared by
 * every instance.
 */
package cc.velroro.hotapp.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class ImMessageCountProvider extends ContactProviderBase
{
	@Override
	protected UriMatcher buildUriMatcher(Context context)
	{
		return null;
	}

	@Override
	public String getTableName()
	{
		return "TB_IMCONTACTMSG";
	}

	@Override
	protected Map getProjectionMap()
	{
		return null;
	}

	@Override
	protected boolean matchesUri(Context context, Uri uri)
	{
		return false;
	}

	@Override
	public Uri getContentUri(Context context)
	{
		// The lock is taken only while the static cache is empty, and the second read inside it
		// stops two threads from each building the URI; the first authority built is kept, so
		// later context arguments are ignored.
		Uri uri = (Uri)cachedUri.get();
		if(uri == null)
			synchronized(cachedUri)
			{
				uri = (Uri)cachedUri.get();
				if(uri == null)
				{
					uri = Uri.parse((new StringBuilder("content://")).append(getAuthority(context)).append("/immsgcontactcount").toString());
					cachedUri.set(uri);
				}
			}
		return uri;
	}

	// Returns a single-row cursor holding the number of matching message rows.
	@Override
	protected Cursor query(Context context, SQLiteOpenHelper helper, Uri uri , String[] projection, String selection, String selectionArgs[], String sortOrder)
	{
		SQLiteDatabase DB = helper.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("TB_IMCONTACTMSG");
		qb.setStrict(true);
		Cursor c;
		// A null or empty selection drops the arguments as well, so the count then covers the
		// whole table.
		if(!TextUtils.isEmpty(selection))
			c = qb.query(DB, new String[] { "COUNT(*)" }, selection, selectionArgs, null, null, null);
		else
			c = qb.query(DB, new String[] { "COUNT(*)" }, null, null, null, null, null);
		c.setNotificationUri(context.getContentResolver(), uri);
		return c;
	}

	private static AtomicReference cachedUri = new AtomicReference();

}
