/*
 * Smoothly scrolls the login scroll view to 100 dp from the top, converted to pixels for the
 * screen's density.
 */
package cc.velroro.hotapp.ui;

import hk.taldazo.common.util.AppVersionUtils;

class ScrollLoginRunnable implements Runnable {

	final LoginScrollListener listener;

	ScrollLoginRunnable(LoginScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.scrollView.smoothScrollTo(0,
				AppVersionUtils.dipToPx(listener.activity, 100));
	}
}
