/*
 * Builds JSON request bodies for circle settings, nearby-user search, share recommendations and
 * the card list. Each public method pairs its body with an endpoint URL from HttpUtils and, in
 * most cases, a result parser, then runs the resulting ApiTask through executeTask. Optional
 * fields that are empty are left out of the body. Results reach the caller only through the
 * ResultCallback, tagged with the caller's requestId and a RequestType. If an exception is thrown
 * while the body is built, it is printed and swallowed, so no task runs and the callback is never
 * called.
 */
package cc.velroro.hotapp.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.model.CircleLabel;
import cc.velroro.hotapp.model.CirclePrivacy;
import cc.velroro.hotapp.model.ContactInfo2;
import cc.velroro.hotapp.model.PaymentConfig;
import cc.velroro.hotapp.model.ShareRecmdInfo;
import cc.velroro.hotapp.model.UserBrief;
import cc.velroro.hotapp.session.UserSession;

import hk.taldazo.common.task.TaskExecutor;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequests {

	@SuppressLint("NewApi")
	private static void executeTask(ApiTask task) {
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(TaskExecutor.getExecutor(), new Void[0]);
		} else {
			task.execute(new Void[0]);
		}
	}

	/**
	 * 修改圈子隐私设置
	 */
	public static void setCirclePrivacy(Context context, int requestId,
			String userId, String circleId, String type, String invite_permit,
			String photo_permit, ResultCallback callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("userid", userId);
			params.put("circle_id", circleId);
			params.put("type", type);

			// A permit is sent as a JSON number only when the string is non-empty and all digits.
			// Any other value, such as "-1" or "yes", leaves the key out of the body.
			if (!TextUtils.isEmpty(invite_permit)
					&& TextUtils.isDigitsOnly(invite_permit)) {
				int n = Integer.parseInt(invite_permit);
				params.put("invite_permit", n);
			}

			if (!TextUtils.isEmpty(photo_permit)
					&& TextUtils.isDigitsOnly(photo_permit)) {
				int n = Integer.parseInt(photo_permit);
				params.put("photo_permit", n);
			}

			String url = HttpUtils.buildHttpUrl(context,
					"/Application/circle/circleprivacy.do");
			// The server reply is handed to CirclePrivacy.PARSER. The later circle edit calls pass
			// no parser at all.
			ApiTask task = new ApiTask(context, requestId,
					RequestType.CIRCLE_PRIVACY_SETTING, params, url, callback,
					CirclePrivacy.PARSER);

			executeTask(task);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 编辑圈子信息
	 * 
	 * @param circlename
	 *            圈子名
	 * @param mlabels
	 *            圈子标签
	 * @param description
	 *            圈子描述
	 */
	public static void updateCircleInfo(Context context, int requestId,
			String userId, String circleId, String circlename,
			List mlabels, String description, ResultCallback callback) {
		JSONObject params = new JSONObject();
		try {

			params.put("userid", userId);
			params.put("circle_id", circleId);
			if (!TextUtils.isEmpty(circlename)) {
				params.put("circle_name", circlename);
			}

			// A null label list leaves both label keys out. An empty list does the same, because
			// both joined strings stay empty and fail the isEmpty checks below.
			if (mlabels != null) {
				String sys_lable = "";
				String user_lable = "";

				// 有 id 的为系统标签，否则为用户自定义标签
				for (CircleLabel op : (List<CircleLabel>) mlabels) {
					String lable = op.getLabelId();
					if (TextUtils.isEmpty(lable)) {
						user_lable = user_lable.concat(op.getLabelName()).concat("##");
					} else {
						sys_lable = sys_lable.concat(op.getLabelId()).concat("##");
					}
				}

				// The loop appends "##" after every entry, so the last two characters are cut off
				// here. The length check avoids a negative end index when nothing was appended.
				if (sys_lable.length() >= 2) {
					sys_lable = sys_lable
							.subSequence(0, sys_lable.length() - 2).toString();
				}

				if (user_lable.length() >= 2) {
					user_lable = user_lable.subSequence(0,
							user_lable.length() - 2).toString();
				}

				if (!TextUtils.isEmpty(sys_lable)) {
					params.put("sys_lable", sys_lable);
				}

				if (!TextUtils.isEmpty(user_lable)) {
					params.put("user_lable", user_lable);
				}
			}

			if (!TextUtils.isEmpty(description)) {
				params.put("description", description);
			}

			String url = HttpUtils.buildHttpUrl(context,
					"/Application/circle/setcircleinfo.do");
			ApiTask task = new ApiTask(context, requestId,
					RequestType.CIRCLE_INFO_EDIT, params, url, callback, null);
			executeTask(task);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按 requestId 修改圈子名称、网址、标签或描述
	 */
	public static void updateCircleField(Context context, int requestId,
			String userId, String circleId, String circlename,
			ResultCallback callback) {

		JSONObject params = new JSONObject();
		try {

			params.put("userid", userId);
			params.put("circle_id", circleId);
			// requestId selects which field circlename fills: 0 is the name, 1 the website, 2 the
			// system label string, and 3 or 4 the description. Any other id sends only userid and
			// circle_id.
			if (requestId == 0) {// 修改圈子名称
				params.put("circle_name", circlename);
			} else if (requestId == 1) {
				params.put("website", circlename);
			} else if (requestId == 2) {
				params.put("sys_lable", circlename);
			} else if (requestId == 3) {
				params.put("description", circlename);
			} else if (requestId == 4)
			{
				params.put("description", circlename);
			}

			String url = HttpUtils.buildHttpUrl(context,
					"/Application/circle/setcircleinfo.do");
			ApiTask task = new ApiTask(context, requestId,
					RequestType.CIRCLE_INFO_EDIT, params, url, callback, null);
			executeTask(task);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the started task so the caller can keep a handle to it. Returns null when building
	 * or starting the request throws.
	 */
	public static ApiTask getNearbyUsers(Context context, int requestId,
			String userId, String telNumber, Gender gender, double latitude,
			double longitude, int pageSize, int pageNumber,
			ResultCallback callback, boolean useCache, boolean performRequest) {
		try {
			// The cache key grows with the filters used, so cached lists for different users or
			// genders are stored apart. For example, user "42" searching "female" gives
			// "NearBy42female". A null gender adds no suffix, even though the body then asks for
			// "all".
			String cacheKey = "NearBy";

			JSONObject params = new JSONObject();
			if (!TextUtils.isEmpty(userId)) {
				params.put("userid", userId);
				cacheKey = "NearBy" + userId;
			}

			if (!TextUtils.isEmpty(telNumber)) {
				params.put("telnumber", telNumber);
			}

			if (gender == null) {
				params.put("searchGender", Gender.ALL.getValue());
			} else {
				params.put("searchGender", gender.getValue());
				cacheKey += gender.getValue();
			}

			params.put("latitude", latitude);
			params.put("longitude", longitude);

			// A page size of zero or below falls back to 15.
			if (pageSize <= 0) {
				params.put("pagesize", 15);
			} else {
				params.put("pagesize", pageSize);
			}

			// Retry on failure stays on only for the first page. A pageNumber of 0 or below is
			// sent as 1 and keeps retry on, as does exactly 1; page 3, for example, turns retry
			// off.
			boolean retryOnFail = true;
			if (pageNumber <= 0) {
				params.put("pagenumber", 1);
			} else {
				params.put("pagenumber", pageNumber);
				retryOnFail = (pageNumber == 1);
			}

			String url = HttpUtils.buildHttpUrl(context,
					"/Application/location/getnearby.do");
			// This is the only call here that enables caching and can skip the live request. It
			// passes the useCache and performRequest flags through, along with the list key
			// "userlist".
			ApiTask task = new ApiTask(context, requestId,
					RequestType.GET_NEARBY_USERINFO, params, url, callback,
					ContactInfo2.PARSER, "userlist", useCache,
					cacheKey, retryOnFail, performRequest);
			executeTask(task);

			return task;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public static void getRecommendInfo(
			Context context, int requestId, String userId,String shareCode,
			ResultCallback callback) {
		try {
			JSONObject params = new JSONObject();
			// userid and the share code, sent under "telnumber", go out together only when userId
			// is non-empty. Otherwise the body is an empty object.
			if (!TextUtils.isEmpty(userId)) {
				params.put("userid", userId);
				params.put("telnumber", shareCode);
			}

			String url = HttpUtils.buildAuthUrl(context,"/Auth/share/getsharerecommendinfo.do");
			ApiTask task = new ApiTask(context, requestId, RequestType.GET_RECMD_INFO, params,
					url, callback, ShareRecmdInfo.PARSER);
			executeTask(task);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void getRecommendUserList(
			Context context, int requestId, String userId, int pageNumber, int pageSize,
			ResultCallback callback) {
		try {
			JSONObject params = new JSONObject();
			if (!TextUtils.isEmpty(userId)) {
				params.put("userid", userId);
			}
			
			// A page number below 1 becomes 1. A negative page size becomes 15, while 0 is sent
			// unchanged.
			params.put("pagenumber", pageNumber>0?pageNumber:1);
			params.put("pagesize", pageSize>=0?pageSize:15);
			
			String url = HttpUtils.buildHttpUrl(context,
					"/Auth/share/getrecommenduserlist.do");
			ApiTask task = new ApiTask(context, requestId, RequestType.GET_RECMD_USERLIST, params,
					url, callback, UserBrief.PARSER, "userlist");
			executeTask(task);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void sendSharePoints(
			Context context, int requestId, String userNumber, String userId,
			String platformCode,String platformName, ResultCallback callback) {
		try {
			
			JSONObject params = new JSONObject();
			// Each field is optional: empty values are left out rather than sent as empty strings.
			if (!TextUtils.isEmpty(userNumber)) {
				params.put("user_number", userNumber);
			}
			if (!TextUtils.isEmpty(userId)) {
				params.put("user_id", userId);
			}
			if (!TextUtils.isEmpty(platformCode)) {
				params.put("platform_code", platformCode);
			}
			if (!TextUtils.isEmpty(platformName)) {
				params.put("platform_name", platformName);
			}
			String url = HttpUtils.buildHttpUrl(context,
					"/Auth/share/sendsharepoints.do");
			ApiTask task = new ApiTask(context, requestId, RequestType.SEND_SHARE_POINT, params,
					url, callback, null);
			executeTask(task);
		
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void getCardList(Context context, int requestId, ResultCallback callback) {
		try {
			
			JSONObject params = new JSONObject();
			
				// The session token is read through a new SharedPrefsConfigStore on every call and
				// sent under "telnumber". The URL uses the app_host base rather than
				// app_host_http.
				params.put("telnumber", UserSession.getUserToken(new SharedPrefsConfigStore(context)));
			
			String url = HttpUtils.buildAppUrl(context, "/Payment/card/getcardlist.do");
			ApiTask task = new ApiTask(context, requestId, RequestType.GET_CARD_LIST, params, url, callback, PaymentConfig.PARSER);
			executeTask(task);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
