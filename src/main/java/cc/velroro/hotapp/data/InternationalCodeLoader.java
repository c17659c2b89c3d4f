/*
 * Loads the international_code table on a background thread through a support-library
 * AsyncTaskLoader and hands the resulting Cursor to the loader's client. loadInBackground runs
 * queryInternationalCodes, and each finished result goes through deliverCursor. deliverCursor
 * keeps the newest Cursor in the cursor field and closes the one it replaces. The lifecycle hooks
 * redeliver or reload on start, cancel on stop, and close and forget the cached Cursor on reset.
 */
package cc.velroro.hotapp.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 加载国际区号
 *
 */
public class InternationalCodeLoader extends android.support.v4.content.AsyncTaskLoader {

    private final Context context;

    private final String[] selectionArgs;

    private final String sortOrder;

    private Cursor cursor;

    public InternationalCodeLoader(Context context, String[] selectionArgs, String sortOrder) {
        super(context);
        this.context = context;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override
    public void onCanceled(Object result) {
        // A cancelled load still produced a Cursor, and it is never delivered, so it is closed
        // here to keep it from leaking.
        releaseCursor((Cursor) result);
    }

    @Override
    public void deliverResult(Object result) {
        deliverCursor((Cursor) result);
    }

    @Override
    public Object loadInBackground() {
        return queryInternationalCodes();
    }

    public void releaseCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public Cursor queryInternationalCodes() {
        Cursor cursor = null;
        InternationalCodeOpenHelper helper = InternationalCodes
                .getDatabase(this.context);
        if (helper != null) {
            SQLiteDatabase database = helper.getReadableDatabase();
            // With selectionArgs the query is filtered by the search clause that
            // InternationalCodes builds; without them every row is returned in sortOrder. If
            // InternationalCodes gives no helper, the result is a null Cursor.
            if (this.selectionArgs != null) {
                cursor = database.query("international_code",
                        InternationalCodes.PROJECTION, InternationalCodes.buildSearchSelection(this.context),
                        this.selectionArgs, null, null, this.sortOrder);
            } else {
                cursor = database.query("international_code",
                        InternationalCodes.PROJECTION, null,
                        this.selectionArgs, null, null, this.sortOrder);
            }
        }
        return cursor;
    }

    @Override
    protected void onStopLoading() {
        // 当被stop的时候，会被调用
        // Attempt to cancel the current load task if possible.
        if (cancelLoad()) {
            return ;
        }

    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverCursor(cursor);
        }

        // A load starts when nothing is cached yet or when the content was flagged as changed
        // since the last load.
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        // abandon all pending tasks.
        onStopLoading();

        // reset the cursor
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        cursor = null;
    }

    public void deliverCursor(Cursor cursor) {
        if (isReset()) {
            // An async query came in while the loader is stopped
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;

        if (isStarted()) {
            super.deliverResult(cursor);
        }

        // The old Cursor is closed only after the new one has been delivered, so the client never
        // holds a closed Cursor. The identity check keeps a redelivered Cursor from closing
        // itself.
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

}
