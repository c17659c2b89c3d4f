/*
 * Binds rows of a cloud-contact cursor into the contact list item layout, choosing a display name,
 * an avatar and an alphabet header for each row. newView inflates the row, and CursorAdapter then
 * calls bindView with the cursor positioned on that row. bindView peeks at the previous row to
 * decide whether to show the letter header. getDisplayName later reads back the name that bindView
 * wrote into the row.
 */
package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.ImageLoadHelper;

public class CloudContactCursorAdapter extends CursorAdapter {

    public CloudContactCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    /**
     * Name precedence is the remark column, then a ContactCache lookup by user id and cloud
     * number, then the username column. For example, an empty remark and no cached name give the
     * raw username, which also becomes the avatar text.
     */
    public void bindView(View view, Context context, Cursor cursor) {
        view.findViewById(HotappViewIds.linearLayout1).setVisibility(View.GONE);
        TextView nameView;
        int remarkIndex = cursor.getColumnIndex("remark");
        int userNameIndex = cursor.getColumnIndex("username");
        int userIdIndex = cursor.getColumnIndex("user_id");
        int numberIndex = cursor.getColumnIndex("cloudusernumber");
        int portraitIndex = cursor.getColumnIndex("potraitthumbnailurl");
        int spellCharIndex = cursor.getColumnIndex("spellchar");
        String userId = cursor.getString(userIdIndex);
        String userName = cursor.getString(userNameIndex);
        String remark = cursor.getString(remarkIndex);
        String number = cursor.getString(numberIndex);
        String spellchar = cursor.getString(spellCharIndex);
        String portraitUrl = cursor.getString(portraitIndex);
        String displayName;
        if(TextUtils.isEmpty(remark)){
            displayName = ContactCache.getDisplayName(this.mContext, userId, number);
        }else {
            displayName = remark;
        }
        if ((TextUtils.isEmpty(displayName))) {
             nameView = (TextView) view.findViewById(HotappViewIds.linkman_text);
            nameView.setText(userName);
            displayName = userName;
        }else {
             nameView = (TextView) view.findViewById(HotappViewIds.linkman_text);
            nameView.setText(displayName);
        }

        ImageView singleAvatar = (ImageView)view.findViewById(HotappViewIds.iv_icon);
        TextView iconText = (TextView)view.findViewById(HotappViewIds.tv_icon);

        // With no portrait URL the default avatar is drawn from the display name; otherwise the
        // image loader gets both the image and the text view so it can show one or the other.
        if( TextUtils.isEmpty(portraitUrl)) {
            DefaultAvatarLoader.showDefaultAvatar(context, iconText, singleAvatar, displayName);
        }else{
            ImageLoadHelper.displayImageOrText(context, singleAvatar, iconText, displayName, portraitUrl);
        }

        LinearLayout titleLayout = (LinearLayout)view.findViewById(HotappViewIds.linkman_title_layout);
        if(TextUtils.isEmpty(spellchar)){
            titleLayout.setVisibility(View.GONE);
        }else {
            ((TextView) view.findViewById(HotappViewIds.linkman_title)).setText(spellchar);
            // The letter header is shown only on the first row of each letter group
            String previousSpellChar = null;
            if (cursor.isFirst()) {
                previousSpellChar = null;
            } else {
                // Stepping back reads the previous row's letter, and moving forward again restores
                // the position CursorAdapter is binding; otherwise later reads and the next bind
                // would use the wrong row.
                cursor.moveToPrevious();
                previousSpellChar = cursor.getString(spellCharIndex);
                cursor.moveToNext();
            }

            if (previousSpellChar != null && spellchar.equals(previousSpellChar)) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return View.inflate(context, LayoutResources.contact_main_item, null);
    }

    /**
     * Returns whatever bindView last put in the name view, so it only means something on a view
     * that has already been bound.
     */
    public String getDisplayName(View view){
        TextView nameView = (TextView) view.findViewById(HotappViewIds.linkman_text);
        return  nameView.getText().toString();
    }
}
