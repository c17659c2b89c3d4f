/*
 * Holds a JSON server reply as immutable fields: a required return code, plus an optional message,
 * id and send time.
 */
package cc.velroro.im.xmpp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回信息通用封装类  ApiResult 
 */
public class ApiResult {
	private final int returnCode;
	private final String returnMsg;
	private final String id;
	private final long sendTimeMillis;

	public ApiResult(JSONObject json) throws JSONException {
		// A missing returnCode makes getInt throw, so construction fails.
		this.returnCode = json.getInt("returnCode");
		this.returnMsg = json.optString("returnMsg");
		if (json.has("Id")){
			id = json.getString("Id");
		}else{
			id = null;
		}
		// An absent sendTimeMillis reads as 0.
		this.sendTimeMillis = json.optLong("sendTimeMillis");
	}

	public int getReturnCode() {
		return returnCode;
	}

	public long getSendTimeMillis() {
		return sendTimeMillis;
	}

	public String getId() {
		return id;
	}
}
