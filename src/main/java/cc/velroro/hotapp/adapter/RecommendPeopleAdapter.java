/*
 * Lists UserBrief entries with name, creation time and avatar, and the adapter itself handles row
 * clicks. Each bind writes the row position into the row view's id. onClick reads that id to pick
 * the user and start an AddFriendTask for that user id.
 */
package cc.velroro.hotapp.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.contact.AddFriendTask;
import cc.velroro.hotapp.model.UserBrief;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;

import hk.taldazo.common.util.TimeUtil;

import java.util.List;

/**
 * 推荐的人信息适配
 */
public class RecommendPeopleAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity; //当前Activity

    private List items;

    public RecommendPeopleAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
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
        RecommendPeopleViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, LayoutResources.recmd_people_item, null);
            holder = new RecommendPeopleViewHolder();
            //布局
            holder.avatar = (ImageView) convertView.findViewById(HotappViewIds.iv_portrait);
            holder.nameView = (TextView) convertView.findViewById(HotappViewIds.tv_name);
            holder.timeView = (TextView) convertView.findViewById(HotappViewIds.tv_time);
            holder.iconView = (TextView) convertView.findViewById(HotappViewIds.tv_icon);
            convertView.setTag(holder);
        } else {
            holder = (RecommendPeopleViewHolder) convertView.getTag();
        }

        UserBrief photoInfo = (UserBrief) items.get(position);
        holder.nameView.setText(photoInfo.getName());

        // The creation time is formatted with the pattern yyyy-MM-dd HH:mm:ss.
        holder.timeView.setText(TimeUtil.format(photoInfo.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));

        // A null or empty small icon URL falls back to the default avatar built from the name.
        if (TextUtils.isEmpty(photoInfo.getSmallIconUrl())) {
            DefaultAvatarLoader.showDefaultAvatar(activity, holder.iconView, holder.avatar, photoInfo.getName());
        } else {
            ImageLoadHelper.displayImageOrText(activity, holder.avatar, holder.iconView, photoInfo.getName(), photoInfo.getSmallIconUrl());
        }
        // Set on every bind so a recycled row carries its current position; row 4 gets id 4.
        convertView.setId(position);
        convertView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Reads back the position stored as the id, so id 4 selects items.get(4).
        int position = v.getId();
        UserBrief ub = (UserBrief) items.get(position);
        // The task is built with the activity and the user's id, and execute is called on it at
        // once.
        new AddFriendTask(activity, ub.getUserId()).execute();
    }

}
