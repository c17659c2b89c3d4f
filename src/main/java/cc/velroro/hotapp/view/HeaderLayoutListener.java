package cc.velroro.hotapp.view;

import android.view.ViewTreeObserver;

/**
 * Takes the full height of the pull header once it has been laid out; a pull past that height
 * arms the refresh.
 */
class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final PullDownLoadListView listView;

	HeaderLayoutListener(PullDownLoadListView listView) {
		this.listView = listView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		listView.headerHeight = listView.headerContent.getHeight();
		listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
