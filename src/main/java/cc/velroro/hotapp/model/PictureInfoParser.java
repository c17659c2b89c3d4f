/*
 * Turns a picture reply into a StringPair of pic_url and upt_time, or returns null when result is
 * not "success".
 */
package cc.velroro.hotapp.model;

import hk.taldazo.common.json.JsonObjectParser;

import org.json.JSONException;
import org.json.JSONObject;

final class PictureInfoParser implements JsonObjectParser {
	@Override
	public Object parseResult(JSONObject json) throws JSONException {
		return parse(json);
	}

	public StringPair parse(JSONObject json) throws JSONException {
		StringPair result = null;
		// A missing result, pic_url or upt_time key makes getString throw JSONException.
		if ("success".equals(json.getString("result"))) {
		result = new StringPair();
		result.setFirst(json.getString("pic_url"));
		result.setSecond(json.getString("upt_time"));
		}
		return result;
	}

}
