package cc.velroro.hotapp.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Table description for cloud contacts, stored in TB_COULDCALL under the shared contacts
 * authority.
 */
public class CloudContactTable extends ContactProviderBase
{
	private static AtomicReference uriCache;
	private static Map columnMap;
	
	static
	{
		uriCache = new AtomicReference();
		// Built once at class load and shared by every instance. Each column maps to itself, so a
		// projection can name only these columns.
		columnMap = buildColumnMap();
	}
	
	static Map buildColumnMap()
	{
		Map map = new HashMap();
		map.put("_id", "_id");
		map.put("cloudusernumber", "cloudusernumber");
		map.put("user_id", "user_id");
		map.put("username", "username");
		map.put("lookupkey", "lookupkey");
		map.put("CONTACTID", "CONTACTID");
		map.put("spellchar", "spellchar");
		map.put("phone", "phone");
		map.put("CONTACTID", "CONTACTID");
		map.put("portraiturl", "portraiturl");
		map.put("LASTMESSAGE", "LASTMESSAGE");
		map.put("LASTCHATTIME", "LASTCHATTIME");
		map.put("UNREADMESSAGECOUNT", "UNREADMESSAGECOUNT");
		map.put("IDENTITY", "IDENTITY");
		map.put("potraitthumbnailurl", "potraitthumbnailurl");
		map.put("gender", "gender");
		map.put("birthday", "birthday");
		map.put("email", "email");
		map.put("qq", "qq");
		map.put("weibo", "weibo");
		map.put("note", "note");
		map.put("regions", "regions");
		map.put("facebook", "facebook");
		map.put("twitter", "twitter");
		map.put("viplevel", "viplevel");
		map.put("remark", "remark");
		map.put("ALBUMID", "ALBUMID");
		map.put("ALBUM_UPDATE_DATE", "ALBUM_UPDATE_DATE");
		return map;
	}
	
	public CloudContactTable()
	{
	}

	@Override
	protected UriMatcher buildUriMatcher(Context context)
	{
		String authority = getAuthority(context);
		// -1 is returned for any URI that is not registered. Code 1 is the whole collection and
		// code 2 is one row addressed by a numeric id.
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, "cloudcontacts", 1);
		matcher.addURI(authority, "cloudcontacts/#", 2);
		return matcher;
	}

	@Override
	public String getTableName()
	{
		return "TB_COULDCALL";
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
		// Only the collection path counts. A row URI such as cloudcontacts/5 gives false here.
		return match == 1;
	}

	@Override
	public Uri getContentUri(Context context)
	{
		// The URI is built once per process from the first caller's authority, then served from
		// the static cache to all instances.
		Uri uri = (Uri)uriCache.get();
		if(uri == null)
		{
			synchronized(uriCache)
			{
				uri = (Uri)uriCache.get();
				if(uri == null)
				{
					String authority = getAuthority(context);
					uri = Uri.parse((new StringBuilder("content://")).append(authority).append("/cloudcontacts").toString());
					uriCache.set(uri);
				}
			}
		}
		return uri;
	}
}
