/*
 * Looks up the chat target's contact name, then posts a TextSetter through the activity's post
 * handler to show it.
 */
package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.contacts.CloudContactDao;

class ContactTextLoader implements Runnable {
	final ChatActivity activity;

	ContactTextLoader(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String name = CloudContactDao.getContactName(activity,
				activity.chatTargetId, activity.currentUser.getUserid());
		activity.postHandler.post(new TextSetter(this, name));
	}
}
