/*
 * Builds endpoint URLs from host string resources and performs blocking multipart uploads and
 * generic JSON requests. Each upload puts its fields and HttpRequestHelper's JSON headers into one
 * object, encrypts its bytes, and sends them as the form field "param" with the file under "icon".
 * The JSON reply is turned into a Map, or null. When a reply reports "failed", its errno goes to
 * ErrorHandler. Every method catches its own exceptions and returns null on failure.
 */
package cc.velroro.hotapp.api;

import android.content.Context;

import cc.velroro.hotapp.R;
import cc.velroro.hotapp.model.ApiResult;

import hk.taldazo.common.net.HttpExecutor;
import hk.taldazo.common.net.Request;
import hk.taldazo.common.tool.EncryptTool;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	private static final String TAG = HttpUtils.class.getSimpleName();

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final ArrayList pendingRequests = new ArrayList();

	/**
	 * Same as the full overload, with no group id.
	 */
	public static Map uploadPortrait(Context context, String url, File file,
			String telnumber, String userId) {
		return uploadPortrait(context, url, file, telnumber, userId, null);
	}

	public static Map uploadPortrait(Context context, String url, File file,
			String telnumber, String userId, String groupId) {
		try {
			// The name sent is the file name without its last extension, so "avatar.png" gives
			// "avatar". A name with no dot makes substring throw, and the method returns null.
			String portraitName = file.getName().substring(0,
					file.getName().lastIndexOf("."));

			JSONObject json = new JSONObject();
			json.put("filename", portraitName);
			if (telnumber != null) {
				json.put("telnumber", telnumber);
			}
			if (userId != null) {
				json.put("userid", userId);
			}
			if (groupId != null) {
				json.put("groupid", groupId);
			}

			JSONObject header = HttpRequestHelper.getJsonParams(context);
			json.put("http_headers", header);

			byte[] param = json.toString().getBytes();
			// 就地加密参数
			EncryptTool.encrypt(param);

			Map params = new HashMap();
			params.put("param", param);
			Request request = new Request(url);
			request.setParams(params);
			request.addFile("icon", file, null, null);
			// Blocks until the response text arrives. A null response yields null.
			String response = HttpExecutor.execute(request);

			if (response != null) {
				JSONObject payload = new JSONObject(response);
				String result = payload.getString("result");

				// On "success" the map holds only the full and small icon URLs. If either key is
				// missing, getString throws and the method returns null.
				if ("success".equals(result)) {
					Map map = new HashMap();
					map.put("portraitUrl", payload.getString("iconurl"));
					map.put("portraitThumbnailUrl",
							payload.getString("smalliconurl"));
					return map;
				}

				// A result that is neither "success" nor "failed" falls through to null without
				// any error-code handling.
				if ("failed".equals(result)) {
					ErrorHandler.handleErrorCode(payload.optInt("errno"));
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Map uploadPhoto(Context context, String url, File file,
			String telnumber, String userId, String albumId, String password,
			String uploadType, String circleId, String description) {
		try {
			String portraitName = file.getName().substring(0,
					file.getName().lastIndexOf("."));

			JSONObject json = new JSONObject();
			json.put("icon", portraitName);

			// JSONObject.put removes a key when given null, so a null password or uploadType is
			// simply absent from the body.
			json.put("password", password);
			json.put("upload_type", uploadType);
			if (description != null) {
				json.put("description", description);
			}
			if (telnumber != null) {
				json.put("telnumber", telnumber);
			}
			if (userId != null) {
				json.put("userid", userId);
			}
			if (albumId != null) {
				json.put("albumid", albumId);
			}
			if (circleId != null) {
				json.put("circle_id", circleId);
			}

			JSONObject header = HttpRequestHelper.getJsonParams(context);
			json.put("http_headers", header);

			byte[] param = json.toString().getBytes();
			EncryptTool.encrypt(param);

			Map params = new HashMap();
			params.put("param", param);
			Request request = new Request(url);
			request.setParams(params);
			request.addFile("icon", file, null, null);
			String response = HttpExecutor.execute(request);

			if (response != null) {
				JSONObject payload = new JSONObject(response);
				// The result and text entries are filled first, but the map is returned only on
				// success. A failed reply yields null after its errno is handled.
				Map map = new HashMap();
				map.put("result", payload.getString("result"));
				map.put("text", payload.getString("text"));
				String result = payload.getString("result");
				if ("success".equals(result)) {
					map.put("photo_id", payload.getString("photo_id"));
					map.put("photo_url", payload.getString("photo_url"));
					map.put("small_photo_url",
							payload.getString("small_photo_url"));
					map.put("create_time", payload.getLong("create_time"));
					map.put("description", payload.getString("description"));
					map.put("ablumid", payload.getString("ablumid"));
					return map;
				}

				if ("failed".equals(result)) {
					ErrorHandler.handleErrorCode(payload.optInt("errno"));
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same flow as uploadPhoto, plus optional batch fields. circle_name and upload_id are sent
	 * when non-null, and upload_photo_total only when above 0.
	 */
	public static Map uploadCirclePhoto(Context context, String url, File file,
			String telnumber, String userId, String albumId, String password,
			String uploadType, String circleId, String description,
			int upload_photo_total, String upload_id, String upload_circle_name) {
		try {
			String portraitName = file.getName().substring(0,
					file.getName().lastIndexOf("."));

			JSONObject json = new JSONObject();
			json.put("icon", portraitName);

			json.put("password", password);
			json.put("upload_type", uploadType);
			if (description != null) {
				json.put("description", description);
			}
			if (telnumber != null) {
				json.put("telnumber", telnumber);
			}
			if (userId != null) {
				json.put("userid", userId);
			}
			if (albumId != null) {
				json.put("albumid", albumId);
			}
			if (circleId != null) {
				json.put("circle_id", circleId);
			}
			if (upload_circle_name != null) {
				json.put("circle_name", upload_circle_name);
			}

			if (upload_photo_total > 0) {
				json.put("upload_photo_total", upload_photo_total);
			}

			if (upload_id != null) {
				json.put("upload_id", upload_id);
			}

			JSONObject header = HttpRequestHelper.getJsonParams(context);
			json.put("http_headers", header);

			byte[] param = json.toString().getBytes();
			EncryptTool.encrypt(param);

			Map params = new HashMap();
			params.put("param", param);
			Request request = new Request(url);
			request.setParams(params);
			request.addFile("icon", file, null, null);
			String response = HttpExecutor.execute(request);

			if (response != null) {
				JSONObject payload = new JSONObject(response);
				Map map = new HashMap();
				map.put("result", payload.getString("result"));
				map.put("text", payload.getString("text"));
				String result = payload.getString("result");
				if ("success".equals(result)) {
					map.put("photo_id", payload.getString("photo_id"));
					map.put("photo_url", payload.getString("photo_url"));
					map.put("small_photo_url",
							payload.getString("small_photo_url"));
					map.put("create_time", payload.getLong("create_time"));
					map.put("description", payload.getString("description"));
					map.put("ablumid", payload.getString("ablumid"));
					return map;
				}

				if ("failed".equals(result)) {
					ErrorHandler.handleErrorCode(payload.optInt("errno"));
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}
	}

	/**
	 * With JSON in the ApiResult, the headers are embedded under "http_headers" and the body is
	 * sent as cacheable, non-multipart JSON. Without JSON, header and form parameters come from
	 * HttpRequestHelper instead. The method returns whatever the ApiResult's response parser
	 * produced, or null.
	 */
	public static Object executeRequest(Context context, ApiResult apiResult) {
		apiResult.getUrl();
		Object result = null;
		try {
			Request request = new Request(apiResult.getUrl());

			if (apiResult.getJson() != null) {
				JSONObject json = apiResult.getJson();
				JSONObject header = HttpRequestHelper.getJsonParams(context);
				json.put("http_headers", header);

				request.setJsonBody(json);
				request.setMultipartDisabled(true);
				request.setCacheable(true);
			} else {
				request.setHeaders(HttpRequestHelper.getHeaders(context));
				request.setExtraParams(HttpRequestHelper.getFormParams(context));
			}

			String response = HttpExecutor.execute(request);

			// 解析失败时不再检查错误码
			try {
				result = apiResult.getResponse().parse(response);

				// The reply is parsed a second time as plain JSON only to read "result" and
				// "errno". A missing "result" throws a JSONException that is caught here, and the
				// value already parsed is still returned.
				JSONObject payload = new JSONObject(response);
				String flag = payload.getString("result");

				if ("failed".equals(flag)) {
					ErrorHandler.handleErrorCode(payload.optInt("errno"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Each builder appends the path unchanged to a host string resource: app_host here,
	 * app_host_http for the Http variants, and web_host or auth_host for the others. The FromRes
	 * variants read the path from a resource as well.
	 */
	public static final String buildAppUrl(Context context, String path) {
		return context.getString(R.string.app_host).concat(path);
	}

	public static final String buildHttpUrlFromRes(Context context, int resid) {
		String path = context.getString(resid);
		return context.getString(R.string.app_host_http).concat(path);
	}

	public static final String buildHttpUrl(Context context, String path) {
		return context.getString(R.string.app_host_http).concat(path);
	}

	public static final String buildWebUrlFromRes(Context context, int resid) {
		String path = context.getString(resid);
		return context.getString(R.string.web_host).concat(path);
	}

	public static final String buildAuthUrlFromRes(Context context, int resid) {
		String path = context.getString(resid);
		return context.getString(R.string.auth_host).concat(path);
	}

	public static final String buildAuthUrl(Context context, String path) {
		return context.getString(R.string.auth_host).concat(path);
	}
}
