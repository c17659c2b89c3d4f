/*
 * Describes the group order table, reached through the conferenceOrderInfos path, to
 * ContactProviderBase. It supplies the table name, a column map in which each name maps to itself,
 * the URI patterns and a content URI that is built once and cached for the process.
 */
package cc.velroro.hotapp.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class GroupOrderProvider extends ContactProviderBase {

    private static AtomicReference uriCache;
    private static Map projectionMap;

    static {
        uriCache = new AtomicReference();
        projectionMap = buildProjectionMap();
    }

    /**
     * Eight columns, each mapped to its own name, including the lower-case grouptyle, style, time,
     * topic and phone.
     */
    static Map buildProjectionMap() {
        Map map = new HashMap();
        map.put("_id", "_id");
        map.put("GROUPID", "GROUPID");
        map.put("grouptyle", "grouptyle");
        map.put("NAME", "NAME");
        map.put("style", "style");
        map.put("time", "time");
        map.put("topic", "topic");
        map.put("phone", "phone");
        return map;
    }

    /**
     * Rebuilt on each call: conferenceOrderInfos gives 1, and a numeric item such as
     * conferenceOrderInfos/3 gives 2.
     */
    protected UriMatcher buildUriMatcher(Context context) {
        String authority = getAuthority(context);
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "conferenceOrderInfos", 1);
        uriMatcher.addURI(authority, "conferenceOrderInfos/#", 2);
        return uriMatcher;
    }

    public String getTableName() {
        return "TB_GROUPORDER";
    }

    protected Map getProjectionMap() {
        return projectionMap;
    }

    /**
     * Only the collection URI counts as a match; item URIs return false.
     */
    protected boolean matchesUri(Context context, Uri uri) {
        UriMatcher uriMatcher = buildUriMatcher(context);
        return uriMatcher.match(uri) == 1;
    }

    public Uri getContentUri(Context context) {
        Uri uri = (Uri) uriCache.get();
        if (uri == null) {
            synchronized (uriCache) {
                uri = (Uri) uriCache.get();
                if (uri != null) {
                    return uri;
                }
                uri = Uri.parse((new StringBuilder()).append("content://").append(getAuthority(context)).append("/conferenceOrderInfos").toString());
                uriCache.set(uri);
            }
        }
        return uri;
    }
}
