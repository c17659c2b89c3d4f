package cc.velroro.hotapp.xmpp;

/**
 * Same action as EditTextSelector.
 */
class EditTextSelectorSecond implements Runnable {
	final ChatActivity activity;

	EditTextSelectorSecond(ChatActivity p0) {
		super();
		this.activity = p0;
	}

	@Override
	public void run() {
		activity.messageListView.setSelection(130);
	}
}
