/*
 * Long-pressing a pager photo saves the pressed image through AlbumHelper.saveImage, using the
 * adapter's activity.
 */
package cc.velroro.hotapp.ui;

import android.view.View;
import android.widget.ImageView;

import cc.velroro.hotapp.session.AlbumHelper;

class AlbumPhotoLongClickListener implements View.OnLongClickListener {

	final AlbumPhotoPagerAdapter adapter;

	AlbumPhotoLongClickListener(AlbumPhotoPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View view) {
		AlbumHelper.saveImage(adapter.activity, (ImageView) view);
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
