package cc.velroro.hotapp.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Table provider for the local block list TB_BLOCKLIST under "cloudblocks".
 */
public class BlockListProvider extends ContactProviderBase
{
	private static AtomicReference uriCache = new AtomicReference();
	private static Map columnMap = buildColumnMap();

	static Map buildColumnMap()
	{
		Map map = new HashMap();
		map.put("_id", "_id");
		map.put("user_id", "user_id");
		map.put("username", "username");
		map.put("phone", "phone");
		map.put("cloudusernumber", "cloudusernumber");
		map.put("potraitthumbnailurl", "potraitthumbnailurl");
		map.put("gender", "gender");
		map.put("portraiturl", "portraiturl");
		map.put("regions", "regions");
		map.put("note", "note");
		return map;
	}

	@Override
	protected UriMatcher buildUriMatcher(Context context)
	{
		String authority = getAuthority(context);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, "cloudblocks", 1);
		matcher.addURI(authority, "cloudblocks/#", 2);
		return matcher;
	}

	@Override
	public String getTableName()
	{
		return "TB_BLOCKLIST";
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
					uri = Uri.parse((new StringBuilder()).append("content://").append(getAuthority(context)).append("/cloudblocks").toString());
					uriCache.set(uri);
				}
			}
		return uri;
	}
}
