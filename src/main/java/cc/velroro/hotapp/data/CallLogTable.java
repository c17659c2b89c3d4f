/*
 * Describes the call log table to the provider: its table name TB_CALLLOG, a projection map that
 * maps each column to itself, URI patterns for the calllog collection and its rows, and a lazily
 * built content URI. matchesUri accepts only the collection pattern, so BaseContentProvider
 * rejects inserts on row URIs. Because isCacheable returns false, updates send no change
 * notifications.
 */
package cc.velroro.hotapp.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 通话记录表
 *
 */
public class CallLogTable extends BaseDataProvider {
	private static AtomicReference cachedUri;
	private static Map columnMap;

	static {
		cachedUri = new AtomicReference<Object>();
		columnMap = buildColumnMap();
	}

	/**
	 * Each of the eight exposed columns maps to the same name, so projections pass through
	 * unchanged.
	 */
	static Map buildColumnMap() {
		Map map = new HashMap();
		map.put("_id", "_id");
		map.put("username", "username");
		map.put("phone", "phone");
		map.put("calltype", "calltype");
		map.put("date", "date");
		map.put("syscallLogId", "syscallLogId");
		map.put("userid", "userid");
		map.put("is_read", "is_read");
		return map;
	}

	@Override
	protected UriMatcher buildUriMatcher(Context context) {
		String authority = getAuthority(context);
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Code 1 is the collection; code 2 is a numeric row such as calllog/12.
		uriMatcher.addURI(authority, "calllog", 1);
		uriMatcher.addURI(authority, "calllog/#", 2);
		return uriMatcher;
	}

	@Override
	public String getTableName() {
		return "TB_CALLLOG";
	}

	@Override
	protected Map getProjectionMap() {
		return columnMap;
	}

	@Override
	protected boolean matchesUri(Context context, Uri uri) {
		// Builds a fresh matcher on every call and accepts only the collection code.
		return buildUriMatcher(context).match(uri) == 1;
	}

	@Override
	public Uri getContentUri(Context context) {
		Uri uri = (Uri) cachedUri.get();
		if (uri == null) {
			// The URI is parsed once and then shared by all instances; the second get inside the
			// lock stops two threads from both building it.
			synchronized (cachedUri) {
				uri = (Uri) cachedUri.get();
				if (uri == null) {
					uri = Uri.parse((new StringBuilder("content://"))
							.append(getAuthority(context)).append("/calllog")
							.toString());
					cachedUri.set(uri);
				}
			}
		}
		return uri;
	}

	@Override
	protected boolean isCacheable() {

		return false;
	}
}
