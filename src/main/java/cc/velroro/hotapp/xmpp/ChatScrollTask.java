/*
 * Runnable that moves the given chat activity's message list selection to position 130.
 */
package cc.velroro.hotapp.xmpp;

class ChatScrollTask implements Runnable {

	final ChatActivity activity;

	ChatScrollTask(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageListView.setSelection(130);
	}

}
