/*
 * Maps content URIs under the groupchats path to the TB_GROUPINFO table for ContactProviderBase,
 * and overrides delete for the whole-table URI. A delete on the table path runs a DELETE filtered
 * through a GROUPID subquery. Row paths and unmatched URIs go to the base class.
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

public class GroupInfoProvider extends ContactProviderBase {
    private static AtomicReference uriCache = new AtomicReference();
    /**
     * Built once when the class loads and shared by every instance. Each key maps to the same
     * column name.
     */
    private static Map projectionMap = createProjectionMap();

    static Map createProjectionMap() {
        HashMap projectionMap = new HashMap();
        projectionMap.put("_id", "_id");
        projectionMap.put("USERID", "USERID");
        projectionMap.put("GROUPID", "GROUPID");
        projectionMap.put("NAME", "NAME");
        projectionMap.put("MEMBERCOUNT", "MEMBERCOUNT");
        projectionMap.put("GROUP_TYPE", "GROUP_TYPE");
        projectionMap.put("UPDATETIME", "UPDATETIME");
        projectionMap.put("GROUPFOUNDER", "GROUPFOUNDER");
        projectionMap.put("ISACTIVESHARE", "ISACTIVESHARE");
        projectionMap.put("ISALLOWADD", "ISALLOWADD");
        projectionMap.put("ISMESSAGENOTIFY", "ISMESSAGENOTIFY");
        projectionMap.put("PORTRAIT_THUMBNAIL_URL", "PORTRAIT_THUMBNAIL_URL");
        projectionMap.put("PORTRAIT_URL", "PORTRAIT_URL");
        projectionMap.put("GROUP_EXTENDS_TYPE", "GROUP_EXTENDS_TYPE");
        return projectionMap;
    }

    @Override
    protected UriMatcher buildUriMatcher(Context context) {
        String authority = getAuthority(context);
        // NO_MATCH is returned for any path not added below. Code 1 is the whole
        // table, code 2 a single row by numeric id.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "groupchats", 1);
        matcher.addURI(authority, "groupchats/#", 2);
        return matcher;
    }

    @Override
    public String getTableName() {
        return "TB_GROUPINFO";
    }

    @Override
    protected Map getProjectionMap() {
        return projectionMap;
    }

    @Override
    protected boolean matchesUri(Context context, Uri uri) {
        // The matcher is rebuilt per call, and only the bare groupchats path returns true.
        return buildUriMatcher(context).match(uri) == 1;
    }

    @Override
    public Uri getContentUri(Context context) {
        // The URI is cached statically with a second check under the lock, so the authority of the
        // first context seen is kept for every later call.
        Uri ret = (Uri) uriCache.get();

        if (ret == null) {
            synchronized (uriCache) {
                ret = (Uri) uriCache.get();

                if (ret == null) {
                    ret = Uri.parse("content://" + getAuthority(context) + "/groupchats");
                    uriCache.set(ret);
                }
            }
        }

        return ret;
    }

    @Override
    protected int delete(Context context, SQLiteDatabase db, Uri uri, String selection, String[] selectionArgs) {
        // A new matcher is built for each delete.
        int match = buildUriMatcher(context).match(uri);
        int ret;

        switch (match) {
            case 1:
                // With no selection every row is removed, since the subquery returns every GROUPID
                // in the table.
                if (TextUtils.isEmpty(selection))
                    ret = db.delete("TB_GROUPINFO", "GROUPID IN (SELECT GROUPID FROM TB_GROUPINFO)", (String[]) null);
                else {
                    // The selection filters only the subquery, so every row sharing a GROUPID with
                    // a selected row is deleted. For example, with rows (u1, g1), (u2, g1) and
                    // (u2, g2) and the selection USERID=? with u1, the subquery yields g1, both g1
                    // rows go and (u2, g2) is left.
                    ret = db.delete("TB_GROUPINFO", "GROUPID IN (SELECT GROUPID FROM TB_GROUPINFO WHERE " + selection + ")", selectionArgs);
                }
                break;
            default:
                // Code 2 and NO_MATCH (-1) fall through to the base class delete.
                ret = super.delete(context, db, uri, selection, selectionArgs);
        }

        return ret;
    }
}
