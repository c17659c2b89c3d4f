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

/**
 * Read-only view of the total unread count of the sessions in TB_IMCONTACTMSG, at its own
 * "immsgcount" URI. That URI is also the session URI (MessageStore.getSessionUri) which
 * ImMessageProvider notifies when unread counts change.
 */
public class UnreadMsgCountProvider extends ContactProviderBase
{
	private static AtomicReference cachedUri = new AtomicReference();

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
		Uri uri = (Uri)cachedUri.get();
		if(uri == null)
			synchronized(cachedUri)
			{
				uri = (Uri)cachedUri.get();
				if(uri == null)
				{
					uri = Uri.parse((new StringBuilder("content://")).append(getAuthority(context)).append("/immsgcount").toString());
					cachedUri.set(uri);
				}
			}
		return uri;
	}

	/**
	 * Returns a single-row cursor holding the sum of UNREADMESSAGECOUNT over the matching session
	 * rows. The caller's projection and sortOrder are ignored.
	 */
	@Override
	protected Cursor query(Context context, SQLiteOpenHelper helper, Uri uri, String[] projection, String selection, String selectionArgs[], String sortOrder)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("TB_IMCONTACTMSG");
		qb.setStrict(true);
		Cursor c;
		if(!TextUtils.isEmpty(selection))
			c = qb.query(db, new String[] { "SUM(UNREADMESSAGECOUNT)" }, selection, selectionArgs, null, null, null);
		else
			c = qb.query(db, new String[] { "SUM(UNREADMESSAGECOUNT)" }, null, null, null, null, null);
		c.setNotificationUri(context.getContentResolver(), uri);
		return c;
	}
}
