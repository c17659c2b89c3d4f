/*
 * Reads and writes cloud-contact rows through the ContentResolver at
 * ProviderUris.getCloudContactUri. Each row carries a user_id, an owning cloudusernumber and an
 * IDENTITY flag: 0 marks an address-book row and 1 a friend row. saveContacts reconciles a
 * downloaded list for one number in three steps: it deletes rows that are gone, inserts or updates
 * the rest with derived sort keys, then reloads ContactCache. The single-row readers map the first
 * matching row into a CloudContact, print any error and return null or false. Remark updates
 * refresh the ContactCache display name, inserts refresh its thumbnail URL, and the synchronized
 * methods share the class lock.
 */
package cc.velroro.hotapp.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.util.ContactUtils;
import hk.taldazo.common.util.PinyinHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state; every method is static and reaches the table only through the given
 * Context's ContentResolver.
 */
public class CloudContactDao {
	private static final String TAG = CloudContactDao.class.getName();

	//更新通讯录
	public static synchronized void saveContacts(Context ctx, String cloudNumber, 
			List<CloudContact> newCloudContacts, HashMap<String, String> lookupRemarkMap) {
		// Holding the class lock keeps a reconciliation from overlapping another one,
		// insertFriend, bindCloudNumber or deleteLocalContact, which lock on the same class
		// object.
		int i = 0;
		
		// getUserIds also returns ids of rows whose cloudusernumber is empty, so those ids become
		// delete candidates too, but the delete clause below still limits removal to rows owned by
		// cloudNumber.
		List<String> dbUserIds = getUserIds(ctx, cloudNumber);
		List<String> newUserIds = new ArrayList<String>();
		
		List<String> deleteUserIds = dbUserIds;
		// A failed query gives null here; replacing it with an empty list means the delete loop
		// simply finds nothing to remove.
		if (deleteUserIds == null) {
			deleteUserIds = new ArrayList<String>();
		}
		// Collects the downloaded ids in list order so each stored id can be tested for removal;
		// an empty download makes every stored id a removal candidate.
		for (int index = 0; index < newCloudContacts.size(); index++) {
			String userId = newCloudContacts.get(index).getUserId();
			newUserIds.add(userId);
		}
		
		if (deleteUserIds != null) {
			StringBuilder where = new StringBuilder();
			// Builds a quoted, comma-separated id list. With stored ids a, b, c and downloaded id
			// b, it becomes 'a','c'; a stored id o'k is written as 'o''k', so the quote cannot end
			// the string early.
			for( i = 0; i < deleteUserIds.size(); i++) {
				if (!newUserIds.contains(deleteUserIds.get(i))) {
					if (where.length() > 0) {
						where.append(",");
					}
					// 转义单引号，避免拼接的SQL被篡改
					where.append("'").append(String.valueOf(deleteUserIds.get(i)).replace("'", "''")).append("'");
				}
			}
			// Only runs when something must go. With the example above and cloudNumber N, the
			// final clause reads user_id IN ('a','c') AND  cloudusernumber = 'N'. The values are
			// written into the SQL text rather than passed as selection arguments, which is why
			// both are quote-escaped.
			if (where.length() > 0) {
				Uri uri = ProviderUris.getCloudContactUri(ctx);
				where.append(")");
				where.insert(0, "user_id IN (");
				
				where.append(" AND ").append(" cloudusernumber = '"
						+ String.valueOf(cloudNumber).replace("'", "''") + "'");
				
				// All removals go out in one delete call with no selection arguments.
				ctx.getContentResolver().delete(uri,  where.toString(), null);
			}
		}
		// An empty download skips the write pass, but the cache reload at the end still runs.
		if (newCloudContacts != null && newCloudContacts.size() > 0 ) {
			getUserIds(ctx, cloudNumber);

			// Walks both lists with one index; newUserIds was filled from newCloudContacts in the
			// same order, so entry index of each refers to the same contact.
			for (int index = 0; index < newUserIds.size(); index++) {
				CloudContact contact = newCloudContacts.get(index);
				ContentValues cv = new ContentValues();
				// A missing username falls back to the phone number in the row and, through
				// setAlbumId, on the contact object passed in, so the caller's object changes too.
				if (TextUtils.isEmpty(contact.getUsername())) {
					cv.put("username", contact.getPhoneNumber());
					contact.setAlbumId(contact.getPhoneNumber());
				} else {
					cv.put("username", contact.getUsername());
				}
				cv.put("cloudusernumber", cloudNumber);
				cv.put("user_id", contact.getUserId());
				cv.put("phone", contact.getPhoneNumber());
				cv.put("lookupkey", contact.getContactLookupKey());
				// IDENTITY 0 marks an address-book row; the readers that filter on IDENTITY = 0
				// see only such rows, while hasFriendRecord looks for 1.
				cv.put("IDENTITY", 0);
				
				// Picks the text to sort by: the contact's own remark, then the remark that
				// lookupRemarkMap holds for its lookup key, then the username, then the phone.
				// This value only feeds sort_key and spellchar; the remark column is written from
				// contact.getRemark() as given.
				String remark = contact.getRemark();
				if (TextUtils.isEmpty(remark)) {
					remark = lookupRemarkMap.get(contact.getContactLookupKey());
				}
				if (TextUtils.isEmpty(remark)) {
					remark = contact.getUsername();
				}
				
				if (TextUtils.isEmpty(remark)) {
					remark = contact.getPhoneNumber();
				}
				
				// With remark Bob and getPinyin returning null, sortKey is Bob, sort_key becomes
				// "Bob Bob" and spellchar becomes "B". When getPinyin returns text, that text
				// leads the key and its first letter, upper-cased, becomes spellchar.
				String sortKey = PinyinHelper.getPinyin(remark);
				if (sortKey == null) {
					sortKey = remark;
				}
				contact.setSortKey(sortKey + " " + remark);
				// An empty sortKey leaves whatever userSpell the contact already carries, so
				// charAt(0) is never called on an empty string.
				if (!TextUtils.isEmpty(sortKey)) {
					contact.setUserSpell("" + Character.toUpperCase(sortKey.charAt(0)));
				}
				cv.put("sort_key", contact.getSortKey());
				cv.put("spellchar", contact.getUserSpell());
				cv.put("CONTACTID", contact.getContactId());
				cv.put("remark", contact.getRemark());
				cv.put("gender", contact.getGender());
				cv.put("email", contact.getEmail());
				cv.put("birthday", contact.getBirthday());
				cv.put("qq", contact.getQq());
				cv.put("weibo", contact.getSb());
				cv.put("facebook", contact.getFacebook());
				cv.put("twitter", contact.getTwitter());
				
				cv.put("regions", contact.getRegion());
				cv.put("potraitthumbnailurl", contact.getThumbPortraitUrl());
				cv.put("portraiturl", contact.getPortraitUrl());
				
				// The album columns come from the contact object, including the phone number
				// copied into its album id above when the username was empty.
				cv.put("ALBUMID", contact.getAlbumId());
				cv.put("ALBUM_UPDATE_DATE", contact.getAlbumUpdateTime());

				// hasUserContact chooses insert or update for each contact. It also answers true
				// when the id equals cloudNumber itself, so such an entry takes the update path.
				// Each contact costs one query plus one write.
				boolean hasUserContact = hasUserContact(ctx, newUserIds.get(index), cloudNumber);
				if (!hasUserContact) {
					// Provider errors are printed and the loop goes on, so one failing row does
					// not stop the others.
					try {
						ctx.getContentResolver().insert(ProviderUris.getCloudContactUri(ctx), cv);
					} catch(Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						// This clause does not filter on IDENTITY, so it rewrites every row of
						// this user under cloudNumber, and the values it writes set IDENTITY to 0.
						ctx.getContentResolver().update(ProviderUris.getCloudContactUri(ctx), cv,
								"user_id =? AND cloudusernumber =?", 
								new String[] {contact.getUserId(), cloudNumber});
					} catch(Exception e) {
						e.printStackTrace();
					}
				}

			}
			
		}

		// Reloads the in-memory cache from the table after the deletes and writes, so readers of
		// ContactCache see the reconciled list.
		ContactCache.loadContacts(ctx, cloudNumber);
	}
	
	
	/**
	 * Returns the first address-book row of number whose lookupkey matches. It returns null when
	 * either argument is null, no row matches, the cursor is null or the query throws. The lookup
	 * key set on the result is the argument itself, not a value read back from the row.
	 */
	public static CloudContact getContactByLookupKey(Context ctx, String lookupkey, String number) {
		if (lookupkey == null || number == null) {
			return null;
		}
		// The reads below resolve every column index by name, so the order of this projection does
		// not affect them.
		String[] PROJECTION = new String[] { "_id",
				"user_id", "username", "CONTACTID", "spellchar",
					"regions", "note", "phone", 
					"ALBUM_UPDATE_DATE", "ALBUMID",
					"portraiturl", "potraitthumbnailurl",
					"remark" };
		CloudContact contact = null;
		Cursor cursor = null;
		try {
			int contactIdIndex = -1;
			int idIndex = -1;
			int nndex = -1;
			int nameIndex = -1;
			int uspell = -1;
			
			int remarkIndex = -1;
			int uregion = -1;
			int unote = -1;
			int uphone = -1;
			
			int albumUpdateTime = -1;
			int albumIdIndex = -1;
			
			int cloudPortraitUrlIndex = -1;
			int localPortraitUrlIndex = -1;
			cursor = ctx.getContentResolver().query(
					ProviderUris.getCloudContactUri(ctx),
					PROJECTION,
					"IDENTITY = ? AND lookupkey= ? AND cloudusernumber =?",
					new String[] {"0", lookupkey, number}, null);
			if (cursor != null) {
				idIndex = cursor.getColumnIndex("_id");
				nndex = cursor.getColumnIndex("user_id");
				nameIndex = cursor
						.getColumnIndex("username");
				uspell = cursor.getColumnIndex("spellchar");
				contactIdIndex = cursor.getColumnIndex("CONTACTID");
				
				uphone = cursor.getColumnIndex("phone");
				unote = cursor.getColumnIndex("note");
				uregion = cursor.getColumnIndex("regions");
				cloudPortraitUrlIndex = cursor.getColumnIndex("portraiturl");
				localPortraitUrlIndex = cursor.getColumnIndex("potraitthumbnailurl");
				

				remarkIndex = cursor.getColumnIndex("remark");
				albumIdIndex = cursor.getColumnIndex("ALBUMID");
				albumUpdateTime = cursor.getColumnIndex("ALBUM_UPDATE_DATE");
				
				
				// moveToFirst limits the result to one row even when several rows share a lookup
				// key. The username column goes to setAlbumId and the ALBUMID column to
				// setAlbumIdValue.
				if (cursor.moveToFirst()) {
					contact = new CloudContact();
					String username = cursor.getString(nameIndex);
					
					String userId = cursor.getString(nndex);
					
					contact.setUserId(userId);
					contact.setContactLookupKey(lookupkey);
					contact.setAlbumId(username);
					contact.setUserSpell(cursor.getString(uspell));
					contact.setContactId(cursor.getInt(contactIdIndex));
					contact.setPhoneNumber(cursor.getString(uphone));
					contact.setNote(cursor.getString(unote));
					contact.setRegion(cursor.getString(uregion));
					contact.setPortraitUrl(cursor.getString(cloudPortraitUrlIndex));
					contact.setThumbPortraitUrl(cursor.getString(localPortraitUrlIndex));
					contact.setRemark(cursor.getString(remarkIndex));
					contact.setAlbumIdValue(cursor.getString(albumIdIndex));
					contact.setAlbumUpdateTime(cursor.getLong(albumUpdateTime));
					
				}
				// Closing here and nulling the reference lets the finally block skip a second
				// close; finally only acts when an exception left the cursor open.
				cursor.close();
				cursor = null;
			}
		} catch(Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
		return contact;
	}

	/**
	 * Same mapping as getContactByLookupKey, but keyed by the exact phone text. insertContact
	 * strips the international prefix before storing, so a caller must pass the number in that
	 * stored form to match.
	 */
	public static CloudContact getContactByPhone(Context ctx, String phone, String number) {
		String[] PROJECTION = new String[] { "_id",
				"user_id", "username", "CONTACTID", "spellchar", "lookupkey",
					"regions", "note", "phone", 
					"ALBUM_UPDATE_DATE", "ALBUMID",
					"portraiturl", "potraitthumbnailurl",
					"remark" };
		CloudContact contact = null;
		Cursor cursor = null;
		try {
			int contactIdIndex = -1;
			int idIndex = -1;
			int nndex = -1;
			int nameIndex = -1;
			int uspell = -1;
			int lookupkeyIndex = -1;
			
			int remarkIndex = -1;
			int uregion = -1;
			int unote = -1;
			int uphone = -1;
			
			int albumUpdateTime = -1;
			int albumIdIndex = -1;
			
			int cloudPortraitUrlIndex = -1;
			int localPortraitUrlIndex = -1;
			cursor = ctx.getContentResolver().query(
					ProviderUris.getCloudContactUri(ctx),
					PROJECTION,
					"IDENTITY = ? AND phone= ? AND cloudusernumber =?",
					new String[] {"0", phone, number}, null);
			if (cursor != null) {
				idIndex = cursor.getColumnIndex("_id");
				nndex = cursor.getColumnIndex("user_id");
				nameIndex = cursor
						.getColumnIndex("username");
				uspell = cursor.getColumnIndex("spellchar");
				contactIdIndex = cursor.getColumnIndex("CONTACTID");
				lookupkeyIndex = cursor.getColumnIndex("lookupkey");
				
				uphone = cursor.getColumnIndex("phone");
				unote = cursor.getColumnIndex("note");
				uregion = cursor.getColumnIndex("regions");
				cloudPortraitUrlIndex = cursor.getColumnIndex("portraiturl");
				localPortraitUrlIndex = cursor.getColumnIndex("potraitthumbnailurl");
				

				remarkIndex = cursor.getColumnIndex("remark");
				albumIdIndex = cursor.getColumnIndex("ALBUMID");
				albumUpdateTime = cursor.getColumnIndex("ALBUM_UPDATE_DATE");
				
				
				if (cursor.moveToFirst()) {
					contact = new CloudContact();
					String username = cursor.getString(nameIndex);
					
					String userId = cursor.getString(nndex);
					
					contact.setUserId(userId);
					// The lookup key is read from the row here because the caller supplied a phone
					// instead.
					contact.setContactLookupKey(cursor.getString(lookupkeyIndex));
					contact.setAlbumId(username);
					contact.setUserSpell(cursor.getString(uspell));
					contact.setContactId(cursor.getInt(contactIdIndex));
					contact.setPhoneNumber(cursor.getString(uphone));
					contact.setNote(cursor.getString(unote));
					contact.setRegion(cursor.getString(uregion));
					contact.setPortraitUrl(cursor.getString(cloudPortraitUrlIndex));
					contact.setThumbPortraitUrl(cursor.getString(localPortraitUrlIndex));
					contact.setRemark(cursor.getString(remarkIndex));
					contact.setAlbumIdValue(cursor.getString(albumIdIndex));
					contact.setAlbumUpdateTime(cursor.getLong(albumUpdateTime));
					
				}
				cursor.close();
				cursor = null;
			}
		} catch(Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
		return contact;
	}
	
	/**
	 * Works out the name shown for otherUserId and pushes it into ContactCache. The stored remark
	 * wins; otherwise the local contact found by lookup key supplies its name; otherwise the
	 * stored username is used, and only in that last case does isRemark become false. When no
	 * address-book row exists, the cache is left unchanged.
	 */
	private static synchronized void syncRemarkCache(Context ctx, String otherUserId, String userNumber) {
		CloudContact contact = getContactDetail(ctx, otherUserId, userNumber);
		if (contact != null) {
			String displayName = contact.getRemark();
			boolean isRemark = true;
			if (TextUtils.isEmpty(displayName)) {
				CloudContact localContact = ContactUtils.getContactByLookup(ctx, contact.getContactLookupKey());
				if (localContact != null) {
					displayName = localContact.getUsername();
				}
				if (TextUtils.isEmpty(displayName)) {
					isRemark = false;
					displayName = contact.getUsername();
				}
			}
			ContactCache.setDisplayName(otherUserId, displayName, isRemark);
		}
	}

	//获取云分机所有通讯录
	public static List<CloudContact> getContactsByNumber(Context ctx,
			String cloudNumber) {
		// Lists every address-book row owned by cloudNumber in provider order, filling only id,
		// name, lookup key, spell char, contact id, remark and thumbnail URL. It returns an empty
		// list when nothing matches and null when the cursor is null or the query throws.
		String[] PROJECTION = new String[] { "_id", "user_id",
				"CONTACTID", "username",
				"lookupkey", "remark",
				"potraitthumbnailurl", "spellchar"};
		List<CloudContact> list = null;
		Cursor cursor = null;
		try {
			int contactIdIndex = -1;
			int idIndex = -1;
			int nndex = -1;
			int nameIndex = -1;
			int lookupkeyIndex = -1;
			int uspell = -1;
			int remarkIndex = -1;
			int icSpellIndex = -1;
			cursor = ctx.getContentResolver().query(
					ProviderUris.getCloudContactUri(ctx),
					PROJECTION,
					"IDENTITY = ? AND cloudusernumber =?", new String[] {"0", cloudNumber}, null);
			if (cursor != null) {
				idIndex = cursor.getColumnIndex("_id");
				lookupkeyIndex = cursor.getColumnIndex("lookupkey");
				nameIndex = cursor
						.getColumnIndex("username");
				uspell = cursor.getColumnIndex("spellchar");
				contactIdIndex = cursor.getColumnIndex("CONTACTID");
				nndex = cursor.getColumnIndex("user_id");
				remarkIndex = cursor.getColumnIndex("remark");
				icSpellIndex = cursor.getColumnIndex("potraitthumbnailurl");
				list = new ArrayList<CloudContact>();
				while (cursor.moveToNext()) {
					CloudContact contact = new CloudContact();
					String username = cursor.getString(nameIndex);
					
					String userId = cursor.getString(nndex);
					contact.setUserId(userId);
					contact.setAlbumId(username);
					contact.setContactLookupKey(cursor.getString(lookupkeyIndex));
					contact.setUserSpell(cursor.getString(uspell));
					// CONTACTID can be null in a row, so a null is mapped to 0 explicitly here
					// rather than read with getInt.
					contact.setContactId(cursor.isNull(contactIdIndex)? 0 : cursor.getInt(contactIdIndex));
					contact.setRemark(cursor.getString(remarkIndex));
					contact.setThumbPortraitUrl(cursor.getString(icSpellIndex));
					list.add(contact);
				}
				cursor.close();
				cursor = null;
			}
		} catch(Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Collects the user_id of every row whose cloudusernumber equals prefixNumber or is empty, for
	 * either IDENTITY, and keeps duplicates. A null cloudusernumber matches neither equality test,
	 * so such rows are left out. It returns null on a null cursor or an error.
	 */
	public static List<String> getUserIds(Context ctx, String prefixNumber) {
		String[] PROJECTION = new String[] { "_id", "user_id"};
		List<String> list = null;
		Cursor cursor = null;
		try {
			int idIndex = -1;
			int nndex = -1;
			cursor = ctx.getContentResolver().query(
					ProviderUris.getCloudContactUri(ctx),
					PROJECTION,
					"cloudusernumber =? OR cloudusernumber =?", 
					new String[] {prefixNumber, ""}, null);
			if (cursor != null) {
				idIndex = cursor.getColumnIndex("_id");
				nndex = cursor.getColumnIndex("user_id");
				list = new ArrayList<String>();
				while (cursor.moveToNext()) {
					String userId = cursor.getString(nndex);
					list.add(userId);
				}
				cursor.close();
				cursor = null;
			}
		} catch(Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Reads user_id and the thumbnail URL of every row in the table, across all numbers and both
	 * IDENTITY values, so one user id can appear several times.
	 */
	public static List<CloudContact> getPortraitUrls(Context ctx) {
		String[] PROJECTION = new String[] { "_id",
				"potraitthumbnailurl", "user_id"};
		List<CloudContact> list = null;
		Cursor cursor = null;
		try {
			int idIndex = -1;
			int potraitThumbnailurlIndex = -1;
			int userIdIndex = -1;
			cursor = ctx.getContentResolver().query(
					ProviderUris.getCloudContactUri(ctx),
					PROJECTION,
					null, 
					null, null);
			if (cursor != null) {
				idIndex = cursor.getColumnIndex("_id");

				
				potraitThumbnailurlIndex = cursor
						.getColumnIndex("potraitthumbnailurl");
				userIdIndex = cursor
						.getColumnIndex("user_id");
				list = new ArrayList<CloudContact>();
				while (cursor.moveToNext()) {
					String potraitThumbnailurl = cursor.getString(potraitThumbnailurlIndex);
					String userId = cursor.getString(userIdIndex);
					CloudContact cloudContact = new CloudContact();
					cloudContact.setThumbPortraitUrl(potraitThumbnailurl);
					cloudContact.setUserId(userId);
					list.add(cloudContact);
				}
				cursor.close();
				cursor = null;
			}
		} catch(Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * True when at least one address-book row of cloudNumber has exactly this phone; one
	 * moveToNext is enough because only existence counts.
	 */
	public static boolean containsPhone(Context ctx, String phone, String cloudNumber) {
		String[] PROJECTION = new String[] { "_id" };
		Cursor cursor = null;
		boolean result = false;
		try {
			int idIndex = -1;
			String[] args = new String[] {phone, "0", cloudNumber};
			cursor = ctx.getContentResolver().query(
					ProviderUris.getCloudContactUri(ctx),
					PROJECTION,
					"phone = ? AND IDENTITY = ? AND cloudusernumber  =?", args, null);
			if (cursor != null) {
				idIndex = cursor.getColumnIndex("_id");
				if (cursor.moveToNext()) {
					result = true;
				}
				cursor.close();
				cursor = null;
			}
		} catch(Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}
	

	/**
	 * Null arguments give false, and an id equal to cloudNumber gives true without any query, so
	 * the account's own number always counts as a contact. Otherwise the result is true when an
	 * IDENTITY 0 row exists for the pair.
	 */
	public static boolean hasUserContact(Context ctx, String otherUserId, String cloudNumber) {
		if (otherUserId == null || cloudNumber == null) {
			return false;
		}
		if (otherUserId.equals(cloudNumber)) {
			return true;
		}
		String[] PROJECTION = new String[] { "_id",
				"user_id", "IDENTITY", "cloudusernumber"};
		Cursor cursor = null;
		boolean result = false;
		try {
			String[] args = new String[] {otherUserId, "0", cloudNumber};
			cursor = ctx.getContentResolver().query(
					ProviderUris.getCloudContactUri(ctx),
					PROJECTION,
					"user_id = ? AND IDENTITY = ? AND cloudusernumber  =?", args, null);
			// This cursor is never nulled, so it is closed only by the finally block.
			if (cursor != null) {
				if (cursor.moveToNext()) {
					result = true;
				}
				
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Like getContactByPhone, but without the lookup key or album fields. The phone argument is
	 * set first and then replaced by the stored phone column, which is the same text for an exact
	 * match.
	 */
	public static CloudContact findContactByPhone(Context ctx, String phone,
			String cloudNumber) {
		String[] PROJECTION = new String[] { "_id",
				"username", "CONTACTID", 
				"spellchar", "regions", "note", "phone",
					"portraiturl", "potraitthumbnailurl",
					"remark", "user_id" };
		CloudContact contact = null;
		Cursor cursor = null;
		try {
			int contactIdIndex = -1;
			int idIndex = -1;
			int nndex = -1;
			int nameIndex = -1;
			int uspell = -1;

			int remarkIndex = -1;
			int uregion = -1;
			int unote = -1;
			int uphone = -1;
			int cloudPortraitUrlIndex = -1;
			int localPortraitUrlIndex = -1;
			cursor = ctx.getContentResolver().query(
					ProviderUris.getCloudContactUri(ctx),
					PROJECTION,
					"phone = ? AND IDENTITY = ? AND cloudusernumber  =?",
					new String[] {phone, "0", cloudNumber}, null);
			if (cursor != null) {
				idIndex = cursor.getColumnIndex("_id");
				nameIndex = cursor
						.getColumnIndex("username");
				uspell = cursor.getColumnIndex("spellchar");
				nndex = cursor.getColumnIndex("user_id");
				contactIdIndex = cursor.getColumnIndex("CONTACTID");
				uphone = cursor.getColumnIndex("phone");
				unote = cursor.getColumnIndex("note");
				uregion = cursor.getColumnIndex("regions");
				cloudPortraitUrlIndex = cursor.getColumnIndex("portraiturl");
				localPortraitUrlIndex = cursor.getColumnIndex("potraitthumbnailurl");
				remarkIndex = cursor.getColumnIndex("remark");
				if (cursor.moveToNext()) {
					contact = new CloudContact();
					String username = cursor.getString(nameIndex);
					
					String userId = cursor.getString(nndex);
					contact.setUserId(userId);
					contact.setAlbumId(username);
					contact.setPhoneNumber(phone);
					contact.setUserSpell(cursor.getString(uspell));
					contact.setContactId(cursor.getInt(contactIdIndex));
					contact.setPhoneNumber(cursor.getString(uphone));
					contact.setNote(cursor.getString(unote));
					contact.setRegion(cursor.getString(uregion));
					contact.setPortraitUrl(cursor.getString(cloudPortraitUrlIndex));
					contact.setThumbPortraitUrl(cursor.getString(localPortraitUrlIndex));
					contact.setRemark(cursor.getString(remarkIndex));
				}
				cursor.close();
				cursor = null;
			}
		} catch(Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
		return contact;
	}
	 

	/**
	 * Tries three sources in order: this table for number, then ContactDao.findContactByPhone,
	 * then ContactUtils.getContactByPhone. Each fallback is used only when the one before returns
	 * no contact; a contact that is found but has a null username still ends the search with null.
	 */
	public static String getDisplayName(Context ctx, String phone,
			String number) {
		CloudContact cc = findContactByPhone(ctx, phone, number);
		String displayNaem = null;
		if (cc != null) {
			displayNaem = cc.getUsername();
		} else {
			cc = ContactDao.findContactByPhone(ctx, phone);
			if (cc != null) {
				displayNaem = cc.getUsername();
			} else {
				CloudContact lcc = ContactUtils.getContactByPhone(ctx, phone);
				if (lcc != null) {
					displayNaem = lcc.getUsername();
				}
			}
		}
		return displayNaem;
	}
	
	public static void updateUsername(Context ctx,String userId,
			String userName,String number) {
		// Rewrites only the username column of every row of userId under number, whatever its
		// IDENTITY. sort_key and spellchar keep their old values and no cache is refreshed; errors
		// are printed.
		ContentValues values = new ContentValues();
		try {
			values.put("username", userName);
			String[] args = new String[] {userId, number};
			ctx.getContentResolver().update(ProviderUris.getCloudContactUri(ctx),
					values, "user_id =? AND cloudusernumber  =?", args);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//通讯录更新备注名
	public static void updateRemark(Context ctx, String userId, String userRemark,String
			userName, String number) {
		// Stores the remark and rebuilds sort_key and spellchar from it, or from userName when the
		// remark is empty, so list order follows the name that is shown. An empty or null remark
		// is written as given and replaces the old one.
		ContentValues cv = new ContentValues();
		try {
			cv.put("remark", userRemark);
			if (!TextUtils.isEmpty(userRemark)) {
				// With remark Amy and getPinyin returning null, sort_key becomes "Amy Amy" and
				// spellchar becomes "A", the same derivation saveContacts uses.
				String sortKey = PinyinHelper.getPinyin(userRemark);
				if (sortKey == null) {
					sortKey = userRemark;
				}
				cv.put("sort_key", sortKey + " " + userRemark);
				if (!TextUtils.isEmpty(sortKey)) {
					cv.put("spellchar", "" + Character.toUpperCase(sortKey.charAt(0)));
				}
			} else {
				String sortKey = PinyinHelper.getPinyin(userName);
				if (sortKey == null) {
					sortKey = userName;
				}
				cv.put("sort_key", sortKey + " " + userName);
				if (!TextUtils.isEmpty(sortKey)) {
					cv.put("spellchar", "" + Character.toUpperCase(sortKey.charAt(0)));
				}
			}
			String[] args = new String[] {userId, number};
			int i = ctx.getContentResolver().update(ProviderUris.getCloudContactUri(ctx),
					cv, "user_id = ? AND cloudusernumber  =?", args);
			// The cache is refreshed only when at least one row changed, and syncRemarkCache reads
			// the row back rather than reusing the values written here.
			if (i > 0) {
				syncRemarkCache(ctx, userId, number);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	//通讯录绑定分机号
	public static synchronized int bindCloudNumber(Context ctx, String otherUserId, String cloudNumber) {
		// Claims every row of otherUserId whose cloudusernumber is null, such as the friend rows
		// insertFriend writes without a number. It gives them cloudNumber and IDENTITY 0. Rows
		// with an empty-string number do not match, since the clause tests only IS NULL. Returns
		// how many rows changed, or 0 on an error.
		ContentValues cv = new ContentValues();
		int result = 0;
		try {
			cv.put("IDENTITY", 0);
			cv.put("cloudusernumber", cloudNumber);
			String[] args = new String[] {otherUserId};
			result = ctx.getContentResolver().update(ProviderUris.getCloudContactUri(ctx),
					cv, "user_id = ? AND cloudusernumber is null", args);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	public static String getPhone(Context ctx, String otherUserId, String number) {
		// Returns the phone of the first address-book row for the pair, or null when none matches
		// or the query fails.
		String[] PROJECTION = new String[] { "_id",
				"phone" };
		Cursor cursor = null;
		String phone = null;
		try {
			cursor = ctx.getContentResolver().query(
					ProviderUris.getCloudContactUri(ctx),
					PROJECTION,
					"user_id = ? AND IDENTITY = ? AND cloudusernumber  =?",
					new String[] {otherUserId, "0", number}, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					phone = cursor.getString(cursor.getColumnIndex("phone"));
				}
				// The cursor is closed but not nulled; the isClosed check in finally prevents a
				// second close.
				cursor.close();
			}
		} catch(Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
		return phone;
	}
	
	public static String getUsername(Context ctx, String otherUserId, String number) {
		// Same shape as getPhone, but returns the username column of the first matching
		// address-book row.
		String[] PROJECTION = new String[] { "_id", "user_id",
				"username" };
		Cursor cursor = null;
		String username = null;
		try {
			cursor = ctx.getContentResolver().query(
					ProviderUris.getCloudContactUri(ctx),
					PROJECTION,
					"user_id = ? AND IDENTITY = ? AND cloudusernumber  =?",
					new String[] {otherUserId, "0", number}, null);
			
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					username = cursor.getString(cursor.getColumnIndex("username"));
				}
				cursor.close();
			}
		} catch(Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
		return username;
	}
	
	//通讯录查询单个
	public static CloudContact getContactDetail(Context ctx,String otherUserId, String number) {
		// Full single-row read for the pair and the only reader here that also fills gender,
		// alongside the lookup key and album fields. syncRemarkCache relies on the remark and
		// lookup key it returns.
		String[] PROJECTION = new String[] { "_id", "user_id",
				"username", "CONTACTID", "spellchar", 
					"regions", "note",
					"phone", "lookupkey", "gender", "portraiturl", 
					"ALBUM_UPDATE_DATE", "ALBUMID",
					"potraitthumbnailurl", "remark"};
		CloudContact contact = null;
		Cursor cursor = null;
		try {
			int contactIdIndex = -1;
			int nndex = -1;
			int nameIndex = -1;
			int uspell = -1;
			
			int remarkIndex = -1;
			int uregion = -1;
			int unote = -1;
			int uphone = -1;
			int cloudPortraitUrlIndex = -1;
			int localPortraitUrlIndex = -1;
			int lookupkeyIndex = -1;
			int albumIdIndex = -1;
			int albumUpdateTimeIndex = -1;
			
			int genderIndex = -1;
			cursor = ctx.getContentResolver().query(
					ProviderUris.getCloudContactUri(ctx),
					PROJECTION,
					"user_id = ? AND IDENTITY = ? AND cloudusernumber  =?",
					new String[] {otherUserId, "0", number}, null);
			if (cursor != null) {
				nndex = cursor.getColumnIndex("user_id");
				nameIndex = cursor
						.getColumnIndex("username");
				uspell = cursor.getColumnIndex("spellchar");
				contactIdIndex = cursor.getColumnIndex("CONTACTID");
				uphone = cursor.getColumnIndex("phone");
				unote = cursor.getColumnIndex("note");
				uregion = cursor.getColumnIndex("regions");
				cloudPortraitUrlIndex = cursor.getColumnIndex("portraiturl");
				localPortraitUrlIndex = cursor.getColumnIndex("potraitthumbnailurl");
				lookupkeyIndex = cursor.getColumnIndex("lookupkey");
				remarkIndex = cursor.getColumnIndex("remark");
				albumIdIndex = cursor.getColumnIndex("ALBUMID");
				albumUpdateTimeIndex = cursor.getColumnIndex("ALBUM_UPDATE_DATE");
				genderIndex = cursor.getColumnIndex("gender");
				if (cursor.moveToNext()) {
					contact = new CloudContact();
					String username = cursor.getString(nameIndex);
					
					String userId = cursor.getString(nndex);
					contact.setUserId(userId);
					contact.setAlbumId(username);
					contact.setUserSpell(cursor.getString(uspell));
					contact.setContactId(cursor.getInt(contactIdIndex));
					contact.setPhoneNumber(cursor.getString(uphone));
					contact.setNote(cursor.getString(unote));
					contact.setRegion(cursor.getString(uregion));
					contact.setPortraitUrl(cursor.getString(cloudPortraitUrlIndex));
					contact.setThumbPortraitUrl(cursor.getString(localPortraitUrlIndex));
					contact.setContactLookupKey(cursor.getString(lookupkeyIndex));
					contact.setAlbumIdValue(cursor.getString(albumIdIndex));
					contact.setAlbumUpdateTime(cursor.getLong(albumUpdateTimeIndex));
					contact.setRemark(cursor.getString(remarkIndex));
					contact.setGender(cursor.getString(genderIndex));
				}
				cursor.close();
				cursor = null;
			}
		} catch(Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
		return contact;
	}
	
	//通讯录查询单个
	public static CloudContact getContactByUserId(Context ctx,String otherUserId, String number) {
		// Unlike getContactDetail, this matches the user's rows owned by number, with an empty
		// number or with none, and ignores IDENTITY, so a friend row can come back when no
		// address-book row exists. With several matches, the returned row depends on provider
		// order, since no sort is given.
		String[] PROJECTION = new String[] { "_id", "user_id",
				"username", "CONTACTID", "spellchar", 
					"regions", "note",
					"phone", "lookupkey", "portraiturl", 
					"potraitthumbnailurl", "remark"};
		CloudContact contact = null;
		Cursor cursor = null;
		try {
			int contactIdIndex = -1;
			int idIndex = -1;
			int nndex = -1;
			int nameIndex = -1;
			int uspell = -1;
			
			int remarkIndex = -1;
			int uregion = -1;
			int unote = -1;
			int uphone = -1;
			int cloudPortraitUrlIndex = -1;
			int localPortraitUrlIndex = -1;
			int lookupkeyIndex = -1;
			cursor = ctx.getContentResolver().query(
					ProviderUris.getCloudContactUri(ctx),
					PROJECTION,
					"user_id = ? AND  (cloudusernumber  =? OR cloudusernumber  =? OR cloudusernumber is null) ", 
							new String[] {otherUserId, number, ""}, null);
			
			if (cursor != null) {
				idIndex = cursor.getColumnIndex("_id");
				nndex = cursor.getColumnIndex("user_id");
				nameIndex = cursor
						.getColumnIndex("username");
				uspell = cursor.getColumnIndex("spellchar");
				contactIdIndex = cursor.getColumnIndex("CONTACTID");
				uphone = cursor.getColumnIndex("phone");
				unote = cursor.getColumnIndex("note");
				uregion = cursor.getColumnIndex("regions");
				cloudPortraitUrlIndex = cursor.getColumnIndex("portraiturl");
				localPortraitUrlIndex = cursor.getColumnIndex("potraitthumbnailurl");
				lookupkeyIndex = cursor.getColumnIndex("lookupkey");
				remarkIndex = cursor.getColumnIndex("remark");
				if (cursor.moveToNext()) {
					contact = new CloudContact();
					String username = cursor.getString(nameIndex);
					
					String userId = cursor.getString(nndex);
					contact.setUserId(userId);
					contact.setAlbumId(username);
					contact.setUserSpell(cursor.getString(uspell));
					contact.setContactId(cursor.getInt(contactIdIndex));
					contact.setPhoneNumber(cursor.getString(uphone));
					contact.setNote(cursor.getString(unote));
					contact.setRegion(cursor.getString(uregion));
					contact.setPortraitUrl(cursor.getString(cloudPortraitUrlIndex));
					contact.setThumbPortraitUrl(cursor.getString(localPortraitUrlIndex));
					contact.setContactLookupKey(cursor.getString(lookupkeyIndex));
					contact.setRemark(cursor.getString(remarkIndex));
				}
				cursor.close();
				cursor = null;
			}
		} catch(Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
		return contact;
	}
	
	//优先返回当前分机号对应的头像，否则返回最后一条记录的头像
	public static String getPortraitUrl(Context ctx, String otherUserId, String number) {
		// Scans every row of otherUserId. A row owned by number stops the loop with its URL;
		// otherwise each row overwrites url, leaving the last one. With rows owned by A, B and C,
		// number B returns B's URL and number D returns C's. A null URL in the matching row is
		// still returned.
		String[] PROJECTION = new String[] {"potraitthumbnailurl", "cloudusernumber"};
		Cursor cursor = null;
		String url = null;
		try {
			int phoneIndex = -1;
			int numberIndex = -1;
			cursor = ctx.getContentResolver().query(
					ProviderUris.getCloudContactUri(ctx),
					PROJECTION,
					"user_id = ? ", new String[] {otherUserId}, null);
			if (cursor != null) {
				numberIndex = cursor.getColumnIndex("cloudusernumber");
				phoneIndex = cursor.getColumnIndex("potraitthumbnailurl");
				while (cursor.moveToNext()) {
					// equals is called on the number argument, so a row with a null
					// cloudusernumber simply fails the test.
					if (number.equals(cursor.getString(numberIndex))) {
						url = cursor.getString(phoneIndex);
						break;
					} else {
						url = cursor.getString(phoneIndex);
					}
				}
				cursor.close();
			}
		} catch(Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
		return url;
	}
	
	//通讯录删除联系人
	public static boolean deleteContact(Context ctx, String userId, String number) {
		// Deletes every row of userId under number, whatever its IDENTITY, and returns true when
		// at least one row was removed.
		boolean result = false;
		try {
			int count = 0;
			String[] args = new String[] {userId, number};
			count = ctx.getContentResolver().delete(
					ProviderUris.getCloudContactUri(ctx),
						"user_id=? AND cloudusernumber =? ", 
						args
							);
			if (count > 0) {
				result = true;
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	//通讯录删除本地联系人
	public static synchronized boolean deleteLocalContact(Context ctx, String userId) {
		// Removes the user's rows that have no owning number, either empty or null, which covers
		// the rows insertFriend writes. insertFriend calls this while already holding the same
		// class lock; Java locks are re-entrant.
		boolean result = false;
		try {
			int count = 0;
			String[] args = new String[] {userId, ""};
			count = ctx.getContentResolver().delete(
					ProviderUris.getCloudContactUri(ctx),
						"user_id=? AND (cloudusernumber = ? OR cloudusernumber is null)", 
						args
							);
			if (count > 0) {
				result = true;
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean hasFriendRecord(Context ctx, String userId) {
		// True when any friend row with IDENTITY 1 exists for userId, whatever its
		// cloudusernumber.
		String[] PROJECTION = new String[] { "_id" };
		Cursor cursor = null;
		boolean result = false;
		try {
			int idIndex = -1;
			String[] args = new String[] {userId, "1"};
			cursor = ctx.getContentResolver().query(
					ProviderUris.getCloudContactUri(ctx),
					PROJECTION,
					"user_id = ? AND IDENTITY = ?", 
							args, null);
			if (cursor != null) {
				idIndex = cursor.getColumnIndex("_id");
				if (cursor.moveToNext()) {
					result = true;
				}
				cursor.close();
				cursor = null;
			}
		} catch(Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * This stores a friend row with IDENTITY 1 and no cloudusernumber. It is skipped when an
	 * address-book row already exists for cloudNumber. An existing friend record is cleared first
	 * through deleteLocalContact, which matches rows with an empty or null cloudusernumber. If nothing was
	 * deleted, nothing is inserted. It returns true only after a successful insert.
	 */
	public synchronized static boolean insertFriend(Context ctx, CloudContact friend, String cloudNumber) {
		boolean result = false;
		// When an address-book row already exists, or the id is cloudNumber itself, the friend is
		// not stored and false is returned.
		boolean hasUserContact = hasUserContact(ctx, friend.getUserId(), cloudNumber);
		if (!hasUserContact) {
			boolean hasFriendRecord = hasFriendRecord(ctx, friend.getUserId());
			if (hasFriendRecord) {
				boolean success = deleteLocalContact(ctx, friend.getUserId());
				if (!success) {
					return result;
				}
			}
			
			// sort_key and spellchar are stored as the object carries them, with nothing derived
			// as in insertContact. cloudusernumber is never put, so the row has no owning number
			// and bindCloudNumber can later claim it.
			ContentValues cv = new ContentValues();
			if (TextUtils.isEmpty(friend.getUsername())) {
				cv.put("username", friend.getPhoneNumber());
			} else {
				cv.put("username", friend.getUsername());
			}
			cv.put("user_id", friend.getUserId());
			cv.put("phone", friend.getPhoneNumber());
			cv.put("potraitthumbnailurl", friend.getThumbPortraitUrl());
			cv.put("portraiturl", friend.getPortraitUrl());
			cv.put("note", friend.getNote());
			cv.put("IDENTITY", 1);
			cv.put("sort_key", friend.getSortKey());
			cv.put("regions", friend.getRegion());
			cv.put("spellchar", friend.getUserSpell());
			
			try {
				ctx.getContentResolver().insert(ProviderUris.getCloudContactUri(ctx), cv);
				// The cache thumbnail changes only after the insert returned without throwing.
				ContactCache.setThumbPortraitUrl(friend.getUserId(), friend.getThumbPortraitUrl());
				result = true;
			} catch(Exception e) {
				e.printStackTrace();
			}
		} 
		return result;
	}
	
	//通讯录插入新联系人
	public static boolean insertContact(Context ctx, CloudContact cc, String cloudNumber) {
		// Adds an address-book row for cloudNumber unless one exists. cc is changed along the way:
		// its sort key, spell char and phone may be rewritten before the row is built.
		boolean result = false;
		boolean hasUserContact = hasUserContact(ctx, cc.getUserId(), cloudNumber);
		if (!hasUserContact) {
			boolean isFriendRecord = hasFriendRecord(ctx, cc.getUserId());
			// deleteContact runs for this user under cloudNumber before the insert. Its result
			// does not stop the insert, unlike the deleteLocalContact step in insertFriend.
			if (isFriendRecord) {
				deleteContact(ctx, cc.getUserId(), cloudNumber);
			}
			ContentValues cv = new ContentValues();
			if (TextUtils.isEmpty(cc.getUsername())) {
				cv.put("username", cc.getPhoneNumber());
			} else {
				cv.put("username", cc.getUsername());
			}
			
			// A sort key is derived only when none is supplied and a username exists. With
			// username Amy and getPinyin returning null, the sort key becomes "Amy Amy" and the
			// spell char "A"; with neither value present, both stay empty.
			if (TextUtils.isEmpty(cc.getSortKey()) && !TextUtils.isEmpty(cc.getUsername())) {
				String userSpell = PinyinHelper.getPinyin(cc.getUsername());
				if (userSpell == null) {
					userSpell = cc.getUsername();
				}
				cc.setSortKey(userSpell + " " + cc.getUsername());
				if (!TextUtils.isEmpty(userSpell)) {
					cc.setUserSpell("" + Character.toUpperCase(userSpell.charAt(0)));
				}
			}
			cv.put("CONTACTID", cc.getContactId());
			cv.put("user_id", cc.getUserId());
			// The international prefix is stripped and the result is written back onto cc, so the
			// phone column holds the stripped form that the phone lookups in this class compare
			// against.
			if (!TextUtils.isEmpty(cc.getPhoneNumber())) {
				cc.setPhoneNumber(ContactUtils.removeInternationalPrefix(cc.getPhoneNumber(), ctx));
			}
			cv.put("phone", cc.getPhoneNumber());
			cv.put("potraitthumbnailurl", cc.getThumbPortraitUrl());
			cv.put("portraiturl", cc.getPortraitUrl());
			cv.put("cloudusernumber", cloudNumber);
			cv.put("note", cc.getNote());
			cv.put("IDENTITY", 0);
			cv.put("sort_key", cc.getSortKey());
			cv.put("spellchar", cc.getUserSpell());
			cv.put("lookupkey", cc.getContactLookupKey());
			try {
				ctx.getContentResolver().insert(ProviderUris.getCloudContactUri(ctx), cv);
				ContactCache.setThumbPortraitUrl(cc.getUserId(), cc.getThumbPortraitUrl());
				result = true;
			} catch(Exception e) {
				e.printStackTrace();
			}
		} 
		return result;
	}
	
	//通讯录联系人是否关联了本地联系人
	public static boolean hasLookupKey(Context ctx, String otherUserId, String cloudNumber) {
	
		// Uses the same short-circuits as hasUserContact: null arguments give false and the
		// account's own number gives true.
		if (otherUserId == null || cloudNumber == null) {
			return false;
		}
		if (otherUserId.equals(cloudNumber)) {
			return true;
		}
		String[] PROJECTION = new String[] { "lookupkey"};
		Cursor cursor = null;
		boolean result = false;
		try {
			int keyIndex = -1;
			String[] args = new String[] {otherUserId, "0", cloudNumber};
			cursor = ctx.getContentResolver().query(
					ProviderUris.getCloudContactUri(ctx),
					PROJECTION,
					"user_id = ? AND IDENTITY = ? AND cloudusernumber  =?", args, null);
			if (cursor != null) {
				// Only the first matching row is examined, and true needs a non-empty lookup key
				// on it; the cursor is left for finally to close.
				if (cursor.moveToFirst()) {
					keyIndex = cursor.getColumnIndex("lookupkey");
					String key = cursor.getString(keyIndex);
					if(!TextUtils.isEmpty(key)) {
						result = true;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;

	}
	
	public static String getContactName(Context ctx, String otherUserId, String cloudNumber) {
		// Returns null for empty arguments, for no matching row, on an error, or when the row has
		// a remark. Otherwise it returns the name of the local contact found by lookup key when
		// that name is non-empty, and the stored username when it is not.
		if (TextUtils.isEmpty(cloudNumber) || TextUtils.isEmpty(otherUserId)) {
			return null;
		}
		String[] PROJECTION = new String[] { "_id",
				"user_id", "username", "lookupkey", "remark"};
		Cursor cursor = null;
		String result = null;
		try {
			int nameIndex = -1;
			int lookupkeyIndex = -1;
			int remarkIndex = -1;
			String[] args = new String[] {otherUserId, "0", cloudNumber};
			cursor = ctx.getContentResolver().query(
					ProviderUris.getCloudContactUri(ctx),
					PROJECTION,
					"user_id = ? AND IDENTITY = ? AND cloudusernumber  =?", args, null);
			if (cursor != null) {
				nameIndex = cursor
						.getColumnIndex("username");
				lookupkeyIndex = cursor.getColumnIndex("lookupkey");
				remarkIndex = cursor.getColumnIndex("remark");
				if (cursor.moveToNext()) {
					String remark = cursor.getString(remarkIndex);
					// The early return hands back result, which is still null at this point, after
					// closing the cursor here.
					if (!TextUtils.isEmpty(remark)) {
						cursor.close();
						cursor = null;
						return result;
					}
					String lookupKey = cursor.getString(lookupkeyIndex);
					if (!TextUtils.isEmpty(lookupKey)) {
						CloudContact friend = ContactUtils.getContactByLookup(ctx, lookupKey);
						if (friend != null 
								&& !TextUtils.isEmpty(friend.getUsername())) {
							result = friend.getUsername();
						} else {
							result = cursor.getString(nameIndex);
						}
					} else {
						result = cursor.getString(nameIndex);
					}
				}
			}
		} catch(Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	
	}
}
