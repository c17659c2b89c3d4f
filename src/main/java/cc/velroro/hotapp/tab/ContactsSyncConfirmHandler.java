/*
 * Acts on a login-elsewhere check for one contact: only on success does it start a BlacklistTask
 * with the fragment's activity, the stored name and number, the flag true, and the fragment; on
 * failure nothing happens.
 */
package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.contacts.BlacklistTask;
import cc.velroro.hotapp.util.LoginElsewhereCallback;

class ContactsSyncConfirmHandler implements LoginElsewhereCallback {

    final ContactsFragment fragment;
    final String contactName,contactNumber;

    ContactsSyncConfirmHandler(ContactsFragment f, String name, String number) {
        fragment = f;
        contactName = name;
        contactNumber = number;
    }

    @Override
    public void onOtherPlaceLogin(boolean success) {
        if (success) {
            new BlacklistTask(fragment.getActivity(), contactName, contactNumber, true,
                    fragment).execute(new Void[] {});
        }
    }
}
