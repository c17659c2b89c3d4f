/*
 * Describes the group member table to ContactProviderBase and caches its content URI once. delete
 * handles the collection URI itself; item URIs and unmatched URIs go to the base class delete.
 */
package cc.velroro.hotapp.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class GroupMemberProvider extends ContactProviderBase {

    private static final AtomicReference uriCache = new AtomicReference();
    private static final Map projectionMap = buildProjectionMap();

    /**
     * Each of the ten columns maps to its own name.
     */
    static Map buildProjectionMap() {
        Map map = new HashMap();
        map.put("_id", "_id");
        map.put("GROUPID", "GROUPID");
        map.put("MEMBERID", "MEMBERID");
        map.put("MEMBERNAME", "MEMBERNAME");
        map.put("MEMBERNUMBER", "MEMBERNUMBER");
        map.put("ISCCUSER", "ISCCUSER");
        map.put("CONTACTID", "CONTACTID");
        map.put("PORTRAIT_URL", "PORTRAIT_URL");
        map.put("GENDER", "GENDER");
        map.put("PORTRAIT_THUMBNAIL_URL", "PORTRAIT_THUMBNAIL_URL");
        return map;
    }

    @Override
    protected UriMatcher buildUriMatcher(Context context) {
        String authority = getAuthority(context);
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "groupmembers", 1);
        uriMatcher.addURI(authority, "groupmembers/#", 2);
        return uriMatcher;
    }

    @Override
    public String getTableName() {
        return "TB_GROUPMEMBER";
    }

    @Override
    protected Map getProjectionMap() {
        return projectionMap;
    }

    @Override
    protected boolean matchesUri(Context context, Uri uri) {
        // Only the collection URI matches; item URIs return false.
        return buildUriMatcher(context).match(uri) == 1;
    }

    @Override
    public Uri getContentUri(Context context) {
        Uri uri = (Uri) uriCache.get();
        if (uri == null) {
            synchronized (uriCache) {
                uri = (Uri) uriCache.get();
                if (uri == null) {
                    uri = Uri.parse((new StringBuilder()).append("content://").append(getAuthority(context)).append("/groupmembers").toString());
                    uriCache.set(uri);
                }
            }
        }
        return uri;
    }

    @Override
    protected int delete(Context context, SQLiteDatabase sqLiteDatabase, Uri uri, String selection, String[] selectionArgs) {
        UriMatcher uriMatcher = buildUriMatcher(context);
        if (uriMatcher.match(uri) == 1) {
            // With no selection, every row whose GROUPID is not NULL is deleted, since each such
            // GROUPID appears in the subquery over the same table. Rows with a NULL GROUPID stay,
            // because NULL IN (...) is never true.
            if (TextUtils.isEmpty(selection)) {
                return sqLiteDatabase.delete(getTableName(), "GROUPID IN (SELECT GROUPID FROM TB_GROUPMEMBER)", null);
            } else {
                // A given selection is applied unchanged to the whole table.
                return sqLiteDatabase.delete(getTableName(), selection, selectionArgs);
            }
        } else {
            return super.delete(context, sqLiteDatabase, uri, selection, selectionArgs);
        }
    }
}
