/*
 * Fetches the full call-rate table by posting an empty JSON body, which HttpRequestHelper fills
 * with the common http_headers block, and parses the reply with RateRecord.PARSER. It returns null
 * if building or sending fails.
 */
package cc.velroro.hotapp.api;

import android.content.Context;

import cc.velroro.hotapp.data.RateRecord;

import hk.taldazo.common.net.Request;
import hk.taldazo.common.net.RequestResult;

import org.json.JSONObject;

public class CallRateApi {
	
	public static RequestResult getCallRate(Context context) {
		RequestResult r = null;
		try {
			String url = HttpUtils.buildHttpUrl(context, "/Application/call/callAllRateNew.do");
			JSONObject json = new JSONObject();
			Request req = new Request(url);
			req.setJsonBody(json);

			r = HttpRequestHelper.executeRequest(context, req, RateRecord.PARSER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
}
