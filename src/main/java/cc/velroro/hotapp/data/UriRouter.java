/*
 * Chooses a table handler for a URI by its path and creates a new handler instance on every call.
 * A path that matches no known table raises IllegalArgumentException carrying the URI.
 */
package cc.velroro.hotapp.data;

import android.content.Context;
import android.net.Uri;

import cc.velroro.hotapp.contacts.GroupInfoProvider;
import cc.velroro.hotapp.contacts.GroupMemberProvider;

class UriRouter
    implements ProviderResolver
{

    UriRouter()
    {
    }

    public BaseDataProvider resolve(Context context, Uri uri)
    {
        String cs = uri.getLastPathSegment();
        String ds = uri.getPath(); 
    	BaseDataProvider baseDataProvider;
        // A table matches when the last segment is its name, as in "/calllog", or when the path
        // contains "/name/", as in the item URI "/calllog/12". The checks run in this order and
        // the first match wins.
        if (cs.equals("calllog") || ds.contains("/calllog/"))
        	baseDataProvider = new CallLogTable();
        else if (cs.equals("errorlog") || ds.contains("/errorlog/"))
        	baseDataProvider = new ErrorLogProvider();
        else if (cs.equals("userinfos") || ds.contains("/userinfos/"))
        	baseDataProvider = new UserInfoProvider();
        else if (cs.equals("groupchats") || ds.contains("/groupchats/"))
        	baseDataProvider = new GroupInfoProvider();
        else if (cs.equals("groupmembers") || ds.contains("/groupmembers/"))
        	baseDataProvider = new GroupMemberProvider();
        else if (cs.equals("users") || ds.contains("/users/"))
        	baseDataProvider = new UserTable();
        else
        	throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
        return baseDataProvider;
    }
}
