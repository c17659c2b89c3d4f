/*
 * Wraps the server's circle endpoints: search, recommendations, nearby lists, circle details,
 * types, labels, join requests, creation, reports and notification settings. Each method builds
 * its URL with HttpUtils, fills a JSON body from its arguments and hands the request to
 * HttpRequestHelper with the parser that turns the reply into circles, types or labels, or with
 * none for plain actions. Several list and detail calls also pass a flag string, either a fixed
 * key or the circle id, and getCircleInfoCached can answer from HttpRequests.loadCached before any
 * request is sent. Most methods print any exception and return null, so callers must check for
 * null as well as for the result's own status.
 */
package cc.velroro.hotapp.api;

import android.content.Context;
import android.text.TextUtils;

import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.CircleLabel;
import cc.velroro.hotapp.model.CircleType;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.util.CoordUtils;
import hk.taldazo.common.net.HttpRequests;
import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Request;
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.util.DigestUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * APIs to operate a circle.
 */
public class CircleApi {

    /**
     * Shared instance with no state. Only createCircle uses it, because that reply wraps the new
     * circle in a circle_data object.
     */
    private static final JsonListParser circleParser = new CircleInfoParser();

    /**
     * Every filter is optional. The user id is sent only when it is non-null, coordinates only
     * when CoordUtils accepts them, and type and label only when they are positive.
     */
    public static RequestResult searchCircle(Context context, String userId, int type,int label, double longitude, double latitude, String text) {
        try {
            String url = HttpUtils.buildHttpUrl(context, "/Application/circle/searchcircle.do");

            JSONObject body = new JSONObject();
            if (userId != null) {
                body.put("userid", userId);
            }
            if (CoordUtils.isValid(longitude, latitude)) {
                body.put("latitude", latitude);
                body.put("longitude", longitude);
            }
            if(type>0){
                body.put("type",type+"");
            }
            if(label>0){
                // The key is spelled "lable", like the "lable" type value and the sys_lable and
                // user_lable keys elsewhere in this class; renaming it changes what is sent.
                body.put("lable",label+"");
            }
            // Free text is sent only when both type and label are negative. For example, type 3
            // and label -1 send type "3" with no text, and type 0 with label -1 sends neither
            // filter nor text.
            if(type<0&&label<0){
                body.put("text",text);
            }
            Request request = new Request(url);
            request.setJsonBody(body);
            return HttpRequestHelper.executeRequest(context, request, CircleInfo.LIST_PARSER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Passes -1 as the dynamic flag, so setNotificationFlags leaves dynamic_flag out of the body.
     */
    public static RequestResult setNotificationFlag(Context context, String userId, String circleId, int flag) {
        return setNotificationFlags(context, userId, circleId, flag, -1);
    }

    public static RequestResult setNotificationFlags(Context context, String userId, String circleId, int notificationFlag, int dynamicFlag) {
        try {
            String url = HttpUtils.buildHttpUrl(context, "/Application/circle/setcirclenotification.do");
            JSONObject body = new JSONObject();
            body.put("userid", userId);
            body.put("circle_id", circleId);
            body.put("notific_flag", notificationFlag);
            // A negative dynamic flag is omitted, so only notific_flag is sent; zero and positive
            // values are included.
            if (dynamicFlag >= 0) {
                body.put("dynamic_flag", dynamicFlag);
            }
            Request request = new Request(url);
            request.setJsonBody(body);
            return HttpRequestHelper.executeRequest(context, request, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Sends no body of its own and uses the same "circlelist" key and KEY_RECOMMEND_CIRCLE_LIST
     * flag as getRecommendedCirclesByLocation. This method has no try block, so exceptions reach
     * the caller.
     */
    public static RequestResult getRecommendedCircles(Context context, String userId) {
        String url = HttpUtils.buildHttpUrl(context, "/Application/circle/getrecommendedcircle.do");
        return HttpRequestHelper.sendRequestWithExtra(context, url, CircleInfo.PARSER, "circlelist", "KEY_RECOMMEND_CIRCLE_LIST");
    }

    /**
     * Calls the same endpoint as getRecommendedCircles, but adds a body with the user id and the
     * caller's coordinate strings, which are sent without the CoordUtils check used elsewhere.
     */
    public static RequestResult getRecommendedCirclesByLocation(Context context, String userId, String latitude, String longitude) {
        try {
            String url = HttpUtils.buildHttpUrl(context, "/Application/circle/getrecommendedcircle.do");
            JSONObject body = new JSONObject();
            body.put("userid", userId);
            body.put("latitude", latitude);
            body.put("longitude", longitude);
            Request request = new Request(url);
            request.setJsonBody(body);

            return HttpRequestHelper.executeRequestWithKeys(context, request, CircleInfo.PARSER, "circlelist", "KEY_RECOMMEND_CIRCLE_LIST", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Like getRecommendedCircles, this has no body or try block and shares the KEY_CIRCLE_LIST
     * flag with getNearbyCirclesPage.
     */
    public static RequestResult getNearbyCircles(Context context, String userId) {
        String url = HttpUtils.buildHttpUrl(context, "/Application/circle/getnearby.do");
        return HttpRequestHelper.sendRequestWithExtra(context, url, CircleInfo.PARSER, "circlelist", "KEY_CIRCLE_LIST");
    }

    public static RequestResult getNearbyCirclesPage(Context context, String userId, String latitude, String longitude, int pageNumber, int pageSize) {
        try {
            String url = HttpUtils.buildHttpUrl(context, "/Application/circle/getnearby.do");
            JSONObject body = new JSONObject();
            body.put("userid", userId);
            body.put("latitude", latitude);
            body.put("longitude", longitude);
            body.put("longitude", longitude);
            // Page number and size are sent as strings. Unlike getDynamicListPage, the page number
            // is passed as given rather than turned into a start offset.
            body.put("pagenumber", String.valueOf(pageNumber));
            body.put("pagesize", String.valueOf(pageSize));
            Request request = new Request(url);
            request.setJsonBody(body);

            // Every page, including later ones, is sent with the same KEY_CIRCLE_LIST flag that
            // getNearbyCircles uses.
            return HttpRequestHelper.executeRequestWithKeys(context, request, CircleInfo.PARSER, "circlelist", "KEY_CIRCLE_LIST", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Passes false, so the cache lookup is skipped and a request is always sent.
     */
    public static RequestResult getCircleInfo(Context context, String circleId, double latitude, double longitude, String userId) {
    	return getCircleInfoCached(context, circleId, latitude, longitude, userId, false);
    }

    /**
     * When isCached is true, a stored result found by loadCached for this URL and circle id is
     * returned without a request. Otherwise the request is sent with circleId as its flag, the
     * same key the lookup uses.
     */
    public static RequestResult getCircleInfoCached(Context context, String circleId, double latitude, double longitude, String userId, boolean isCached) {
        try {
            JSONObject body = new JSONObject();
            String url = HttpUtils.buildHttpUrl(context, "/Application/circle/getcircleinfo.do");
            if(isCached){
            	RequestResult result = HttpRequests.loadCached(context, url, CircleInfo.PARSER, circleId);
            	if(result != null){
            		return result;
            	}
            }
            body.put("userid", userId);
            body.put("circle_id", circleId);
            // Coordinates are added only when CoordUtils accepts the pair, and are sent as numbers
            // here.
            if (CoordUtils.isValid(longitude, latitude)) {
                body.put("latitude", latitude);
                body.put("longitude", longitude);
            }
            Request request = new Request(url);
            request.setJsonBody(body);
            return HttpRequestHelper.executeRequestWithFlag(context, request, CircleInfo.PARSER, circleId, true);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Does the same loadCached lookup as getCircleInfoCached but never falls back to a network
     * request.
     */
    public static RequestResult getCircleInfoFromCache(Context context, String circleId, double latitude, double longitude, String userId) {
        try {
            String url = HttpUtils.buildHttpUrl(context, "/Application/circle/getcircleinfo.do");
            return HttpRequests.loadCached(context, url, CircleInfo.PARSER, circleId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static RequestResult getCircleTypes(Context context, boolean forContact) {
        try {
            JSONObject body = new JSONObject();
            String url = HttpUtils.buildHttpUrl(context, "/Application/circle/getcircletype.do");
            // Without forContact the body is an empty JSON object; either way the list is read
            // from the "typelist" key.
            if (forContact) {
                // request the label types
                body.put("type", "lable");
            }
            Request request = new Request(url);
            request.setJsonBody(body);
            return HttpRequestHelper.executeRequestWithKey(context, request, CircleType.PARSER, "typelist");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static RequestResult getRecommendedLabels(Context context, String userId, double latitude, double longitude) {
        try {
            JSONObject body = new JSONObject();
            body.put("userid", userId);
            // Coordinates go as strings and only when CoordUtils accepts them; the list is read
            // from "labellist".
            if (CoordUtils.isValid(longitude, latitude)) {
                body.put("latitude", latitude + "");
                body.put("longitude", longitude + "");
            }
            String url = HttpUtils.buildHttpUrl(context, "/Application/circle/getrecommendedlabel.do");
            Request request = new Request(url);
            request.setJsonBody(body);
            return HttpRequestHelper.executeRequestWithKey(context, request, CircleLabel.PARSER, "labellist");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static RequestResult getCirclesByUser(Context context, String userId, String friendId, String password, double latitude, double longitude) {
        try {
            JSONObject body = new JSONObject();
            body.put("userid", userId);
            body.put("select_userid", friendId);
            // the password is digested twice
            String digestedPassword = DigestUtil.digest(DigestUtil.digest(password));
            body.put("password", digestedPassword);
            // Unlike searchCircle, these coordinates are sent unchecked, as strings.
            body.put("latitude", latitude + "");
            body.put("longitude", longitude + "");
            String url = HttpUtils.buildHttpUrl(context, "/Application/circle/getcirclelistbyuser.do");
            Request request = new Request(url);
            request.setJsonBody(body);
            // This reply's list key is "circle_list", with an underscore, unlike the "circlelist"
            // key the recommendation and nearby calls use.
            return HttpRequestHelper.executeRequestWithKey(context, request, CircleInfo.PARSER, "circle_list");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The sender must be non-null; a null from throws inside the try, so the method returns null
     * without sending anything.
     */
    public static RequestResult applyAddCircle(Context context, String circleId, User from, String to, String message) {
        try {
            JSONObject body = new JSONObject();
            body.put("circle_id", circleId);
            body.put("sender", from.getUserid());
            body.put("senderName", from.getName());
            body.put("receiver", to);
            body.put("message", message);
            String url = HttpUtils.buildHttpUrl(context, "/Application/circle/applyaddcircle.do");
            Request request = new Request(url);
            request.setJsonBody(body);
            return HttpRequestHelper.executeRequest(context, request, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Modifies the circle it is given: a null address is set to "" on the object itself. A null
     * type or label list throws, which is caught, so the method returns null.
     */
    public static RequestResult createCircle(Context context, String userId, CircleInfo circle) {
        try {
            JSONObject body = new JSONObject();
            body.put("userid", userId);
            body.put("circle_name", circle.getName());
            body.put("latitude", circle.getLatitude() + "");
            if (circle.getAddress() == null) {
                // send an empty location name instead of omitting it
                circle.setAddress("");
            }
            body.put("website", circle.getIconUrl());
            body.put("location_name", circle.getAddress());
            body.put("longitude", circle.getLongitude() + "");
            body.put("type", circle.getType().getTypeId() + "");
            // A null tagline is sent as an empty description.
            body.put("description", circle.getTagline() == null ? "" : circle.getTagline());
            // Labels without an id are user labels sent by name, and labels with an id are system
            // labels sent by id; each group is joined with "##". For example, labels {id 5}, {name
            // "tea"}, {id 9} give sys_lable "5##9" and user_lable "tea".
            List<CircleLabel> labels = circle.getLabels();
            String sysLabel = "", userLabel = "";
            for (CircleLabel label : labels) {
                if (TextUtils.isEmpty(label.getLabelId())) {
                    userLabel = userLabel.concat(label.getLabelName()).concat("##");
                } else {
                    sysLabel = sysLabel.concat(label.getLabelId()).concat("##");
                }
            }
            // Strips the trailing "##" separator; a group with no labels stays as "".
            if (sysLabel.length() >= 2)
                sysLabel = sysLabel.subSequence(0, sysLabel.length() - 2).toString();
            if (userLabel.length() >= 2)
                userLabel = userLabel.subSequence(0, userLabel.length() - 2).toString();
            body.put("sys_lable", sysLabel);
            body.put("user_lable", userLabel);

            String url = HttpUtils.buildHttpUrl(context, "/Application/circle/createcircle.do");
            Request request = new Request(url);
            request.setJsonBody(body);
            // The reply is parsed with circleParser, which reads the new circle from its
            // circle_data object.
            return HttpRequestHelper.executeRequest(context, request, circleParser);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the reason as given and returns the reply without a parser.
     */
    public static RequestResult reportCircle(Context context, String userId, String circleId, String reason) {
        try {
            JSONObject body = new JSONObject();
            body.put("userid", userId);
            body.put("circle_id", circleId);
            body.put("reason", reason);
            String url = HttpUtils.buildHttpUrl(context, "/Application/circle/reportcircle.do");
            Request request = new Request(url);
            request.setJsonBody(body);
            return HttpRequestHelper.executeRequest(context, request, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
