/*
 * Turns one JSON object into an ImServerEntry, reading the address, both ports and an integer
 * enable flag.
 */
package cc.velroro.hotapp.callcontrol;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

import org.json.JSONException;
import org.json.JSONObject;

final class ImServerParser implements JsonListParser {

	@Override
	public Object parse(JSONObject json) throws JSONException {
		return parseImServer(json);
	}

	public Marker parseImServer(JSONObject json) throws JSONException {
		// Only the value 1 counts as enabled; 0, 2 or any other integer leaves the entry disabled.
		// A missing key makes getInt throw JSONException.
		int enable = json.getInt("enable");
		ImServerEntry server = new ImServerEntry();
		server.address = json.getString("address");
		server.xmppPort = json.getInt("xmpp_port");
		server.httpPort = json.getInt("http_port");
		server.enabled = enable == 1 ? true : false;
		
		return server;
	}
}
