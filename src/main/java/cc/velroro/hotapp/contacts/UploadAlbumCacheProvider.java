/*
 * Exposes the upload cache table TB_UPLOAD_ALBUM_CACHE under "uploadalbumcache" URIs.
 * UploadAlbumCacheHelper creates a new instance on every call only to get the content URI, so the
 * URI is kept in a static cache. The column map lists eight columns, including CREATE_TIME, which
 * the helper neither writes nor reads.
 */
package cc.velroro.hotapp.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class UploadAlbumCacheProvider extends ContactProviderBase {

	@Override
	protected UriMatcher buildUriMatcher(Context context) {
		String authority = getAuthority(context);
		// Code 1 names the whole table, code 2 a single row by numeric id.
		UriMatcher retVal = new UriMatcher(UriMatcher.NO_MATCH);
		retVal.addURI(authority, "uploadalbumcache", 1);
		retVal.addURI(authority, "uploadalbumcache/#", 2);
	    return retVal;
	}

	@Override
	public String getTableName() {
		return "TB_UPLOAD_ALBUM_CACHE";
	}

	static Map buildColumnMap() {
		Map map = new HashMap();
		map.put("_id", "_id");
		map.put("ALBUMID", "ALBUMID");
		map.put("UPLOADER", "UPLOADER");
		map.put("CIRCLEID", "CIRCLEID");
		map.put("CREATE_TIME", "CREATE_TIME");
		map.put("PATH", "PATH");
		map.put("STATE", "STATE");
		map.put("DESCRIPTION", "DESCRIPTION");
		return map;
	}

	private static Map columnMap = buildColumnMap();
	
	@Override
	protected Map getProjectionMap() {
		return columnMap;
	}

	@Override
	protected boolean matchesUri(Context context, Uri uri) {
		// Only the table-wide form counts as a match; a URI with a row id returns false.
		UriMatcher matcher = buildUriMatcher(context);
		int uriIndex = matcher.match(uri);
		if (uriIndex == 1)
			return true;
		return false;
	}

	@Override
	public Uri getContentUri(Context context) {
		// The URI is built once under the lock and then reused by every new instance, whatever
		// context later callers pass.
		Uri uri = (Uri) cachedUri.get();
		if (uri == null) {
			synchronized (cachedUri) {
				uri = (Uri) cachedUri.get();
				if (uri == null) {
					uri = Uri.parse((new StringBuilder()).append("content://").append(getAuthority(context)).append("/uploadalbumcache").toString());
					cachedUri.set(uri);
				}
			}
		}
		return uri;
	}

	private static AtomicReference cachedUri = new AtomicReference();
}
