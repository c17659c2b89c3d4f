/*
 * When run, sets the activity's message list selection to position 130.
 */
package cc.velroro.hotapp.xmpp;

class EditTextSelector implements Runnable {
	final ChatActivity activity;

	EditTextSelector(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageListView.setSelection(130);
	}
}
