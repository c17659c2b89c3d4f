package cc.velroro.hotapp.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import cc.velroro.hotapp.HotappViewIds;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Toggles the progress bar tagged on each image view: both three-argument callbacks hide it, and
 * the two-argument one shows it.
 */
class ImageLoadProgressListener implements ImageLoadingListener {

	final AlbumPhotoPagerAdapter adapter;

	ImageLoadProgressListener(AlbumPhotoPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		ProgressBar tempProgress = (ProgressBar) arg1
				.getTag(HotappViewIds.pgb_loader_image);
		if (tempProgress != null) {
			tempProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		ProgressBar tempProgress2 = (ProgressBar) arg1
				.getTag(HotappViewIds.pgb_loader_image);
		if (tempProgress2 != null) {
			tempProgress2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
		// Only this callback checks the view for null.
		if (arg1 != null) {
			ProgressBar tempProgress3 = (ProgressBar) arg1
					.getTag(HotappViewIds.pgb_loader_image);
			if (tempProgress3 != null) {
				tempProgress3.setVisibility(View.VISIBLE);
			}
		}
	}
}
