/*
 * Asks the server for the start page picture URL for a region. It builds the address with
 * HttpUtils.buildAuthUrl rather than buildHttpUrl and parses the reply with StringPair.PARSER.
 */
package cc.velroro.hotapp.api;

import android.content.Context;
import android.text.TextUtils;

import cc.velroro.hotapp.model.StringPair;
import hk.taldazo.common.net.Request;
import hk.taldazo.common.net.RequestResult;

import org.json.JSONObject;

/**
 * APIs to start page related operations.
 */
public class StartPageApi {

    public static RequestResult getStartPageUrl(Context context, String region) {
        // A null or empty region sends nothing and returns null, the same value a failed request
        // returns.
        if (!TextUtils.isEmpty(region)) {
            try {
                String url = HttpUtils.buildAuthUrl(context, "/Application/Albumphoto/getstartpicurl.do");
                JSONObject body = new JSONObject();
                body.put("region", region);

                Request request = new Request(url);
                request.setJsonBody(body);

                return HttpRequestHelper.executeRequest(context, request, StringPair.PARSER);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
}
