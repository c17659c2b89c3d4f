/*
 * Clears the unread count for the open chat, choosing the group store or the one-to-one store by
 * the activity's group flag.
 */
package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.contacts.MessageStore;

class ContactActionRunner implements Runnable {

	final ChatActivity activity;
	
	ContactActionRunner(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			if (activity.isGroupChat) {
				MessageStore.clearGroupUnread(activity, activity.currentUser.getUserid(),
		                        activity.chatTargetId);
			} else {
                                MessageStore.clearChatUnread(activity, activity.currentUser.getUserid(),
		                        activity.chatTargetId);
			}
		} catch (Exception e) {
			// Any failure is only printed, so running this never throws to its caller.
			e.printStackTrace();
		}
	}
}
