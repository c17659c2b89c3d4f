/*
 * Renders a list of CircleInfo items as rows showing a name, description, rank, score, label tags
 * and a portrait. Rows are recycled through a CircleViewHolder kept as the view's tag. Only the
 * first row shows the divider line.
 */
package cc.velroro.hotapp.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.view.ColorTagView;

import java.util.List;

/**
 * Circle Adapter对象
 */
public class CircleAdapter extends BaseAdapter {
	private final List circles;
	private final Activity activity;
	
	public CircleAdapter(Activity activity, List list) {
		this.circles = list;
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, though getItem and getView still need a real list.
		return circles == null ? 0 : circles.size();
	}
	
	@Override
	public Object getItem(int pos) {
		return circles.get(pos);
	}
	
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					LayoutResources.item_circle, null);
			holder = new CircleViewHolder();
			convertView.setTag(holder);
			holder.nameText = (TextView) convertView
					.findViewById(HotappViewIds.tv_name);
			holder.distanceText = (TextView) convertView
					.findViewById(HotappViewIds.tv_distance);
			holder.maleText = (TextView) convertView
					.findViewById(HotappViewIds.tv_male);
			holder.femaleText = (TextView) convertView
					.findViewById(HotappViewIds.tv_female);
			holder.colorTag = (ColorTagView) convertView
					.findViewById(HotappViewIds.color_tagview);
			holder.portrait = (ImageView) convertView
					.findViewById(HotappViewIds.iv_portrait);
			holder.divider = (ImageView) convertView.
					findViewById(HotappViewIds.iv_line);
		} else {
			holder = (CircleViewHolder) convertView.getTag();
		}
		// Visibility is set on every bind because a recycled first-row view may be reused at
		// another position.
		if (position == 0) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}
		CircleInfo cInfo = (CircleInfo) circles.get(position);
		holder.nameText.setText(cInfo.getCircleName());
		holder.distanceText.setText(cInfo.getDescription());
		// Concatenation turns the numbers into text, so 7 becomes "7"; setText given a bare int
		// would treat it as a resource id.
		holder.maleText.setText(cInfo.getRank() + "");
		holder.femaleText.setText(cInfo.getScore() + "");
		holder.colorTag.setCircleTag(cInfo.getLabels());
		String url = cInfo.getPortraitUrl();
		if (TextUtils.isEmpty(url)) {
			// An empty or null portrait URL falls back to the default circle drawable.
			holder.portrait.setImageResource(DrawableIds.icon_circle_defalut);
		} else {
			ImageLoadHelper.displayFileOrUrl(activity, holder.portrait, url, false);
		}
		return convertView;
	}
}
