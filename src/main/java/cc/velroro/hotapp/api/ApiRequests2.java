/*
 * Builds JSON request bodies for the account, social, balance, recharge, sign-in and update
 * endpoints, then hands each one to HttpRequestHelper with the parser that reads its reply. Each
 * method picks a URL builder from HttpUtils, fills a JSONObject and wraps it as the body of a
 * Request. It then either returns the helper's RequestResult synchronously or passes a Handler and
 * Callback for asynchronous delivery. If any exception is thrown while a request is built or run,
 * the synchronous methods return null and the asynchronous ones only print it and return. The
 * three static parsers are shared by every call that uses them.
 */
package cc.velroro.hotapp.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cc.velroro.hotapp.model.AccountParser;
import cc.velroro.hotapp.model.BalanceInfo;
import cc.velroro.hotapp.model.ShakeSign;
import cc.velroro.hotapp.model.UpdateVersionInfo;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.model.UserInfo;

import hk.taldazo.common.net.Callback;
import hk.taldazo.common.net.JsonObjectParser;
import hk.taldazo.common.net.Request;
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.util.DigestUtil;

import org.json.JSONObject;

public class ApiRequests2 {
    /**
     * Used by createTempAccount; it reads only the userid field, so the reply comes back as that
     * single string.
     */
    private static final JsonObjectParser userIdParser = new UserIdParser();  // 只提取 userid 的 parser
    /**
     * Shared parser handed to signContinueDays for its asynchronous reply.
     */
    private static final hk.taldazo.common.net.JsonParser signDayParser = new ContinueSignDayParser();  // 提取已经签到天数的 parser
    /**
     * Shared parser handed to rechargeCard, whose request goes through executeRequestDirect.
     */
    private static final hk.taldazo.common.net.JsonParser rechargeParser = new PurchasedIdParser();  // 提取充值结果的 parser
    /**
     * 确认帐号信息[同步方法]
     * 注意：数据参数不能写错否则通信失败
     * @param ctx
     * @param userId
     * @param areacode
     * @param phoneNumber
     * @param pwd
     */
    public static RequestResult confirmAccount(Context ctx,
                                               String userId, String areacode, String phoneNumber, String pwd) {
        try {
            // This request and createTempAccount are built with buildAuthUrl; the other requests
            // use buildHttpUrl or buildAppUrl.
            String url = HttpUtils.buildAuthUrl(ctx, "/Auth/account/confirmInfo.do");
            // 数据
            JSONObject data = new JSONObject();
            // A non-empty phone number takes precedence, so userId is sent only when phoneNumber
            // is null or empty. The area code is joined with no separator, so 86 and 5551234
            // become 865551234.
            if (!TextUtils.isEmpty(phoneNumber)) {
                data.put("telnumber", areacode + phoneNumber);
            } else {
                data.put("userid", userId);
            }
            // The body carries the result of applying DigestUtil.digest twice, never pwd itself.
            data.put("pwd", DigestUtil.digest(DigestUtil.digest(pwd)));
            // 请求
            Request request = new Request(url);
            request.setJsonBody(data);
                return HttpRequestHelper.executeRequest(ctx, request, AccountParser.PARSER);
        } catch (Exception e) {
            // Any failure ends here, including JSON errors and exceptions from the helper, and the
            // caller receives null instead of a RequestResult.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取社交用户信息[同步方法]
     * 注意：数据参数不能写错否则通信失败
     * @param ctx
     * @param userid
     * @param requestid
     * @param gpsList
     */
    public static RequestResult getSocialUserInfo(Context ctx, String userid, String requestid,
                                                  String gpsList) {
        try {
            String url = HttpUtils.buildHttpUrl(ctx, "/Auth/social/getuserinfo.do");
            // 数据
            JSONObject data = new JSONObject();
            data.put("userid", userid);
            data.put("requestid", requestid);
            // circle_count is added only when gpsList is non-null; an empty string is still sent.
            if (null != gpsList) {
                data.put("circle_count", gpsList);
            }

            // 请求
            Request request = new Request(url);
            request.setJsonBody(data);
            // Along with UserInfo.PARSER, the helper is given the key info_list.
            return HttpRequestHelper.executeRequestWithKey(ctx, request, UserInfo.PARSER,
                    "info_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * 创建临时账号[同步方法]
     * 注意：数据参数不能写错否则通信失败
     * 
     * @param ctx
     */
    public static RequestResult createTempAccount(Context ctx) {
        // 请求url
        try {
            // 数据
            JSONObject data = new JSONObject();
            String url = HttpUtils.buildAuthUrl(ctx, "/Auth/account/tempAccount.do");

            Request request = new Request(url);
            request.setJsonBody(data);
            // The body is an empty JSON object, and userIdParser reduces the reply to its userid
            // string, which is empty when the field is absent.
            return HttpRequestHelper.executeRequest(ctx, request, userIdParser);           
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * 查询账户余额[异步方法]
     * 注意：数据参数不能写错否则通信失败
     * 
     * @param ctx
     * @param user
     * @param handler
     * @param callback
     */
    public static void getBalance(Context ctx,
                                  User user, Handler handler, Callback callback) {
        // 数据
        try {
            // 数据
            JSONObject data = new JSONObject();
            // user must be non-null; a NullPointerException here is caught below.
            data.put("userid", user.getUserid());
            data.put("telnumber", user.getUserNumber());
            // 请求url

            String url = HttpUtils.buildHttpUrl(ctx, "/Application/user/getbalance.do");
            Request request = new Request(url);
            request.setJsonBody(data);

            // 请求
            HttpRequestHelper.executeAsyncWithOptions(ctx, request, BalanceInfo.PARSER, handler,
                    callback, "balance", true, true);
        } catch (Exception e) {
            // Build failures are only printed, so in that case callback is never invoked and the
            // caller gets no signal.
            e.printStackTrace();
            return;
        }
    }



    /**
     * 卡余额充值[同步方法]
     * 注意：数据参数不能写错否则通信失败
     * 
     * @param ctx
     * @param userid
     * @param areacode
     * @param phoneNumber
     * @param number
     * @param password
     */
    public static RequestResult rechargeCard(Context ctx, String userid,
                                             String areacode, String phoneNumber, String number, String password) {
        // 请求url
        try {
            // Built with the app URL builder, and the only request here that goes through
            // executeRequestDirect.
            String url = HttpUtils.buildAppUrl(ctx, "/Payment/card/appproductRecharge.do");

            // 数据
            JSONObject data = new JSONObject();
            // The card details go in a nested context object next to rechargetype, giving
            // {rechargetype: normal, context: {telnumber, userid, cardnumber, cardpassword}}.
            data.put("rechargetype", "normal");
            JSONObject subData = new JSONObject();
            subData.put("telnumber", areacode + phoneNumber);
            subData.put("userid", userid);
            subData.put("cardnumber", number);
            subData.put("cardpassword", password);
            data.put("context", subData);

            // 请求
            Request request = new Request(url);
            request.setJsonBody(data);
            return HttpRequestHelper.executeRequestDirect(ctx, request, rechargeParser);            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }




    /**
     * 获得福利(签到天数)[异步方法]
     * 注意：数据参数不能写错否则通信失败
     */
    public static void signContinueDays(Context ctx, String userNum, Handler handler,
                                        Callback callback
    ) {
        // 数据
        try {
            // 数据
            JSONObject data = new JSONObject();
            // user_number is left out when userNum is null or empty, so the request is still sent
            // with an empty body.
            if (!TextUtils.isEmpty(userNum)) {
                data.put("user_number", userNum);
            }
            // 请求url

            String url = HttpUtils.buildHttpUrl(ctx, "/Application/signContinueDay.do");
            Request request = new Request(url);
            request.setJsonBody(data);
            // 请求
            HttpRequestHelper.executeAsync(ctx, request, signDayParser, handler, callback);
        } catch (Exception e) {
            // As in getBalance, a build failure is only printed and callback is not called.
            e.printStackTrace();
        }
    }


    /**
     * 签到 [同步方法]
     */
    public static RequestResult signIn(Context ctx, String userNum) {
        // 请求url
        try {
            // 数据
            JSONObject data = new JSONObject();
            // Uses the same optional user_number body as signContinueDays, but is sent
            // synchronously and read with ShakeSign.PARSER.
            if (!TextUtils.isEmpty(userNum)) {
                data.put("user_number", userNum);
            }
            String url = HttpUtils.buildHttpUrl(ctx, "/Application/sign.do");
            // 请求request 
            Request request = new Request(url);
            request.setJsonBody(data);         
            return HttpRequestHelper.executeRequest(ctx, request, ShakeSign.PARSER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取更新版本信息[同步方法]
     * 注意：数据参数不能写错否则通信失败
     */
    public static RequestResult getLatestVersion(Context ctx) {
        // 请求url
        try {
            // 数据
            JSONObject data = new JSONObject();
            String url = HttpUtils.buildHttpUrl(ctx, "/Application/update/getlatestversion.do");

            // 请求
            Request request = new Request(url);
            request.setJsonBody(data);       
            // Sends an empty JSON body and reads the reply with UpdateVersionInfo.PARSER; null
            // comes back on any exception.
            return HttpRequestHelper.executeRequest(ctx, request, UpdateVersionInfo.PARSER); 
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
