/*
 * Builds a UserBrief from one JSON object. Each missing string key becomes "", and a missing
 * createtime becomes the current time.
 */
package cc.velroro.hotapp.model;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

import org.json.JSONException;
import org.json.JSONObject;

final class UserBriefParser implements JsonListParser {

	public Object parseObject(JSONObject json) throws JSONException {
		return parse(json);
	}

	public Marker parse(JSONObject obj) throws JSONException {
		UserBrief ub = new UserBrief();
		ub.setUserId(obj.has("userid") ? obj.getString("userid") : "");
		ub.setName(obj.has("name") ? obj.getString("name") : "");
		// The fallback time changes per call, so two parses of the same reply without createtime
		// give different values.
		ub.setCreateTime(obj.has("createtime") ? obj.getLong("createtime")
				: System.currentTimeMillis());
		ub.setIconUrl(obj.has("iconurl") ? obj.getString("iconurl") : "");
		ub.setSmallIconUrl(obj.has("smalliconurl") ? obj
				.getString("smalliconurl") : "");
		return ub;
	}

}
