/*
 * When the block list adapter reports it is empty, shows the activity's empty view with the
 * black_empty text and the chat_f214 image.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.adapter.EmptyListener;

class BlockListCallback implements EmptyListener {

	final BlockListActivity activity;

	BlockListCallback(BlockListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEmpty() {
		activity.emptyText.setText(StringResourceIds.black_empty);
		activity.emptyImage.setImageResource(DrawableIds.chat_f214);
		activity.emptyView.setVisibility(View.VISIBLE);
	}
}
