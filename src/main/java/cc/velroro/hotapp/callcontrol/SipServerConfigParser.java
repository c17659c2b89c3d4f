/*
 * Builds a SipServerConfig from the config object inside a reply, or returns null when that object
 * is absent.
 */
package cc.velroro.hotapp.callcontrol;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

import org.json.JSONException;
import org.json.JSONObject;

final class SipServerConfigParser implements JsonListParser {

	@Override
	public Object parse(JSONObject json) throws JSONException {
		return parseSipServerConfig(json);
	}

	public Marker parseSipServerConfig(JSONObject json) throws JSONException {
		SipServerConfig result = null;
		// optJSONObject yields null instead of throwing when config is missing or not an object.
		JSONObject config = json.optJSONObject("config");
		if (config != null) {
			result = new SipServerConfig();
			// Every field uses getString, so any missing key throws JSONException and no partial
			// config is returned.
			result.setBackupSipServer(config.getString("backup server"));
			result.setBackupSipServerPort(config.getString("backup server port"));
			// A flag is true only for the exact text 1; values such as 0, true or 01 all give
			// false.
			result.setCallbackEnabled(config.getString("cbkcall enable").equals("1") ? true : false);
			result.setInnetCallEnabled(config.getString("innetcall enable").equals("1") ? true : false);
			result.setLandCallEnabled(config.getString("landcall enable").equals("1") ? true : false);
			result.setPhoneCallEnabled(config.getString("phonecall enable").equals("1") ? true : false);
			// A non-numeric registration period throws NumberFormatException, which is unchecked
			// and not covered by the declared JSONException.
			result.setRegistrarExpireTime(Integer.parseInt(config.getString("registration period")));
			result.setSipServer(config.getString("server"));
			result.setSipServerPort(config.getString("server port"));
			result.setStunServer(config.getString("stun sever"));
			result.setStunServerPort(config.getString("stun port"));
			result.setStunServerEnabled(config.getString("stun enable").equals("1") ? true : false);
		}
		
		return result;
	}
}
