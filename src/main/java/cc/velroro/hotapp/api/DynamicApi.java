/*
 * Calls the server's endpoints for a circle's dynamics, which the request bodies identify by
 * photo_id: lists, single items, praise, replies and deletions. Each method builds its URL with
 * HttpUtils and a JSON body, then calls HttpRequestHelper. Read calls pass a flag string built
 * from the user id and a circle or dynamic id, while write calls pass no parser. Exceptions inside
 * try blocks are printed and turned into a null return.
 */
package cc.velroro.hotapp.api;

import android.content.Context;

import cc.velroro.hotapp.model.CircleDynamic;
import cc.velroro.hotapp.model.CircleDynamicReply;
import hk.taldazo.common.net.Request;
import hk.taldazo.common.net.RequestResult;

import org.json.JSONObject;

/**
 * APIs to operate on dynamics of a circle.
 */
public class DynamicApi {

    public static RequestResult getDynamicList(Context context, String userId, String circleId) {
        String url = HttpUtils.buildHttpUrl(context, "/Moment/Dynamic/getDynamiclist.do");
        // A null userId becomes the text "null" in the flag, for example "null_42";
        // getDynamicListPage builds the same string for its first page.
        String flag = userId + "_" + circleId;
        return HttpRequestHelper.sendRequestWithExtra(context, url, CircleDynamic.PARSER, "dynamic_list", flag);
    }

    public static RequestResult getDynamicListPage(Context context, String userId, String circleId, int pageNumber, int pageSize) {
        try {
            String url = HttpUtils.buildHttpUrl(context, "/Moment/Dynamic/getDynamiclist.do");
            JSONObject body = new JSONObject();
            if (userId != null) {
                body.put("userid", userId);
            }
            body.put("circle_id", circleId);
            // Page numbers count from 1 and are turned into a start index: page 3 with size 20
            // sends start_idx 40, and pages 0 or 1 send no start index.
            if (pageNumber > 1) {
                body.put("start_idx", (pageNumber - 1) * pageSize);
            }
            body.put("select_count", pageSize);
            Request request = new Request(url);
            request.setJsonBody(body);

            // Only the first page gets a flag, the same one getDynamicList uses; later pages pass
            // a null flag and false.
            String flag = pageNumber > 1 ? null : (userId + "_" + circleId);
            return HttpRequestHelper.executeRequestWithKeys(context, request, CircleDynamic.PARSER, "dynamic_list", flag, flag != null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static RequestResult deleteDynamic(Context context, String userId, String loginId, String circleId, String dynamicId) {
        try {
            String url = HttpUtils.buildHttpUrl(context, "/Moment/Dynamic/delDynamicInfo.do");
            JSONObject body = new JSONObject();
            body.put("userid", userId);
            if (loginId != null) {
                // loginId is sent as album_id, and only when it is non-null.
                body.put("album_id", loginId);
            }
            body.put("circle_id", circleId);
            // The dynamic's id travels as photo_id here, as in every other call in this class.
            body.put("photo_id", dynamicId);
            Request request = new Request(url);
            request.setJsonBody(body);
            return HttpRequestHelper.executeRequest(context, request, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static RequestResult praiseDynamic(Context context, String userId, String circleId, String dynamicId, boolean hit) {
        try {
            String url = HttpUtils.buildHttpUrl(context, "/Moment/Dynamic/addDynamicPraise.do");
            JSONObject body = new JSONObject();
            body.put("userid", userId);
            body.put("circle_id", circleId);
            body.put("photo_id", dynamicId);
            // praise_flag is 1 when hit is true and 0 otherwise.
            body.put("praise_flag", hit ? 1 : 0);
            Request request = new Request(url);
            request.setJsonBody(body);
            return HttpRequestHelper.executeRequest(context, request, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static RequestResult getDynamicReplies(Context context, String userId, String dynamicId) {
        try {
            String url = HttpUtils.buildHttpUrl(context, "/Moment/Dynamic/getDynamicReplyList.do");
            JSONObject body = new JSONObject();
            if (userId != null) {
                body.put("userid", userId);
            }
            body.put("photo_id", dynamicId);
            Request request = new Request(url);
            request.setJsonBody(body);
            // The body leaves out a null user id, but the flag always includes it, so a null user
            // gives "null_" followed by the dynamic id.
            String flag = userId + "_" + dynamicId;
            return HttpRequestHelper.executeRequestWithKeys(context, request, CircleDynamicReply.PARSER, "reply_list", flag, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static RequestResult getDynamicById(Context context, String userId, String dynamicId) {
        try {
            String url = HttpUtils.buildHttpUrl(context, "/Moment/Dynamic/getDynamicInfoById.do");
            JSONObject body = new JSONObject();
            if (userId != null) {
                body.put("userid", userId);
            }
            body.put("photo_id", dynamicId);
            Request request = new Request(url);
            request.setJsonBody(body);
            // The "_single" suffix keeps this key apart from the reply-list flag for the same user
            // and dynamic.
            String flag = userId + "_" + dynamicId + "_single";
            return HttpRequestHelper.executeRequestWithFlag(context, request, CircleDynamic.PARSER, flag, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The circle's id and name are sent along with the reply text.
     */
    public static RequestResult addDynamicReply(Context context, String userId, String dynamicId, String circleId, String circleName, String reply) {
        try {
            String url = HttpUtils.buildHttpUrl(context, "/Moment/Dynamic/addDynamicReply.do");
            JSONObject body = new JSONObject();
            body.put("userid", userId);
            body.put("photo_id", dynamicId);
            body.put("circle_id", circleId);
            body.put("reply_info", reply);
            body.put("circle_name", circleName);
            Request request = new Request(url);
            request.setJsonBody(body);
            return HttpRequestHelper.executeRequest(context, request, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Only the user id and reply id are sent; the reply is returned without a parser.
     */
    public static RequestResult deleteDynamicReply(Context context, String userId, String replyId) {
        try {
            String url = HttpUtils.buildHttpUrl(context, "/Moment/Dynamic/delDynamicReply.do");
            JSONObject body = new JSONObject();
            body.put("userid", userId);
            body.put("reply_id", replyId);
            Request request = new Request(url);
            request.setJsonBody(body);
            return HttpRequestHelper.executeRequest(context, request, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


}
