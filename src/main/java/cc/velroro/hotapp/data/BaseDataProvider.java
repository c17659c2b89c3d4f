/*
 * Defines the shared contract for per-table data handlers. Each subclass supplies a URI matcher, a
 * projection map, a table name and a content URI, and may override the insert, update, delete and
 * query operations and the after hooks. The authority comes from a string resource, and getType
 * and isItemUri decide whether a URI names one row or a collection by checking if its last segment
 * parses as a non-negative id.
 */
package cc.velroro.hotapp.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import cc.velroro.hotapp.HotappViewIds;

import java.util.Map;

/**
 * Base for the per-table handlers returned by UriRouter. By default insert and query return null,
 * update and delete return -1, and the after hooks do nothing.
 */
public abstract class BaseDataProvider
{

    public BaseDataProvider()
    {
    }

    /**
     * Every handler shares this authority unless a subclass overrides the method; ErrorLogProvider
     * uses it both for its matcher and for its content URI.
     */
    public String getAuthority(Context context)
    {
        return context.getString(HotappViewIds.authority_history);
    }

    protected abstract UriMatcher buildUriMatcher(Context context);

    protected Uri insert(Context context, SQLiteDatabase sqlitedatabase, Uri uri, ContentValues contentvalues)
    {
        return null;
    }

    protected int update(Context context, SQLiteDatabase sqlitedatabase, Uri uri, ContentValues contentvalues, String selection, String selectionArgs[])
    {
        return -1;
    }

    protected int delete(Context context, SQLiteDatabase sqlitedatabase, Uri uri, String selection, String selectionArgs[])
    {
        return -1;
    }

    protected abstract Map getProjectionMap();

    protected Cursor query(Context context, SQLiteOpenHelper sqliteopenhelper, Uri uri, String projection[], String selection, String selectionArgs[], String sortOrder)
    {
        return null;
    }

    /**
     * Implementations decide which URIs count as a match. ErrorLogProvider, for example, accepts
     * only its collection code and rejects item URIs.
     */
    protected abstract boolean matchesUri(Context context, Uri uri);

    protected void afterInsert(Context context, SQLiteDatabase sqlitedatabase, Uri uri, ContentValues contentvalues)
    {
    }

    protected void afterUpdate(Context context, SQLiteDatabase sqlitedatabase, Uri uri, ContentValues contentvalues)
    {
    }

    protected void afterDelete(Context context, SQLiteDatabase sqlitedatabase, Uri uri)
    {
    }

    public abstract Uri getContentUri(Context context);

    /**
     * The result depends only on isItemUri, so a subclass that does not override this reports the
     * same item and dir note types as every other handler.
     */
    public String getType(Context context, Uri uri)
    {
        String mimeType;
        if(isItemUri(uri))
            mimeType = "vnd.android.cursor.item/vnd.google.note";
        else
            mimeType = "vnd.android.cursor.dir/vnd.google.note";
        return mimeType;
    }

    public abstract String getTableName();

    protected String getDefaultSortOrder()
    {
        return null;
    }

    /**
     * ContentUris.parseId reads the last path segment as a long. A non-numeric segment throws
     * NumberFormatException, which is treated as -1. For example ".../errorlogs/7" gives 7 and is
     * an item, while ".../errorlogs" is a collection.
     */
    protected boolean isItemUri(Uri uri)
    {
        long id;
        try
        {
            id = ContentUris.parseId(uri);
        }
        catch(NumberFormatException numberformatexception)
        {
            id = -1L;
        }
        boolean isItem;
        if(id >= 0L)
            isItem = true;
        else
            isItem = false;
        return isItem;
    }

    protected boolean isCacheable()
    {
        return true;
    }
}
