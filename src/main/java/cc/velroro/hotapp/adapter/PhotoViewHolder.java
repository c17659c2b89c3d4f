/*
 * Caches the thumbnail and selection-state views of one PhotoSelectAdapter cell.
 */
package cc.velroro.hotapp.adapter;

import android.widget.ImageView;

/**
 * 用于优化PhotoSelectAdapter
 */
class PhotoViewHolder {
	public ImageView thumbnail;
	public ImageView stateIcon;
}
