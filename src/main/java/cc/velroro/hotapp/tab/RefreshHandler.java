/*
 * Calls ContactsFragment.onRefresh for messages whose what is 0; all other messages are ignored.
 */
package cc.velroro.hotapp.tab;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final ContactsFragment owner;

	RefreshHandler(ContactsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0)
			owner.onRefresh();
	}
}
