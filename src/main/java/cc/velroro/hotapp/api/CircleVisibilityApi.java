/*
 * Sends visibility settings to the server: circle and circle-member visibility asynchronously, and
 * photo, ID/phone-number and HotRooms visibility synchronously. Each method builds a JSON body,
 * wraps it in a Request for an endpoint URL and hands it to HttpRequestHelper, which adds the
 * common parameters. The three synchronous methods all post to the same account endpoint and
 * differ only in the field names they send.
 */
package cc.velroro.hotapp.api;

import android.content.Context;
import android.os.Handler;

import hk.taldazo.common.net.Callback;
import hk.taldazo.common.net.Request;
import hk.taldazo.common.net.RequestResult;

import org.json.JSONObject;

public class CircleVisibilityApi {
	
	/**
	 * 设置圈子(包括圈子本身和圈子成员)可见性接口
	 * @param context
	 * @param requestKey 请求类型，有“圈子可见性”和“圈子成员可见性”两种，前者取值IS_CIRCLE_VISIBLE，后者取值IS_MEMBER_VISIBLE
	 * @param userid
	 * @param circleid
	 * @param visible
	 * @param h
	 * @param cb
	 */
    public static void setCircleVisible(Context context, String requestKey, String userid, String circleid, int visible, Handler h, Callback cb) {		
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			// A requestKey other than the two listed sends no module field. A null requestKey
			// throws here and is only printed by the catch below, so the callback is never
			// reached.
			if(requestKey.equals("IS_CIRCLE_VISIBLE")){
				json.put("module", "L");
			}else if(requestKey.equals("IS_MEMBER_VISIBLE")){
				json.put("module", "M");
			}
            json.put("circle_id", circleid);
			json.put("visible", visible);

			String addPhotoUrl = HttpUtils.buildHttpUrl(context, "/Application/circle/visible.do");
			Request req = new Request(addPhotoUrl);
			req.setJsonBody(json);
			// The requestKey is also stored on the Request itself, not just used to pick the
			// module.
			req.setRequestKey(requestKey);
			HttpRequestHelper.executeAsync(context, req, null, h, cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
    
    /**
     * 设置图片可见性接口
     * @param context
     * @param userid
     * @param visible
     */
    public static RequestResult setPhotosVisible (Context context, String userid, int visible){
    	RequestResult r = null;
    	try {
    		JSONObject json = new JSONObject();

    		// userid is optional; when it is null the field is left out rather than sent empty.
    		if (userid != null){
            json.put("userid", userid);
    		}
	    	json.put("phtotsvisible", visible);

    		String url = HttpUtils.buildHttpUrl(context, "/Auth/account/setVisible.do");
    		Request req =  new Request(url);
    		req.setJsonBody(json);

    		// No parser is passed. The method returns whatever RequestResult the helper gives, or
    		// null when an exception was caught below.
    		r = HttpRequestHelper.executeRequest(context, req, null);
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	return r;
    }
    
    /**
     * 设置身份证、手机号可见性接口
     * @param context
     * @param userid
     * @param idvisible
     * @param numvisible
     * @return
     */
    public static RequestResult setIdAndNumVisible (Context context, String userid, int idvisible, int numvisible){
    	RequestResult r = null;
    	try {
    		JSONObject json = new JSONObject();

    		if (userid != null){
            json.put("userid", userid);
    		}
    		// Both flags go in one request, so ID and phone-number visibility are always set
    		// together.
    		json.put("idvisible", idvisible);
    		json.put("numvisible", numvisible);

    		String url = HttpUtils.buildHttpUrl(context, "/Auth/account/setVisible.do");
    		Request req =  new Request(url);
    		req.setJsonBody(json);

    		r = HttpRequestHelper.executeRequest(context, req, null);
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	return r;
    }
    
    /**
     * 设置HotRooms可见性接口
     * @param context
     * @param userid
     * @param visible
     * @return
     */
    public static RequestResult setHotRoomsVisible (Context context, String userid, int visible){
    	RequestResult r = null;
    	try {
    		JSONObject json = new JSONObject();

    		if (userid != null){
            json.put("userid", userid);
    		}
	    	json.put("hotroomsvisible", visible);

    		String url = HttpUtils.buildHttpUrl(context, "/Auth/account/setVisible.do");
    		Request req =  new Request(url);
    		req.setJsonBody(json);

    		r = HttpRequestHelper.executeRequest(context, req, null);
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	return r;
    }
}
