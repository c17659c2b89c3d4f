/*
 * Caches the views of one circle row, including the divider, so that CircleAdapter can skip
 * repeated findViewById lookups.
 */
package cc.velroro.hotapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.view.ColorTagView;

/**
 * 用于优化CircleAdapter
 * 
 */
final class CircleViewHolder {
	public TextView nameText;
	public TextView distanceText;
	public TextView maleText;
	public TextView femaleText;
	public ColorTagView colorTag;
	public ImageView portrait;
	/**
	 * Shown by CircleAdapter only on the first row.
	 */
	ImageView divider;
}
