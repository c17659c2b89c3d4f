/*
 * Binds conversation rows from a cursor into the contact list item layout, working out a title and
 * an avatar for group chats, the team account and one-to-one chats. For a one-to-one chat with no
 * cached thumbnail it starts a ContactSyncer import, with itself as the listener. onContactsLoaded
 * then either refreshes the list or clears the request marker so a later bind can ask again. The
 * pendingNames map ties these steps together by recording which numbers already have a request in
 * flight.
 */
package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.model.ContactInfo2;
import cc.velroro.hotapp.contacts.ContactSyncer;
import cc.velroro.hotapp.contacts.OnContactsLoadedListener;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.im.xmpp.MessageCategory;

import java.util.HashMap;

public class ConversationAdapter extends CursorAdapter implements OnContactsLoadedListener {
    // Numbers whose contact info has already been requested
    private final HashMap pendingNames;
    private final ContactSyncer nameLoader;
    private ConfigStore account;

    /**
     * The account store supplies the current user account, which is the second key for every
     * ContactCache lookup here.
     */
    public ConversationAdapter(Context context, ConfigStore account, Cursor cursor) {
        super(context, cursor);
        this.account = account;
        this.pendingNames = new HashMap();
        this.nameLoader = new ContactSyncer(context);
    }

    public void bindView(View view, Context context, Cursor cursor) {
        view.findViewById(HotappViewIds.linkman_title_layout).setVisibility(View.GONE);
        view.findViewById(HotappViewIds.linearLayout1).setVisibility(View.GONE);
        TextView icon_text = (TextView) view.findViewById(HotappViewIds.tv_icon);
        int rosterNameIndex = cursor.getColumnIndex("ROSTERNAME");
        int rosterNumberIndex = cursor.getColumnIndex("ROSTERNUMBER");
        int lastMessageIndex = cursor.getColumnIndex("LASTMESSAGE");
        int groupIdIndex = cursor.getColumnIndex("GROUPID");
        int messageTypeIndex = cursor.getColumnIndex("MESSAGETYPE");
        String lastMessage = cursor.getString(lastMessageIndex);
        cursor.getString(lastMessageIndex);
        if (lastMessage == null) {
            lastMessage = "";
        }

        String groupId = cursor.getString(groupIdIndex);
        int messageType = cursor.getInt(messageTypeIndex);
        String number = cursor.getString(rosterNumberIndex);
        // Using an empty string instead of null lets the later equals calls and map lookups run on
        // a non-null value.
        if (number == null) {
            number = "";
        }

        // Title precedence is the cached name for the number, then ROSTERNAME, then the number
        // itself. A non-null GROUPID replaces all of these with GROUPNAME.
        String displayName = ContactCache.getDisplayName(context, number, UserSession.getUserAccount(this.account));
        if (TextUtils.isEmpty(displayName)) {
            displayName = cursor.getString(rosterNameIndex);
        }


        if (groupId != null) {
            displayName = cursor.getString(cursor.getColumnIndex("GROUPNAME"));
        } else if (TextUtils.isEmpty(displayName)) {
            displayName = number;
        }

        // A circle verification message shows a fixed notice instead of the contact name. The team
        // id check below overrides either choice with the team name.
        if(lastMessage.startsWith("#Circle") && messageType == MessageCategory.VERIFY.getCode()){
            ((TextView) view.findViewById(HotappViewIds.linkman_text)).setText((context.getString(StringResourceIds.circle_message_notify)));
        }else {
            ((TextView) view.findViewById(HotappViewIds.linkman_text)).setText(displayName);
        }

        if (number.equals(this.mContext.getString(StringResourceIds.hotapp_team_id))) {
            ((TextView) view.findViewById(HotappViewIds.linkman_text)).setText((this.mContext.getString(StringResourceIds.hotapp_team)));
        }

        ImageView singleAvatar = (ImageView)view.findViewById(HotappViewIds.iv_icon);

        // Groups use the cached group portrait or a fixed default drawable, never the text avatar.
        if (groupId != null) {
            icon_text.setVisibility(View.GONE);
            singleAvatar.setVisibility(View.VISIBLE);
            String roomPortraitUrl = ContactCache.getGroupPortraitUrl(this.mContext, groupId, UserSession.getUserAccount(this.account));
            if(!TextUtils.isEmpty(roomPortraitUrl)){
                ImageLoadHelper.displayGroupAvatar(context, singleAvatar, roomPortraitUrl);
            }else
            singleAvatar.setImageResource(DrawableIds.group_default_portrait);

        } else if (number.equals(mContext.getString(StringResourceIds.hotapp_team_id))) {
            singleAvatar.setImageResource(DrawableIds.icon);
            icon_text.setVisibility(View.GONE);
            singleAvatar.setVisibility(View.VISIBLE);

        } else {
            String thumbnailUrl = ContactCache.getThumbPortraitUrl(this.mContext, number, UserSession.getUserAccount(this.account));
            if (TextUtils.isEmpty(thumbnailUrl)) {
                thumbnailUrl = (String)this.pendingNames.get(number);
            }

            // The first bind of an unknown number stores an empty marker and starts one import.
            // Later binds see the key and only draw the default avatar, so scrolling the same row
            // back into view does not start a second request.
            if (TextUtils.isEmpty(thumbnailUrl)) {
                if (!this.pendingNames.containsKey(number)) {
                    this.pendingNames.put(number, "");
                    this.nameLoader.importContacts(this.mContext, UserSession.getUserAccount(this.account), number, this);
                }
                DefaultAvatarLoader.showDefaultAvatar(context, icon_text, singleAvatar, displayName);
            } else {
                ImageLoadHelper.displayImageOrText(context, singleAvatar, icon_text, displayName, thumbnailUrl);
            }
        }
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return View.inflate(context, LayoutResources.contact_main_item, null);
    }

    /**
     * A returned contact triggers a full rebind so rows can pick up the new cache entry. A
     * finished load with no contact drops the marker, so the number is retried on its next bind.
     * Any other callback leaves the marker in place.
     */
    @Override
    public void onContactsLoaded(boolean finished, ContactInfo2 contactInfo, String number) {
        if(contactInfo != null) {
            this.notifyDataSetChanged();
        } else if(finished) {
            this.pendingNames.remove(number);
        }

    }
}
