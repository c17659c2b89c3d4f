/*
 * Shows album images in a grid and tracks which ones are chosen, by image path. Each thumbnail
 * click goes to a PhotoClickListener, which consults selectionListener and calls toggleSelection.
 * getView redraws the chosen mark from the selected list on every bind. The selected list and the
 * listener are package-visible so that PhotoClickListener can read them directly.
 */
package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.util.AlbumImage;
import cc.velroro.hotapp.util.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现多图选择的PhotoSelectAdapter。
 */
public class PhotoSelectAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Image paths of the chosen photos in the order they were picked; toggleSelection never adds a
	 * path twice.
	 */
	ArrayList selected;
	/**
	 * Raw list whose elements are cast to AlbumImage.
	 */
	final List items;
	
	SelectionListener selectionListener;
	
	public PhotoSelectAdapter(Context context, List items) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selected = new ArrayList<String>();
		this.items = items;
	}
	
	/**
	 * Returns the field itself, so changes made by the caller change the adapter's selection.
	 */
	public ArrayList getSelected() {
		return selected;
	}
	
	public int getSelectedCount() {
		return selected == null ? 0 : selected.size();
	}
	
	/**
	 * 设置默认选中的文件
	 */
	public void setSelected(ArrayList selections) {
		// Replaces the current selection, and the listener is told the new count with isSelected
		// false.
		this.selected.clear();
		this.selected.addAll(selections);
		if (selectionListener != null) {
			selectionListener.onSelectionChanged(selected.size(), false);
		}
	}
	
	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}
	
	/**
	 * Adds the path when it is absent and removes it when present, so two calls for one position
	 * restore the prior state.
	 */
	void toggleSelection(int position) {
		String imagePath = ((AlbumImage) items.get(position)).getImagePath();
		if (!selected.contains(imagePath)) {
			selected.add(imagePath);
		} else {
			selected.remove(imagePath);
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Items are not exposed through getItem, which always returns null, and getItemId always
		// returns 0.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(LayoutResources.item_photo_selector, null);
			holder = new PhotoViewHolder();
			holder.thumbnail = (ImageView) convertView
					.findViewById(HotappViewIds.iv_image);
			holder.stateIcon = (ImageView) convertView
					.findViewById(HotappViewIds.iv_state);
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}
		if (selected.contains(((AlbumImage) items.get(position)).getImagePath())) {
			holder.stateIcon.setImageResource(DrawableIds.album_photo_seleted);
		} else {
			holder.stateIcon.setImageResource(0);
		}
		// The placeholder is set first so that a recycled view does not show its previous image
		// while the thumbnail loads.
		holder.thumbnail.setImageResource(DrawableIds.chat_thumbnail_default);
		// The state icon is stored as the thumbnail's tag so PhotoClickListener can update it from
		// the clicked view alone.
		holder.thumbnail.setTag(holder.stateIcon);
		holder.thumbnail.setOnClickListener(new PhotoClickListener(this, position));
		ImageLoadHelper.displayLocalThumbnail(context, holder.thumbnail,
				((AlbumImage) items.get(position)).getImagePath());
		return convertView;
	}
}
