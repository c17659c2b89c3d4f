/*
 * Binds the replies to one circle post into list rows and resolves each reply author's name and
 * portrait. The author key is the reply's content value. It is looked up in the contact cache,
 * then among the activity's group members through findMember, then in the strangers map. A default
 * avatar is shown when no portrait URL is found. Row views are found once per inflated row and
 * kept in a ContactViewHolder, and removeReplyById edits the shared reply list and refreshes.
 */
package cc.velroro.hotapp.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.model.CircleDynamicReply;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.circle.DynamicDetailActivity;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.util.RelativeDateFormatter;

import java.util.HashMap;
import java.util.List;

public class DynamicDetailAdapter extends BaseAdapter {
    final DynamicDetailActivity activity;
    /**
     * Shared with the caller; removeReplyById removes from it in place.
     */
    private final List replies;
    final SharedPrefsConfigStore accountStore;
    /**
     * One listener instance for every avatar; each avatar carries its reply as its tag.
     */
    private final View.OnClickListener replyAvatarClickListener = new ContactClickListener(
            this);
    /**
     * Author key to UserInfo for authors who are not group members.
     */
    private final HashMap strangers;

    public DynamicDetailAdapter(DynamicDetailActivity activity, List replies,
            HashMap strangers) {
        this.activity = activity;
        this.replies = replies;
        this.accountStore = new SharedPrefsConfigStore(activity);
        this.strangers = strangers;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CircleDynamicReply reply;
        ContactViewHolder holder;
        String name;
        // Views are looked up only when a row is inflated and kept as the row's tag; recycled rows
        // reuse them.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    LayoutResources.item_dynamic_detail, null);
            holder = new ContactViewHolder();
            holder.iconView = (ImageView) convertView
                    .findViewById(HotappViewIds.iv_portrait);
            holder.iconText = (TextView) convertView
                    .findViewById(HotappViewIds.tv_content);
            holder.nameView = (TextView) convertView
                    .findViewById(HotappViewIds.tv_date);
            holder.numberView = (TextView) convertView
                    .findViewById(HotappViewIds.tv_portrait);
            holder.statusView = (TextView) convertView
                    .findViewById(HotappViewIds.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        // The reply is read on every bind, since a recycled row may now show a different position.
        reply = (CircleDynamicReply) this.replies.get(position);
        name = ContactCache.getDisplayName(this.activity, reply.getContent(),
                UserSession.getUserAccount(this.accountStore));
        // Group member: the cached name wins and the member name fills in when it is empty; the
        // member's portrait URL decides between a loaded image and the default avatar.
        GroupMember member = this.activity.findMember(reply.getContent());
        if (member != null) {
            if (TextUtils.isEmpty(name)) {
                name = member.getMemberName();
            }
            if (TextUtils.isEmpty(member.getPortraitThumbnailUrl())) {
                DefaultAvatarLoader.showDefaultAvatar(this.activity,
                        holder.numberView, holder.iconView, name);
            } else {
                ImageLoadHelper.displayImageOrText(this.activity,
                        holder.iconView, holder.numberView, name,
                        member.getPortraitThumbnailUrl());
            }
        } else {
            // Non-member: the name is read from the cache again, and a known stranger overrides it
            // with their own name and portrait URL; an unknown author gets an empty URL and so the
            // default avatar.
            String headPicUrl = null;
            UserInfo stranger = (UserInfo) this.strangers.get(reply
                    .getContent());
            name = ContactCache.getDisplayName(this.activity,
                    reply.getContent(), UserSession.getUserAccount(this.accountStore));
            if (stranger != null) {
                name = stranger.getName();
                headPicUrl = stranger.getPortraitThumbnailUrl();
            } else {
                headPicUrl = "";
            }
            if (TextUtils.isEmpty(headPicUrl)) {
                DefaultAvatarLoader.showDefaultAvatar(this.activity,
                        holder.numberView, holder.iconView, name);
            } else {
                ImageLoadHelper.displayImageOrText(this.activity,
                        holder.iconView, holder.numberView, name, headPicUrl);
            }
        }
        // Stores the reply on the avatar for the shared avatar listener.
        holder.iconView.setTag(reply);
        holder.iconView.setOnClickListener(replyAvatarClickListener);
        // The resolved name fills the tv_name view, the replier name fills tv_content, and the
        // relative creation time fills tv_date.
        holder.statusView.setText(name);
        holder.iconText.setText(reply.getReplierName());
        holder.nameView.setText(RelativeDateFormatter.formatRelativeDate(
                this.activity, reply.getCreateTime()));
        return convertView;
    }

    /**
     * Removes the reply with the given id and refreshes; the last match found is chosen, and
     * nothing happens without a match.
     */
    public void removeReplyById(String replyId) {
        CircleDynamicReply reply = null;
        if (replies != null) {
            for (int i = 0; i < this.replies.size(); i++) {
                if (((CircleDynamicReply) this.replies.get(i)).getReplyId()
                        .equals(replyId)) {
                    reply = (CircleDynamicReply) this.replies.get(i);
                }
            }
            if (reply != null) {
                this.replies.remove(reply);
                notifyDataSetChanged();
            }
        }
    }
}
