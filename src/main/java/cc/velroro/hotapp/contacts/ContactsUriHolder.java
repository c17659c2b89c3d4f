/*
 * Caches the content URI of AlbumPhotoProvider for the whole process. It builds the URI on first
 * use with double-checked locking.
 */
package cc.velroro.hotapp.contacts;

import android.content.Context;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicReference;

public class ContactsUriHolder {
    
    private static AtomicReference uriCache = new AtomicReference();

    public static Uri getContactsUri(Context context) {
        Uri uri = (Uri) uriCache.get();
        if (uri == null) {
            synchronized (uriCache) {
                // The value is read again under the lock, so only one thread builds the URI. The
                // first caller's context decides it, and later contexts are ignored.
                uri = (Uri) uriCache.get();
                if (uri == null) {
                    uri = new AlbumPhotoProvider().getContentUri(context);
                    uriCache.set(uri);
                }
            }
        }
        return uri;
    }
}
