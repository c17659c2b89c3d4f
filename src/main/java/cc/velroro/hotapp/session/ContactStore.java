/*
 * Keeps a local copy of cloud contacts in the content provider table at ProviderUris.getLegacyUri,
 * and every row is scoped by the cloudusernumber column so that rows of different accounts stay
 * apart. syncContacts reconciles a new contact list against the rows already stored for an
 * account. It first deletes rows whose user_id is no longer in the list, then updates the rows
 * that still exist and inserts the rest. saveContact makes the same update-or-insert choice for a
 * single contact, and both use getUserIds to decide which path to take. The other methods look up,
 * test for or delete rows by user_id, phone or account number, and the lookups turn missing
 * cursors and exceptions into a default result.
 */
package cc.velroro.hotapp.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.contacts.ProviderUris;

import java.util.ArrayList;
import java.util.List;

public class ContactStore {

	/**
	 * Runs in two phases that must stay in this order. The delete uses the ids cached before the
	 * call, and the second phase re-reads the ids so that update versus insert is judged against
	 * the table after deletion. Write failures in the second phase are printed and skipped, so one
	 * bad contact does not stop the rest.
	 */
	public static void syncContacts(Context context, List contacts, String cloudUserNumber) {
		List cachedUserIds = getUserIds(context, cloudUserNumber);
		List cloudUserIds = new ArrayList();
		if (cachedUserIds != null) {
			StringBuilder ids = new StringBuilder();
			for (int i = 0; i < contacts.size(); i++) {
				// The ids are compared later with List.contains, so matching is by String
				// equality.
				cloudUserIds.add(((CloudContact) contacts.get(i)).getUserId());
			}
			for (int i = 0; i < cachedUserIds.size(); i++) {
				// Example: cached ids a, b and c with new ids b only build the list 'a','c'.
				if (!cloudUserIds.contains(cachedUserIds.get(i))) {
					if (ids.length() > 0) {
						ids.append(",");
					}
					ids.append("'");
					// quotes inside an id are doubled so the value stays a single SQL literal
					ids.append(String.valueOf((String) cachedUserIds.get(i)).replace("'", "''"));
					ids.append("'");
				}
			}
			// Skipped when every cached id is still present, so no delete is sent with an empty IN
			// list.
			if (ids.length() > 0) {
				Uri uri = ProviderUris.getLegacyUri(context);
				// The suffix is appended before the prefix is inserted at index 0, which gives
				// user_id IN ('a','c') AND cloudusernumber = ?. Only the account number is bound
				// as an argument, and the ids are written inline as literals.
				ids.append(") AND cloudusernumber = ?");
				ids.insert(0, "user_id IN (");
				context.getContentResolver().delete(uri, ids.toString(), new String[] { cloudUserNumber });
			}
		}
		if (contacts != null && contacts.size() > 0) {
			// Read again after the delete, so the contains check below sees the current rows.
			List userIds = getUserIds(context, cloudUserNumber);
			// Indexes contacts and cloudUserIds together, since both were filled in the same order
			// and position i refers to the same contact in each.
			for (int i = 0; i < cloudUserIds.size(); i++) {
				CloudContact contact = (CloudContact) contacts.get(i);
				ContentValues values = new ContentValues();
				// A contact with an empty or null username is stored under its phone number
				// instead.
				if (TextUtils.isEmpty(contact.getUsername())) {
					values.put("username", contact.getPhoneNumber());
				} else {
					values.put("username", contact.getUsername());
				}
				values.put("user_id", contact.getUserId());
				values.put("cloudusernumber", cloudUserNumber);
				values.put("phone", contact.getPhoneNumber());
				values.put("gender", contact.getGender());
				values.put("regions", contact.getRegion());
				values.put("potraitthumbnailurl", contact.getThumbPortraitUrl());
				values.put("portraiturl", contact.getPortraitUrl());
				values.put("note", contact.getNote());
				// Existing rows are matched on both user_id and account number, so a row with the
				// same id under another account is left alone.
				if (userIds.contains(cloudUserIds.get(i))) {
					try {
						context.getContentResolver().update(
								ProviderUris.getLegacyUri(context), values,

								"user_id =? AND cloudusernumber =?",

								new String[] { contact.getUserId(), cloudUserNumber });
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						context.getContentResolver().insert(ProviderUris.getLegacyUri(context), values);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Makes the same update-or-insert choice as the second phase of syncContacts, for one contact,
	 * and deletes nothing. It writes the same columns with the same username fallback.
	 */
	public static void saveContact(Context context, CloudContact contact, String cloudUserNumber) {
		ContentValues values = new ContentValues();
		if (TextUtils.isEmpty(contact.getUsername())) {
			values.put("username", contact.getPhoneNumber());
		} else {
			values.put("username", contact.getUsername());
		}
		values.put("user_id", contact.getUserId());
		values.put("phone", contact.getPhoneNumber());
		values.put("cloudusernumber", cloudUserNumber);
		values.put("gender", contact.getGender());
		values.put("regions", contact.getRegion());
		values.put("potraitthumbnailurl", contact.getThumbPortraitUrl());
		values.put("portraiturl", contact.getPortraitUrl());
		values.put("note", contact.getNote());
		List userIds = getUserIds(context, cloudUserNumber);
		if (userIds.contains(contact.getUserId())) {
			try {
				context.getContentResolver().update(
						ProviderUris.getLegacyUri(context), values,

						"user_id =? AND cloudusernumber =?",

						new String[] { contact.getUserId(),cloudUserNumber });
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				context.getContentResolver().insert(ProviderUris.getLegacyUri(context), values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the user_id of every row for the account in cursor order, or an empty list when none
	 * match. It returns null when the resolver gives no cursor or the query throws before the list
	 * is created.
	 */
	public static List getUserIds(Context context, String cloudUserNumber) {
		Cursor cursor = null;
		List list = null;
		try {
			String[] columns = { "user_id" };
			String[] selectionArgs = { cloudUserNumber };
			cursor = context.getContentResolver().query(
					ProviderUris.getLegacyUri(context),
					columns, "cloudusernumber = ?",
					selectionArgs, null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex("user_id");
				list = new ArrayList();
				while (cursor.moveToNext()){
					String userId = cursor.getString(columnIndex);
					list.add(userId);

				}
				// Closed here on success, and the finally block checks isClosed so that the cursor
				// is not closed twice.
				cursor.close();
			}
			return list;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * True when at least one row exists for the account. A missing cursor or any Throwable from
	 * the query gives false.
	 */
	public static boolean hasContactsForNumber(Context context, String cloudUserNumber) {

		boolean exists = false;
		Cursor cursor = null;
		String[] columns = { "user_id" };
		String[] selectionArgs = { cloudUserNumber };
		try {
			cursor = context.getContentResolver().query(
					ProviderUris.getLegacyUri(context),
					columns, "cloudusernumber = ?",
					selectionArgs, null);
			if ((cursor != null) && (cursor.getCount() > 0))
				exists = true;
			return exists;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return exists;
	}

	/**
	 * A null id or account number returns false before any query is made.
	 */
	public static boolean existsByUserId(Context context, String userId, String cloudUserNumber) {
		boolean exists = false;
		Cursor cursor = null;
        if(userId==null||cloudUserNumber==null){
            return false;
        }
		String[] columns = { "user_id" };
		String[] selectionArgs = { userId, cloudUserNumber };
		try {
			cursor = context.getContentResolver().query(ProviderUris.getLegacyUri(context), columns,

			"user_id = ? AND cloudusernumber = ?",

			selectionArgs, null);
			if (cursor != null) {
				int count = cursor.getCount();
				if (count > 0){
					exists = true;
				}
			}
			return exists;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return exists;
	}

	/**
	 * True when a row for the account has this phone. No null check is made first, and any
	 * Throwable from the query is printed and gives false.
	 */
	public static boolean existsByPhone(Context context, String phone, String cloudUserNumber) {
		boolean exists = false;
		Cursor cursor = null;
		String[] columns = { "user_id" };
		String[] selectionArgs = { phone, cloudUserNumber };
		try {
			cursor = context.getContentResolver().query(
					ProviderUris.getLegacyUri(context),
					columns,
					"phone = ? AND cloudusernumber = ?",
					selectionArgs, null);
			if (cursor != null) {
				int count = cursor.getCount();
				if (count > 0)
					exists = true;
			}
			return exists;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return exists;
	}

	/**
	 * Builds a partial CloudContact from the first matching row: the user id, the username column
	 * passed to setAlbumId, the phone given as the argument, and both portrait URLs. Gender,
	 * region and note are not read. An empty or null phone or account number returns null without
	 * a query.
	 */
	public static CloudContact getContactByPhone(Context context, String phone, String cloudUserNumber) {
		CloudContact contact = null;
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(cloudUserNumber)) {
			return null;
		}
		String[] columns = { "user_id", "username", "phone",
				"portraiturl", "potraitthumbnailurl" };
		Cursor cursor = null;
		try {
			String[] selectionArgs = { phone, cloudUserNumber };
			cursor = context.getContentResolver().query(ProviderUris.getLegacyUri(context),
					columns, "phone = ? AND cloudusernumber = ?",
					selectionArgs, null);
			if (cursor != null) {
				int userIdCol = cursor.getColumnIndex("user_id");
				int usernameCol = cursor.getColumnIndex("username");
				cursor.getColumnIndex("phone");
				// each portrait field is read from its own column
				int potraitThumbnailUrlCol = cursor.getColumnIndex("potraitthumbnailurl");
				int potraitUrlCol = cursor.getColumnIndex("portraiturl");
				// When several rows share the phone, only the first is used.
				if (cursor.getCount() > 0) {
					contact = new CloudContact();
					cursor.moveToFirst();
					String userId = cursor.getString(userIdCol);
					String albumId = cursor.getString(usernameCol);
					String portraitThumbnailUrl = cursor.getString(potraitThumbnailUrlCol);
					String portraitUrl = cursor.getString(potraitUrlCol);
					contact.setUserId(userId);
					contact.setAlbumId(albumId);
					contact.setPhoneNumber(phone);
					contact.setThumbPortraitUrl(portraitThumbnailUrl);
					contact.setPortraitUrl(portraitUrl);
				}
			}
			return contact;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return contact;
	}

	/**
	 * Works like getContactByPhone but matches on user_id, and the phone here is read from the
	 * row. Only null arguments, not empty ones, return null early.
	 */
	public static CloudContact getContactByUserId(Context context, String userId, String cloudUserNumber) {
		CloudContact contact = null;
		if (userId == null || cloudUserNumber == null) {
			return null;
		}
		String[] columns = { "user_id", "username", "phone",
				"portraiturl", "potraitthumbnailurl" };
		Cursor cursor = null;
		try {
			String[] selectionArgs = { userId, cloudUserNumber };
			cursor = context.getContentResolver().query(ProviderUris.getLegacyUri(context), columns, "user_id = ? AND cloudusernumber = ?",

			selectionArgs, null);
			if (cursor != null) {
				int userIdCol = cursor.getColumnIndex("user_id");
				int usernameCol = cursor.getColumnIndex("username");
				int phoneCol = cursor.getColumnIndex("phone");
				// each portrait field is read from its own column
				int portraitUrlCol = cursor.getColumnIndex("portraiturl");
				int potraitThumbnailUrlCol = cursor.getColumnIndex("potraitthumbnailurl");
				if (cursor.getCount() > 0) {
					contact = new CloudContact();
					cursor.moveToFirst();
					String id = cursor.getString(userIdCol);
					String username = cursor.getString(usernameCol);
					String phone = cursor.getString(phoneCol);
					String portraitUrl = cursor.getString(portraitUrlCol);
					String portraitthumbnailurl = cursor.getString(potraitThumbnailUrlCol);
					contact.setUserId(id);
					contact.setAlbumId(username);
					contact.setPhoneNumber(phone);
					contact.setThumbPortraitUrl(portraitthumbnailurl);
					contact.setPortraitUrl(portraitUrl);
				}
			}
			return contact;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return contact;
	}

	/**
	 * True when at least one row was removed. Unlike the lookups, resolver exceptions are not
	 * caught and reach the caller.
	 */
	public static boolean deleteContact(Context context, String userId, String cloudUserNumber) {
		String[] selectionArgs = { userId, cloudUserNumber };
		return context.getContentResolver().delete(ProviderUris.getLegacyUri(context), "user_id = ?"
				+ " AND cloudusernumber = ?"
				, selectionArgs) > 0;
	}

	/**
	 * Removes every row of the account and returns false when there was none.
	 */
	public static boolean deleteContactsForNumber(Context context, String cloudUserNumber) {
		String[] selectionArgs = { cloudUserNumber };
		return context.getContentResolver().delete(ProviderUris.getLegacyUri(context), "cloudusernumber = ?", selectionArgs) > 0;
	}

}
