/*
 * Caches the three image views of one album cell, so getView can reuse them through the view tag.
 */
package cc.velroro.hotapp.adapter;

import android.widget.ImageView;

class AlbumViewHolder {

	ImageView thumbnail;

	ImageView stateIcon;
	
	ImageView selectIcon;
}
