/*
 * Keeps the preview screen's page indicator in step with the pager: each selected page index is
 * passed to updateIndicator, and scroll events are ignored.
 */
package cc.velroro.hotapp.ui;

import android.support.v4.view.ViewPager;

class PhotoPreviewPageListener implements ViewPager.OnPageChangeListener {
	final PhotoSelectorPreviewActivity activity;
	
	PhotoPreviewPageListener(PhotoSelectorPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {
		activity.updateIndicator(pos);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}
}
