package cc.velroro.hotapp.xmpp;

class HideTipTaskA implements Runnable {
	final ChatActivity activity;

	HideTipTaskA(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 8 is View.GONE, so the group detail button is hidden and takes no space.
		this.activity.groupDetailButton.setVisibility(8);
	}
}
