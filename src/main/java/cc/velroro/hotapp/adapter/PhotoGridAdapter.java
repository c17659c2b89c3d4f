/*
 * Grid adapter that shows local photo thumbnails from a list of path strings, one square image per
 * cell. Cell size comes from the screen width, read once in the constructor, and rows are recycled
 * through a DualImageViewHolder stored in each view's tag.
 */
package cc.velroro.hotapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;

import cc.velroro.hotapp.util.ImageLoadHelper;

import hk.taldazo.common.util.AppVersionUtils;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

    private Activity activity;
    private List photos;
    private LayoutInflater inflater;
    private final int screenWidth;


    public PhotoGridAdapter(Activity activity, List photos) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.screenWidth = AppVersionUtils.getScreenWidth(activity);
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // A null list counts as zero items.
        return photos != null ? photos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DualImageViewHolder holder;
        if (convertView == null) {
            holder = new DualImageViewHolder();
            convertView = inflater.inflate(LayoutResources.item_album, null);
            holder.leftIcon = (ImageView) convertView.findViewById(HotappViewIds.album_iv);
            holder.rightIcon = (ImageView) convertView.findViewById(HotappViewIds.iv_state);
            // The second image is hidden once, when the row is created; recycled rows come from
            // this branch, so it stays hidden.
            holder.rightIcon.setVisibility(View.GONE);
            // The square's side is (screenWidth - 160) / 4 with integer division: a width of 1080
            // gives 920 / 4 = 230.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((screenWidth - 160) / 4,
                    (screenWidth - 160) / 4);

            holder.leftIcon.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (DualImageViewHolder) convertView.getTag();
        }

        // Each list entry is cast to String and loaded as the thumbnail on every call, replacing
        // whatever a recycled row showed before.
        ImageLoadHelper.displayLocalThumbnail(activity, holder.leftIcon, (String) photos.get(position));
        return convertView;
    }
}
