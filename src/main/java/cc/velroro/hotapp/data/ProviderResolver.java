/*
 * Maps a content URI to the BaseDataProvider that handles it, as UriRouter does.
 */
package cc.velroro.hotapp.data;

import android.content.Context;
import android.net.Uri;

public interface ProviderResolver
{

    public abstract BaseDataProvider resolve(Context context, Uri uri);
}
