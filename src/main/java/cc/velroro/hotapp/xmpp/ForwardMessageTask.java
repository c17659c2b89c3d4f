package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.contacts.MessageStore;

class ForwardMessageTask implements Runnable {
	final ChatActivity activity;
	final XMPPMessageWapper message;

	ForwardMessageTask(ChatActivity activity, XMPPMessageWapper message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		// Deletes by message id in the current account's chat with the open target, passing
		// isGroupChat and the message's group id.
		MessageStore.deleteMessageById(this.activity, this.message.getMessageId(),
				this.activity.isGroupChat, this.message.getXmppMessage()
						.getGroupId(), this.activity.currentUser.getUserid(),
				this.activity.chatTargetId);
	}
}
