/*
 * Builds and routes the two cursor loaders behind the contacts screen. Loader id 120 queries the
 * app's cloud-contact provider for the signed-in account's friends; any other id queries the
 * system contacts with the projection and sort order from the fragment's contactsManager. Finished
 * cursors go to the friend adapter for id 120 and to the all-contacts adapter otherwise, and a
 * reset swaps null into the same adapter.
 */
package cc.velroro.hotapp.tab;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import cc.velroro.hotapp.contacts.ProviderUris;
import cc.velroro.hotapp.session.UserSession;

class ContactsLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final ContactsFragment fragment;

    ContactsLoaderCallbacks(ContactsFragment f) {
        fragment = f;
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        deliverCursor(loader, (Cursor) cursor);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Stays null when id 120 is requested without a signed-in user, so no friend loader is
        // created.
        Loader l = null;
        // friend list from the cloud contacts
        if (id == 120) {
            String userAccount = "";
            if (UserSession.hasCurrentUser(fragment.configStore)) {
                // Binds IDENTITY to "0" and cloudusernumber to the account, in the order of the
                // placeholders in selection; rows come back sorted by spellchar.
                String[] selectionArgs = new String[2];
                selectionArgs[0] = "0";
                userAccount = UserSession.getUserAccount(fragment.configStore);
                selectionArgs[1] = userAccount;
                Uri uri;
                uri = ProviderUris.getCloudContactUri(fragment.getActivity());
                String selection = "IDENTITY = ? AND cloudusernumber =?";
                l = new CursorLoader(fragment.getActivity(), uri,
                        ContactsFragment.PROJECTION, selection, selectionArgs,
                        "spellchar");
            }
        } else {
            // all contacts
            l = new CursorLoader(fragment.getActivity(),
                    ContactsContract.Contacts.CONTENT_URI,
                    fragment.contactsManager.getProjection(), null, null,
                    fragment.contactsManager.getSortOrder());
        }
        return l;
    }

    public void deliverCursor(Loader cursorLoader, Cursor cursor) {
        if (cursorLoader.getId() == 120) {
            fragment.friendAdapter.swapCursor(cursor);
        } else {
            fragment.allAdapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader cursorLoader) {
        if (cursorLoader.getId() == 120) {
            fragment.friendAdapter.swapCursor(null);
        } else {
            fragment.allAdapter.swapCursor(null);
        }
    }
}
