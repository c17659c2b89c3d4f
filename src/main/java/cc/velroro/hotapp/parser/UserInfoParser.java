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
		// The result is null unless result is "success". A success reply without user_info gives
		// an empty CloudContact.
		CloudContact cc = null;
		// 解析json字符串成JsonObject    
		JSONObject jb = new JSONObject(data);
		if ("success".equals(jb.getString("result"))) {
			cc = new CloudContact();
			if(jb.has("user_info")){
				JSONObject jb1 = jb.getJSONObject("user_info");
				// Fields from telnumber to sb are required and throw when absent. The fields after
				// them stay unset when missing.
				cc.setPhoneNumber(jb1.getString("telnumber"));
				cc.setAlbumId(jb1.getString("name"));
				cc.setGender(jb1.getString("gender"));
				cc.setBirthday(jb1.getString("birthday"));
				cc.setEmail(jb1.getString("email"));
				cc.setQq(jb1.getString("qq"));
				cc.setSb(jb1.getString("sb"));
				if (jb1.has("iconurl")) {
					cc.setPortraitUrl(jb1.getString("iconurl"));
				}
				if (jb1.has("smalliconurl")) {
					cc.setThumbPortraitUrl(jb1.getString("smalliconurl"));
				}
				if (jb1.has("userid")) {
					cc.setUserId(jb1.getString("userid"));
				}
				if (jb1.has("facebook")) {
					cc.setFacebook(jb1.getString("facebook"));
				}
				if (jb1.has("twitter")) {
					cc.setTwitter(jb1.getString("twitter"));
				}
				if (jb1.has("remark")) {
					cc.setRemark(jb1.getString("remark"));
				}
				if (jb1.has("note")) {
					cc.setNote(jb1.getString("note"));
				}
				if (jb1.has("region")) {
					cc.setRegion(jb1.getString("region"));
				}
			}
		}
		return cc;
	}

}
