/*
 * Sets the chat title to the name found by ContactTextLoader, keeping the current title when that
 * name is null or empty.
 */
package cc.velroro.hotapp.xmpp;

import android.text.TextUtils;

class TextSetter implements Runnable {
	final ContactTextLoader parent;
	final String text;

	TextSetter(ContactTextLoader parent, String text) {
		this.parent = parent;
		this.text = text;
	}

	@Override
	public void run() {
		if (!TextUtils.isEmpty(text))
			this.parent.activity.titleView.setText(text);
	}
}
