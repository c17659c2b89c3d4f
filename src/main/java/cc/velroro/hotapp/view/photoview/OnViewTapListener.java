package cc.velroro.hotapp.view.photoview;

import android.view.View;

/**
 * A single tap anywhere on a PhotoView, at view coordinates x, y (pixels).
 */
public interface OnViewTapListener {
	void onViewTap(View view, float x, float y);
}
