/*
 * Adapts UserInfo to the JsonListParser interface. Each call makes a fresh UserInfo and fills it
 * through the package-visible fromJson, whose JSONException passes straight to the caller.
 */
package cc.velroro.hotapp.model;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoParser implements JsonListParser {

	public Object parseObject(JSONObject json) throws JSONException {
		return parse(json);
	}

	public Marker parse(JSONObject json) throws JSONException {
		UserInfo userInfo = new UserInfo();
		userInfo.fromJson(json);
		return userInfo;
	}

}
