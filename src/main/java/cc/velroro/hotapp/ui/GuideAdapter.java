/*
 * Supplies the pages of the guide. Each position shows one of four drawables, and the constructor
 * picks a Chinese or an English set once. Only the last page shows the enter button, wired to the
 * caller's listener. Views are recycled through a GuideViewHolder stored in the view's tag.
 */
package cc.velroro.hotapp.ui;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.util.LocaleUtil;

class GuideAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Its length is the page count, and its last index decides which page shows the enter button.
	 */
	private int[] currentGuides;
	private int[] chineseGuides = new int[] { DrawableIds.guide1_cn, DrawableIds.guide2_cn,
			DrawableIds.guide3_cn, DrawableIds.guide4_cn };
	private int[] englishGuides = new int[] { DrawableIds.guide1, DrawableIds.guide2,
			DrawableIds.guide3, DrawableIds.guide4 };
	private OnClickListener clickListener;

	public GuideAdapter(final Context context, OnClickListener clickListener) {
		this.context = context;
		this.clickListener = clickListener;
		// When isInternational is true the English set is used even under a Chinese locale;
		// otherwise a Chinese locale gets the Chinese set and any other locale gets English.
		if (DefaultAvatarLoader.isInternational(context)) {
			currentGuides = englishGuides;
		} else if (LocaleUtil.isChineseLocale(this.context)) {
			currentGuides = chineseGuides;
		} else {
			currentGuides = englishGuides;
		}
	}

	@Override
	public int getCount() {
		return currentGuides.length;
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int pos, View v, ViewGroup vg) {
		GuideViewHolder holder = null;
		if (v == null) {
			v = View.inflate(context, LayoutResources.item_guide, null);
			holder = new GuideViewHolder();
			holder.enterButton = (Button) v.findViewById(HotappViewIds.btn_enter);
			holder.imageView = (ImageView) v.findViewById(HotappViewIds.iv_img);
			v.setTag(holder);
		} else {
			holder = (GuideViewHolder) v.getTag();
		}
		ImageLoadHelper.displayDrawable(context, holder.imageView, currentGuides[pos]);
		// Views are recycled, so visibility is set again on every bind: a view that showed the
		// button on the last page must hide it when reused for an earlier page. The tag gives the
		// listener the page position.
		holder.enterButton.setTag(pos);
		if (pos == currentGuides.length - 1) {
			holder.enterButton.setVisibility(View.VISIBLE);
			holder.enterButton.setOnClickListener(clickListener);
		} else {
			holder.enterButton.setVisibility(View.GONE);
		}
		return v;
	}
}
