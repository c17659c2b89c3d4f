/*
 * Shows and hides each pager page's progress bar while the image loader fetches its photo. The bar
 * is found through the tag that AlbumPhotoPagerAdapter sets on the image view, keyed by the
 * progress bar id. Views without that tag are skipped.
 */
package cc.velroro.hotapp.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import cc.velroro.hotapp.HotappViewIds;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadProgressListener implements ImageLoadingListener {

	final AlbumPhotoPagerAdapter adapter;

	ImageLoadProgressListener(AlbumPhotoPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Completed and failed loads both hide the bar.
		ProgressBar progressBar = (ProgressBar) view
				.getTag(HotappViewIds.pgb_loader_image);
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		ProgressBar progressBar = (ProgressBar) view
				.getTag(HotappViewIds.pgb_loader_image);
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// Only this callback checks the view for null.
		if (view != null) {
			ProgressBar progressBar = (ProgressBar) view
					.getTag(HotappViewIds.pgb_loader_image);
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}
}
