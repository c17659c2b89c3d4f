/*
 * Forwards page selections from the photo pager to the activity, updating its counter and
 * currentIndex. Scroll callbacks are ignored.
 */
package cc.velroro.hotapp.ui;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class AlbumPageChangeListener implements OnPageChangeListener {

	final AlbumPhotoActivity activity;

	AlbumPageChangeListener(AlbumPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.updateCounter(position);
		activity.currentIndex = position;
	}
}
