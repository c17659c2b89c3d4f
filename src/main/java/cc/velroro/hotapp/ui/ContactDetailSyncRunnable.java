/*
 * A Runnable that passes the activity and its contact's id to CallLogManager.resolveContactName,
 * on whatever thread runs it.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.data.CallLogManager;

class ContactDetailSyncRunnable implements Runnable {
	final ContactDetailActivity activity;

	ContactDetailSyncRunnable(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CallLogManager.resolveContactName(activity,
				activity.contact.getContactId());
	}
}
