/*
 * Ties the activity's single loading bar to the image loader. The bar shows when a load starts and
 * hides when it completes, fails or is cancelled. The views passed in are ignored, so overlapping
 * loads share one bar, and the first load to end hides it.
 */
package cc.velroro.hotapp.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ShowPhotosLoadListener implements ImageLoadingListener {

	final AlbumShowPhotosActivity activity;

	ShowPhotosLoadListener(AlbumShowPhotosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		activity.loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		activity.loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		activity.loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		activity.loadingBar.setVisibility(View.VISIBLE);
	}
}
