/*
 * Dials the phone entry picked from ContactDetailActivity's list: the chosen index selects a
 * PhoneEntry whose number is passed, with the current session user, to
 * DefaultAvatarLoader.callNumber.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.ChatOptionListener;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.PhoneEntry;

class ContactDetailActionListener implements ChatOptionListener {
	final ContactDetailActivity activity;

	ContactDetailActionListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(int which) {
		DefaultAvatarLoader.callNumber(activity,
                ((PhoneEntry) activity.phoneEntries.get(which)).getNumber(), UserSession.getCurrentUser(activity.configStore));
	}
}
