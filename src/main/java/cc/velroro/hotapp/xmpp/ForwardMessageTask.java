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
		// Forwards by message id from the current account to the open chat target, passing
		// isGroupChat and the message's group id.
		MessageStore.forwardMessage(this.activity, this.message.getMessageId(),
				this.activity.isGroupChat, this.message.getXmppMessage()
						.getGroupId(), this.activity.currentUser.getAccount(),
				this.activity.chatTargetId);
	}
}
