/*
 * Reads the device phone book through the Android contacts provider and turns its phone numbers
 * into one digits-only international form, which begins with "00". toInternationalNumber is the
 * hub of this. It strips punctuation, then prefixes "00" and, when needed, the current user's
 * country code, read through UserSession from shared preferences. The list, lookup and contact-id
 * queries pass each number through it. hasContactsChanged keeps a row count and a digest of names
 * and numbers in AppPreferences, so that later calls can tell whether the phone book differs from
 * the last check.
 */
package cc.velroro.hotapp.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.bean.LabeledInfo;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.session.UserSession;
import hk.taldazo.common.util.DigestUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ContactUtils {

	private static final String TAG = ContactUtils.class.getName();
	/**
	 * Projection shared by getPhonesByLookup and getPhonesByContactId; those methods find columns
	 * by name, so column order does not matter to them.
	 */
	public static final String PHONE_COLUMNS[] = new String[]{
		ContactsContract.CommonDataKinds.Phone._ID,
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Phone.NUMBER,
		ContactsContract.CommonDataKinds.Phone.TYPE,
		ContactsContract.CommonDataKinds.Phone.CONTACT_ID //4
	};


	public static boolean isValidNumber(String number) {
		return true;
	}

	/**
	 * Returns the contact id of the first row the provider's phone filter matches, or 0 when the
	 * cursor is null, has no rows, or the query throws.
	 */
	public static long getContactIdByPhone(Context cx, String phoneNumber) {
		long result = 0;
		try {
			// build the filter uri from the phone number
			Uri uri = Uri.parse("content://com.android.contacts/"
			+ "data/phones/filter/" + phoneNumber);
			Cursor cursor = cx.getContentResolver().query(uri, null, null, null, null);
			if (null != cursor) {
				// parse phone number
				if (cursor.moveToFirst()) {
					result = cursor.getLong(cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				} else {
					result = 0;
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 去掉输入中的标点符号.
	 * unix :: '!\"#$%&'()*+,-./:;<=>?@[\\]_`{|}~
	 */
	public static String stripPunctuation(String text) {
		if(TextUtils.isEmpty(text)) {
			return "";
		}
		// The class also holds a space, so "138 0000-1111" becomes "13800001111"; '+' and digits
		// are not in it and survive, which toInternationalNumber relies on to spot a leading plus.
		Pattern pa = Pattern
		.compile("[`~!@#$%^&*()=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——_|{}【】‘；：”“’。，、？-]");
		Matcher ma = pa.matcher(text);
		return ma.replaceAll("").trim();
	}

	/**
	 *
	 *  处理用户输入的号码到international number的格式
	 * <p>
	 *
	 * @return to international number(only alpha-numeric chracters). <b>return null if malformed number.</b>
	 */
	public static String toInternationalNumber(String number,Context cx) {
		// Null or empty input is returned unchanged rather than mapped to null.
		if (TextUtils.isEmpty(number)) {
			return number;
		}
		String rs = null;
		number = stripPunctuation(number);
		try {
			if (number == null ) {
				return rs;
			}
			int size = number.length();
			// Zero or one character left after stripping, e.g. "5" with user code "86", gives
			// "00865"; an all-punctuation input such as "--" gives just "00" plus the code.
			if (size < 2) {
				User user = UserSession.getCurrentUser(new SharedPrefsConfigStore(cx));
				String code = user != null ? user.getNewCode() : "";
				rs =  "00" + code + stripLeadingZeros(number);
			} else {
				char firstDigit = number.charAt(0);
				char secondDigit = number.charAt(1);

				// "+8613800000000" becomes "008613800000000" by swapping the plus for "00".
				if (firstDigit == '+') {
					rs =  "00" + number.subSequence(1, number.length()).toString();
				} else if (firstDigit == '0' && secondDigit == '0') {
					rs =  number;
				} else {
					String code = "";
					User user = UserSession.getCurrentUser(new SharedPrefsConfigStore(cx));
					if(user != null){
						code = user.getNewCode();
					}
					// With code "86", "13800000000" does not start with "86", so the result is
					// "00" + "86" + "13800000000". "8613800000000" already starts with the code
					// and only gains "00". With no user the code is "", which always matches, so
					// the result is "00" + number. A number shorter than the code makes substring
					// throw, the catch below leaves rs null, and null is returned.
					if(!code.equals(number.substring(0, code.length()))){
						rs =  "00" +code+stripLeadingZeros(number);
					}else{
						rs =  "00" + number;
					}

				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return rs;
	}
	/**
	 * @param number
	 * @return international number without prefix, e.g: 008612300000000 will be 8612300000000
	 */
	public static String removeInternationalPrefix(String number,Context cx){
		if(TextUtils.isEmpty(number)){
			return number;
		}
		String rs = "";
		try {
			// A null result from toInternationalNumber makes length() throw, so the catch returns
			// "" for malformed input.
			String internationalNumber = toInternationalNumber(number, cx);
			rs = internationalNumber;
			// Drops the two leading characters, which toInternationalNumber always sets to "00" on
			// success: "+8613800000000" yields "8613800000000".
			if (internationalNumber.length() >= 2) {
				rs = internationalNumber.subSequence(2, internationalNumber.length()).toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			rs = "";
		}

		return rs;
	}

	public static String stripLeadingZeros(String number) {
		if (!TextUtils.isEmpty(number)) {
			// Removes only a leading run of zeros, e.g. "0013" becomes "13"; inner zeros stay.
			return number.replaceFirst("^0+", "");
		} else {
			return number;
		}
	}


	public static String toDigitsNumber(String number,Context cx) {
		if (TextUtils.isEmpty(number)) {
			return number;
		}
		number = toInternationalNumber(number, cx);
		// Letters survive stripPunctuation, so an input such as "12ab" fails this check and yields
		// null.
		return TextUtils.isDigitsOnly(number) ? number : null;
	}
	
	/**
	 * Caller owns the returned cursor and must close it; it starts before the first row. The
	 * selection drops rows with a null or empty name or an empty number, and rows come sorted by
	 * the localized sort key.
	 */
	public static Cursor queryPhoneCursor(Context cx) {
		String [] projection = 
			{
				Phone._ID,
				Phone.DISPLAY_NAME,
				Phone.NUMBER,
				Phone.LOOKUP_KEY,
				Phone.CONTACT_ID,
				Phone.SORT_KEY_PRIMARY,
			};
		Cursor cursor = cx.getContentResolver().query(Phone.CONTENT_URI, projection,
		"((display_name NOTNULL) AND  (display_name != '') AND  (data1 != ''))", null, "sort_key COLLATE LOCALIZED ASC");
		return cursor;
	}
	
	/**
	 * Builds CloudContact entries from the same filtered, sorted phone rows as queryPhoneCursor.
	 * Returns null, not an empty list, when the cursor is null or has no rows.
	 */
	public static List loadPhoneContacts(Context cx) {
		Cursor cursor = null;
		List albumList = null;

		try {
			String [] projection = 
				{
					Phone._ID,
					Phone.CONTACT_ID,
					Phone.DISPLAY_NAME,
					Phone.NUMBER,
					Phone.LOOKUP_KEY,
					Phone.SORT_KEY_PRIMARY,
				};
			cursor = cx.getContentResolver().query(Phone.CONTENT_URI, projection,
			"((display_name NOTNULL) AND  (display_name != '') AND  (data1 != ''))", null, "sort_key COLLATE LOCALIZED ASC");
			if (cursor != null && cursor.moveToFirst()) {
				albumList = new ArrayList();	
				int idColumn = cursor.getColumnIndex(Phone._ID);
				int titleColumn = cursor.getColumnIndex(Phone.DISPLAY_NAME);
				int mobileColumn = cursor.getColumnIndex(Phone.NUMBER);
				int lookupKeyColumn = cursor.getColumnIndex(Phone.LOOKUP_KEY);
				int contactIdColumn = cursor.getColumnIndex(Phone.CONTACT_ID);
				int sortKeyColumns = cursor.getColumnIndex(Phone.SORT_KEY_PRIMARY);
				
				// the cursor already sits on the first row
				do {
					String display_name = cursor.getString(titleColumn);
					String mobile = cursor.getString(mobileColumn);
					String sortkey = cursor.getString(sortKeyColumns);
					int contactId = cursor.getInt(contactIdColumn);
					// In a do-while, continue jumps to the moveToNext condition, so skipped rows
					// do not stop the loop.
					if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(sortkey)) {
						continue;
					}
					// The query's selection excludes null names, so trim cannot meet null here.
					display_name = display_name.trim();
				
					// Stored numbers are the normalized international form, so rows whose result
					// is not all digits are dropped; any exception in these checks also skips the
					// row.
					mobile = toInternationalNumber(mobile, cx);
					try {
						if (!TextUtils.isDigitsOnly(mobile)) {
							continue;
						}
						if (!isValidNumber(mobile)){
							continue;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						continue;
					}
					CloudContact cc = new CloudContact();
					cc.setAlbumId(display_name);
					cc.setPhoneNumber(mobile);
					cc.setContactId(contactId);
					cc.setContactLookupKey(cursor.getString(lookupKeyColumn));
					cc.setSortKey(sortkey);
					// Region is the section letter for an index bar: A–Z from the sort key's first
					// character, otherwise "#".
					final String indexLetterStr = getIndexLetter(sortkey);
					cc.setRegion(indexLetterStr);
					albumList.add(cc);
				} while (cursor.moveToNext());
				cursor.close();
				cursor = null;
			}
			
		
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return albumList;
	}
	
	/**
	 * Uppercases the first character and keeps it only if it is A–Z. "zhang" gives "Z", "9abc"
	 * gives "#", and null or empty gives "#".
	 */
	public  static String getIndexLetter(String str) {
		String indexLetterStr;
		if (TextUtils.isEmpty(str)) {
			indexLetterStr = "#";
		} else {
			char indexLetter = str.substring(0, 1).toUpperCase().charAt(0);
			if (indexLetter>='A'&&indexLetter<='Z'){
				indexLetterStr =String.valueOf(indexLetter);
			}else{
				indexLetterStr="#";
			}
		}
		return indexLetterStr;
	}

	public static String getIndexLetterAt(Cursor cur,int column){
		String value = cur.getString(column);
		return getIndexLetter(value);
	}
    /**
     * Same rule as getIndexLetter but as a char; a null or closed cursor, or any read error,
     * yields '#'.
     */
    public static char getIndexCharAt(Cursor cur,int column){
        char indexChar = '#';
        if(cur != null && !cur.isClosed()){
            try{
                String value = cur.getString(column);
                if(!TextUtils.isEmpty(value)){
                    indexChar = value.substring(0, 1).toUpperCase().charAt(0);
                }
                if(indexChar < 'A' || indexChar > 'Z'){
                    indexChar = '#';
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return indexChar;
    }
	

	
	/**
	 * Returns PhoneEntry objects pairing each normalized number with its Phone.TYPE, ordered by
	 * type ascending. Returns null if the provider returns no cursor.
	 */
	public static List getPhonesByLookup(Context cx,String lookup, StringBuilder name) {
		Cursor cursor = null;
		List results = null;
		String _where = "lookup = ?";
		// A friend known only to the server has no lookup key and no phone-book numbers (the
		// provider rejects a null argument).
		if (lookup == null)
			return new ArrayList();
		try {
			cursor = cx.getContentResolver().query(Phone.CONTENT_URI, PHONE_COLUMNS,
					_where, new String[]{lookup}, Phone.TYPE + " asc");
			if (cursor != null) {
				results = new ArrayList();
				List phones = new ArrayList();
				int idColumn = cursor.getColumnIndex(Phone._ID);
				int mobileColumn = cursor.getColumnIndex(Phone.NUMBER);
				int typeColum = cursor.getColumnIndex(Phone.TYPE);
				int value = 0;
				while (cursor.moveToNext()) {
					value = cursor.getInt(typeColum);
					String phone = cursor.getString(mobileColumn);
					// Duplicates are judged on the raw string before normalization, so "138 0000"
					// and "1380000" are both kept. They may normalize to the same value.
					if (!phones.contains(phone) && !TextUtils.isEmpty(phone)) {
						phones.add(phone);
						phone = toInternationalNumber(phone, cx);
						results.add(new PhoneEntry(phone, value));
					}
				}
				cursor.close();
			}
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return results;
	}

	/**
	 * Returns the normalized numbers of one contact in provider order, with no duplicate removal;
	 * an entry can be null when normalization fails. Returns null if the cursor is null.
	 */
	public static List getPhonesByContactId(Context cx,int contactId) {
		
		Cursor cursor = null;
		List results = null;
		String where = new StringBuilder(ContactsContract.CommonDataKinds.Phone.CONTACT_ID).append("=?").toString();
		try {
			cursor = cx.getContentResolver().query(Phone.CONTENT_URI, PHONE_COLUMNS,where, new String[]{String.valueOf(contactId)}, null);
			
			if (cursor != null) {
				results = new ArrayList();
				int mobileColumn = cursor.getColumnIndex(Phone.NUMBER);
				while (cursor.moveToNext()) {
					String phone = cursor.getString(mobileColumn);
					if (!TextUtils.isEmpty(phone)) {
						results.add(toInternationalNumber(phone, cx));
					}
				}
				cursor.close();
			}
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return results;
	}


	/**
	 * 通过Uri取得通讯录记录.
	 */
	public static LabeledInfo getContactByUri(Context cx,Uri uri) {
		Cursor resolverCursor = null;

		LabeledInfo rs = null;
		String PROJECTION[] = { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.HAS_PHONE_NUMBER,
				ContactsContract.Contacts.LOOKUP_KEY };

		try {
			resolverCursor = cx.getContentResolver().query(uri, null,
					null, null, null);
			if (null != resolverCursor) {
				for (int i = 0; i < resolverCursor.getColumnCount(); i++) {
				}

				if (resolverCursor.moveToFirst()) {
					int idC = resolverCursor.getColumnIndex(PROJECTION[0]);
					int nameC = resolverCursor.getColumnIndex(PROJECTION[1]);
					int hasPNC = resolverCursor.getColumnIndex(PROJECTION[2]);
					String name = resolverCursor.getString(nameC);
					rs = new LabeledInfo();
					rs.setPosition(resolverCursor.getInt(idC));
					rs.setLabel(name);
					rs.setSelected(resolverCursor.getInt(hasPNC) == 1);
				}
				resolverCursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (resolverCursor != null) {
				resolverCursor.close();
			}
		}
		return rs;
	}

	/**
	 * PHONE_NUMBERS_EQUAL lets the provider compare numbers by its own phone-number matching
	 * rather than exact text. Only the first matching row is used. The raw number is stored
	 * unnormalized, and the company field is filled from the raw contact's data.
	 */
	public static CloudContact getContactByPhone(Context cx,String phoneNumber) {
		String[] COLUMNS = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID };
		Cursor resolverCursor = null;
		CloudContact rs = null;
		try {
			resolverCursor = cx.getContentResolver().query(Phone.CONTENT_URI, COLUMNS,"PHONE_NUMBERS_EQUAL("+Phone.NUMBER +",?)", new String[]{phoneNumber},null);
			if (null != resolverCursor) {
				if (resolverCursor.moveToFirst()) {
					int nameColumn = resolverCursor.getColumnIndex(Phone.DISPLAY_NAME);
					int phoneColumn = resolverCursor.getColumnIndex(Phone.NUMBER);
					int lookupKeyColumn = resolverCursor.getColumnIndex(Phone.LOOKUP_KEY);
					int contactIdColumn = resolverCursor.getColumnIndex(Phone.CONTACT_ID);
					int rawIdColumn = resolverCursor.getColumnIndex(Phone.RAW_CONTACT_ID);
					
					rs = new CloudContact();
					String mobile = resolverCursor.getString(phoneColumn);
					rs.setCompany(getFirstDataByRawId(cx,resolverCursor.getInt(rawIdColumn)));
					rs.setPhoneNumber(mobile);
					rs.setContactId(resolverCursor.getInt(contactIdColumn));
					rs.setAlbumId(resolverCursor.getString(nameColumn));
					rs.setContactLookupKey(resolverCursor.getString(lookupKeyColumn));
				}
				resolverCursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (resolverCursor != null) {
				resolverCursor.close();
			}
		}
		return rs;
	}



	/**
	 * Returns data1 from the first Data row of this raw contact whose mimetype_id is 4, or null
	 * when there is none or the query fails.
	 */
	private static String getFirstDataByRawId(Context cx,int rawId){
		
		String result = null; 
		Cursor c = null;
		try {
			Uri uri = ContactsContract.Data.CONTENT_URI;
			String selection = "raw_contact_id=? AND mimetype_id=?";
			String[] selectionArgs = new String[] { String.valueOf(rawId),String.valueOf(4)};
			c = cx.getContentResolver().query(uri,new String[] {"data1"} ,selection,selectionArgs,null);
			if(c != null && c.moveToFirst()){
				result = c.getString(c.getColumnIndex("data1"));
				return result;
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return null;
	}

	/**
	 * Must see the same filtered, sorted rows each time, which queryPhoneCursor provides;
	 * reordering rows would change the digest.
	 */
	public static boolean hasContactsChanged(Context cx) {
		boolean changed = false;
		AppPreferences ap = new AppPreferences(cx);
		Cursor cursor = null;
		try {
			cursor = queryPhoneCursor(cx);
			if (cursor != null) {
				try{
					int count = ap.getPhonebookCount();
					// A different row count is reported as a change; the digest is still refreshed.
					if(cursor.getCount() != count){
						changed = true;
					}
					// The stored count is updated on every successful call, so a second call with
					// no edits reports no count change.
					ap.setPhonebookCount(cursor.getCount());

					int titleColumn = cursor.getColumnIndex(Phone.DISPLAY_NAME);
					int mobileColumn = cursor.getColumnIndex(Phone.NUMBER);
					MessageDigest digest = DigestUtil.createDigest();
					// The cursor starts before the first row, so moveToNext visits every row. Name
					// and number bytes are fed in sort order, so edits, additions and reorderings
					// all alter the digest.
					while (cursor.moveToNext()) {
						String display_name = cursor.getString(titleColumn);
						String mobile = cursor.getString(mobileColumn);
						if (!TextUtils.isEmpty(display_name) ) {
							digest.update(display_name.getBytes());
						} 
						if (!TextUtils.isEmpty(mobile)) {
							digest.update(mobile.getBytes());
						}
					}
					String phoneBook = DigestUtil.digestToHex(digest);
					final String oldData = ap.getPhonebookData();
					// The new digest is stored only when it differs from the saved one; an
					// exception anywhere above returns whatever changed held at that point.
					if (!TextUtils.isEmpty(phoneBook) && !oldData.equals(phoneBook)) {
						changed = true;
						ap.setPhonebookData(digest);
					}
				}finally{
					cursor.close();
				}
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return changed;
	}

	/**
	 * Same as getContactByPhone but matches the lookup key exactly; returns the first phone row of
	 * that contact or null.
	 */
	public static CloudContact getContactByLookup(Context cx,String lookup) {
		String[] COLUMNS = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID };
		Cursor resolverCursor = null;
		CloudContact rs = null;
		try {
			resolverCursor = cx.getContentResolver().query(Phone.CONTENT_URI, COLUMNS,"lookup=?", new String[]{lookup},null);
			if (null != resolverCursor) {
				if (resolverCursor.moveToFirst()) {
					int nameColumn = resolverCursor.getColumnIndex(Phone.DISPLAY_NAME);
					int phoneColumn = resolverCursor.getColumnIndex(Phone.NUMBER);
					int lookupKeyColumn = resolverCursor.getColumnIndex(Phone.LOOKUP_KEY);
					int contactIdColumn = resolverCursor.getColumnIndex(Phone.CONTACT_ID);
					int rawIdColumn = resolverCursor.getColumnIndex(Phone.RAW_CONTACT_ID);

					rs = new CloudContact();
					String mobile = resolverCursor.getString(phoneColumn);
					rs.setCompany(getFirstDataByRawId(cx,resolverCursor.getInt(rawIdColumn)));
					rs.setPhoneNumber(mobile);
					rs.setContactId(resolverCursor.getInt(contactIdColumn));
					rs.setAlbumId(resolverCursor.getString(nameColumn));
					rs.setContactLookupKey(resolverCursor.getString(lookupKeyColumn));
				}
				resolverCursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (resolverCursor != null) {
				resolverCursor.close();
			}
		}
		return rs;
	}
}
