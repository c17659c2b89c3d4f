/*
 * Binds app contact rows from a cursor into the contact list layout, with a display name, a
 * portrait, a message icon and letter section headers. The display name is the remark, else the
 * contact cache's name, else the username. The same name labels the default avatar and goes to the
 * chat opener. Per-row values are kept in a LinkmanViewHolder tagged on the message icon, which
 * LinkmanClickListener reads on click.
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

public class LinkmanCursorAdapter extends CursorAdapter {
	private final View.OnClickListener messageClickListener;

	public LinkmanCursorAdapter(Context context, Cursor c) {
		super(context, c);
		this.messageClickListener = new LinkmanClickListener(this);
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		final LinearLayout titleLayout;
		final int userIdIndex = cursor.getColumnIndex("user_id");
		final int cloudusernumberIndex = cursor.getColumnIndex("cloudusernumber");
		final int usernameIndex = cursor.getColumnIndex("username");
		final int remarkIndex = cursor.getColumnIndex("remark");
		final int phoneIndex = cursor.getColumnIndex("phone");
		final int contactidindex = cursor.getColumnIndex("CONTACTID");
		final int spellcharIndex = cursor.getColumnIndex("spellchar");
		final int portraitthumbnailUrlIndex = cursor.getColumnIndex("potraitthumbnailurl");
		// Contact id stays 0 when the CONTACTID column is null.
		int contactid = 0;
		if (!cursor.isNull(contactidindex)) {
			contactid = cursor.getInt(contactidindex);
		}
		final String name = cursor.getString(usernameIndex);
		String remark = cursor.getString(remarkIndex);
		final String phone = cursor.getString(phoneIndex);
		final String cloudusernumber = cursor.getString(userIdIndex);
		final String spellChar = cursor.getString(spellcharIndex);
		final String potraitURL = cursor.getString(portraitthumbnailUrlIndex);
		final String cloudnumber = cursor.getString(cloudusernumberIndex);

		titleLayout = (LinearLayout) view.findViewById(HotappViewIds.linkman_title_layout);
		String displayName;
		if (!TextUtils.isEmpty(remark)) {
		    displayName = remark;
		} else {
		    displayName = ContactCache.getDisplayName(mContext,
					cloudusernumber, cloudnumber);
		}
		if (!TextUtils.isEmpty(displayName)) {
			((TextView) view.findViewById(HotappViewIds.linkman_text)).setText(displayName);
		} else {
			((TextView) view.findViewById(HotappViewIds.linkman_text)).setText(name);
			// Keeps the holder and the avatar label the same as the username shown.
			displayName = name;
		}
		final ImageView iv = (ImageView) view.findViewById(HotappViewIds.iv_icon);
		final ImageView ivMessage = (ImageView) view.findViewById(HotappViewIds.iv_message);
		final TextView tv = (TextView) view.findViewById(HotappViewIds.tv_icon);
		ivMessage.setVisibility(View.GONE);
		// The holder is created once per row view and refilled on every bind, so a recycled row
		// carries the current contact's values.
		LinkmanViewHolder viewHolder = (LinkmanViewHolder) ivMessage.getTag();
		if (viewHolder == null) {
			viewHolder = new LinkmanViewHolder(this);
			ivMessage.setTag(viewHolder);
		}
		viewHolder.contactId = contactid;
		viewHolder.name = displayName;
		viewHolder.phone = phone;
		viewHolder.userId = cloudusernumber;
		ivMessage.setOnClickListener(messageClickListener);
		// The row's portrait URL decides between a loaded image and the default avatar; both are
		// labelled with the display name.
		if (TextUtils.isEmpty(potraitURL)) {
			DefaultAvatarLoader.showDefaultAvatar(context, tv, iv, displayName);
		} else {
			ImageLoadHelper.displayImageOrText(context, iv, tv, displayName, potraitURL);
		}
		// The spellchar header is shown on the first row or when the letter differs from the
		// previous row's, so rows K, K, L show it on the first and third rows; an empty letter
		// shows no header.
		if (!TextUtils.isEmpty(spellChar)) {
			((TextView) view.findViewById(HotappViewIds.linkman_title)).setText(spellChar);
			String previousSpellChar = null;
			if (!cursor.isFirst()) {
				// After reading the previous row the cursor moves forward again, because the
				// adapter depends on its position for the current row.
				cursor.moveToPrevious();
				previousSpellChar = cursor.getString(spellcharIndex);
				cursor.moveToNext();
			}
			if (previousSpellChar != null && spellChar.equals(previousSpellChar)) {
				titleLayout.setVisibility(View.GONE);
			} else {
				titleLayout.setVisibility(View.VISIBLE);
			}
		} else {
			titleLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
	    return View.inflate(context, LayoutResources.contact_main_item, null);
	}
	
}
