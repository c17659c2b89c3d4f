/*
 * Turns focus gained by a view into a click on the chat input field; losing focus does nothing.
 */
package cc.velroro.hotapp.xmpp;

import android.view.View;

class ChatFocusChangeListener implements View.OnFocusChangeListener {
	final ChatActivity activity;

	ChatFocusChangeListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus)
			this.activity.inputEditText.performClick();
	}
}
