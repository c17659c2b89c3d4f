package cc.velroro.hotapp.view.photoview;

import android.view.View;

/**
 * A single tap on the photo shown by a PhotoView, at x, y as fractions (0 to 1) of the photo's
 * width and height. Taps beside the photo are not reported.
 */
public interface PhotoTapListener {
	void onPhotoTap(View view, float x, float y);
}
