/*
 * Lists Position entries as "name(address)" rows, showing a check icon only on the row at
 * selectedPosition; -1 means no row is checked.
 */
package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.map.Position;

import java.util.List;

public class PositionAdapter extends BaseAdapter {
	private final String className = PositionAdapter.class.getName();

	List items;

	private final Context context;
	int selectedPosition = -1;

	/**
	 * Does not refresh the list itself, so rows keep their old icon until they are redrawn.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public PositionAdapter(Context ctx, List items) {
		this.context = ctx;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is created only for a newly inflated row; the tag is read back below in both
		// cases.
		if (convertView == null) {
			convertView = View.inflate(context, LayoutResources.item_pos_select, null);
			PositionViewHolder holder = new PositionViewHolder();
			holder.label = (TextView) convertView.findViewById(HotappViewIds.tv);
			holder.checkIcon = (ImageView) convertView.findViewById(HotappViewIds.iv);
			convertView.setTag(holder);
		}
		PositionViewHolder holder = (PositionViewHolder) convertView.getTag();

		// Items must be Position; the label reads "name(address)".
		holder.label.setText(((Position) items.get(position)).getName() + "(" + ((Position) items.get(position)).getAddress() + ")");
		// With selectedPosition 2, only row 2 shows the icon; other rows use INVISIBLE, which
		// keeps the icon's space so labels don't shift.
		if (selectedPosition >= 0 && selectedPosition == position) {
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
