/*
 * A long press saves the pressed image through AlbumHelper.saveImage.
 */
package cc.velroro.hotapp.ui;

import android.view.View;
import android.widget.ImageView;

import cc.velroro.hotapp.session.AlbumHelper;

class ShowPhotosLongClickListener implements View.OnLongClickListener {

	final AlbumShowPhotosActivity activity;

	ShowPhotosLongClickListener(AlbumShowPhotosActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View view) {
		AlbumHelper.saveImage(activity, (ImageView) view);
		// Returning true consumes the long press.
		return true;
	}
}
