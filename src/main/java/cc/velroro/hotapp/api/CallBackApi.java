/*
 * Sends a callback request that pairs a calling number with a called number to the server as a
 * JSON body, and returns the reply without a response parser.
 */
package cc.velroro.hotapp.api;

import android.content.Context;

import hk.taldazo.common.net.Request;
import hk.taldazo.common.net.RequestResult;

import org.json.JSONObject;

/**
 * APIs to request a callback.
 *
 */
public class CallBackApi {

    public static RequestResult doCallBack(Context context, String callingNumber, String calledNumber) {
        try {
            JSONObject body = new JSONObject();
            body.put("calling_number", callingNumber);
            body.put("called_number", calledNumber);
            String url = HttpUtils.buildHttpUrl(context, "/Application/call/doCallBack.do");
            Request request = new Request(url);
            request.setJsonBody(body);
            return HttpRequestHelper.executeRequest(context, request, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Null comes back only when building the body or sending the request throws; the exception
        // is printed and not rethrown.
        return null;
    }

}
