/*
 * Acts on a login-elsewhere check for one contact: only when the check reports success does it
 * start a DeleteFriendTask with the fragment's activity, the stored name and number, and the
 * fragment; otherwise nothing happens.
 */
package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.contacts.DeleteFriendTask;
import cc.velroro.hotapp.util.LoginElsewhereCallback;

class ContactsConfirmHandler implements LoginElsewhereCallback {

    final ContactsFragment fragment;
    final String contactName,contactNumber;

    ContactsConfirmHandler(ContactsFragment f, String name, String number) {
        fragment = f;
        contactName = name;
        contactNumber = number;
    }

    @Override
    public void onOtherPlaceLogin(boolean success) {
        if (success) {
            new DeleteFriendTask(fragment.getActivity(), contactName, contactNumber,
                    fragment).execute(new Void[] {});
        }
    }
}
