/*
 * Records a finished download's local file path against the message's id, in either the group or
 * the one-to-one message store depending on the chat type.
 */
package cc.velroro.hotapp.xmpp;

import cc.velroro.hotapp.contacts.MessageStore;

class DownloadCompleteRunnable implements Runnable {

	final FileDownloadTask task;

	DownloadCompleteRunnable(FileDownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.activity.isGroupChat) {
			MessageStore.updateGroupMediaFile(task.activity,
					task.filePath, task.message.getMessageId() + "", false);
		} else {
			MessageStore.updateChatMediaFile(task.activity, task.filePath,
					task.message.getMessageId() + "",false);
		}
	}
}
