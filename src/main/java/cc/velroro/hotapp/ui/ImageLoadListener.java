/*
 * Shows and hides the progress bar of each preview page while Universal Image Loader fetches its
 * image. The bar is found through the tag that ImagePreviewAdapter stores on the photo view under
 * the pgb_loader_image key; a view without that tag gets no bar change.
 */
package cc.velroro.hotapp.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import cc.velroro.hotapp.HotappViewIds;

class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

	final ImagePreviewAdapter adapter;

	ImageLoadListener(ImagePreviewAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		final ProgressBar pb = view != null ? (ProgressBar) view.getTag(HotappViewIds.pgb_loader_image) : null;

		if (pb != null) {
			pb.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		// Failure and completion both just hide the bar; a failed page shows no error of its own.
		final ProgressBar pb = (ProgressBar) view
				.getTag(HotappViewIds.pgb_loader_image);
		if (pb != null) {
			pb.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		final ProgressBar pb = (ProgressBar) view
				.getTag(HotappViewIds.pgb_loader_image);
		if (pb != null) {
			pb.setVisibility(View.GONE);
		}
	}

}
