/*
 * Holds the four views of one blocked-contact row together with the adapter that created it.
 */
package cc.velroro.hotapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class BlockViewHolder {
	ImageView portrait;
	TextView unblockText;
	TextView nameText;
	TextView iconText;
	
	final BlockListAdapter adapter;
	public BlockViewHolder(BlockListAdapter adapter) {
		this.adapter = adapter;
	}
}
