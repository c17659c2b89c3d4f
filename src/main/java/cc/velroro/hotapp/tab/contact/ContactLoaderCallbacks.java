/*
 * Passes loader events to a ContactDataSource: creating the loader is delegated to it, finished
 * results are handed over as cursors, and a reset clears its cursor.
 */
package cc.velroro.hotapp.tab.contact;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

public class ContactLoaderCallbacks implements LoaderCallbacks

{
    /**
     * Columns requested for each contact row, in the order the cursor exposes them.
     */
    public static final String[] PROJECTION = new String[]

    {
    // 行ID
            "_id",
            // 联系人显示名称
            "display_name",
            "data1",
            // 排序键
            "sort_key",
            // 联系人的ID
            "contact_id"
            };

    private ContactDataSource dataSource;

    @Override
    public void onLoaderReset(Loader loader)

    {
        // The cursor is cleared only while the data source's context is still alive.
        if (dataSource.getContext() != null)

        {
            dataSource.setCursor(null);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data)

    {
        updateCursor(loader, (Cursor) data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args)

    {
        return dataSource.createCursorLoader();
    }

    public void updateCursor(Loader loader, Cursor cursor)

    {
        dataSource.setCursor(cursor);

    }

}
