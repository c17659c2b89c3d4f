/*
 * Describes the user-info table to BaseDataProvider: its table name, a projection map, a URI
 * matcher for the whole table and for single rows, and a content URI. UserInfoDao creates a fresh
 * instance for each call only to obtain that URI. Because the cache is static, the URI string is
 * built once per process and shared by all instances.
 */
package cc.velroro.hotapp.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class UserInfoProvider extends BaseDataProvider {
	/**
	 * Holds the content URI after its first build. Because it is shared by all instances, later
	 * calls get that first URI whatever Context they pass.
	 */
	private static AtomicReference uriCache  =new AtomicReference();
	/**
	 * Each column maps to itself, so the names the DAO projects pass through unchanged.
	 */
	private static Map projectionMap = buildProjectionMap();
	static Map buildProjectionMap()
	{
		Map map = new HashMap();
		map.put("_id", "_id");
		map.put("phonenum", "phonenum");
		map.put("name", "name");
		map.put("nickname", "nickname");
		map.put("gender", "gender");
		map.put("birthday", "birthday");
		map.put("email", "email");
		map.put("qq", "qq");
		map.put("weibo", "weibo");
		map.put("portraiturl", "portraiturl");
		map.put("potraitthumbnailurl", "potraitthumbnailurl");
		map.put("viplevel", "viplevel");
		map.put("hotappnumber", "hotappnumber");
		map.put("facebook", "facebook");
		map.put("twitter", "twitter");
		map.put("note", "note");
		map.put("regions", "regions");
		map.put("EMOTIONSTATUE", "EMOTIONSTATUE");
		map.put("STATURE", "STATURE");
		map.put("CONSTELLATION", "CONSTELLATION");
		map.put("job", "job");
		map.put("SCHOOL", "SCHOOL");
		map.put("COUNTRYSIDE", "COUNTRYSIDE");
		map.put("HOBBY", "HOBBY");
		map.put("TOPIC", "TOPIC");
		map.put("COMPANY", "COMPANY");
		map.put("BLOOD", "BLOOD");
		return map;
	}
	@Override
	protected UriMatcher buildUriMatcher(Context context)
	{
		String authority = getAuthority(context);
		// Code 1 is the whole table and code 2 is one row by numeric
		// id, so "userinfos/5" gives 2.
		UriMatcher urimatcher = new UriMatcher(UriMatcher.NO_MATCH);
		urimatcher.addURI(authority, "userinfos", 1);
		urimatcher.addURI(authority, "userinfos/#", 2);
		return urimatcher;
	}

	@Override
	public String getTableName()
	{
		return "TB_USERINFO";
	}
	@Override
	protected Map getProjectionMap()
	{
		return projectionMap;
	}
	@Override
	protected boolean matchesUri(Context context, Uri uri)
	{
		UriMatcher urimatcher = buildUriMatcher(context);
		// Only the whole-table URI (code 1) counts as a match; ".../userinfos/5" gives code 2 and
		// returns false. The matcher is rebuilt on every call.
		return urimatcher.match(uri) == 1;
	}
	@Override
	public Uri getContentUri(Context context) {
		Uri uri = (Uri)uriCache.get();
        // The double check under the lock lets two threads that both see null build and store the
        // URI only once.
        if (uri == null) {
            synchronized(uriCache) {
                uri = (Uri)uriCache.get();
                if (uri == null) {
                	uri = Uri.parse((new StringBuilder("content://")).append(getAuthority(context)).append("/").append("userinfos").toString());
                    uriCache.set(uri);
                }
            }
        }
		return uri;
	}
	
}
