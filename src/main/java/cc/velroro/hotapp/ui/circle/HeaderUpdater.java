/*
 * Applies the end of a circle's uploads on the UI thread: with completed cache entries it shows
 * the failure notice and reports value 1, otherwise it reports value 2, hides the header and
 * reloads page 1.
 */
package cc.velroro.hotapp.ui.circle;

class HeaderUpdater implements Runnable {
	final CircleDynamicFragment fragment;
	final int count;

	HeaderUpdater(CircleDynamicFragment fragment, int count) {
		super();
		this.fragment = fragment;
		this.count = count;
	}

	@Override
	public void run() {
		if (count > 0) {
			fragment.setHeaderState(1);
			if (fragment.callback != null) {
				fragment.callback.onCircleEvent(2, null, 1);
			}
		} else {
			if (fragment.callback != null) {
				fragment.callback.onCircleEvent(2, null, 2);
			}
			fragment.setHeaderState(2);
			fragment.onRefresh();
		}

	}
}
