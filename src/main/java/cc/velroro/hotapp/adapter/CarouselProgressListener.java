/*
 * Mirrors download progress onto the progress bar tagged under pb on the loading view; a missing
 * view or tag is ignored.
 */
package cc.velroro.hotapp.adapter;

import android.view.View;
import android.widget.ProgressBar;

import cc.velroro.hotapp.HotappViewIds;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class CarouselProgressListener implements ImageLoadingProgressListener {
	final PhotoCarouselAdapter owner;

	CarouselProgressListener(PhotoCarouselAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current, int total) {
		if (view != null) {
			ProgressBar progressBar = (ProgressBar) view.getTag(HotappViewIds.pb);
			if (progressBar != null) {
				// Max is set before progress so a value such as 512 of 2048 isn't clamped to an
				// older max.
				progressBar.setMax(total);
				progressBar.setProgress(current);
			}
		}
	}
}
