package cc.velroro.hotapp.xmpp;

class ScrollToBottomTask2 implements Runnable {
	final ChatActivity activity;

	ScrollToBottomTask2(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Moves the list selection to the last message.
		this.activity.messageListView.setSelection(this.activity.messageListView.getCount() - 1);
	}
}
