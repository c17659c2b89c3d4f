/*
 * Feeds the circle notification screen's adapter with a cursor from the message log provider.
 * onCreateLoader builds the query, onLoadFinished swaps the result into the activity's
 * notificationAdapter, and onLoaderReset clears it. Nothing happens while the adapter is null.
 */
package cc.velroro.hotapp.ui.circle;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import cc.velroro.hotapp.contacts.MessageLogProvider;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.im.xmpp.MessageCategory;

/**
 * Load group notifications
 */
class CircleNotificationLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    /** host activity */
    final CircleNotificationActivity activity;

    CircleNotificationLoaderCallbacks(CircleNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks are declared raw, so the loaded object is cast to Cursor here.
        updateCursor(loader, (Cursor)data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String account = UserSession.getUserAccount(activity.accountProvider);
        // Selects rows of the current account whose type is the VERIFY category code and whose
        // content contains "#Circle", newest MESSAGETIME first.
        String[] selectionArgs = new String[3];
        selectionArgs[0] = account;
        selectionArgs[1] = "" + MessageCategory.VERIFY.getCode();
        selectionArgs[2] = "%" + "#Circle" + "%";
        Uri uri = null;
        MessageLogProvider messageLogprovider = new MessageLogProvider();
        uri = messageLogprovider.getContentUri(activity);
        return new CursorLoader(activity, uri, CircleNotificationActivity.PROJECTION,
                "cloudusernumber =? AND MESSAGETYPE =? AND CONTENT LIKE ? "
                , selectionArgs, "MESSAGETIME DESC ");
    }

    /**
     * Update cursor in recent notification adapter
     *
     * @param loader the loader
     * @param data the loaded cursor
     */
    public void updateCursor(Loader loader, Cursor data) {
        if (activity.notificationAdapter != null) {
            activity.notificationAdapter.changeCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // CursorAdapter.changeCursor closes the previous cursor, so passing null releases it once
        // the loader's data is no longer valid.
        if (activity.notificationAdapter != null) {
            activity.notificationAdapter.changeCursor(null);
        }
    }
}
