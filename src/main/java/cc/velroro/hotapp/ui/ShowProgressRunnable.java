/*
 * Starts the invite screen's tip marquee scrolling and makes it visible, as a Runnable that can be
 * posted to run later.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

class ShowProgressRunnable implements Runnable {
	final NewInviteFriendActivity activity;
	ShowProgressRunnable(NewInviteFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.tipMarquee.startMarquee();
		activity.tipMarquee.setVisibility(View.VISIBLE);
	}

}
