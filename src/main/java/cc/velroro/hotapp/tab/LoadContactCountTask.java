package cc.velroro.hotapp.tab;

import android.os.Message;

import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.session.UserSession;

/**
 * 统计未读消息
 */
class LoadContactCountTask implements Runnable {
	final MainTabManager owner;
	
	LoadContactCountTask(MainTabManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		String accountName = UserSession.getUserAccount(owner.userAccount);
		int unreadCount = 0;
		// With no account name, 0 is posted, which hides the IM badge.
		if (accountName != null) {
			unreadCount = MessageStore.getSessionUnreadCount(owner.activity,
					accountName);
		}
		// Message 1 is handled by TabMessageHandler as the IM badge count.
		Message msg = owner.handler
				.obtainMessage(1);
		msg.arg1 = unreadCount;
		owner.handler.sendMessage(msg);
	}
}
