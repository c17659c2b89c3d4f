/*
 * Toggles the selection of one photo when its thumbnail is tapped. It asks the adapter's
 * SelectionListener first and updates the state icon kept in the thumbnail's tag.
 */
package cc.velroro.hotapp.adapter;

import android.view.View;
import android.widget.ImageView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.util.AlbumImage;

class PhotoClickListener implements View.OnClickListener {
	final PhotoSelectAdapter adapter;
	final int position;
	
	PhotoClickListener(PhotoSelectAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// True when the photo is not yet selected, meaning the state this tap asks for.
		boolean isSelected = !adapter.selected
				.contains(((AlbumImage) (adapter.items.get(position)))
						.getImagePath());
		// With no listener every toggle is allowed; otherwise the listener sees the current count
		// and may refuse.
		if (adapter.selectionListener == null
				|| adapter.selectionListener.onBeforeSelect(
						adapter.selected.size(), isSelected)) {
			adapter.toggleSelection(position);
			ImageView stateIcon = (ImageView) v.getTag();
			if (isSelected) {
				stateIcon.setImageResource(DrawableIds.album_photo_seleted);
			} else {
				stateIcon.setImageResource(0);
			}
		}
		// Sent even when the toggle was refused, and then with the unchanged count; with 9
		// selected and a refused new pick it reports 9 and true.
		if (adapter.selectionListener != null) {
			adapter.selectionListener.onSelectionChanged(adapter.selected.size(),
					isSelected);
		}
	}
}
