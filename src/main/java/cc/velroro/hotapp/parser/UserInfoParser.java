/*
 * Builds a CloudContact from a user info reply, returning null unless result is success.
 */
package cc.velroro.hotapp.parser;

import cc.velroro.hotapp.bean.CloudContact;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser extends ResponseParser {

	@Override
	public Object parse(String response) throws JSONException {
		return parseUserInfo(response);
	}
	
	/*解析用户信息*/
	public CloudContact parseUserInfo(String data)throws JSONException {
		CloudContact cc = null;
		// 解析json字符串成JsonObject    
		JSONObject jb = new JSONObject(data);
		// A success reply without user_info still yields a non-null but empty CloudContact.
		if ("success".equals(jb.getString("result"))) {
			cc = new CloudContact();
			if(jb.has("user_info")){
				JSONObject userInfo = jb.getJSONObject("user_info");
				// telnumber, name, gender, birthday, email, qq and sb are required, and a missing
				// one throws JSONException out of parse.
				cc.setPhoneNumber(userInfo.getString("telnumber"));
				cc.setAlbumId(userInfo.getString("name"));
				cc.setGender(userInfo.getString("gender"));
				cc.setBirthday(userInfo.getString("birthday"));
				cc.setEmail(userInfo.getString("email"));
				cc.setQq(userInfo.getString("qq"));
				cc.setSb(userInfo.getString("sb"));
				// The remaining fields are copied only when present, so absent ones keep
				// CloudContact's defaults.
				if (userInfo.has("iconurl")) {
					cc.setPortraitUrl(userInfo.getString("iconurl"));
				}
				if (userInfo.has("smalliconurl")) {
					cc.setThumbPortraitUrl(userInfo.getString("smalliconurl"));
				}
				if (userInfo.has("userid")) {
					cc.setUserId(userInfo.getString("userid"));
				}
				if (userInfo.has("facebook")) {
					cc.setFacebook(userInfo.getString("facebook"));
				}
				if (userInfo.has("twitter")) {
					cc.setTwitter(userInfo.getString("twitter"));
				}
				if (userInfo.has("remark")) {
					cc.setRemark(userInfo.getString("remark"));
				}
				if (userInfo.has("note")) {
					cc.setNote(userInfo.getString("note"));
				}
				if (userInfo.has("region")) {
					cc.setRegion(userInfo.getString("region"));
				}
			}
		}
		return cc;
	}

}
