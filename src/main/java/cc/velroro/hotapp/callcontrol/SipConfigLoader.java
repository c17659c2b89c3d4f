/*
 * Fetches call and messaging server settings from two HTTP endpoints and writes them into the
 * given ConfigStore. loadSipServerConfig posts an empty JSON body, parses the reply with
 * SipServerConfigParser and copies three call flags and the server address. loadImServer reads a
 * list under the key server and keeps the first enabled entry. A request that throws is printed
 * and treated as no result, so the stored settings stay as they were.
 */
package cc.velroro.hotapp.callcontrol;

import android.content.Context;

import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.api.HttpRequestHelper;
import cc.velroro.hotapp.api.HttpUtils;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Request;
import hk.taldazo.common.net.RequestResult;

import java.util.List;

import org.json.JSONObject;

public class SipConfigLoader {
	/**
	 * Both parsers hold no fields, so one instance of each is shared by every call.
	 */
	private static final JsonListParser sipParser = new SipServerConfigParser();
	private static final JsonListParser imParser = new ImServerParser();
	
	public static boolean loadSipServerConfig(Context context, ConfigStore settingsStore) {
		String url = HttpUtils.buildHttpUrl(context, "/Application/taldazo/sipServerConfig.do");
		
		RequestResult result = null;
		try {
			Request request = new Request(url);
			request.setJsonBody(new JSONObject());
			result = HttpRequestHelper.executeRequest(context, request, sipParser);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (result != null && result.isSuccess() && result.getData() != null) {
			SipServerConfig config = (SipServerConfig) result.getData();
			// Read before the store is overwritten, so the old and new server can be compared
			// afterwards.
			String originalSipServer = settingsStore.getSipServer();
			
			settingsStore.setCallbackEnabled(config.getCallbackEnabled());
			settingsStore.setInnetCallEnabled(config.getInnetCallEnabled());
			settingsStore.setLandcallEnabled(config.getLandCallEnabled());
			settingsStore.setSipServer(config.getSipServer());
			
			// report whether the sip server changed
			if (!config.getSipServer().equals(originalSipServer))
				return true;
		}
		
		// False covers a failed request, a missing result and an unchanged server alike; a null
		// stored server counts as changed once a new value arrives.
		return false;
	}
	
	public static void loadImServer(Context context, ConfigStore settingsStore) {
		String url = HttpUtils.buildHttpUrl(context, "/Application/social/imserver.do");
		Request request = new Request(url);
		RequestResult result = null;
		
		try {
			result = HttpRequestHelper.executeRequestWithKey(context, request, imParser, "server");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ImServerEntry server = null;
		
		if (result != null && result.isSuccess()) {
			List<ImServerEntry> servers = (List<ImServerEntry>) result.getData();
			// The loop takes the first entry whose enabled flag is set; for entries [disabled A,
			// enabled B, enabled C] it picks B.
			if (servers != null && servers.size() > 0) {
				for (ImServerEntry svr : servers) {
					if (svr.enabled) {
						server = svr;
						break;
					}
				}
			}
		}
		
		// With no enabled entry, none of the three IM settings is written.
		if (server != null) {
			settingsStore.setImXmppServer(server.getAddress());
			settingsStore.setImXmppServerPort(server.getXmppPort());
			settingsStore.setImHttpServer(String.format("http://%1$s:%2$d/imserver/", server.getAddress(), server.getHttpPort()));
		}
	}
	
	
}
