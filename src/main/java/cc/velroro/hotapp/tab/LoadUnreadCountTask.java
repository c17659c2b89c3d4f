package cc.velroro.hotapp.tab;

import android.os.Message;

import cc.velroro.hotapp.data.CallLogManager;
import cc.velroro.hotapp.session.UserSession;

class LoadUnreadCountTask implements Runnable {
	final MainTabManager owner;
	
	LoadUnreadCountTask(MainTabManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// The count is posted as message 3, which TabMessageHandler shows on the dial badge; 0
		// hides it.
		int unreadCount = CallLogManager
				.countUnreadCalls(owner.activity, UserSession.getUserAccount(owner.userAccount));
		Message msg = owner.handler
				.obtainMessage(3);

		msg.arg1 = unreadCount;
		owner.handler.sendMessage(msg);
	}
}
