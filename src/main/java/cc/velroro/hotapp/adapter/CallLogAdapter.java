/*
 * Binds call-log cursor rows to list items that show a name, number, date and call-type icon, and
 * hands each row's name and phone to its dial button's tag for CallLogClickListener. A name cache
 * keyed by phone number is filled when a cursor is swapped in and whenever a row resolves a name.
 * This lets later rows with the same number and no username still show a name. newView builds the
 * row and its CallLogViewHolder, and bindView expects that holder as the view's tag. A static
 * listener list lets any code pass a pair of strings to every registered PairCallback.
 */
package cc.velroro.hotapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.call.CallUtil;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallLogAdapter extends CursorAdapter {
	/**
	 * Static, so registrations are shared by every adapter instance and last until they are
	 * removed.
	 */
	private static final List listeners = new ArrayList();
	private final Map extraCache = new HashMap();
	/**
	 * Maps a phone number to the last display name known for it.
	 */
	private final Map nameCache = new HashMap();
	/**
	 * One shared click listener serves every row; it reads that row's data from the clicked view's
	 * tag.
	 */
	private View.OnClickListener clickListener = new CallLogClickListener(this);
	final Activity activity;
	ConfigStore resolver;
	private CallUtil callManager;
	private DateFormatter dateFormatter;
	
	public CallLogAdapter(Activity context, ConfigStore configStore,
			Cursor cursor) {
		super(context, cursor);
		activity = context;
		resolver = configStore;
		callManager = new CallUtil(context, resolver);
		dateFormatter = new DateFormatter(context);
	}
	
	/**
	 * Stored under the number as key, so a later call for the same number replaces the name.
	 */
	public void cacheName(String name, String number) {
		nameCache.put(number, name);
	}
	
	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// Pre-scans the incoming cursor so that names are cached before any row is bound; the
		// cursor needs "username" and "phone" columns.
		if (newCursor != null) {
			// Saved so that the scan leaves the cursor at the position the caller had it.
			final int currentPos = newCursor.getPosition();
			
			if (newCursor.moveToFirst()) {
				int nameColumnIndex = newCursor
						.getColumnIndex("username");
				int phoneColumnIndex = newCursor
						.getColumnIndex("phone");
				
				while (!newCursor.isAfterLast()) {
					String name = newCursor.getString(nameColumnIndex);
					String phone = newCursor.getString(phoneColumnIndex);
					// Rows with an empty username are skipped so they never overwrite a cached
					// name.
					if (!TextUtils.isEmpty(name)) {
						nameCache.put(phone, name);
					}
					newCursor.moveToNext();
				}
			}
			
			newCursor.moveToPosition(currentPos);
		}
		
		return super.swapCursor(newCursor);
	}
	
	@Override
	public void bindView(View v, Context context, Cursor c) {
		// Column indices are looked up on every bind, and the cursor must contain all four
		// columns.
		final int columnNameIndex = c.getColumnIndex("username");
		final int columnPhoneIndex = c.getColumnIndex("phone");
		final int columnDateIndex = c.getColumnIndex("date");
		final int callTypeIndex = c.getColumnIndex("calltype");
		String name = c.getString(columnNameIndex);
		final String phone = c.getString(columnPhoneIndex);
		CallLogViewHolder holder = (CallLogViewHolder) v.getTag();
		holder.numberText.setVisibility(View.VISIBLE);
		final Date date = new Date(c.getLong(columnDateIndex));
		final int callType = c.getInt(callTypeIndex);
		holder.dateText.setText(dateFormatter.formatDate(date));
		// Reset to the default look first, because the view may be recycled from a row of another
		// call type.
		holder.typeIcon.setVisibility(View.INVISIBLE);
		holder.nameText.setTextColor(context.getResources().getColor(
				ColorRes.main_grey));
		// call types: 2 outgoing, 1 incoming, 3/10 missed or rejected, 4 failed outgoing
		if (callType == 2) {
			holder.typeIcon.setImageResource(DrawableIds.icon_callout);
			holder.typeIcon.setVisibility(View.VISIBLE);
		} else if (callType == 1) {
			holder.typeIcon.setImageResource(DrawableIds.icon_callin);
			holder.typeIcon.setVisibility(View.VISIBLE);
		} else if ((callType == 3)
				|| (callType == 10)) {
			holder.nameText.setTextColor(context.getResources().getColor(
					ColorRes.im_red));
			holder.typeIcon.setImageResource(DrawableIds.icon_missed);
			holder.typeIcon.setVisibility(View.VISIBLE);
		} else if (callType == 4) {
			holder.nameText.setTextColor(context.getResources().getColor(
					ColorRes.im_red));
		}
		if (!TextUtils.isEmpty(phone)) {
			// Phone values "-1" and "-2" are shown as unknown, with the number and area cleared.
			if (phone.equals("-1")
					|| phone.equals("-2")) {
				holder.nameText.setText(StringResourceIds.unknown);
				holder.numberText.setText("");
				holder.areaText.setText("");
			} else {
				String num = null;
				// For a number such as "(HotID) 42", the text after the 8-character prefix, "42",
				// is looked up as a user id in the contact cache.
				if (phone.startsWith("(HotID) ")) {
					CharSequence userId = phone.subSequence(
							"(HotID) ".length(), phone.length());
					if (userId != null) {
						num = ContactCache.getDisplayName(activity,
								userId.toString(),
								UserSession.getUserAccount(resolver));
					}
				}
				// Names are resolved in this order: the cached display name for a HotID, then the
				// row's username, then the name cache by phone.
				if (TextUtils.isEmpty(num)) {
					num = name;
				}
				if (TextUtils.isEmpty(num)) {
					num = (String) nameCache.get(phone);
				} else {
					// A resolved name is remembered under this phone for later rows that lack one.
					nameCache.put(phone, num);
				}

				// With no name at all, the phone fills the name slot, the number line is hidden,
				// and the tag's name becomes that empty value.
				if (TextUtils.isEmpty(num)) {
					holder.nameText.setText(phone);
					holder.numberText.setVisibility(View.GONE);
					name = num;
				} else {
					name = num;
					holder.nameText.setText(num);
					if (phone != null) {
						holder.numberText.setText(phone);
					}
				}
			}
		} else {
			holder.nameText.setText(StringResourceIds.unknown);
			holder.numberText.setText("");
			holder.areaText.setText("");
		}
		ImageView dailbtn = (ImageView) v.findViewById(HotappViewIds.iv_dial_button);
		// The tag array is reused when one exists; index 0 holds the name and index 1 the phone,
		// which is how CallLogClickListener reads the dial button.
		String[] data = (String[]) dailbtn.getTag();
		if (data == null) {
			data = new String[2];
			data[0] = name;
			data[1] = phone;
		} else {
			data[0] = name;
			data[1] = phone;
		}
		dailbtn.setTag(data);
		dailbtn.setOnClickListener(clickListener);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The holder is attached as the tag here, and bindView casts it back without a null check.
		View v = View.inflate(context, LayoutResources.calllog_item, null);
		CallLogViewHolder holder = new CallLogViewHolder();
		holder.portrait = (ImageView) v
				.findViewById(HotappViewIds.iv_portrait);
		holder.areaText = (TextView) v.findViewById(HotappViewIds.area);
		holder.callDateText = (TextView) v
				.findViewById(HotappViewIds.history_call_date);
		holder.nameText = (TextView) v.findViewById(HotappViewIds.history_name);
		holder.numberText = (TextView) v.findViewById(HotappViewIds.history_number);
		holder.typeIcon = (ImageView) v.findViewById(HotappViewIds.image_history);
		holder.dateText = (TextView) v.findViewById(HotappViewIds.history_date);
		holder.dialButton = (ImageView) v.findViewById(HotappViewIds.iv_dial_button);
		v.setTag(holder);
		return v;
	}
	
	public static void addListener(PairCallback l) {
		listeners.add(l);
	}
	
	public static void removeListener(PairCallback l) {
		listeners.remove(l);
	}
	
	/**
	 * Calls every registered listener, in registration order, with the same two strings.
	 */
	public static void notifyListeners(String option, String clause) {
		for (PairCallback listener : (List<PairCallback>) listeners) {
			listener.onEntryChosen(option, clause);
		}
	}
}
