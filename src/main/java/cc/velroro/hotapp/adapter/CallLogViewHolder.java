/*
 * Caches the views of one call-log row so that bindView can skip repeated findViewById lookups.
 */
package cc.velroro.hotapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CallLogViewHolder {
	ImageView portrait;
	TextView areaText;
	TextView callDateText;
	TextView nameText;
	TextView numberText;
	ImageView typeIcon;
	TextView dateText;
	ImageView dialButton;
}
