/*
 * Sends a password to the server in the background, for registration or another reason, and
 * reports the result on the UI thread. The reason string decides the request shape: "register"
 * adds the name and gender given to the seven-argument constructor. Success calls onPasswordSet
 * with the reason and the server's user id; failure shows the server's text or a fixed failure
 * message.
 */
package cc.velroro.hotapp.util;


import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.parser.UserIdResultParser;

import hk.taldazo.common.util.AppVersionUtils;

import java.util.Map;

import org.json.JSONObject;

class SetPasswordTask extends ActivityLoadingTask<Void, Void, Map> {
    final AccountManager owner;
    private String phoneNumber;
    private String countryCode;
    private String password;
    private String reason;
    private String userName;
    private String gender;

    public SetPasswordTask(AccountManager owner, String phoneNumber,
                           String countryCode, String reason, String password) {
        super(owner.activity);
        this.owner = owner;
        this.phoneNumber = phoneNumber;
        this.reason = reason;
        this.password = password;
        this.countryCode = countryCode;

    }

    public SetPasswordTask(AccountManager owner, String phoneNumber,
                           String countryCode, String reason, String password, String userName, String gender) {
        // Chains to the five-argument form, then adds the registration fields.
        this(owner, phoneNumber, countryCode, reason, password);
        this.userName = userName;
        this.gender = gender;
    }

    @Override
    protected Map doInBackground(Void... params) {
        return requestSetPassword(params);
    }

    protected Map requestSetPassword(Void... params) {
        Map result = null;
        try {
            JSONObject jsonQuery = new JSONObject();
            // Uses the same "country|number" form as the code request, for example "44|1234".
            jsonQuery.put("telnumber",
                    countryCode + "|" + phoneNumber);
            jsonQuery.put("reason", reason);
            jsonQuery.put("pwd", password);
            // A null reason throws here and ends in the catch, giving a null result and the fixed
            // failure message. With the five-argument constructor and reason "register", name and
            // gender are null, and org.json's put drops a key whose value is null.
            if (reason.equals("register")) {
                jsonQuery.put("name", userName);
                jsonQuery.put("gender", gender);
            }

            String url = HttpUtils
                    .buildHttpUrlFromRes(activity, StringResourceIds.set_password_url);
            ApiResult apiResult = new ApiResult(
                    url, jsonQuery, new UserIdResultParser());
            result = (Map) HttpUtils.executeRequest(activity, apiResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    protected void onPostExecute(Map result) {
        handleSetPasswordResult(result);
    }

    /**
     * 设置密码请求的处理结果
     */
    protected void handleSetPasswordResult(Map result) {
        // The parent's post-execute step runs before the result is examined.
        super.onPostExecute(result);
        if (result != null) {
            String reqResult = (String) result.get("result");
            String errMsg = (String) result.get("text");
            if ("success".equals(reqResult)) {
                // The user id comes from the parsed reply and is passed on with the reason, so the
                // callback can tell which flow finished.
                String userid = (String) result.get("userid");
                if (owner.callback != null) {
                    owner.callback.onPasswordSet(
                            reason, userid);
                }
            } else {
                AppVersionUtils.showMessage(activity, errMsg);
            }
        } else {
            AppVersionUtils.showMessage(activity, StringResourceIds.set_password_failed);
        }
    }
}
