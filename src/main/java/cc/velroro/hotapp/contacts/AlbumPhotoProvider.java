package cc.velroro.hotapp.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Table provider for the cached album photos CCAPP_USER_ALBUM_PHOTO under "useralbumptoto" (sic).
 */
public class AlbumPhotoProvider extends ContactProviderBase
{
	private static AtomicReference uriCache = new AtomicReference();
	private static Map columnMap = buildColumnMap();

	static Map buildColumnMap()
	{
		Map map = new HashMap();
		map.put("_id", "_id");
		map.put("SELECT_TYPE", "SELECT_TYPE");
		map.put("ALBUMID", "ALBUMID");
		map.put("CREATE_TIME", "CREATE_TIME");
		map.put("PRIVATES", "PRIVATES");
		map.put("PTOTO_ID", "PTOTO_ID");
		map.put("PTOTOURL", "PTOTOURL");
		map.put("UPLOADUSERID", "UPLOADUSERID");
		map.put("SMALLPHOTOURL", "SMALLPHOTOURL");
		map.put("DESCRIPTION", "DESCRIPTION");
		map.put("ALBUM_UPDATE_DATE", "ALBUM_UPDATE_DATE");
		map.put("USERID", "USERID");
		return map;
	}

	@Override
	protected UriMatcher buildUriMatcher(Context context)
	{
		String authority = getAuthority(context);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, "useralbumptoto", 1);
		matcher.addURI(authority, "useralbumptoto/#", 2);
		return matcher;
	}

	@Override
	public String getTableName()
	{
		return "CCAPP_USER_ALBUM_PHOTO";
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
					uri = Uri.parse((new StringBuilder()).append("content://").append(getAuthority(context)).append("/useralbumptoto").toString());
					uriCache.set(uri);
				}
			}
		return uri;
	}
}
