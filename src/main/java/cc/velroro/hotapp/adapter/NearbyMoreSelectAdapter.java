/*
 * Shows rows built from a list of maps. Each map gives a "name" text and an integer drawable id
 * under "imgId" that becomes the avatar's background. Views are cached in a holder stored as the
 * row's tag.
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

import java.util.HashMap;
import java.util.List;

public class NearbyMoreSelectAdapter extends BaseAdapter {

	private Context context;
	private List items;

	public NearbyMoreSelectAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The list must be non-null; getCount, getItem and getView all read it directly.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearbyMoreSelectViewHolder holder;
		if (convertView == null) {
			holder = new NearbyMoreSelectViewHolder(this);
			convertView = View.inflate(context, LayoutResources.nearby_more_select_item, null);
			holder.avatar = (ImageView) convertView.findViewById(HotappViewIds.iv_portrait);
			holder.nameView = (TextView) convertView.findViewById(HotappViewIds.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (NearbyMoreSelectViewHolder) convertView.getTag();
		}

		// Each element must be such a map; a missing "name" or "imgId" key throws a
		// NullPointerException below.
		HashMap<String, Object> item = (HashMap<String, Object>) items.get(position);

		holder.nameView.setText(item.get("name").toString());
		holder.avatar.setBackgroundResource((Integer) item.get("imgId"));
		return convertView;
	}

}
