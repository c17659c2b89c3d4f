package cc.velroro.hotapp.xmpp;

import android.view.View;

class HideTipTaskA implements Runnable {
	final ChatActivity activity;

	HideTipTaskA(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The group detail button is hidden and takes no space.
		this.activity.groupDetailButton.setVisibility(View.GONE);
	}
}
