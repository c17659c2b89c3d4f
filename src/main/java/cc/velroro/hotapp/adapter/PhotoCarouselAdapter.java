/*
 * Backs a looping photo carousel: unless there is exactly one photo, it reports a near-endless
 * count and maps each position back onto the list by remainder. Each bind stores the photo's
 * widgets as keyed tags on the image view, then starts a load. The load's shared listeners find
 * those widgets through the same keys to manage the progress bar and background. A caption panel
 * shows the photo description, or hides when the description is empty.
 */
package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.util.ImageLoadHelper;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;

/**
 * 轮播图片适配
 */
public class PhotoCarouselAdapter extends BaseAdapter {
    /**
     * One instance of each listener serves every row, so neither listener keeps per-row state.
     */
    private ImageLoadingProgressListener imageListener = new CarouselProgressListener(this);
    private ImageLoadingListener displayListener = new CarouselImageListener(this);
    private View.OnClickListener clickListener;
    /**
     * Package-visible because CarouselImageListener reads it to resolve a color.
     */
    Context context;
    private List items;

    public PhotoCarouselAdapter(Context context, List items, String defaultImage, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.items = items;
    }

    @Override
    public int getCount() {
    	// Exactly one photo gives a single item with no looping; any other count returns
    	// Integer.MAX_VALUE.
    	if (items != null && items.size() == 1) {
    		return 1;
		} else {
			return Integer.MAX_VALUE;
		}
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw position, not the photo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        CarouselViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutResources.item_photo_carousel, null);
            holder = new CarouselViewHolder();
            holder.photo = (ImageView) convertView.findViewById(HotappViewIds.iv_photo);
            holder.detail = (TextView) convertView.findViewById(HotappViewIds.tv_detail);
            holder.detailLayout = (RelativeLayout) convertView.findViewById(HotappViewIds.rl_detail);
            holder.progress = (ProgressBar) convertView.findViewById(HotappViewIds.pb);
            holder.defaultView = (ImageView) convertView.findViewById(HotappViewIds.iv_default);
            holder.mainLayout = (RelativeLayout) convertView.findViewById(HotappViewIds.rl_main);
            convertView.setTag(holder);
        } else {
            holder = (CarouselViewHolder) convertView.getTag();
        }
        // With three photos, position 7 maps to index 7 % 3 = 1.
        AlbumPhotoInfo photoInfo = (AlbumPhotoInfo) items.get(position % items.size());
       //图片的点击事件
        holder.photo.setTag(position % items.size() + 1);
        holder.photo.setOnClickListener(clickListener);
        holder.photo.setTag(HotappViewIds.iv_default, holder.defaultView);
        holder.photo.setTag(HotappViewIds.rl_main, holder.mainLayout);
        holder.photo.setTag(HotappViewIds.pb, holder.progress);
        ImageLoadHelper.displayWithProgress(context, photoInfo.getPhotoUrl(), holder.photo, displayListener, imageListener);
        //加载简介
        holder.detailLayout.setVisibility(View.VISIBLE);
        String desc = photoInfo.getDescription();
        if (desc == null || TextUtils.isEmpty(desc)) {
            holder.detailLayout.setVisibility(View.GONE);
        } else {
            holder.detail.setText(desc);
        }
        return convertView;
    }
}
