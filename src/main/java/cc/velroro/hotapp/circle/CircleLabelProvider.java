/*
 * Maps content URIs under the circlesLabel path to the TB_CIRCLE_LABEL table for the shared
 * ContactProviderBase logic. It supplies the table name, the projectable columns and the URI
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

public class CircleLabelProvider extends ContactProviderBase {
    private static AtomicReference uriCache = new AtomicReference();
    /**
     * Built once when the class loads and shared by every instance. Each key maps to the same
     * column name.
     */
    private static Map projectionMap = createProjectionMap();

    static Map createProjectionMap() {
        HashMap projectionMap = new HashMap();
        projectionMap.put("_id", "_id");
        projectionMap.put("_count", "_count");
        projectionMap.put("LABELNAME", "LABELNAME");
        projectionMap.put("LABELID", "LABELID");
        projectionMap.put("GROUPID", "GROUPID");
        return projectionMap;
    }

    @Override
    protected UriMatcher buildUriMatcher(Context context) {
        String authority = getAuthority(context);
        // -1 is UriMatcher.NO_MATCH. Code 1 matches the bare table path and code 2 a path ending
        // in a numeric id.
        UriMatcher matcher = new UriMatcher(-1);
        matcher.addURI(authority, "circlesLabel", 1);
        matcher.addURI(authority, "circlesLabel/#", 2);
        return matcher;
    }

    @Override
    public String getTableName() {
        return "TB_CIRCLE_LABEL";
    }

    @Override
    protected Map getProjectionMap() {
        return projectionMap;
    }

    @Override
    protected boolean matchesUri(Context context, Uri uri) {
        // Only the whole-table path counts here; a row path such as circlesLabel/5 matches code 2
        // and returns false.
        return buildUriMatcher(context).match(uri) == 1;
    }

    @Override
    public Uri getContentUri(Context context) {
        // Lazy set-up with a second check under the lock, so concurrent first calls build only one
        // URI. Because the cache is static, the authority comes from whichever context arrives
        // first and is reused afterwards.
        Uri ret = (Uri) uriCache.get();

        if (ret == null) {
            synchronized (uriCache) {
                ret = (Uri) uriCache.get();

                if (ret == null) {
                    ret = Uri.parse("content://" + getAuthority(context) + "/circlesLabel");
                    uriCache.set(ret);
                }
            }
        }

        return ret;
    }
}
