/*
 * Saves a batch of one-to-one and verification messages, drained from ChatMessageHandler's normal
 * queue, with MessageStore.saveChatMessages under the current account. Skips the work when the
 * service reference has been cleared.
 */
package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.session.UserSession;

import java.util.List;

class SaveMessagesTask implements Runnable {
	final ChatMessageHandler owner;
	final List messages;

	SaveMessagesTask(ChatMessageHandler handler, List messages) {
		this.owner = handler;
		this.messages = messages;
	}

	@Override
	public void run() {
		HotAppCoreService service = (HotAppCoreService) this.owner.serviceRef
				.get();
		if (service == null) {
			return;
		}
		MessageStore.saveChatMessages(service, UserSession
				.getUserAccount(this.owner.account), this.messages);
	}
}
