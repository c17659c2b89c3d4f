/*
 * Builds a CirclePrivacy from JSON, setting each permission only when its key is present, so
 * absent ones stay -1.
 */
package cc.velroro.hotapp.model;

import org.json.JSONException;
import org.json.JSONObject;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

final class CirclePrivacyParser implements JsonListParser {
	@Override
	public Object parse(JSONObject jsonObj) throws JSONException {
		return parseCirclePrivacy(jsonObj);
	}
	
	public Marker parseCirclePrivacy(JSONObject result) throws JSONException {
		CirclePrivacy privacy = new CirclePrivacy();
		if (result.has("invite_permit")) {
			// getInt throws JSONException if the value is present but not an integer.
			privacy.invitePermit = result.getInt("invite_permit");
		}
		if (result.has("photo_permit")) {
			privacy.photoPermit = result.getInt("photo_permit");
		}
		
		return privacy;
	}
}
