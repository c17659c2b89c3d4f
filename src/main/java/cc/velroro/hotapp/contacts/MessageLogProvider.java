package cc.velroro.hotapp.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Table provider for the one-to-one chat log TB_IMMESSAGELOG under "immsglogs". The
 * "immsglogmaxs" path is answered by query straight from the table, like "groupmsgmaxs" in
 * GroupMessageProvider.
 */
public class MessageLogProvider extends ContactProviderBase
{
	private static AtomicReference uriCache = new AtomicReference();
	private static Map columnMap = buildColumnMap();

	static Map buildColumnMap()
	{
		Map map = new HashMap();
		map.put("_id", "_id");
		map.put("cloudusernumber", "cloudusernumber");
		map.put("CLOUDCONTACTID", "CLOUDCONTACTID");
		map.put("ROSTERNAME", "ROSTERNAME");
		map.put("ROSTERNUMBER", "ROSTERNUMBER");
		map.put("SENDER", "SENDER");
		map.put("RECEIVER", "RECEIVER");
		map.put("SENDERNAME", "SENDERNAME");
		map.put("RECEIVERNAME", "RECEIVERNAME");
		map.put("TITLE", "TITLE");
		map.put("CONTENT", "CONTENT");
		map.put("FILEPATH", "FILEPATH");
		map.put("FILEPROCESS", "FILEPROCESS");
		map.put("FILESIZE", "FILESIZE");
		map.put("VIDEO_IMAGE_FILEPATH", "VIDEO_IMAGE_FILEPATH");
		map.put("ORIGINALFILEPATH", "ORIGINALFILEPATH");
		map.put("MESSAGETIME", "MESSAGETIME");
		map.put("SERVERMESSAGETIME", "SERVERMESSAGETIME");
		map.put("FILETYPE", "FILETYPE");
		map.put("MESSAGETYPE", "MESSAGETYPE");
		map.put("ORIENTATION", "ORIENTATION");
		map.put("SENDSTATUS", "SENDSTATUS");
		map.put("DURATION", "DURATION");
		map.put("MEDIAPLAYED", "MEDIAPLAYED");
		map.put("MEDIAFILEPATH", "MEDIAFILEPATH");
		map.put("SERVERMESSAGEID", "SERVERMESSAGEID");
		map.put("READTIME", "READTIME");
		map.put("IMG_HEIGHT", "IMG_HEIGHT");
		map.put("IMG_WIDTH", "IMG_WIDTH");
		map.put("TEXT_TYPE", "TEXT_TYPE");
		map.put("LASTCHATSESSIONID", "LASTCHATSESSIONID");
		map.put("MESSAGEVERSION", "MESSAGEVERSION");
		map.put("UTCOFFSET", "UTCOFFSET");
		return map;
	}

	@Override
	protected UriMatcher buildUriMatcher(Context context)
	{
		String authority = getAuthority(context);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, "immsglogs", 1);
		matcher.addURI(authority, "immsglogs/#", 2);
		// Code 3 is served only by query below.
		matcher.addURI(authority, "immsglogmaxs", 3);
		return matcher;
	}

	@Override
	public String getTableName()
	{
		return "TB_IMMESSAGELOG";
	}

	@Override
	protected Map getProjectionMap()
	{
		return columnMap;
	}

	@Override
	protected boolean matchesUri(Context context, Uri uri)
	{
		// Only the collection path (code 1) takes inserts.
		return buildUriMatcher(context).match(uri) == 1;
	}

	@Override
	public Uri getContentUri(Context context)
	{
		Uri uri = (Uri)uriCache.get();
		if(uri == null)
			synchronized(uriCache)
			{
				uri = (Uri)uriCache.get();
				if(uri == null)
				{
					uri = Uri.parse((new StringBuilder()).append("content://").append(getAuthority(context)).append("/immsglogs").toString());
					uriCache.set(uri);
				}
			}
		return uri;
	}

	/**
	 * Only URIs whose last segment is immsglogmaxs are answered here; any other URI returns null
	 * and goes to the generic query. sortOrder is not applied.
	 */
	@Override
	protected Cursor query(Context context, SQLiteOpenHelper helper, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor cursor = null;
		if(uri.getLastPathSegment().equals("immsglogmaxs"))
		{
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db.query(getTableName(), projection, selection, selectionArgs, null, null, null);
			cursor.setNotificationUri(context.getContentResolver(), uri);
		}
		return cursor;
	}
}
