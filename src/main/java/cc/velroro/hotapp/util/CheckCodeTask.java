/*
 * Asks the server to check a verification code on a background thread and reports the outcome on
 * the UI thread. A success result calls onCodeChecked with the reason, any other result shows the
 * server's text, and a null result from a failed request shows a generic retry message.
 */
package cc.velroro.hotapp.util;

import android.widget.Toast;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.parser.UserIdResultParser;

import java.util.Map;

import org.json.JSONObject;

class CheckCodeTask extends ActivityLoadingTask<Void, Void, Map> {
    final AccountManager owner;
    private String phoneNumber;
    private String countryCode;
    private String reason;
    private String authCode;

    public CheckCodeTask(AccountManager owner, String telNumber,
                         String reason, String authCode, String countryCode) {
        super(owner.activity);
        this.owner = owner;
        this.phoneNumber = telNumber;
        this.countryCode = countryCode;
        this.authCode = authCode;
        this.reason = reason;
    }

    @Override
    protected Map doInBackground(Void... params) {
        return requestCheckCode(params);
    }

    protected Map requestCheckCode(Void... params) {
        Map result = null;
        try {
            JSONObject jsonQuery = new JSONObject();
            // The country code and number are joined with no separator, unlike the "|" the other
            // account tasks use; for example, "44" and "1234" become "441234".
            jsonQuery.put("telnumber",
                    countryCode + phoneNumber);
            jsonQuery.put("reason", reason);
            jsonQuery.put("authcode", authCode);
            String url = HttpUtils
                    .buildHttpUrlFromRes(activity, StringResourceIds.check_verification_code_url);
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
        handleCheckResult(result);
    }

    /**
     * 验证验证码请求的处理结果
     */
    protected void handleCheckResult(Map result) {
        // Runs the parent's post-execute step before the result is examined, since onPostExecute
        // is overridden to come here.
        super.onPostExecute(result);
        if (result != null) {
            String reqResult = (String) result.get("result");
            String text = (String) result.get("text");
            if ("success".equals(reqResult)) {
                // With no callback registered, a successful check has no visible effect.
                if (owner.callback != null) {
                    owner.callback.onCodeChecked(reason);
                }
            } else {
                //服务器返回的错误信息
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, StringResourceIds.check_verificationcode_later,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
