package cc.velroro.hotapp.xmpp;

import android.text.TextUtils;

/**
 * Applies a name that ContactTextLoader looked up.
 */
class TextSetter implements Runnable {
	final ContactTextLoader parent;
	final String text;

	TextSetter(ContactTextLoader p0, String p1) {
		this.parent = p0;
		this.text = p1;
	}

	@Override
	public void run() {
		// A null or empty name leaves the current title unchanged.
		if (!TextUtils.isEmpty(text))
			this.parent.activity.titleView.setText(text);
	}
}
