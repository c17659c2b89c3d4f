/*
 * Describes the TB_USER table for BaseDataProvider: its name, the three columns it exposes, the
 * URIs it answers and its content URI. The projection map is built once, when the class loads. The
 * content URI is built on the first getContentUri call and cached for every later one.
 */
package cc.velroro.hotapp.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class UserTable extends BaseDataProvider {

    // All the projections
    private static Map projectionMap = buildProjectionMap();

    // A cache for the generated uri.
    private static AtomicReference uriCache = new AtomicReference();

    static Map buildProjectionMap() {
        Map projection = new HashMap();
        projection.put(BaseColumns._ID, BaseColumns._ID);
        projection.put("CODE", "CODE");
        projection.put("USERDATA", "USERDATA");
        return projection;
    }

    @Override
    protected UriMatcher buildUriMatcher(Context context) {
        String authority = getAuthority(context);
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        // Code 1 is the whole users collection and code 2 a single row by numeric id; matchesUri
        // accepts only code 1.
        matcher.addURI(authority, "users", 1);
        matcher.addURI(authority, "users/#", 2);
        return matcher;
    }

    @Override
    public String getTableName() {
        return "TB_USER";
    }

    @Override
    protected Map getProjectionMap() {
        return projectionMap;
    }

    @Override
    protected boolean matchesUri(Context context, Uri uri) {
        UriMatcher matcher = buildUriMatcher(context);
        return matcher.match(uri) == 1;
    }

    @Override
    public Uri getContentUri(Context context) {
        // Double-checked under the uriCache lock. The authority comes from the Context of the
        // first call, and later Contexts are ignored once the URI is cached.
        Uri cached = (Uri) uriCache.get();
        if (cached == null) {
            synchronized (uriCache) {
                // check again under the lock
                cached = (Uri) uriCache.get();
                if (cached == null) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("content://").append(getAuthority(context)).append("/users");
                    cached = Uri.parse(builder.toString());
                    uriCache.set(cached);
                }
            }
        }
        return cached;
    }

}
