/*
 * Describes the group message table to ContactProviderBase and serves one extra path,
 * groupmsgmaxs, through its own query. groupmsgs is the collection, groupmsgs/# is an item, and
 * groupmsgmaxs is a direct table query whose cursor is tied to its URI for change notifications.
 * The content URI is built once and cached for the process.
 */
package cc.velroro.hotapp.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class GroupMessageProvider extends ContactProviderBase {

    private static AtomicReference uriCache;
    private static AtomicReference secondaryUriCache;
    private static Map projectionMap;

    static {
        uriCache = new AtomicReference();
        secondaryUriCache = new AtomicReference();
        projectionMap = buildProjectionMap();
    }

    /**
     * Each message column maps to its own name, from the sender and receiver fields to the file,
     * media and image size fields.
     */
    static Map buildProjectionMap() {
        Map map = new HashMap();
        map.put("_id", "_id");
        map.put("cloudusernumber", "cloudusernumber");
        map.put("GROUPID", "GROUPID");
        map.put("GROUPNAME", "GROUPNAME");
        map.put("ROSTERNAME", "ROSTERNAME");
        map.put("ROSTERNUMBER", "ROSTERNUMBER");
        map.put("SENDER", "SENDER");
        map.put("RECEIVER", "RECEIVER");
        map.put("SENDERNAME", "SENDERNAME");
        map.put("RECEIVERNAME", "RECEIVERNAME");
        map.put("TITLE", "TITLE");
        map.put("CONTENT", "CONTENT");
        map.put("FILEPATH", "FILEPATH");
        map.put("ORIGINALFILEPATH", "ORIGINALFILEPATH");
        map.put("MESSAGETIME", "MESSAGETIME");
        map.put("SERVERMESSAGETIME", "SERVERMESSAGETIME");
        map.put("ORIENTATION", "ORIENTATION");
        map.put("FILETYPE", "FILETYPE");
        map.put("MESSAGETYPE", "MESSAGETYPE");
        map.put("READTIME", "READTIME");
        map.put("SENDSTATUS", "SENDSTATUS");
        map.put("SERVERMESSAGEID", "SERVERMESSAGEID");
        map.put("DURATION", "DURATION");
        map.put("MEDIAPLAYED", "MEDIAPLAYED");
        map.put("MEDIAFILEPATH", "MEDIAFILEPATH");
        map.put("VIDEO_IMAGE_FILEPATH", "VIDEO_IMAGE_FILEPATH");
        map.put("FILEPROCESS", "FILEPROCESS");
        map.put("FILESIZE", "FILESIZE");
        map.put("TEXT_TYPE", "TEXT_TYPE");
        map.put("IMG_HEIGHT", "IMG_HEIGHT");
        map.put("IMG_WIDTH", "IMG_WIDTH");
        return map;
    }

    /**
     * A new matcher is built per call. The codes are 1 for groupmsgs, 2 for a numeric item such as
     * groupmsgs/7, and 3 for groupmsgmaxs.
     */
    protected UriMatcher buildUriMatcher(Context context) {
        String authority = getAuthority(context);
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "groupmsgs", 1);
        uriMatcher.addURI(authority, "groupmsgs/#", 2);
        uriMatcher.addURI(authority, "groupmsgmaxs", 3);
        return uriMatcher;
    }

    public String getTableName() {
        return "TB_GROUPMESSAGE";
    }

    protected Map getProjectionMap() {
        return projectionMap;
    }

    /**
     * Only groupmsgs matches; item URIs and groupmsgmaxs return false.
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
                uri = Uri.parse((new StringBuilder()).append("content://").append(getAuthority(context)).append("/groupmsgs").toString());
                uriCache.set(uri);
            }
        }
        return uri;
    }

    protected Cursor query(Context context, SQLiteOpenHelper sqLiteOpenHelper, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    	Cursor cursor = null;
        // Dispatches on the last path segment rather than on the matcher, so any URI ending in
        // groupmsgmaxs is served here. For any other URI this override returns null without
        // querying.
        if (uri.getLastPathSegment().equals("groupmsgmaxs")) {
            SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();
            // Projection, selection and arguments go straight to the table, with no grouping and
            // no ordering.
            cursor = sqLiteDatabase.query(getTableName(), projection, selection, selectionArgs, null, null, null);
            // Registers the cursor on this URI, so a change notified for it reaches the cursor's
            // observers.
            cursor.setNotificationUri(context.getContentResolver(), uri);
        }
        return cursor;
    }
}
