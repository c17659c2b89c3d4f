/*
 * Loads one page of stored messages for the current chat and sorts it. The sorted page is posted
 * to MessageListUpdateRunnable through the activity's idleHandler, and then the chat's unread
 * count is cleared.
 */
package cc.velroro.hotapp.xmpp;

import java.util.Collections;
import java.util.List;

import cc.velroro.hotapp.contacts.MessageStore;

class MessageLoadRunnable implements Runnable {

	final ChatActivity activity;
	private int pageSize = 12;
	/**
	 * This anchor is passed to the store query, and null requests the first page.
	 * MessageListUpdateRunnable uses the same null check to decide between replacing and
	 * prepending.
	 */
	final XMPPMessageWapper message;
	/**
	 * Messages to forward to this chat once the page is shown; null when there are none.
	 */
	final List messages;

	public MessageLoadRunnable(final ChatActivity activity,
			XMPPMessageWapper message, List messages) {
		this.activity = activity;
		this.message = message;
		this.messages = messages;
	}

	@Override
	public void run() {
		pageSize = activity.pageSize;
		final List results;
		if (activity.isGroupChat) {
			results = MessageStore.getGroupMessages(
					activity, activity.currentUser.getUserid(),
					activity.chatTargetId, message, pageSize);
		} else {
			results = MessageStore.getChatMessages(activity,
					activity.currentUser.getUserid(), activity.chatTargetId,
					message,pageSize);
		}
		if (results != null) {
			Collections.sort(results);

			activity.idleHandler
					.post(new MessageListUpdateRunnable(this,results));

			if (activity.isGroupChat) {
				MessageStore.clearGroupUnread(
						activity, activity.currentUser.getUserid(),
						activity.chatTargetId);
			} else {
				MessageStore.clearChatUnread(
						activity, activity.currentUser.getUserid(),
						activity.chatTargetId);
			}

			// On the first page, also load the messages linked to the latest sender entry
			if (message == null && results.size() > 0) {
				String sender = null;
				// Scans from the last sorted entry backwards and keeps the first sender that is
				// not null.
				for (int index = results.size() - 1; index >= 0; index--) {
					if(((XMPPMessageWapper) results.get(index)).getXmppMessage().getSender()!=null){
						sender = ((XMPPMessageWapper) results.get(index)).getXmppMessage().getSender();
						break;
					}
				}
				if (sender!=null) {
					int pos = sender.indexOf(":");

					// Only the part before the first colon is used, and only when that colon is
					// not at index 0. For example, "abc:def" gives "abc", while ":abc" or "abc"
					// load no history.
					if (pos > 0) {
						sender = sender.substring(0, pos);

						final List messages = activity.chatHelper
								.loadHistory(activity.currentUser.getUserid(), sender);

						if (messages != null && messages.size() > 0) {

							activity.idleHandler
									.post(new AppendMessagesRunnable(this,messages));
						}
					}
				}
			}
		}
	}
}
