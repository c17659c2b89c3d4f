/*
 * Turns one contact JSON object into a ContactInfo2, and the result is never null. A missing or
 * empty userid yields an empty object, and a present userid with no usable name yields an object
 * holding only the id. When both are present, every other field is filled: "" for absent strings,
 * "male" for an absent gender and 0 for an absent album time.
 */
package cc.velroro.hotapp.model;

import android.text.TextUtils;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

import org.json.JSONException;
import org.json.JSONObject;

final class ContactJsonParser implements JsonListParser {
	private final String userIdKey 	= "userid";
	private final String nameKey = "name";
	private final String telnumberKey = "telnumber";
	private final String genderKey = "gender";
	private final String maleValue = "male";
	private final String femaleValue = "female";
	private final String noteKey = "note";
	private final String iconUrlKey = "iconUrl";
	private final String smallIconUrlKey = "smallIconUrl";
	private final String distanceKey = "distance";
	private final String regionKey = "region";
	private final String timeDesKey = "timeDes";
	
	private final String albumIdKey = "album_id";
	private final String albumUpdateTimeKey = "album_update_time";
	
	/**
	 * 年龄
	 */
	private final String ageKey = "age";
	
	
	@Override
	public Object parse(JSONObject json) throws JSONException {
		// Entry point required by JsonListParser; delegates to parseContact.
		return parseContact(json);
	}
	
	/**
	 * 解析单个联系人
	 * @param jsonObj
	 * @return 联系人信息
	 * @throws JSONException
	 */
	public Marker parseContact(JSONObject jsonObj) throws JSONException{
		ContactInfo2 contactInfo = new ContactInfo2();
		if (jsonObj.has(userIdKey) && !TextUtils.isEmpty(jsonObj.getString(userIdKey))) {
			contactInfo.setUserId(jsonObj.getString(userIdKey));
			// For example, {"userid":"u1","name":"A"} yields id u1, name A, gender male, empty
			// strings for the other text fields and album time 0.
			if (jsonObj.has(nameKey) && !TextUtils.isEmpty(jsonObj.getString(nameKey))) {//联系人姓名不能为空
				contactInfo.setName(jsonObj.getString(nameKey));
				contactInfo.setUserNumber(jsonObj.has(telnumberKey) ? jsonObj
						.getString(telnumberKey) : "");
				contactInfo
						.setGender(jsonObj.has(genderKey) ? jsonObj.getString(
								genderKey) : maleValue);
				contactInfo.setNote(jsonObj.has(noteKey) ? jsonObj
						.getString(noteKey) : "");
				//set age
				contactInfo.setAge(jsonObj.has(ageKey) ? jsonObj.getString(ageKey) : "");
				contactInfo
						.setPortraitOriginalUrl(jsonObj.has(iconUrlKey) ? jsonObj
								.getString(iconUrlKey) : "");
				contactInfo.setPortraitUrl(jsonObj.has(smallIconUrlKey) ? jsonObj
						.getString(smallIconUrlKey) : "");
				contactInfo.setDistance(jsonObj.has(distanceKey) ? jsonObj
						.getString(distanceKey) : "");
				contactInfo.setRegion(jsonObj.has(regionKey) ? jsonObj
						.getString(regionKey) : "");
				contactInfo.setTimeDes(jsonObj.has(timeDesKey) ? jsonObj.getString(timeDesKey) : "");
				
				contactInfo.setAlbumId(jsonObj.has(albumIdKey) ? jsonObj.getString(albumIdKey) : "");
				// getLong throws JSONException when album_update_time is present but not numeric,
				// which ends the whole parse.
				contactInfo.setAlbumUpdateDate(jsonObj.has(albumUpdateTimeKey) ? jsonObj.getLong(albumUpdateTimeKey) : 0);
			}
		}
		return contactInfo;
	}
	
}
