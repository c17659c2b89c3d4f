/*
 * Feeds member rows of the group being created to a list, reading the activity's members list by
 * position. Each row shows the cached display name when one exists, else the member's own name. A
 * row gets the portrait when a URL exists, otherwise a default avatar built from that name.
 */
package cc.velroro.hotapp.group;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;

/**
 * 群成员列表适配器<br>
 */
class GroupMemberAdapter extends BaseAdapter {
    final GroupCreateDetailActivity activity;
    /**
     * Not read by any method shown here.
     */
    private Integer selectedPosition = Integer.valueOf(0);

    GroupMemberAdapter(GroupCreateDetailActivity _act){
        activity = _act;
	}

	@Override
	public int getCount() {
		// The adapter reads the activity's members list directly. Changes to that list show only
		// after notifyDataSetChanged.
		return activity.members.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.members.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when members are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        GroupMemberViewHolder holder;
		// New rows are inflated once and their child views are stored in a holder tag; recycled
		// rows reuse the tag and skip the lookups.
		if(convertView == null){
            convertView = View.inflate(activity,
                    LayoutResources.item_group_detail, null);

            holder = new GroupMemberViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(HotappViewIds.iv_icon);
            holder.nameView = (TextView) convertView
                    .findViewById(HotappViewIds.tv_name);
            holder.iconText = (TextView) convertView
                    .findViewById(HotappViewIds.tv_icon);
			convertView.setTag(holder);
		}
		else{
            holder = (GroupMemberViewHolder) convertView.getTag();
		}
		GroupMember contact = (GroupMember) activity.members.get(position);
		String displayName = ContactCache.getDisplayName(activity, contact.getMemberId(), 
				UserSession.getUserAccount(activity.accountManager));
		// An empty or null cached name falls back to the member name stored on the record.
		if(TextUtils.isEmpty(displayName)){
			displayName = contact.getMemberName();
		}
        holder.nameView.setText(displayName);
        // Clearing the image first keeps a recycled row from showing the previous member's picture
        // while the new one loads.
        holder.icon.setImageBitmap(null);

        // An empty or null portrait URL uses the default avatar; otherwise the loader shows the
        // image, falling back to text.
        if (TextUtils.isEmpty(contact.getPortraitUrl())) {
            DefaultAvatarLoader.showDefaultAvatar(activity, holder.iconText,
                    holder.icon, displayName);
        }
        else {
            ImageLoadHelper.displayImageOrText(activity, holder.icon,
                    holder.iconText, displayName, contact.getPortraitUrl());
		}

		return convertView;
	}
}
