/*
 * Holds a weak reference to a Context, so getContext returns null once it is gone, plus the cursor
 * hooks that ContactLoaderCallbacks calls.
 */
package cc.velroro.hotapp.tab.contact;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.Loader;

import java.lang.ref.WeakReference;

public class ContactDataSource

{
    private WeakReference contextRef;

    public Context getContext()

    {
        return (Context) contextRef.get();
    }

    public void setCursor(Cursor cursor)

    {
    }

    public Loader createCursorLoader()

    {
        return null;
    }

}
