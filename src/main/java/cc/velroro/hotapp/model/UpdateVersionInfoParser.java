/*
 * Builds an UpdateVersionInfo from one JSON object. fileSize, md5, notes, text, url and version
 * are required and throw JSONException when missing, while lowestversion is optional.
 */
package cc.velroro.hotapp.model;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateVersionInfoParser implements JsonListParser {

	public Object parseObject(JSONObject json) throws JSONException {
		return parse(json);
	}

	public Marker parse(JSONObject json) throws JSONException {
		UpdateVersionInfo updateVersionInfo = new UpdateVersionInfo();
		updateVersionInfo.setFileSize(json.getString("fileSize"));
		updateVersionInfo.setMd5(json.getString("md5"));
		// The reply key is the plural notes, feeding the note field.
		updateVersionInfo.setNote(json.getString("notes"));
		updateVersionInfo.setText(json.getString("text"));
		updateVersionInfo.setUrl(json.getString("url"));
		updateVersionInfo.setVersion(json.getString("version"));

		// An absent key leaves lowestVersion null rather than empty.
		if (json.has("lowestversion")) {
			updateVersionInfo.setLowestVersion(json.getString("lowestversion"));
		}

		return updateVersionInfo;
	}

}
