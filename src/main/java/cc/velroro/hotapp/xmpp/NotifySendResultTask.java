package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.contacts.MessageStore;

class NotifySendResultTask implements Runnable {
	final AudioDownloadTask downloadTask;

	NotifySendResultTask(AudioDownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}

	@Override
	public void run() {
		// When isGroup is true the group media record is updated, otherwise the chat record;
		// either way the file at localPath is marked for this message id.
		if (this.downloadTask.isGroup)
			MessageStore.updateGroupMediaFile(this.downloadTask.owner.context,
					this.downloadTask.localPath,
					String.valueOf(this.downloadTask.message.getMessageId()), true);
		else if (!this.downloadTask.isGroup)
			MessageStore.updateChatMediaFile(this.downloadTask.owner.context,
					this.downloadTask.localPath,
					String.valueOf(this.downloadTask.message.getMessageId()), true);
	}
}
