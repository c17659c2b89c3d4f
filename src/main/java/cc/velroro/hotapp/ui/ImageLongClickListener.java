/*
 * On a long press, saves the pressed preview image through AlbumHelper.
 */
package cc.velroro.hotapp.ui;

import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;

import cc.velroro.hotapp.session.AlbumHelper;

class ImageLongClickListener implements OnLongClickListener {

	final ImagePreviewAdapter activity;

	ImageLongClickListener(ImagePreviewAdapter activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		AlbumHelper
				.saveImage(activity.activity, (ImageView) v);
		// Returning false leaves the long click unconsumed, so other handlers on the view can
		// still react to it.
		return false;
	}

}
