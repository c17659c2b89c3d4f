/*
 * Reacts to image load events for a carousel photo view by reading the progress bar and main
 * layout stored as keyed tags on that view. Starting a load gives the main layout a default
 * background. Failure or completion hides the progress bar, and completion with a non-empty URI
 * also makes the background transparent.
 */
package cc.velroro.hotapp.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CarouselImageListener implements ImageLoadingListener {
	/**
	 * Used only to reach the adapter's context for the color resource.
	 */
	final PhotoCarouselAdapter owner;

	CarouselImageListener(PhotoCarouselAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		if (view != null) {
			RelativeLayout mainLayout = (RelativeLayout) view.getTag(HotappViewIds.rl_main);
			// A missing rl_main tag leaves mainLayout null; the resulting exception is caught and
			// printed, and the load goes on.
			try {
				mainLayout.setBackgroundResource(DrawableIds.btn_default_colour);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if (view != null) {
			ProgressBar progressBar = (ProgressBar) view.getTag(HotappViewIds.pb);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (view != null) {
			ProgressBar progressBar = (ProgressBar) view.getTag(HotappViewIds.pb);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			// When the URI is null or empty, the background stays on its default drawable.
			if (!TextUtils.isEmpty(imageUri)) {
				RelativeLayout mainLayout = (RelativeLayout) view.getTag(HotappViewIds.rl_main);
				if (mainLayout != null)
					mainLayout.setBackgroundColor(owner.context.getResources().getColor(ColorRes.transparent));
			}
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

}
