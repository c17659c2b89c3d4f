package cc.velroro.hotapp.xmpp;

class ScrollToBottomTask2 implements Runnable {
	final ChatActivity activity;

	ScrollToBottomTask2(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Moves the list selection to a fixed position, whatever the number of messages.
		this.activity.messageListView.setSelection(130);
	}
}
