/*
 * Caches the views of one brief circle row, including its tag view, so CircleBriefAdapter can skip
 * repeated lookups.
 */
package cc.velroro.hotapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.view.ColorTagView;

final class CircleBriefViewHolder {
	public TextView nameText;
	public TextView distanceText;
	public TextView maleText;
	public TextView femaleText;
	public ImageView portrait;
	public ColorTagView colorTag;
};
