/*
 * Outcome of one request: the server's result string, errno and text read from the top-level JSON
 * object, the parsed data, and where it came from (request key, URL, cache time). HttpRequests and
 * ResponseHandler create and fill it; callers read isSuccess, getData and getErrno.
 */
package hk.taldazo.common.net;

import java.util.Date;

import org.json.JSONObject;

public class RequestResult {

	private String result;
	private int errno = 0;
	private String text;
	private String requestKey;
	private String requestUrl;
	private Date cacheTime;
	private Object extra;
	/**
	 * Set from the JsonParser: one parsed object from parseJson, or a List from parseJsonArray.
	 */
	private Object data;
	
	public RequestResult() {
		
	}
	
	public void setResult(String result) {
		this.result = result;
	}
	
	public String getText() {
		return this.text;
	}
	
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Only the exact string "success" counts; a missing result (empty from optString, or null when
	 * never parsed) is a failure.
	 */
	public boolean isSuccess() {
		return "success".equals(result);
	}

	@Override
	public String toString() {
		return "RequestResult [result=" + result + "errorNo=" + errno + ", text=" + text + ", requestUrl=" + requestUrl + ", requestKey=" + requestKey + ", cacheTime=" + cacheTime + "]";
	}

	/**
	 * optString and optInt never throw, and a missing key gives an empty string or 0, so every
	 * call overwrites all three fields.
	 */
	public void parseJson(JSONObject jo) {
		result = jo.optString("result");
		text = jo.optString("text");
		errno = jo.optInt("errno");
	}

	public Object getData() {
		return data;
	}
	
	public void setData(Object data) {
		this.data = data;
	}
	
	public String getRequestKey() {
		return requestKey;
	}
	
	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}

	public void setRequestUrl(String url) {
		this.requestUrl = url;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public void setCacheTime(Date cacheTime) {
		this.cacheTime = cacheTime;
	}

	public int getErrno() {
		return errno;
	}
}
