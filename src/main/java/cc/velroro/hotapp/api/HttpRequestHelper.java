/*
 * Prepares and sends the API layer's requests through the shared HttpRequests client, first
 * attaching common device and session parameters. Form-style requests get them as twelve HTTP
 * headers plus a language form parameter. JSON requests get them as a nested http_headers object
 * inside the body. Both sets are built lazily under the same lock, and only language and authtoken
 * change afterwards. After a synchronous call, the result's error number goes to
 * ErrorHandler.handleErrorCode, while async calls wrap the callback with
 * ErrorHandler.wrapListener.
 */
package cc.velroro.hotapp.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.LocaleUtil;

import hk.taldazo.common.net.Callback;
import hk.taldazo.common.net.HttpRequests;
import hk.taldazo.common.net.JsonParser;
import hk.taldazo.common.net.Request;
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.util.AppVersionUtils;
import hk.taldazo.common.util.DeviceInfoUtils;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestHelper {
	
	static final String TAG = HttpRequestHelper.class.getSimpleName();

	/**
	 * Slots by index: 0 appkey, 1 devicetype, 2 deviceid, 3 devicename, 4 mac, 5 osversion, 6
	 * appversion, 7 marketid, 8 protocol, 9 language, 10 authtoken, 11 intlflag. The array is also
	 * the lock for building both this and cachedJsonParams.
	 */
	private static final Header[] headers = new Header[12];
	/**
	 * Set only after every slot of headers has been filled.
	 */
	private static volatile boolean headersBuilt = false;
	/**
	 * Built once under the headers lock and then never changed. language and authtoken are set on
	 * a per-call copy.
	 */
	private static volatile JSONObject cachedJsonParams = null;

	/**
	 * Shared by every form request. getFormParams overwrites its language entry each time and
	 * returns the map itself.
	 */
	private static final HashMap formParams = new HashMap();

	/**
	 * Returns the shared headers array. Once it is built, only slot 9 (language) and slot 10
	 * (authtoken) are checked. Each is replaced with a new header only when its value differs, so
	 * a locale change or login takes effect on the next request. A null language or user id is
	 * sent as an empty string.
	 */
	static Header[] getHeaders(Context context) {
		if (headersBuilt) {
			String language = LocaleUtil.getDefaultLanguage(context);
			if (language == null) {
				language = "";
			}
			if (!language.equals(headers[9].getValue())) {
				headers[9] = new BasicHeader(
						"language", language);
			}

			String userid = UserSession.getCurrentUserId(context);
			if (userid == null) {
				userid = "";
			}
			if (!userid.equals(headers[10].getValue())) {
				headers[10] = new BasicHeader(
						"authtoken", userid);
			}
			
			return headers;
		} else {
			// Double-checked: another thread may have finished the build while this one waited. In
			// that case this thread takes the same refresh path as the fast branch instead of
			// rebuilding.
			synchronized (headers) {
				if (headersBuilt) {
					String language = LocaleUtil
							.getDefaultLanguage(context);
					if (language == null) {
						language = "";
					}
					if (!language.equals(headers[9].getValue())) {
						headers[9] = new BasicHeader(
								"language", language);
					}

					String userid = UserSession.getCurrentUserId(context);
					if (userid == null) {
						userid = "";
					}
					if (!userid.equals(headers[10].getValue())) {
						headers[10] = new BasicHeader(
								"authtoken", userid);
					}
					
					return headers;
				} else {

					String appkey = context
							.getString(HotappViewIds.server_appkey);
					headers[0] = new BasicHeader("appkey", appkey);
					headers[1] = new BasicHeader("devicetype",
							"Android");
					String deviceid = DeviceInfoUtils.getDeviceId(context);
					String deviceMac = DeviceInfoUtils
							.getMacAddress(context);
					// Colons are stripped, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, and a null
					// MAC becomes an empty string.
					if (deviceMac != null) {
						deviceMac = deviceMac.replace(":", "");
					} else {
						deviceMac = "";
					}
					// When the device id is empty, the stripped MAC stands in for it.
					if (TextUtils.isEmpty(deviceid)) {
						headers[2] = new BasicHeader(
								"deviceid", deviceMac);
					} else {
						headers[2] = new BasicHeader(
								"deviceid", deviceid);
					}
					headers[3] = new BasicHeader("devicename",
							android.os.Build.MODEL);
					headers[4] = new BasicHeader("mac", deviceMac);
					headers[5] = new BasicHeader("osversion",
							android.os.Build.VERSION.RELEASE);
					headers[6] = new BasicHeader("appversion",
							AppVersionUtils.getVersionName(context));
					headers[7] = new BasicHeader("marketid",
							DefaultAvatarLoader.getChannel(context));
					// Form requests declare protocol 0, while the JSON parameters declare protocol
					// 1.
					headers[8] = new BasicHeader("protocol",
							"0");
					String language = LocaleUtil.getDefaultLanguage(context);
					if (language == null) {
						language = "";
					}
					headers[9] = new BasicHeader("language",
							language);
					String userid = UserSession.getCurrentUserId(context);
					if (userid == null) {
						userid = "";
					}
					headers[10] = new BasicHeader("authtoken",
							userid);
					// Sent here as the string 1 or 0, but as an integer in the JSON parameters.
					if (DefaultAvatarLoader.isInternational(context)) {
						headers[11] = new BasicHeader("intlflag",
								"1");
					} else {
						headers[11] = new BasicHeader("intlflag",
								"0");
					}
					// Set last, after all twelve slots are filled, so the unlocked fast path never
					// sees a partly built array.
					headersBuilt = true;
					return headers;
				}
			}
		}
	}
	
	/**
	 * Works like getHeaders but returns a JSONObject. The cached object is copied by a round trip
	 * through its string form before language and authtoken are added, and a null user id is sent
	 * as an empty string.
	 */
	static JSONObject getJsonParams(Context context) throws JSONException{
		if (cachedJsonParams != null) {
			JSONObject json = new JSONObject(cachedJsonParams.toString());
			json.put("language", LocaleUtil.getDefaultLanguage(context));
			String userid = UserSession.getCurrentUserId(context);
			userid = userid == null ? "" : userid;
			json.put("authtoken", userid);
			return json;
		} else {
			synchronized (headers) {
				if (cachedJsonParams != null) {
					JSONObject json = new JSONObject(cachedJsonParams.toString());
					json.put("language", LocaleUtil.getDefaultLanguage(context));
					String userid = UserSession.getCurrentUserId(context);
					userid = userid == null ? "" : userid;
					json.put("authtoken", userid);
					return json;
				} else {
					JSONObject json = new JSONObject();

					String appkey = context.getString(HotappViewIds.server_appkey);
					json.put("appkey", appkey);
					
					json.put("devicetype",
							"Android");
					
					// Unlike getHeaders, an empty or null MAC is left as is here. Only the mac
					// field falls back to an empty string.
					String deviceMac = DeviceInfoUtils.getMacAddress(context);
					if (!TextUtils.isEmpty(deviceMac)) {
						deviceMac = deviceMac.replace(":", "");
					}
					String deviceid = DeviceInfoUtils.getDeviceId(context);
					if (TextUtils.isEmpty(deviceid)) {
						json.put("deviceid", deviceMac);
					} else {
						json.put("deviceid", deviceid);
					}
					json.put("devicename",
							android.os.Build.MODEL);
					json.put("mac", TextUtils.isEmpty(deviceMac) ? "" : deviceMac);
					json.put("osversion",
							android.os.Build.VERSION.RELEASE);
					json.put("appversion",
							AppVersionUtils.getVersionName(context));
					json.put("marketid",
							DefaultAvatarLoader.getChannel(context));
					json.put("protocol",
							"1");
					if (DefaultAvatarLoader.isInternational(context)) {
						json.put("intlflag", 1);
					} else {
						json.put("intlflag", 0);
					}
					
					json.put("language", LocaleUtil.getDefaultLanguage(context));
					String userid = UserSession.getCurrentUserId(context);
					userid = userid == null ? "" : userid;
					json.put("authtoken", userid);

					// Assigned only after every field is in place, so a thread on the unlocked
					// branch sees a complete object.
					cachedJsonParams = json;
					return cachedJsonParams;
				}
			}			
		}
	}
	
	/**
	 * Writes the current language into the shared map and returns that same map, so every form
	 * request carries the latest language.
	 */
	static HashMap getFormParams(Context context) {
		formParams.put("language", LocaleUtil.getDefaultLanguage(context));
		return formParams;
	}
	
	/**
	 * For JSON bodies, multipart is turned off and the request is marked cacheable. The object
	 * returned by getJsonParams is inserted under http_headers.
	 */
	private static void applyCommonParams(Context context, Request r) throws JSONException {
		// The branches are exclusive. A request with a JSON body gets only the http_headers
		// object, and one without gets only the headers and form parameters.
		if(r.getJsonBody() != null){
			r.setMultipartDisabled(true);
			r.setCacheable(true);

			JSONObject json = getJsonParams(context);
			// Writes into the caller's own JSON body. Calling this twice on one Request replaces
			// http_headers with a fresh object.
			r.getJsonBody().put("http_headers", json);
		} else {
			r.setHeaders(getHeaders(context));
			r.setExtraParams(getFormParams(context));
		}
	}

	/**
	 * Goes straight to HttpRequests.loadCached. No common parameters are applied and no error code
	 * is handled here.
	 */
	public static RequestResult sendRequest(Context context, String url,
			JsonParser json, String hour) {
		return HttpRequests.loadCached(context, url, json, hour);
	}

	public static RequestResult sendRequestWithExtra(Context context, String url,
			JsonParser json, String hour, String tag) {
		return HttpRequests.loadCached(context, url, json, hour, tag);
	}

	/**
	 * Applies the common parameters and waits for the result of HttpRequests.execute. A non-null
	 * result's error number is then handed to ErrorHandler.
	 */
	public static RequestResult executeRequest(Context context, Request r,
			JsonParser json) throws JSONException {
		applyCommonParams(context, r);
		RequestResult result = HttpRequests.execute(context, r, json);
		if (result != null) {
			int errCode = result.getErrno();
			ErrorHandler.handleErrorCode(errCode);
		}
		return result;
	}

	public static RequestResult executeRequestWithFlag(Context context,
			Request r, JsonParser json, String tag, boolean acceptCache)
			throws JSONException {
		applyCommonParams(context, r);
		RequestResult result;

		// acceptCache false takes the plain execute path and ignores tag; true goes through
		// executeCaching with the tag.
		if (!acceptCache) {
			result = HttpRequests.execute(context, r, json);
		} else {
			result = HttpRequests.executeCaching(context, r, json, tag,
					acceptCache);
		}
		if (result != null) {
			int errCode = result.getErrno();
			ErrorHandler.handleErrorCode(errCode);
		}
		return result;
	}

	public static RequestResult executeRequestWithKey(Context context,
			Request r, JsonParser json, String requestKey) throws JSONException {
		
		applyCommonParams(context, r);
		
		RequestResult result = HttpRequests.executeWithKey(context, r,
				json, requestKey);
		if (result != null) {
			int errCode = result.getErrno();
			ErrorHandler.handleErrorCode(errCode);
		}
		return result;
	}
	
	/**
	 * Same steps as executeRequestWithKey. Unlike the Direct methods further down, it still goes
	 * through applyCommonParams, so a JSON body gets the http_headers object.
	 */
	public static RequestResult executeRequestWithKeyDirect(Context context, Request r,
			JsonParser json, String requestKey) throws JSONException {
		applyCommonParams(context, r);
		
		RequestResult result = HttpRequests.executeWithKey(context, r,
				json, requestKey);
		if (result != null) {
			int errCode = result.getErrno();
			ErrorHandler.handleErrorCode(errCode);
		}
		return result;
	}

	public static RequestResult executeRequestWithKeys(Context context, Request r,
			JsonParser json, String requestKey, String tag, boolean acceptCache)
			throws JSONException {
		
		applyCommonParams(context, r);
		
		RequestResult result = HttpRequests.executeWithKeyCaching(
				context, r, json, requestKey, tag, acceptCache);
		if (result != null) {
			int errCode = result.getErrno();
			ErrorHandler.handleErrorCode(errCode);
		}
		return result;
	}

	/**
	 * No result is returned here. Error codes are routed through ErrorHandler.wrapListener around
	 * cb instead of handleErrorCode.
	 */
	public static void executeAsync(Context context, Request r,
			JsonParser json, Handler handler, Callback cb) throws JSONException {
		applyCommonParams(context, r);
		HttpRequests
				.executeAsync(context, r, json, handler, ErrorHandler.wrapListener(cb));
	}

	public static void executeAsyncWithOptions(Context context, Request r,
			JsonParser json, Handler handler, Callback cb,
			String callTag, boolean useCache, boolean logCall)
			throws JSONException {
		applyCommonParams(context, r);

		HttpRequests.executeAsyncFull(context, r, json,
				handler, ErrorHandler.wrapListener(cb), callTag, useCache, logCall);
	}

	// Direct variant always sets header and form params, without the JSON http_headers block
	public static RequestResult executeRequestDirect(Context context, Request r,
			JsonParser json) {
		// Headers and form parameters are attached even when the request has a JSON body, and the
		// multipart and cacheable flags are left unchanged.
		r.setHeaders(getHeaders(context));
		r.setExtraParams(getFormParams(context));
		
		RequestResult result = HttpRequests.execute(context, r, json);
		if (result != null) {
			int errCode = result.getErrno();
			ErrorHandler.handleErrorCode(errCode);
		}
		return result;
	}

	// Direct variant always sets header and form params, without the JSON http_headers block
	public static RequestResult executeRequestWithFlagDirect(Context context, Request r, JsonParser json, 
			String requestKey, boolean acceptCache) {
		r.setHeaders(getHeaders(context));
		r.setExtraParams(getFormParams(context));
		
		RequestResult result = HttpRequests.executeCaching(context, r, json,
				requestKey, acceptCache);
		if (result != null) {
			int errCode = result.getErrno();
			ErrorHandler.handleErrorCode(errCode);
		}
		return result;
	}

	// Direct variant always sets header and form params, without the JSON http_headers block
	public static RequestResult executeRequestWithKeysDirect(Context context, Request r, JsonParser json,
			String requestKey, String tag, boolean acceptCache) {
		r.setHeaders(getHeaders(context));
		r.setExtraParams(getFormParams(context));
		
		RequestResult result = HttpRequests.executeWithKeyCaching(context, r, json,
				requestKey, tag, acceptCache);
		if (result != null) {
			int errCode = result.getErrno();
			ErrorHandler.handleErrorCode(errCode);
		}
		return result;
	}
}
