/*
 * Handler for the TB_ERROR table. Its matcher recognizes "errorlogs" as code 1 and "errorlogs/#"
 * as code 2 under the shared authority. matchesUri accepts only code 1, and getContentUri builds
 * and caches a URI ending in "errorlog". Insert, update, delete and query are not overridden, so
 * the base-class results apply.
 */
package cc.velroro.hotapp.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class ErrorLogProvider extends BaseDataProvider
{

    /**
     * Maps each exposed column name to itself. The static initializer builds this map once per
     * class load.
     */
    static Map buildProjectionMap()
    {
        HashMap hashmap = new HashMap();
        hashmap.put("_id", "_id");
        hashmap.put("ERRORDESC", "ERRORDESC");
        hashmap.put("TIME_STAMP", "TIME_STAMP");
        return hashmap;
    }

    public ErrorLogProvider()
    {
    }

    protected UriMatcher buildUriMatcher(Context context)
    {
        String authority = getAuthority(context);
        UriMatcher urimatcher = new UriMatcher(UriMatcher.NO_MATCH);
        urimatcher.addURI(authority, "errorlogs", 1);
        urimatcher.addURI(authority, "errorlogs/#", 2);
        return urimatcher;
    }

    public String getTableName()
    {
        return "TB_ERROR";
    }

    protected Map getProjectionMap()
    {
        return projectionMap;
    }

    protected boolean matchesUri(Context context, Uri uri)
    {
        boolean flag;
        // A new matcher is built on every call. For example, "errorlogs/5" matches code 2, so this
        // returns false.
        if(buildUriMatcher(context).match(uri) == 1)
            flag = true;
        else
            flag = false;
        return flag;
    }

    public Uri getContentUri(Context context)
    {
        // Double-checked caching: the lock-free read avoids locking once the URI is set, and the
        // second read inside the lock ensures only one thread parses it. The authority from the
        // first caller's context is kept for the life of the process.
        Uri uri = (Uri)uriCache.get();
        if(uri == null)
        {
            synchronized(uriCache)
            {
                uri = (Uri)uriCache.get();
                if(uri == null)
                {
                    uri = Uri.parse((new StringBuilder("content://")).append(getAuthority(context)).append("/").append("errorlog").toString());
                    uriCache.set(uri);
                }
            }
        }
        return uri;
    }

    private static Map projectionMap;
    private static AtomicReference uriCache = new AtomicReference();

    static 
    {
        projectionMap = buildProjectionMap();
    }
}
