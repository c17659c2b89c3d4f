/*
 * Same action as EditTextSelector: when run, sets the message list selection to position 130.
 */
package cc.velroro.hotapp.xmpp;

class EditTextSelectorSecond implements Runnable {
	final ChatActivity activity;

	EditTextSelectorSecond(ChatActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageListView.setSelection(130);
	}
}
