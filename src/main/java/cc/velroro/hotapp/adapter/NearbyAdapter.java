/*
 * Shows a list of ContactInfo2 entries. Each row gives the name, the distance followed by the time
 * text, a note, the age styled by gender, and an avatar. A null list is treated as empty by
 * getCount and hasItems, and getItem returns a new empty ContactInfo2 instead of reading it. Rows
 * are recycled through a holder kept in the view's tag.
 */
package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.model.ContactInfo2;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;

import java.util.List;

/**
 * 附近的人显示内容的适配器
 */
public class NearbyAdapter extends BaseAdapter {
    private Context context; //视图上下文
    private List items; //数据列表
    /**
     * Left-hand icons for the age label, picked by gender.
     */
    private final int maleRes = DrawableIds.male, femaleRes = DrawableIds.female; //根据性别设置年龄图标左侧图标

    /**
     * Constructor
     */
    public NearbyAdapter(Context context, List users) {
        this.context = context;
        this.items = users;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return new ContactInfo2();
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearbyViewHolder holder;
        if (convertView == null) {
            holder = new NearbyViewHolder();
            convertView = View.inflate(context, LayoutResources.nearby_item, null);
            //布局控件的初始化
            holder.avatar = (ImageView) convertView.findViewById(HotappViewIds.iv_portrait);
            holder.nameView = (TextView) convertView.findViewById(HotappViewIds.tv_name);
            holder.distanceView = (TextView) convertView.findViewById(HotappViewIds.tv_distance);
            holder.noteView = (TextView) convertView.findViewById(HotappViewIds.tv_note);
            holder.ageView = (TextView) convertView.findViewById(HotappViewIds.tv_age);
            holder.iconView = (TextView) convertView.findViewById(HotappViewIds.tv_icon);
            convertView.setTag(holder);
        } else {
            holder = (NearbyViewHolder) convertView.getTag();
        }

        // Every list element must be a ContactInfo2 or the cast fails.
        ContactInfo2 user = (ContactInfo2) items.get(position);

        holder.nameView.setText(user.getName());
        // The two strings are joined with no separator between them.
        holder.distanceView.setText(user.getDistanceDisplay() + user.getTimeDes());
        holder.noteView.setText(user.getNote());
        // 性别标识
        if (user.getGender() != null) {
            // Only the exact, case-sensitive value "male" gets the male shape and icon; any other
            // non-null gender gets the female ones.
            holder.ageView.setBackgroundResource((user.getGender().equals("male")) ?
                    DrawableIds.shape_gender_male : DrawableIds.shape_gender_female);
            holder.ageView.setCompoundDrawablesWithIntrinsicBounds(
                    (user.getGender().equals("male")) ? maleRes : femaleRes, 0, 0, 0);
        }
        holder.ageView.setText(user.getAge());

        //加载头像
        if (TextUtils.isEmpty(user.getPortraitUrl())) {
            // A null or empty portrait URL shows the default avatar built from the user's name
            // instead of loading an image.
            DefaultAvatarLoader.showDefaultAvatar(context, holder.iconView, holder.avatar, user.getName());
        } else {
            // Otherwise the helper gets both the image and text views along with the name and URL.
            ImageLoadHelper.displayImageOrText(context, holder.avatar, holder.iconView, user.getName(), user.getPortraitUrl());
        }
        return convertView;
    }

    /**
     * 检查数据列表是否存在
     */
    public boolean hasItems() {
        // True only for a non-null list with at least one entry.
        return (items != null && items.size() > 0) ? true : false;
    }
}
