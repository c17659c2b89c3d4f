/*
 * Holds the label text and check icon of one position row.
 */
package cc.velroro.hotapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class PositionViewHolder {
	public TextView label;
	public ImageView checkIcon;
}
