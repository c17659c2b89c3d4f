package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.contacts.MessageStore;

class NotifySendResultTask implements Runnable {
	final AudioDownloadTask params;

	NotifySendResultTask(AudioDownloadTask params) {
		this.params = params;
	}

	@Override
	public void run() {
		// When running is true the group media record is updated, otherwise the chat record;
		// either way the file at localPath is marked for this message id.
		if (this.params.running)
			MessageStore.updateGroupMediaFile(this.params.owner.context,
					this.params.localPath,
					String.valueOf(this.params.message.getMessageId()), true);
		else if (!this.params.running)
			MessageStore.updateChatMediaFile(this.params.owner.context,
					this.params.localPath,
					String.valueOf(this.params.message.getMessageId()), true);
	}
}
