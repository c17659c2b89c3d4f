/*
 * Exposes the contact table TB_CONTACT under "systemcontacts" URIs by supplying the provider
 * hooks: the table name, a seven-column identity map, a URI test and a content URI that is built
 * once and shared by all instances.
 */
package cc.velroro.hotapp.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class SystemContactsProvider extends ContactProviderBase {

	@Override
	protected UriMatcher buildUriMatcher(Context context) {
		String authority = getAuthority(context);
		// Code 1 names the whole table, code 2 a single row by numeric id, for example
		// "systemcontacts/3".
		UriMatcher retVal = new UriMatcher(UriMatcher.NO_MATCH);
		retVal.addURI(authority, "systemcontacts", 1);
		retVal.addURI(authority, "systemcontacts/#", 2);
	    return retVal;
	}

	@Override
	public String getTableName() {
		return "TB_CONTACT";
	}

	static Map buildColumnMap() {
		Map map = new HashMap();
		map.put("_id", "_id");
		map.put("username", "username");
		map.put("phone", "phone");
		map.put("lookupkey", "lookupkey");
		map.put("CONTACTID", "CONTACTID");
		map.put("sort_key", "sort_key");
		map.put("spellchar", "spellchar");
		return map;
	}

	private static Map columnMap = buildColumnMap();
	@Override
	protected Map getProjectionMap() {
		return columnMap;
	}

	@Override
	protected boolean matchesUri(Context context, Uri uri) {
		// The matcher is rebuilt on each call; only code 1 counts as a match, so
		// "systemcontacts/3" is rejected.
		UriMatcher matcher = buildUriMatcher(context);
		int uriIndex = matcher.match(uri);
		if (uriIndex == 1)
			return true;
		return false;
	}
	
	private static AtomicReference cachedUri = new AtomicReference();

	@Override
	public Uri getContentUri(Context context) {
		// The second read under the lock keeps two threads from each storing a URI; the first
		// authority built wins, and later context arguments are not used.
		Uri uri = (Uri)cachedUri.get();
		if (uri == null) {
			synchronized (cachedUri) {
				uri = (Uri)cachedUri.get();
				if (uri == null) {
					uri = Uri.parse((new StringBuilder()).append("content://").append(getAuthority(context)).append("/systemcontacts").toString());
					cachedUri.set(uri);
				}
			}
		}
		return uri;
	}
}
