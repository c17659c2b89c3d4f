/*
 * Reports the user's language and location to the server. Each method builds a JSON body, wraps it
 * in a Request and sends it asynchronously through HttpRequestHelper.executeAsync. Any exception
 * while building or sending is printed and swallowed, so callers get no error signal in that case.
 */
package cc.velroro.hotapp.api;

import android.content.Context;
import android.os.Handler;

import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.map.Position;
import cc.velroro.hotapp.util.LocaleUtil;

import hk.taldazo.common.net.Callback;
import hk.taldazo.common.net.Request;

import org.json.JSONObject;

public class LocationApi {
	
	/**
	 * 设置语言接口
	 * @param context
	 * @param userid
	 */
	public static void setLanguage(Context context, String userid, Handler h, Callback cb) {
		String url = HttpUtils.buildHttpUrl(context, "/Application/taldazo/setlanguage.do");
		try{
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			// Read from LocaleUtil at call time, the same source the helper uses for the language
			// in the common parameters.
			String language = LocaleUtil.getDefaultLanguage(context);
			json.put("language", language);
			Request r = new Request(url);
			r.setJsonBody(json);

			HttpRequestHelper.executeAsync(context, r, null, h, cb);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 上传定位信息，包括国家、省份、地址、城市信息
	 * @param context
	 * @param userid
	 * @param position
	 * @param h
	 * @param cb
	 */
	public static void uploadLocationName(Context context, String userid, Position position, Handler h, Callback cb) {
		try {
			String url = HttpUtils.buildHttpUrl(context, "/Application/location/uploadLocationName.do");
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			// A null position throws here, and the upload is silently skipped.
			json.put("login_country", position.getName());
			json.put("location_name", position.getAddress());
			json.put("login_province", position.getAdminArea());
			json.put("login_city", position.getCity());
			
			Request r = new Request(url);
			r.setJsonBody(json);

			HttpRequestHelper.executeAsync(context, r, null, h, cb);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传定位信息，包括经纬度以及上传来源
	 * @param context
	 * @param user
	 * @param lon
	 * @param lat
	 * @param source
	 */
	public static void uploadLocation(Context context, User user, double lon, double lat, int source) {
		try {
			String url = HttpUtils.buildHttpUrl(context, "/Application/location/uploadlocation.do");
			JSONObject json = new JSONObject();
			json.put("userid", user.getUserid());
			json.put("telnumber", user.getUserNumber());
			json.put("longitude", lon);
			json.put("latitude", lat);
			// Source codes 100 and 101 map to the strings google and baidu; any other value leaves
			// the source field out.
			if (source == 100) {
				json.put("source","google");
			} else if (source == 101) {
				json.put("source","baidu");
			}
			Request r = new Request(url);
			r.setJsonBody(json);
			// No handler or callback is given, so the caller never sees the reply.
			HttpRequestHelper.executeAsync(context, r, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
