/*
 * Shows group members with a resolved name, an avatar and a manager badge, plus a delete icon on
 * each row in selectable mode. A delete click goes through a MemberRemoveListener, which reads the
 * row position from the icon's tag and hands it to the MemberRemovalCallback given to the
 * constructor. The member list is held by reference, so changes made to it appear after a data-set
 * change notification.
 */
package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
    private final Context context;
    private final List members;
    private boolean selectable;
    private String groupId;
    private String managerId;
    /**
     * Package-private so that MemberRemoveListener can reach it when a delete icon is clicked.
     */
    MemberRemovalCallback callback;
    private View.OnClickListener clickListener = new MemberRemoveListener(this);

    public GroupMemberAdapter(Context context, List members, String groupId, MemberRemovalCallback taldazoGroupMemberActivity) {
        this.context = context;
        this.members = members;
        this.callback = taldazoGroupMemberActivity;
        this.groupId = groupId;
        this.selectable = false;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Takes effect on the next getView; rows already on screen keep their delete icon state until
     * they are rebound.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public int getCount() {
        return this.members.size();
    }

    public Object getItem(int position) {
        return this.members.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        if(convertView == null) {
            convertView = View.inflate(this.context, LayoutResources.group_detail_member_item, null);
            holder = new MemberViewHolder();
            holder.itemLayout = (RelativeLayout)convertView.findViewById(HotappViewIds.rl_item);
            holder.avatar = (ImageView)convertView.findViewById(HotappViewIds.iv_icon);
            holder.nameView = (TextView)convertView.findViewById(HotappViewIds.tv_name);
            holder.numberView = (TextView)convertView.findViewById(HotappViewIds.tv_number);
            holder.callIcon = (ImageView)convertView.findViewById(HotappViewIds.iv_taldazo);
            holder.deleteIcon = (ImageView)convertView.findViewById(HotappViewIds.iv_delete_member);
            holder.arrowIcon = (ImageView)convertView.findViewById(HotappViewIds.iv_arrow);
            holder.iconText = (TextView)convertView.findViewById(HotappViewIds.tv_icon);
            holder.managerBadge = (TextView) convertView.findViewById(HotappViewIds.tv_manager);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder)convertView.getTag();
        }

        GroupMember member = (GroupMember)this.members.get(position);
        String name;
        // Name precedence is a named local contact's display name, else the member's nickname in
        // its group, else the display-name lookup, else the stored member name.
        if(ContactCache.hasNamedContact(this.context, member.getMemberId())) {
            name = ContactCache.getDisplayName(this.context, member.getMemberId(), this.groupId);
        } else {
            name = ContactCache.getGroupNickname(member.getGroupId(), member.getMemberId());
        }

        if(TextUtils.isEmpty(name)) {
            name = ContactCache.getDisplayName(this.context, member.getMemberId(), this.groupId);
        }

        if(TextUtils.isEmpty(name)) {
            name = member.getMemberName();
        }

        holder.nameView.setText(name);
        if(this.selectable) {
            holder.deleteIcon.setImageResource(DrawableIds.del);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            // The position is set again on every bind because recycled rows move, and the click
            // listener relies on it being the current index.
            holder.deleteIcon.setTag(Integer.valueOf(position));
            holder.deleteIcon.setOnClickListener(this.clickListener);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled row from firing a removal while the adapter
            // is not selectable.
            holder.deleteIcon.setOnClickListener(null);
        }
        String portraitUrl = member.getPortraitUrl();
        // Clearing the bitmap first stops a recycled row from briefly showing the previous
        // member's avatar.
        holder.avatar.setImageBitmap(null);
        // Without a manager id set, no row shows the badge.
        if(managerId != null && managerId.equals(member.getMemberId())){
            holder.managerBadge.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
            // between the manager's row and the others.
            holder.managerBadge.setVisibility(View.INVISIBLE);
        }

        if(TextUtils.isEmpty(portraitUrl)) {
            DefaultAvatarLoader.showDefaultAvatar(context, holder.iconText, holder.avatar, name);
        } else {
            ImageLoadHelper.displayImageOrText(this.context, holder.avatar, holder.iconText, name, portraitUrl);
        }

        return convertView;
    }
}
