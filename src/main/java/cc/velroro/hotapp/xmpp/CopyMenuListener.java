/*
 * Handles the option menu for one message: position 0 removes it from the chat, 1 copies its
 * content to the system clipboard, and 2 turns on multi-select mode; other positions do nothing.
 */
package cc.velroro.hotapp.xmpp;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;

import cc.velroro.hotapp.util.ChatOptionListener;

class CopyMenuListener implements ChatOptionListener {
	final ChatActivity activity;
	final XMPPMessageWapper message;

	CopyMenuListener(ChatActivity activity, XMPPMessageWapper message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	@SuppressLint({ "NewApi" })
	public void onOptionSelected(int position) {
		if (position == 0) {
			this.activity.removeMessage(this.message);
		} else if (position == 1) {
			ClipboardManager cm = (ClipboardManager) this.activity
					.getSystemService("clipboard");
			cm.setText(this.message.getXmppMessage().getContent());
		} else if (position == 2) {
			this.activity.setSelectMode(true);
		}
	}
}
