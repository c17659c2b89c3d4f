package cc.velroro.hotapp.bean;

import hk.taldazo.common.net.JsonListParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one entry of a server friend list (e.g. "friend_list" of the contact upload) into a
 * CloudContact. Only userid is required; absent keys leave the field unset.
 */
final class CloudContactParser implements JsonListParser {

	public Object parse(JSONObject json) throws JSONException {
		CloudContact cc = new CloudContact();
		cc.setUserId(json.getString("userid"));
		if (json.has("name")) {
			cc.setAlbumId(json.getString("name"));
		}
		if (json.has("telnumber")) {
			cc.setPhoneNumber(json.getString("telnumber"));
		}
		if (json.has("gender")) {
			cc.setGender(json.getString("gender"));
		}
		if (json.has("birthday")) {
			cc.setBirthday(json.getString("birthday"));
		}
		if (json.has("email")) {
			cc.setEmail(json.getString("email"));
		}
		if (json.has("qq")) {
			cc.setQq(json.getString("qq"));
		}
		if (json.has("sb")) {
			cc.setSb(json.getString("sb"));
		}
		if (json.has("facebook")) {
			cc.setFacebook(json.getString("facebook"));
		}
		if (json.has("twitter")) {
			cc.setTwitter(json.getString("twitter"));
		}
		if (json.has("remark")) {
			cc.setRemark(json.getString("remark"));
		}
		if (json.has("note")) {
			cc.setNote(json.getString("note"));
		}
		if (json.has("region")) {
			cc.setRegion(json.getString("region"));
		}
		if (json.has("iconurl")) {
			cc.setPortraitUrl(json.getString("iconurl"));
		}
		if (json.has("smalliconurl")) {
			cc.setThumbPortraitUrl(json.getString("smalliconurl"));
		}
		if (json.has("album_id")) {
			cc.setAlbumIdValue(json.getString("album_id"));
		}
		if (json.has("album_update_time")) {
			cc.setAlbumUpdateTime(json.getLong("album_update_time"));
		}
		return cc;
	}
}
