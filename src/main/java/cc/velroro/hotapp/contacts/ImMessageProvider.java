/*
 * Exposes the message table TB_IMCONTACTMSG under "immessages" URIs and tells watchers of the
 * MessageStore session URI when the stored data may have changed. The hooks here supply the table
 * name, a column map, a URI test and a lazily built content URI, while the after-insert,
 * after-update and after-delete hooks fire the session notification.
 */
package cc.velroro.hotapp.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class ImMessageProvider
	extends ContactProviderBase
{
	/**
	 * Identity map of the 22 exposed columns, built once when the class loads and shared by all
	 * instances.
	 */
	private static Map columnMap = buildColumnMap();
	private static AtomicReference cachedUri = new AtomicReference();
	@Override
	protected UriMatcher buildUriMatcher(Context context)
	{
		String authority = getAuthority(context);
		// Code 1 names the whole collection, code 2 a single row addressed by a numeric id such as
		// "immessages/7".
		UriMatcher retVal = new UriMatcher(UriMatcher.NO_MATCH);
		retVal.addURI(authority, "immessages", 1);
		retVal.addURI(authority, "immessages/#", 2);
		return retVal;
	}

	@Override
	public String getTableName()
	{
		return "TB_IMCONTACTMSG";
	}

	static Map buildColumnMap()
	{
		Map map = new HashMap();
		map.put("_id", "_id");
		map.put("userid", "userid");
		map.put("ROSTERNAME", "ROSTERNAME");
		map.put("ROSTERNUMBER", "ROSTERNUMBER");
		map.put("GROUPID", "GROUPID");
		map.put("GROUPCODE", "GROUPCODE");
		map.put("GROUPNAME", "GROUPNAME");
		map.put("lookupkey", "lookupkey");
		map.put("CONTACTID", "CONTACTID");
		map.put("spellchar", "spellchar");
		map.put("LASTMESSAGE", "LASTMESSAGE");
		map.put("LASTCHATTIME", "LASTCHATTIME");
		map.put("UNREADMESSAGECOUNT", "UNREADMESSAGECOUNT");
		map.put("MESSAGELOGID", "MESSAGELOGID");
		map.put("DURATION", "DURATION");
		map.put("ORIENTATION", "ORIENTATION");
		map.put("FILETYPE", "FILETYPE");
		map.put("MESSAGETYPE", "MESSAGETYPE");
		map.put("TIME_STAMP", "TIME_STAMP");
		map.put("TEXT_TYPE", "TEXT_TYPE");
		map.put("DRAFT", "DRAFT");
		map.put("ISCIRCLE", "ISCIRCLE");
		return map;
	}

	@Override
	protected Map getProjectionMap()
	{
		return columnMap;
	}

	@Override
	protected boolean matchesUri(Context context, Uri uri)
	{
		// A fresh matcher is built on every call, and only the collection form passes, so
		// "immessages/7" returns false.
		UriMatcher matcher = buildUriMatcher(context);
		int uriIndex = matcher.match(uri);
		if(uriIndex == 1)
			return true;
		return false;
	}

	@Override
	public Uri getContentUri(Context context)
	{
		// Double-checked static cache: the second read under the lock keeps racing threads from
		// each storing a URI, and the first authority built is reused afterwards.
		Uri uri = (Uri)cachedUri.get();
		if(uri == null)
			synchronized(cachedUri)
			{
				uri = (Uri)cachedUri.get();
				if(uri == null)
				{
					uri = Uri.parse((new StringBuilder()).append("content://").append(getAuthority(context)).append("/immessages").toString());
					cachedUri.set(uri);
				}
			}
		return uri;
	}

	@Override
	protected void afterInsert(Context context, SQLiteDatabase db, Uri uri, ContentValues values)
	{
		// ContentValues.get returns null both when the key is absent and when it maps to null, so
		// only writes that carry an actual unread count notify the session URI.
		if(values != null && (values.get("UNREADMESSAGECOUNT") != null))
		{
			Uri sessionUri = MessageStore.getSessionUri(context);
			context.getContentResolver().notifyChange(sessionUri, null);
		}
	}

	@Override
	protected void afterUpdate(Context context, SQLiteDatabase db, Uri uri, ContentValues values)
	{
		if(values != null && (values.get("UNREADMESSAGECOUNT") != null))
		{
			Uri sessionUri = MessageStore.getSessionUri(context);
			context.getContentResolver().notifyChange(sessionUri, null);
		}
	}

	@Override
	protected void afterDelete(Context context, SQLiteDatabase db, Uri uri)
	{
		// Unlike insert and update, a delete notifies without looking at any values.
		Uri sessionUri = MessageStore.getSessionUri(context);
		context.getContentResolver().notifyChange(sessionUri, null);
	}
}
