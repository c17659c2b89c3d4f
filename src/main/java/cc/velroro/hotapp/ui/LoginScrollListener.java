/*
 * Watches layout passes on the login screen. The first pass stores the scroll view height in the
 * activity's counter; any later pass with a different height posts a scroll of the form.
 */
package cc.velroro.hotapp.ui;

import android.view.ViewTreeObserver.OnGlobalLayoutListener;

class LoginScrollListener implements OnGlobalLayoutListener {

	final LoginActivity activity;

	LoginScrollListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		if (activity.counter == 0) {
			activity.counter = activity.scrollView.getHeight();
		} else {
			// For example, a first height of 1200 and a later one of 700 give an offset of 500 and
			// a scroll; the stored 1200 is never updated.
			int offset = activity.counter - activity.scrollView.getHeight();
			if (offset != 0) {
				// the scroll view height changed since the first layout
				activity.handler.post(new ScrollLoginRunnable(this));
			}
		}

	}
}
