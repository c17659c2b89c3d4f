/*
 * Sets a new Object as the chat input field's tag each time this callback fires.
 */
package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.view.SimpleCallback;

class ChatTagResetListener implements SimpleCallback {
	final ChatActivity activity;

	ChatTagResetListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTrigger() {
		this.activity.inputEditText.setTag(new Object());
	}
}
