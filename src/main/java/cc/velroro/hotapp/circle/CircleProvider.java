/*
 * Maps content URIs under the circleslist path to the TB_CIRCLE table for ContactProviderBase. It
 * supplies the table name, the projectable columns and the URI patterns, in the same shape as the
 * label and type providers in this package.
 */
package cc.velroro.hotapp.circle;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import cc.velroro.hotapp.contacts.ContactProviderBase;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class CircleProvider extends ContactProviderBase {
    private static AtomicReference uriCache = new AtomicReference();
    /**
     * Built once when the class loads and shared by every instance.
     */
    private static Map projectionMap = createProjectionMap();

    static Map createProjectionMap() {
        // Each key maps to the same column name, so a projection can ask only for the names listed
        // here.
        HashMap projectionMap = new HashMap();
        projectionMap.put("_id", "_id");
        projectionMap.put("_count", "_count");
        projectionMap.put("USERID", "USERID");
        projectionMap.put("GROUPID", "GROUPID");
        projectionMap.put("ALBUMID", "ALBUMID");
        projectionMap.put("CIRCLETYPE", "CIRCLETYPE");
        projectionMap.put("CREATETIME", "CREATETIME");
        projectionMap.put("DESCRIPTION", "DESCRIPTION");
        projectionMap.put("FEMALEAMOUNT", "FEMALEAMOUNT");
        projectionMap.put("LEVEL", "LEVEL");
        projectionMap.put("LEVELNAME", "LEVELNAME");
        projectionMap.put("LOCATION", "LOCATION");
        projectionMap.put("LATITUDE", "LATITUDE");
        projectionMap.put("LONGITUDE", "LONGITUDE");
        projectionMap.put("DISTANCE", "DISTANCE");
        projectionMap.put("FOUNDERNAME", "FOUNDERNAME");
        projectionMap.put("MALEAMOUNT", "MALEAMOUNT");
        projectionMap.put("ISALLOWADDPHOTO", "ISALLOWADDPHOTO");
        projectionMap.put("ISALLOW_DYNAMIC_NOTIFY", "ISALLOW_DYNAMIC_NOTIFY");
        projectionMap.put("WEBURL", "WEBURL");
        projectionMap.put("ALBUM_UPDATE_DATE", "ALBUM_UPDATE_DATE");
        projectionMap.put("IS_CIRCLE_VISIBLE", "IS_CIRCLE_VISIBLE");
        projectionMap.put("IS_MEMBER_VISIBLE", "IS_MEMBER_VISIBLE");
        return projectionMap;
    }

    @Override
    protected UriMatcher buildUriMatcher(Context context) {
        String authority = getAuthority(context);
        // A new matcher is built on every call, reading the authority from the given context.
        UriMatcher matcher = new UriMatcher(-1);
        matcher.addURI(authority, "circleslist", 1);
        matcher.addURI(authority, "circleslist/#", 2);
        return matcher;
    }

    @Override
    public String getTableName() {
        return "TB_CIRCLE";
    }

    @Override
    protected Map getProjectionMap() {
        return projectionMap;
    }

    @Override
    protected boolean matchesUri(Context context, Uri uri) {
        // Only the bare circleslist path returns true; circleslist/12 matches code 2 and returns
        // false.
        return buildUriMatcher(context).match(uri) == 1;
    }

    @Override
    public Uri getContentUri(Context context) {
        // Cached in a static AtomicReference with a second check under the lock, so concurrent
        // first calls build one URI. The authority is taken from the first context that reaches
        // this point and kept afterwards.
        Uri ret = (Uri) uriCache.get();

        if (ret == null) {
            synchronized (uriCache) {
                ret = (Uri) uriCache.get();

                if (ret == null) {
                    ret = Uri.parse("content://" + getAuthority(context) + "/circleslist");
                    uriCache.set(ret);
                }
            }
        }

        return ret;
    }
}
