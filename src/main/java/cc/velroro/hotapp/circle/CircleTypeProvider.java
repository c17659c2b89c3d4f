/*
 * Maps content URIs under the circlesType path to the TB_CIRCLE_TYPE table for
 * ContactProviderBase. It supplies the table name, the type columns it may project and the URI
 * patterns.
 */
package cc.velroro.hotapp.circle;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import cc.velroro.hotapp.contacts.ContactProviderBase;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class CircleTypeProvider extends ContactProviderBase {
    private static AtomicReference uriCache = new AtomicReference();
    /**
     * Built once when the class loads, and each key maps to the same column name.
     */
    private static Map projectionMap = createProjectionMap();

    static Map createProjectionMap() {
        HashMap projectionMap = new HashMap();
        projectionMap.put("_id", "_id");
        projectionMap.put("_count", "_count");
        projectionMap.put("TYPEICON", "TYPEICON");
        projectionMap.put("TYPEID", "TYPEID");
        projectionMap.put("TYPENAME", "TYPENAME");
        projectionMap.put("TYPE_BG_URL", "TYPE_BG_URL");
        projectionMap.put("GROUPID", "GROUPID");
        return projectionMap;
    }

    @Override
    protected UriMatcher buildUriMatcher(Context context) {
        String authority = getAuthority(context);
        // -1 is UriMatcher.NO_MATCH. Code 1 matches circlesType itself and code 2 circlesType
        // followed by a numeric id.
        UriMatcher matcher = new UriMatcher(-1);
        matcher.addURI(authority, "circlesType", 1);
        matcher.addURI(authority, "circlesType/#", 2);
        return matcher;
    }

    @Override
    public String getTableName() {
        return "TB_CIRCLE_TYPE";
    }

    @Override
    protected Map getProjectionMap() {
        return projectionMap;
    }

    @Override
    protected boolean matchesUri(Context context, Uri uri) {
        // The matcher is rebuilt on each call, and only code 1, the whole table, gives true.
        return buildUriMatcher(context).match(uri) == 1;
    }

    @Override
    public Uri getContentUri(Context context) {
        // The URI is built once per process under the lock and reused, so later contexts do not
        // change the authority it was built with.
        Uri ret = (Uri) uriCache.get();

        if (ret == null) {
            synchronized (uriCache) {
                ret = (Uri) uriCache.get();

                if (ret == null) {
                    ret = Uri.parse("content://" + getAuthority(context) + "/circlesType");
                    uriCache.set(ret);
                }
            }
        }

        return ret;
    }
}
