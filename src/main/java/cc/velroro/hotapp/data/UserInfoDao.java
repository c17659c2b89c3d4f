/*
 * Reads and writes one user's profile row through a content provider, finding the row by phone
 * number or by hotapp number. Each method resolves the provider's content URI and runs a query
 * with a single "column=?" selection. Reads then map the first matching row into a UserInfo,
 * return one field of it, or score how many fields are filled. Writes first look up the row's _id
 * by phone number, then update that row or insert a new one keyed by the phone number. Every
 * method catches and prints exceptions, so reads then return null or false instead of throwing.
 */
package cc.velroro.hotapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.util.IdProjection;

public class UserInfoDao {

	/**
	 * Projection for the read queries. It holds every profile column except _id and nickname, so
	 * getColumnIndex finds any of these names, while a name outside the list would give -1.
	 */
	private static final String userInfoColumns[] = {
		"name", "phonenum", "gender", "birthday", "email",
		"qq", "weibo", "portraiturl", "potraitthumbnailurl", "viplevel", 
		"hotappnumber", "facebook", "twitter", "regions", 
		"note", "EMOTIONSTATUE","STATURE", "CONSTELLATION","job","SCHOOL",
		"COUNTRYSIDE","BLOOD","HOBBY","COMPANY","TOPIC"
	};

	/**
	 * 判断是否完善了个人资料
	 * @param hotappNumber  黑板号
	 * @return true:完全;false:未完全
	 */
	public static boolean isProfileComplete(String hotappNumber, Context context) {
		// A null number returns false before any query is made.
		if (hotappNumber == null) {
			return false;
		}
		Cursor cursor = null;
		int count = 0;
		try {
			Uri uri = new UserInfoProvider().getContentUri(context);
			cursor = context.getContentResolver().query(
					uri, userInfoColumns, "hotappnumber=?",
					new String[] { hotappNumber }, null);

			// Only the first matching row is scored; when no row matches, count stays 0 and the
			// result is false.
			if (cursor != null && cursor.moveToFirst()) {
				// Seventeen columns are scored, one point each when the text is neither null nor
				// empty. The projected columns phonenum, qq, weibo, potraitthumbnailurl, viplevel,
				// facebook, twitter and CONSTELLATION never add to the score.
				int name = cursor.getColumnIndex("name");
				int gender = cursor.getColumnIndex("gender");
				int birthday = cursor.getColumnIndex("birthday");
				int email = cursor.getColumnIndex("email");
				int portraiturl = cursor.getColumnIndex("portraiturl");
				int hotappnumber = cursor.getColumnIndex("hotappnumber");
				int note = cursor.getColumnIndex("note");
				int regions = cursor.getColumnIndex("regions");
				int EMOTIONSTATUE = cursor.getColumnIndex("EMOTIONSTATUE");
				int BLOOD = cursor.getColumnIndex("BLOOD");
				int job = cursor.getColumnIndex("job");
				int COMPANY = cursor.getColumnIndex("COMPANY");
				int SCHOOL = cursor.getColumnIndex("SCHOOL");
				int HOBBY = cursor.getColumnIndex("HOBBY");
				int TOPIC = cursor.getColumnIndex("TOPIC");
				int COUNTRYSIDE = cursor.getColumnIndex("COUNTRYSIDE");
				int STATURE = cursor.getColumnIndex("STATURE");

				if (!TextUtils.isEmpty(cursor.getString(name))) {
					count++;
				}
				if (!TextUtils.isEmpty(cursor.getString(gender))) {
					count++;
				}
				if (!TextUtils.isEmpty(cursor.getString(birthday))) {
					count++;
				}
				if (!TextUtils.isEmpty(cursor.getString(email))) {
					count++;
				}
				if (!TextUtils.isEmpty(cursor.getString(portraiturl))) {
					count++;
				}
				// The row was selected by this number, so for any non-empty argument this field
				// always scores and a found row starts at one point.
				if (!TextUtils.isEmpty(cursor.getString(hotappnumber))) {
					count++;
				}
				if (!TextUtils.isEmpty(cursor.getString(note))) {
					count++;
				}
				if (!TextUtils.isEmpty(cursor.getString(regions))) {
					count++;
				}
				if (!TextUtils.isEmpty(cursor.getString(EMOTIONSTATUE))) {
					count++;
				}
				if (!TextUtils.isEmpty(cursor.getString(BLOOD))) {
					count++;
				}
				if (!TextUtils.isEmpty(cursor.getString(job))) {
					count++;
				}
				if (!TextUtils.isEmpty(cursor.getString(COMPANY))) {
					count++;
				}
				if (!TextUtils.isEmpty(cursor.getString(SCHOOL))) {
					count++;
				}
				if (!TextUtils.isEmpty(cursor.getString(HOBBY))) {
					count++;
				}
				if (!TextUtils.isEmpty(cursor.getString(TOPIC))) {
					count++;
				}
				if (!TextUtils.isEmpty(cursor.getString(COUNTRYSIDE))) {
					count++;
				}
				if (!TextUtils.isEmpty(cursor.getString(STATURE))) {
					count++;
				}
			}
			// At least 9 of the 17 fields must be filled. For example, name, gender, birthday,
			// email, hotappnumber, note, regions, job and SCHOOL gives 9 and true, while the same
			// set without SCHOOL gives 8 and false.
			return count > 8; //判定标准
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every path, including the return from inside the try, so the cursor is
			// closed once the result is decided.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns null when no row matches or any step throws, otherwise a UserInfo filled from the
	 * first matching row. nickname is never set because the projection does not include it.
	 */
	public static UserInfo getUserInfoByPhone(String phoneNum, Context context) {
		UserInfo userInfo = null;
		Cursor cursor = null;
		try {
			Uri uri = new UserInfoProvider().getContentUri(context);
			cursor = context.getContentResolver().query(
					uri, userInfoColumns, "phonenum=?",
					new String[] { phoneNum }, null);

			if (cursor != null && cursor.moveToFirst()) {
				int name = cursor.getColumnIndex("name");
				int gender = cursor.getColumnIndex("gender");
				int birthday = cursor.getColumnIndex("birthday");
				int email = cursor.getColumnIndex("email");
				int qq = cursor.getColumnIndex("qq");
				int weibo = cursor.getColumnIndex("weibo");
				int portraiturl = cursor.getColumnIndex("portraiturl");
				int potraitthumbnailurl = cursor.getColumnIndex("potraitthumbnailurl");
				int viplevel = cursor.getColumnIndex("viplevel");
				int hotappnumber = cursor.getColumnIndex("hotappnumber");
				int facebook = cursor.getColumnIndex("facebook");
				int twitter = cursor.getColumnIndex("twitter");
				int note = cursor.getColumnIndex("note");
				int regions = cursor.getColumnIndex("regions");
				int CONSTELLATION = cursor.getColumnIndex("CONSTELLATION");
				int EMOTIONSTATUE = cursor.getColumnIndex("EMOTIONSTATUE");
				int BLOOD = cursor.getColumnIndex("BLOOD");
				int job = cursor.getColumnIndex("job");
				int COMPANY = cursor.getColumnIndex("COMPANY");
				int SCHOOL = cursor.getColumnIndex("SCHOOL");
				int HOBBY = cursor.getColumnIndex("HOBBY");
				int TOPIC = cursor.getColumnIndex("TOPIC");
				int COUNTRYSIDE = cursor.getColumnIndex("COUNTRYSIDE");
				int STATURE = cursor.getColumnIndex("STATURE");
				userInfo = new UserInfo();
				userInfo.setEmotionStatus(cursor.getString(EMOTIONSTATUE));
				userInfo.setBlood(cursor.getString(BLOOD));
				userInfo.setJob(cursor.getString(job));
				userInfo.setCompany(cursor.getString(COMPANY));
				userInfo.setSchool(cursor.getString(SCHOOL));
				userInfo.setHobby(cursor.getString(HOBBY));
				userInfo.setTopic(cursor.getString(TOPIC));
				userInfo.setCountryside(cursor.getString(COUNTRYSIDE));
				userInfo.setStature(cursor.getString(STATURE));
				userInfo.setConstellation(cursor.getString(CONSTELLATION));
				// The phone number comes from the argument rather than the cursor, since the
				// selection already guarantees the row holds it.
				userInfo.setPhoneNum(phoneNum);
				userInfo.setName(cursor.getString(name));
				userInfo.setGender(cursor.getString(gender));
				userInfo.setBirthday(cursor.getString(birthday));
				userInfo.setEmail(cursor.getString(email));
				userInfo.setQq(cursor.getString(qq));
				userInfo.setWeibo(cursor.getString(weibo));
				userInfo.setPortraitUrl(cursor.getString(portraiturl));
				userInfo.setPortraitThumbnailUrl(cursor.getString(potraitthumbnailurl));
				// viplevel is the only column read as an int; every other field is copied as text.
				userInfo.setVipLevel(cursor.getInt(viplevel));
				userInfo.setHotappNumber(cursor.getString(hotappnumber));
				userInfo.setFacebook(cursor.getString(facebook));
				userInfo.setTwitter(cursor.getString(twitter));
				userInfo.setNote(cursor.getString(note));
				userInfo.setRegion(cursor.getString(regions));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Discards a partly filled object if a cursor read throws midway.
			userInfo = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return userInfo;
	}

	/**
	 * Inserts or updates the row for the profile's phone number. Without a phone number nothing is
	 * written. viplevel is never written here; updateVipLevel sets it.
	 */
	public static void saveUserInfo(UserInfo userInfo, Context context) {
		try {
			Uri uri = new UserInfoProvider().getContentUri(context);

			String phonenum = userInfo.getPhoneNum();
			if (!TextUtils.isEmpty(phonenum)) {
				Cursor idCursor = context.getContentResolver().query(
						uri, IdProjection.ID_PROJECTION, "phonenum=?",
						new String[] { phonenum }, null);
				//判断是否已经存在该用户信息
				String id = null;
				// If several rows share the phone number, only the first row's _id is used.
				if (idCursor != null) {
					if (idCursor.moveToFirst()) {
						id = idCursor.getString(0);
					}
					idCursor.close();
				}

				// Every text field is put even when its value is null, so updating an existing row
				// sets the matching columns to NULL. nickname is written here although the reads
				// never project it.
				ContentValues values = new ContentValues();
				values.put("name", userInfo.getName());
				values.put("nickname", userInfo.getNickname());
				values.put("gender", userInfo.getGender());
				values.put("birthday", userInfo.getBirthday());
				values.put("email", userInfo.getEmail());
				values.put("qq", userInfo.getQq());
				values.put("weibo", userInfo.getWeibo());
				values.put("hotappnumber", userInfo.getHotappNumber());
				values.put("facebook", userInfo.getFacebook());
				values.put("twitter", userInfo.getTwitter());
				values.put("note", userInfo.getNote());
				values.put("regions", userInfo.getRegion());
				values.put("EMOTIONSTATUE", userInfo.getEmotionStatus());
				values.put("STATURE", userInfo.getStature());
				values.put("CONSTELLATION", userInfo.getConstellation());
				values.put("job", userInfo.getJob());
				values.put("SCHOOL", userInfo.getSchool());
				values.put("COUNTRYSIDE", userInfo.getCountryside());
				values.put("HOBBY", userInfo.getHobby());
				values.put("TOPIC", userInfo.getTopic());
				values.put("COMPANY", userInfo.getCompany());
				values.put("BLOOD", userInfo.getBlood());
				String portraitUrl = userInfo.getPortraitUrl();
				String portraitThumbnailUrl = userInfo.getPortraitThumbnailUrl();

				// The portrait URLs are put only when non-empty, so saving a profile without them
				// keeps the stored URLs on update.
				if (!TextUtils.isEmpty(portraitUrl)) {
					values.put("portraiturl", portraitUrl);
				}

				if (!TextUtils.isEmpty(portraitThumbnailUrl)) {
					values.put("potraitthumbnailurl", portraitThumbnailUrl);
				}

				// An existing row is updated by _id. Otherwise a new row is inserted, and phonenum
				// is added only then, because an existing row already holds it.
				if (id != null) {
					context.getContentResolver().update(
							uri, values, "_id=?", new String[] { id });
				} else {
					values.put("phonenum", phonenum);
					context.getContentResolver().insert(uri, values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新头像链接
	 */
	public static void updatePortraitUrls(Context context, String phonenum, String portraitUrl, String portraitThumbnailUrl) {
		// Writes both URLs exactly as given, null included, unlike saveUserInfo, which skips empty
		// ones. When no row exists, a new row holding only phonenum and the two URLs is inserted.
		try {
			Uri uri = new UserInfoProvider().getContentUri(context);
			Cursor idCursor = context.getContentResolver().query(
					uri, IdProjection.ID_PROJECTION, "phonenum=?",
					new String[] { phonenum }, null);
			String id = null;
			if (idCursor != null) {
				if (idCursor.moveToFirst()) {
					id = idCursor.getString(0);
				}
				idCursor.close();
			}
			ContentValues values = new ContentValues();
			values.put("portraiturl", portraitUrl);
			values.put("potraitthumbnailurl", portraitThumbnailUrl);

			if (id != null) {
				context.getContentResolver().update(
						uri, values, "_id=?", new String[]{id});
			} else {
				values.put("phonenum", phonenum);
				context.getContentResolver().insert(uri, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes only an existing row; when no row has this phone number, nothing is inserted and the
	 * call does nothing.
	 */
	public static void updateVipLevel(Context context, String phonenum, int vipLevel) {
		try {
			Uri uri = new UserInfoProvider().getContentUri(context);
			Cursor idCursor = context.getContentResolver().query(
					uri, IdProjection.ID_PROJECTION, "phonenum=?",
					new String[] { phonenum }, null);
			String id = null;
			if (idCursor != null) {
				if (idCursor.moveToFirst()) {
					id = idCursor.getString(0);
				}
				idCursor.close();
			}
			ContentValues values = new ContentValues();
			values.put("viplevel", vipLevel);
			if (id != null) {
				context.getContentResolver().update(
						uri, values, "_id=?", new String[]{id});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据手机号，查询头像链接
	 */
	public static String getThumbnailUrlByPhone( Context context, String phoneNum) {
		// Stays null when no row matches or the query throws, otherwise takes the stored thumbnail
		// URL of the first matching row, which itself may be null.
		String portraitThumbnailUrl = null;
		try {
			Uri uri = new UserInfoProvider().getContentUri(context);
			Cursor cursor = context.getContentResolver().query(
					uri, userInfoColumns, "phonenum=?",
					new String[] { phoneNum }, null);
			if (cursor != null) {
				if(cursor.moveToFirst()) {
					int potraitthumbnailurl = cursor.getColumnIndex("potraitthumbnailurl");
					portraitThumbnailUrl = cursor.getString(potraitthumbnailurl);
				}
				// Closed only on the normal path; the catch below does not close it.
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			portraitThumbnailUrl = null;
		}
		return portraitThumbnailUrl;
	}

	/**
	 * 根据 黑板号，查询头像链接
	 */
	public static String getThumbnailUrlByHotappNumber(Context context, String hotappNumber) {
		String portraitThumbnailUrl = null;
		// A null number returns null without querying.
		if(hotappNumber != null) {
			try {
				Uri uri = new UserInfoProvider().getContentUri(context);
				Cursor cursor = context.getContentResolver().query(
						uri, userInfoColumns, "hotappnumber=?",
						new String[] { hotappNumber }, null);
				if (cursor != null) {
					if(cursor.moveToFirst()) {
						int potraitthumbnailurl = cursor.getColumnIndex("potraitthumbnailurl");
						portraitThumbnailUrl = cursor.getString(potraitthumbnailurl);
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				portraitThumbnailUrl = null;
			}
		}
		return portraitThumbnailUrl;
	}


	/**
	 * True only when the first matching row has viplevel above 0. No row, a level of 0 or below,
	 * or any exception all give false.
	 */
	public static boolean isVip(String phoneNum, Context context) {
		Cursor cursor = null;
		try {
			Uri uri = new UserInfoProvider().getContentUri(context);
			cursor = context.getContentResolver().query(
					uri, userInfoColumns, "phonenum=?",
					new String[] { phoneNum }, null);
			if (cursor != null && cursor.moveToFirst()) {
				int viplevel = cursor.getColumnIndex("viplevel");
				if (cursor.getInt(viplevel) > 0) {
					// The finally block still closes the cursor after this return.
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}
}
