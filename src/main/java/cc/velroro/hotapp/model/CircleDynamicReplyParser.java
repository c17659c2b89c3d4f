/*
 * Builds one CircleDynamicReply from a JSON object: reply_id is required, the other keys fall back
 * to empty strings or 0, and a reply_time of 0 or less leaves createTime null.
 */
package cc.velroro.hotapp.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

final class CircleDynamicReplyParser implements JsonListParser {
	@Override
	public Object parse(JSONObject jsonObj) throws JSONException {
		return parseCircleDynamicReply(jsonObj);
	}

	public Marker parseCircleDynamicReply(JSONObject jsonObj) throws JSONException {
		CircleDynamicReply ar = new CircleDynamicReply();
		ar.replyId = jsonObj.getString("reply_id");
		ar.content = jsonObj.optString("reply_user");
		ar.replierName = jsonObj.optString("reply_info");
		long replyTime = jsonObj.optLong("reply_time");
		if (replyTime > 0) {
			ar.createTime = new Date(replyTime);
		}
		return ar;
	}
}
