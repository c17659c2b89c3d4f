/*
 * Handles a message menu with one action: position 0 removes the message from the chat, and every
 * other position is ignored.
 */
package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.util.ChatOptionListener;

class ResendMenuListener implements ChatOptionListener {
	final ChatActivity activity;
	final XMPPMessageWapper message;

	ResendMenuListener(ChatActivity activity, XMPPMessageWapper message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void onOptionSelected(int pos) {
		if (pos == 0)
			this.activity.removeMessage(this.message);
	}
}
