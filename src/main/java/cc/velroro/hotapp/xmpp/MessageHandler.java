/*
 * A Handler on the given Looper: message code 0 calls owner.connect(false) on that thread, and
 * other codes are ignored.
 */
package cc.velroro.hotapp.xmpp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MessageHandler extends Handler {

	final XmppConnectManager owner;

	MessageHandler(XmppConnectManager connectManager, Looper looper) {
		super(looper);
		owner = connectManager;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			owner.connect(false);
			break;
		}
	}

}
