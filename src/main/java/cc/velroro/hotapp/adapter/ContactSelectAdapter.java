/*
 * Drives a selectable contact list over a cloud-contact cursor and records picks in a
 * caller-supplied map keyed by user id. bindView fills each row and stores the contact's fields as
 * keyed tags on the row layout. onClick reads those tags back, adds or removes a GroupMember in
 * the map and reports the change to the ResultCallback. Checkbox state is recomputed from the map
 * on every bind, and excluded ids and the current user are shown as fixed selections.
 */
package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.List;
import java.util.Map;

public class ContactSelectAdapter extends CursorAdapter implements View.OnClickListener {
    /**
     * These ids render as checked and disabled. The list may be null, in which case only the
     * current user is locked.
     */
    private List excludedIds;
    /**
     * The map is shared with the caller, who sees every add and remove made by onClick. Its keys
     * are user ids, and onClick stores GroupMember values.
     */
    private final Map selectedMembers;
    private boolean singleSelect = true;
    private String currentUserId;
    private ResultCallback listener;
    private final Context context;
    /**
     * When mode is "addgroupmember" or "chat", onClick checks adds against maxCount; any other
     * mode adds without that check.
     */
    private String mode;
    private int maxCount;

    public ContactSelectAdapter(Context context, Cursor cursor, boolean singleSelect, String currentUserId, Map selectedMembers, List excludedIds, String mode, int maxCount) {
        super(context, cursor);
        this.context = context;
        this.singleSelect = singleSelect;
        this.currentUserId = currentUserId;
        this.excludedIds = excludedIds;
        this.selectedMembers = selectedMembers;
        this.mode = mode;
        this.maxCount = maxCount;
    }

    public ContactSelectAdapter(Context context, Cursor cursor, boolean singleSelect, String currentUserId, Map selectedMembers, String mode, int maxCount) {
        this(context, cursor, singleSelect, currentUserId, selectedMembers, null, mode, maxCount);
    }

    public void setExcludedIds(List excludedIds) {
        this.excludedIds = excludedIds;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Display name precedence is the remark, then a ContactCache lookup by user id and cloud
     * number, then the username column. The result labels the row, feeds the avatar text and is
     * stored as the name tag.
     */
    public void bindView(View view, Context viewContext, Cursor cursor) {
        int nameIndex = cursor.getColumnIndex("username");
        int spellcharIndex = cursor.getColumnIndex("spellchar");

        int remarkIndex = cursor.getColumnIndex("remark");
        int cloudUserNumberIndex = cursor.getColumnIndex("cloudusernumber");

        int lookUpIndex = cursor.getColumnIndex("lookupkey");
        cursor.getColumnIndex("CONTACTID");
        int phoneIndex = cursor.getColumnIndex("phone");
        cursor.getColumnIndex("_id");
        int userIdIndex = cursor.getColumnIndex("user_id");
        String name = cursor.getString(nameIndex);
        String id = cursor.getString(userIdIndex);
        String remark = cursor.getString(remarkIndex);
        String number = cursor.getString(cloudUserNumberIndex);
        if(TextUtils.isEmpty(remark)){
            remark = ContactCache.getDisplayName(mContext,id,number);
        }

        if (TextUtils.isEmpty(remark)) {
            remark = cursor.getString(nameIndex);
        }

        String spellChar = cursor.getString(spellcharIndex);
        String phoneNumber = cursor.getString(phoneIndex);
        LinearLayout titleLayout = (LinearLayout)view.findViewById(HotappViewIds.linkman_title_layout);
        String nickName = cursor.getString(cursor.getColumnIndex("potraitthumbnailurl"));
        ((TextView) view.findViewById(HotappViewIds.linkman_text)).setText(remark);
        ImageView griconView = (ImageView)view.findViewById(HotappViewIds.iv_icon);
        TextView texticonView = (TextView)view.findViewById(HotappViewIds.tv_icon);
        String lookUpKey = cursor.getString(lookUpIndex);

        CheckBox selectBtn = (CheckBox)view.findViewById(HotappViewIds.cb_select);
        selectBtn.setVisibility(View.VISIBLE);
        selectBtn.setTag(HotappViewIds.number, id);
        selectBtn.setTag(HotappViewIds.name, remark);
        // The row layout carries everything onClick needs, with view ids used as tag keys. The
        // name key holds the display name, iv_icon the portrait URL, linkman_text the user id,
        // number the phone, cb_select the raw username and tv_login_prompt the lookup key.
        RelativeLayout iconLayout = (RelativeLayout)view.findViewById(HotappViewIds.con_linkman_item);
        iconLayout.setTag(HotappViewIds.name, remark);
        iconLayout.setTag(HotappViewIds.iv_icon, nickName);
        iconLayout.setTag(HotappViewIds.linkman_text, id);
        iconLayout.setTag(HotappViewIds.number, phoneNumber);
        iconLayout.setTag(HotappViewIds.cb_select, name);
        iconLayout.setTag(HotappViewIds.tv_login_prompt, lookUpKey);
        selectBtn.setChecked(this.selectedMembers.containsKey(id));
        // Excluded contacts and the current user stay checked and cannot be toggled
        if(this.excludedIds != null && this.excludedIds.contains(id) || this.currentUserId.equals(id)) {
            iconLayout.setOnClickListener((View.OnClickListener)null);
            selectBtn.setChecked(true);
            selectBtn.setEnabled(false);
        } else {
            // The listener and enabled state are set again on every bind because rows are
            // recycled, so a row that was locked before becomes clickable again.
            iconLayout.setOnClickListener(this);
            selectBtn.setEnabled(true);
        }

        if(TextUtils.isEmpty(nickName)) {
            DefaultAvatarLoader.showDefaultAvatar(viewContext, texticonView, griconView, remark);
        } else {
            ImageLoadHelper.displayImageOrText(viewContext, griconView, texticonView, remark, nickName);
        }

        if(TextUtils.isEmpty(spellChar)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            ((TextView)view.findViewById(HotappViewIds.linkman_title)).setText(spellChar);
            String previousSpellChar = null;
            if(cursor.isFirst()) {
                previousSpellChar = null;
            } else {
                // Peek at the previous row's letter, then step forward to restore the cursor to
                // the row being bound.
                cursor.moveToPrevious();
                previousSpellChar = cursor.getString(spellcharIndex);
                cursor.moveToNext();
            }

            if(previousSpellChar != null && spellChar.equals(previousSpellChar)) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    public View newView(Context viewContext, Cursor cursor, ViewGroup parent) {
        return View.inflate(viewContext, LayoutResources.item_select_contact, null);
    }

    /**
     * A row already in the map is removed. Otherwise a GroupMember is built from the row's tags
     * and added, subject to the mode check. In both cases the listener receives true or false
     * along with the user id and display name.
     */
    public void onClick(View view) {
        String displayName = (String)view.getTag(HotappViewIds.name);
        String phoneNumber = (String)view.getTag(HotappViewIds.number);
        String portraitUrl = (String)view.getTag(HotappViewIds.iv_icon);
        String userId = (String)view.getTag(HotappViewIds.linkman_text);
        String lookupkey = (String)view.getTag(HotappViewIds.tv_login_prompt);
        String userName = (String)view.getTag(HotappViewIds.cb_select);
        if(this.selectedMembers.containsKey(userId)) {
            this.selectedMembers.remove(userId);
            if(this.listener != null) {
                this.listener.onResult(false, userId, displayName);
            }
        }else if(!"addgroupmember".equals(mode) && !"chat".equals(mode) || selectedMembers.size() <= maxCount) {
            GroupMember member = new GroupMember();
            member.setChecked(true);
            // An empty username is replaced by the "noname" string, and the display name reported
            // to the listener follows it.
            if(TextUtils.isEmpty(userName)) {
                userName = this.context.getString(StringResourceIds.noname);
                displayName = userName;
            }

            member.setMemberName(userName);
            member.setMemberNumber(phoneNumber);
            // Every member added here is flagged with 1 and marked as checked.
            member.setTaldazoUserFlag(1);
            member.setPortraitUrl(portraitUrl);
            member.setMemberId(userId);
            member.setLookUpKey(lookupkey);
            this.selectedMembers.put(userId, member);
            if(this.listener != null) {
                this.listener.onResult(true, userId, displayName);
            }
        } else {
            AppVersionUtils.showMessage(context, context.getString(StringResourceIds.add_member_failed));
        }


    }
}
