/*
 * Receives the contacts built by ContactSearchTask and, only while the fragment is attached, puts
 * them into the adapter and into contactList, which ContactFilter later copies.
 */
package cc.velroro.hotapp.tab;

import android.view.View;

import java.util.List;

import cc.velroro.hotapp.contact.ContactCallback;

class ContactListCallback implements ContactCallback {
	final DialerFragment outer;

	ContactListCallback(DialerFragment dialerFragment) {
		outer = dialerFragment;
	}

	@Override
	public void onContactsLoaded(final List list) {
		if (list != null && outer.getActivity() != null) {
			outer.contactAdapter.updateData(
					list, null);
			outer.contactList.clear();
			outer.contactList.addAll(list);
			outer.operateContactLayout.setVisibility(View.GONE);
		}
	}
}
