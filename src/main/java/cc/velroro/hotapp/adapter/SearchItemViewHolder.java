/*
 * Caches the icon, title layout and text views of one search result row, kept as its view tag.
 */
package cc.velroro.hotapp.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SearchItemViewHolder {
        ImageView iconView;
        LinearLayout titleLayout;
        TextView nameView;
        TextView titleView;
        TextView contentView;
        TextView iconText;
    }
