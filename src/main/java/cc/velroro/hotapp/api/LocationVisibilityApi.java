/*
 * Turns location visibility on or off. It posts userid (left out when null) and visible as 1 or 0
 * to the location endpoint, then waits for the reply. It returns the RequestResult, or null if an
 * exception was caught.
 */
package cc.velroro.hotapp.api;

import android.content.Context;

import hk.taldazo.common.net.Request;
import hk.taldazo.common.net.RequestResult;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationVisibilityApi {
    public static RequestResult setVisible (Context context, String userId, boolean visible){
    	RequestResult r = null;
    	try {
    		JSONObject json = new JSONObject();

    		if (userId != null){
	    		json.put("userid", userId);
	    	}
    		
    		if(visible){
    			json.put("visible", 1);
    		}else{
    			json.put("visible", 0);
    		}

    		String url = HttpUtils.buildHttpUrl(context, "/Application/location/setVisible.do");
    		Request req =  new Request(url);
    		req.setJsonBody(json);

    		r = HttpRequestHelper.executeRequest(context, req, null);
    	} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return r;
    }
}
