/*
 * Renders CircleInfo items in a brief row layout with a name, description, rank, score and
 * portrait, and adds label tags when showTag is set. Rows reuse a CircleBriefViewHolder stored as
 * the view's tag. A description equal to "-1" is displayed as empty text.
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
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.view.ColorTagView;

import java.util.List;

/**
 * Circle Adapter对象
 */
public class CircleBriefAdapter extends BaseAdapter {
	private List circles;
	private Activity activity;
	private ConfigStore resolver;
	/**
	 * Description value that stands for no description and is shown as blank text.
	 */
	private final String emptyValue = "-1";
	/**
	 * Fixed at construction; the two-argument constructor leaves it false.
	 */
	private boolean showTag = false;
	
	public CircleBriefAdapter(Activity activity, List list, boolean showTag) {
		this.circles = list;
		this.activity = activity;
		this.showTag = showTag;
		resolver = new SharedPrefsConfigStore(activity);
	}
	
	public CircleBriefAdapter(Activity activity, List list) {
		this(activity, list, false);
	}
	
	@Override
	public int getCount() {
		// Unlike CircleAdapter there is no null check here, so the list must not be null.
		return circles.size();
	}
	
	@Override
	public Object getItem(int pos) {
		return circles.get(pos);
	}
	
	@Override
	public long getItemId(int pos) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleBriefViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					LayoutResources.item_circle_brief, null);
			holder = new CircleBriefViewHolder();
			convertView.setTag(holder);
			holder.nameText = (TextView) convertView
					.findViewById(HotappViewIds.tv_name);
			holder.distanceText = (TextView) convertView
					.findViewById(HotappViewIds.tv_distance);
			holder.maleText = (TextView) convertView
					.findViewById(HotappViewIds.tv_male);
			holder.femaleText = (TextView) convertView
					.findViewById(HotappViewIds.tv_female);
			holder.portrait = (ImageView) convertView
					.findViewById(HotappViewIds.iv_portrait);
			holder.colorTag = (ColorTagView) convertView.findViewById(HotappViewIds.color_tagview);
		} else {
			holder = (CircleBriefViewHolder) convertView.getTag();
		}
		CircleInfo cInfo = (CircleInfo) circles.get(position);
		holder.nameText.setText(cInfo.getCircleName());
		// Calling equals on the constant means a null description does not throw and is shown as
		// given.
		if (emptyValue.equals(cInfo.getDescription())) {
			holder.distanceText.setText("");
		} else {
			holder.distanceText.setText(cInfo.getDescription());
		}
		// Concatenation with "" turns the numbers into text so that setText does not treat them as
		// resource ids.
		holder.maleText.setText(cInfo.getRank()+ "");
		holder.femaleText.setText(cInfo.getScore()+ "");
		String url = cInfo.getPortraitUrl();
		if (TextUtils.isEmpty(url)) {
			holder.portrait.setImageResource(DrawableIds.icon_circle_defalut);
		} else {
			ImageLoadHelper.displayFileOrUrl(activity, holder.portrait, url, false);
		}
		// When showTag is false, the tag view is left as the layout inflated it; when true, it is
		// shown and filled on every bind.
		if(showTag){
			holder.colorTag.setVisibility(View.VISIBLE);
			holder.colorTag.setCircleTag(cInfo.getLabels());
		}
		return convertView;
	}
	
}
