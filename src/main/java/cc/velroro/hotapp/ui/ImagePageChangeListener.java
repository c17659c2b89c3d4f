/*
 * Keeps the preview activity's page counter in step with the pager by passing each newly selected
 * position to updateCounter; scroll events are ignored.
 */
package cc.velroro.hotapp.ui;

import android.support.v4.view.ViewPager;

class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

	final ImagePreviewActivity activity;

	ImagePageChangeListener(ImagePreviewActivity activity) {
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
	}

}
