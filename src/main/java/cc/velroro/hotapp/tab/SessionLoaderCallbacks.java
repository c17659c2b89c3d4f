/*
 * Feeds ImFragment's session list: it builds a cursor loader over the signed-in user's sessions
 * and swaps each result into the fragment's adapter. Group sessions that have no group name are
 * left out.
 */
package cc.velroro.hotapp.tab;

import android.database.Cursor;
import android.os.Bundle;

import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.contacts.ProviderUris;
import cc.velroro.hotapp.session.UserSession;

class SessionLoaderCallbacks implements android.support.v4.app.LoaderManager.LoaderCallbacks

{
    final ImFragment fragment;

    SessionLoaderCallbacks(ImFragment fragment)

    {
        this.fragment = fragment;
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data)

    {

        swapCursor(loader, (Cursor) data);

    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader)

    {

        // Clears the adapter on reset so the list no longer shows the old cursor.
        this.fragment.adapter.swapCursor(null);

    }

    @Override
    public android.support.v4.content.Loader onCreateLoader(int loaderID, Bundle bundle)

    {
        String userid = UserSession.getUserAccount(fragment.configStore);
        // There is no loader when no account is signed in. Rows are sorted by latest chat time
        // first, with ties broken by the higher _id.
        return userid == null ? null
                : new android.support.v4.content.CursorLoader(fragment
                .getActivity(),
                ProviderUris.getAuxiliaryUri(fragment
                        .getActivity()),
                MessageStore.SESSION_COLUMNS,
                "userid  = ? AND (GROUPID IS NULL OR (GROUPID IS NOT NULL AND GROUPNAME IS NOT NULL))",
                new String[]

                { userid }, "LASTCHATTIME DESC,_id DESC");
    }

    public void swapCursor(android.support.v4.content.Loader loader, Cursor cursor)
    {
        // A cursor that is already closed is not handed to the adapter.
        if (!cursor.isClosed()) {
            this.fragment.adapter.swapCursor(cursor);
        }
    }

}
