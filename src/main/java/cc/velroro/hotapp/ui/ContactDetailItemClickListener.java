/*
 * Starts a call through the activity's callManager for the picked phone entry, passing the
 * contact's username and user id and the activity's bottom bar along with the number.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.util.ChatOptionListener;
import cc.velroro.hotapp.util.PhoneEntry;

class ContactDetailItemClickListener implements ChatOptionListener {
	final ContactDetailActivity activity;

	ContactDetailItemClickListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(int which) {
		activity.callManager.startCall(activity.contact.getUsername(),
				((PhoneEntry) activity.phoneEntries.get(which)).getNumber(),
				activity.contact.getUserId(), activity.bottomBar);
	}

}
