package cc.velroro.hotapp.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Table description for cloud numbers, stored in TB_COULDNUMBER. Its columns are a subset of the
 * cloud contacts columns.
 */
@Deprecated
public class CloudNumberTable extends ContactProviderBase
{
    private static AtomicReference uriCache;
	private static Map columnMap;
	
	static
	{
		uriCache = new AtomicReference();
		columnMap = buildColumnMap();
	}
	
	static Map buildColumnMap()
	{
		Map map = new HashMap();
		map.put("_id", "_id");
		map.put("user_id", "user_id");
		map.put("username", "username");
		map.put("phone", "phone");
		map.put("CONTACTID", "CONTACTID");
		map.put("lookupkey", "lookupkey");
		map.put("cloudusernumber", "cloudusernumber");
		map.put("spellchar", "spellchar");
		return map;
	}
	
	public CloudNumberTable()
	{
	}

	@Override
	protected UriMatcher buildUriMatcher(Context context)
	{
		String authority = getAuthority(context);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Code 1 is the collection and code 2 is a single row addressed by a numeric id.
		matcher.addURI(authority, "cloudnumbers", 1);
		matcher.addURI(authority, "cloudnumbers/#", 2);
		return matcher;
	}

	@Override
	public String getTableName()
	{
		return "TB_COULDNUMBER";
	}

	@Override
	protected Map getProjectionMap()
	{
		return columnMap;
	}

	@Override
	protected boolean matchesUri(Context context, Uri uri)
	{
		UriMatcher matcher = buildUriMatcher(context);
		int match = matcher.match(uri);
		// A row URI such as cloudnumbers/5 does not match. Only the collection path does.
		return match == 1;
	}

	@Override
	public Uri getContentUri(Context context)
	{
		// The URI is built once per process under a lock and shared by all instances through the
		// static cache.
		Uri uri = (Uri)uriCache.get();
		if(uri == null)
		{
			synchronized(uriCache)
			{
				uri = (Uri)uriCache.get();
				if(uri == null)
				{
					String authority = getAuthority(context);
					uri = Uri.parse((new StringBuilder("content://")).append(authority).append("/cloudnumbers").toString());
					uriCache.set(uri);
				}
			}
		}
		return uri;
	}
}
