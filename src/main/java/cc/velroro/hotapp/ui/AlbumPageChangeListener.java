package cc.velroro.hotapp.ui;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class AlbumPageChangeListener implements OnPageChangeListener {

	final AlbumPhotoActivity activity;

	AlbumPageChangeListener(AlbumPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Updates the counter before recording the new index.
	 */
	@Override
	public void onPageSelected(int arg0) {
		activity.updateCounter(arg0);
		activity.currentIndex = arg0;
	}
}
