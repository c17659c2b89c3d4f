/*
 * A tap anywhere on the photo view closes the activity; the tap coordinates are ignored.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

import cc.velroro.hotapp.view.photoview.OnViewTapListener;

class ShowPhotosTapListener implements OnViewTapListener {

	final AlbumShowPhotosActivity activity;

	ShowPhotosTapListener(AlbumShowPhotosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		activity.finish();
	}
}
