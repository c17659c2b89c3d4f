/*
 * Renders search results of mixed kinds, each a SettingsInfo whose code selects how the row is
 * filled. getView reuses rows through a SearchItemViewHolder tag and resets the icon and content
 * line. A branch per code then sets the name, an optional content line and a thumbnail url, and a
 * shared final step picks the icon. setItems swaps the backing list without calling
 * notifyDataSetChanged, so the list view redraws only when something else triggers it.
 */
package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.model.SettingsInfo;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.xmpp.ExpressionTable;
import cc.velroro.im.xmpp.MessageType;

import java.util.HashMap;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private List items;
    /**
     * Maps an image url to a thumbnail url and is read only by code 2 rows; a missing entry leaves
     * the thumbnail empty, so the default avatar is shown.
     */
    private HashMap displayNames = new HashMap();
    /**
     * Passed to every ContactCache lookup together with the contact or summary key.
     */
    private String currentUserId;

    public SearchResultAdapter(Context context, List items, String currentUserId) {
        this.context = context;
        this.items = items;
        this.currentUserId = currentUserId;
    }

    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItemViewHolder holder;
        if (convertView == null) {
            holder = new SearchItemViewHolder();
            convertView = View.inflate(context, LayoutResources.item_search, null);
            holder.iconView = (ImageView) convertView.findViewById(HotappViewIds.iv_icon);
            holder.titleLayout = (LinearLayout) convertView.findViewById(HotappViewIds.ll_title);
            holder.nameView = (TextView) convertView.findViewById(HotappViewIds.tv_name);
            holder.titleView = (TextView) convertView.findViewById(HotappViewIds.tv_title);
            holder.contentView = (TextView) convertView.findViewById(HotappViewIds.tv_content);
            holder.iconText = (TextView) convertView.findViewById(HotappViewIds.tv_icon);
            convertView.setTag(holder);
        } else {
            holder = (SearchItemViewHolder) convertView.getTag();
        }
        // A recycled row still shows the previous item's image and content line, so both are
        // cleared before binding.
        holder.iconView.setImageBitmap(null);
        holder.contentView.setVisibility(View.GONE);
        // Only the code 1 branch assigns phonenum, so the fixed-icon check below can match only
        // those rows.
        String phonenum = null;
        SettingsInfo settingsInfo = (SettingsInfo)items.get(position);
        int code = settingsInfo.getCode();
        String thumb = "";

        if(code == 0){
            // the portrait found for the item is stored on it and used as its thumbnail
            holder.contentView.setVisibility(View.GONE);
            // The portrait is looked up by the subtitle; a found url overwrites the item's
            // thumbUrl, otherwise the item keeps whatever thumbUrl it already had.
            String portrait = ContactCache.getThumbPortraitUrl(context, settingsInfo.getSubtitle(), currentUserId);
            if(!TextUtils.isEmpty(portrait)) {
                settingsInfo.setThumbUrl(portrait);
            }
            holder.nameView.setText(settingsInfo.getUrl());
            thumb = settingsInfo.getThumbUrl();
        }else if(code == 1){
            int chatType = settingsInfo.getLevel();
            String msgStr = settingsInfo.getTitle();
            // Photo and voice messages, and messages whose description is "location", show a
            // localized label instead of their title text.
            if(chatType == MessageType.PHOTO.getCode()){
                msgStr = context.getString(StringResourceIds.im_image);
            }else if(chatType == MessageType.VOICE.getCode()){
                msgStr = context.getString(StringResourceIds.im_voice);
            }else if("location".equals(settingsInfo.getDescription())){
                msgStr = context.getString(StringResourceIds.im_location);
            }

            // Text with an emoji tag becomes a placeholder string when isOutOfRange reports it;
            // otherwise it is shown as a spannable built from the text plus a trailing space.
            if(ExpressionTable.matchesEmojiTag(msgStr)) {
                if(ExpressionTable.isOutOfRange(msgStr)) {
                    holder.contentView.setText(context.getString(StringResourceIds.expression_no_support));
                }else {
                    SpannableString span = ExpressionTable.toSpannable(context, msgStr + " ");
                    holder.contentView.setText(span);
                }
            }else {
                holder.contentView.setText(msgStr);
            }
            holder.nameView.setText(settingsInfo.getUrl());
            holder.contentView.setVisibility(View.VISIBLE);
            // A non-null summary is both the icon-check value and the key for getGroupPortraitUrl;
            // otherwise the subtitle plays both roles with getThumbPortraitUrl.
            if(settingsInfo.getSummary() != null){
               phonenum = settingsInfo.getSummary();
               thumb = ContactCache.getGroupPortraitUrl(context, settingsInfo.getSummary(), currentUserId);
            }else{
               phonenum = settingsInfo.getSubtitle();
               thumb = ContactCache.getThumbPortraitUrl(context, settingsInfo.getSubtitle(), currentUserId);
            }
        }else if (code == 2) {
            // the thumbnail only comes from the cache, keyed by the item's image url
            holder.contentView.setVisibility(View.GONE);
            String imageUrl = settingsInfo.getImageUrl();
            if(imageUrl != null && displayNames.get(imageUrl) != null) {
                thumb = (String)displayNames.get(imageUrl);
            }
            holder.nameView.setText(settingsInfo.getUrl());
        }
        // Rows with any other code keep the icon cleared above. A phonenum of "10000" gets a fixed
        // drawable. An empty thumbnail falls back to the default avatar built from the url text;
        // otherwise the image loader shows the thumbnail.
        if(code == 2 || code == 0 || code == 1) {
            if("10000".equals(phonenum)) {
                holder. iconView.setImageResource(DrawableIds.tip_icon);
            }else {
                if(TextUtils.isEmpty(thumb))
                    DefaultAvatarLoader.showDefaultAvatar(context, holder.iconText, holder.iconView, settingsInfo.getUrl());
                else
                    ImageLoadHelper.displayImageOrText(context, holder.iconView, holder.iconText, settingsInfo.getUrl(), thumb);
            }
        }
        return convertView;
    }
}
