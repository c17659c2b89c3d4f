package cc.velroro.hotapp.tab;

import android.text.TextUtils;

import cc.velroro.hotapp.contacts.MessageStore;

class ContactSaveTask implements Runnable {
	final ContactActionCallback owner;
	
	ContactSaveTask(ContactActionCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// A non-empty extraText takes the group path, keyed by id and extraText; otherwise normal,
		// verify and chat messages are deleted by id and name.
		if (!TextUtils.isEmpty(owner.extraText)) {
			MessageStore.deleteGroupSession(owner.fragment.getActivity(), owner.contactId, owner.extraText);
		} else {
			MessageStore.deleteNormalAndVerifyMessages(owner.fragment.getActivity(), owner.contactId, owner.name);
			MessageStore.deleteChatMessages(owner.fragment.getActivity(), owner.contactId, owner.name);
		}
	}
}
