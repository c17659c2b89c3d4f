package cc.velroro.hotapp.tab;

import android.text.TextUtils;

import cc.velroro.hotapp.contacts.MessageStore;

class ContactRemoveTask implements Runnable {
	final ContactActionCallback owner;
	
	ContactRemoveTask(ContactActionCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Session rows and chat messages are always deleted; user sessions only when extraText is
		// non-empty.
		MessageStore.deleteUserSessionRows(owner.fragment.getActivity(), owner.contactId);
		MessageStore.deleteAllChatMessages(owner.fragment.getActivity(), owner.contactId);
		if (!TextUtils.isEmpty(owner.extraText)) {
			MessageStore.deleteUserSessions(owner.fragment.getActivity(), owner.contactId);
		}
	}
}
