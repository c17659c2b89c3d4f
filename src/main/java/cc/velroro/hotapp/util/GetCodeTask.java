/*
 * Requests a verification code from the server in the background and turns the reply into UI
 * actions. A success passes the server's returned type to onCodeSent when a callback is set. A
 * failure picks an action from the errno field, possibly a dialog whose redirect callback reads
 * this task's phoneNumber and countryCode, which is why those two are package-private.
 */
package cc.velroro.hotapp.util;

import android.widget.Toast;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.parser.TypeParser;

import java.util.Map;

import org.json.JSONObject;

class GetCodeTask extends ActivityLoadingTask<Void, Void, Map> {
    final AccountManager owner;
    String phoneNumber;
    String countryCode;
    private String type;
    private String reason;

    public GetCodeTask(AccountManager owner, String telNumber,
                       String reason, String type, String countryCode) {
        super(owner.activity);
        this.owner = owner;
        this.phoneNumber = telNumber;
        this.type = type;
        this.reason = reason;
        this.countryCode = countryCode;
    }

    @Override
    protected Map doInBackground(Void... params) {
        return requestCode(params);
    }

    protected Map requestCode(Void... params) {
        Map result = null;
        try {
            JSONObject jsonQuery = new JSONObject();
            // Sent as country code, "|", number; for example, "44" and "1234" give "44|1234".
            jsonQuery.put("telnumber",
                    countryCode + "|" + phoneNumber);
            jsonQuery.put("reason", reason);
            jsonQuery.put("type", type);
            String url = HttpUtils
                    .buildAuthUrlFromRes(activity, StringResourceIds.get_verification_code_url);
            ApiResult apiResult = new ApiResult(
                    url, jsonQuery, new TypeParser());
            result = (Map) HttpUtils.executeRequest(activity, apiResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Map result) {
        handleCodeResult(result);
    }

    /**
     * 请求获得验证码的请求的处理结果
     */
    @SuppressWarnings("unchecked")
    protected void handleCodeResult(final Map result) {
        super.onPostExecute(result);
        if (result != null) {
            String reqResult = (String) result.get("result");
            String text = (String) result.get("text");
            if ("success".equals(reqResult)) {
                // The type comes from the server reply, not the type that was requested.
                String returnType = (String) result.get("type");
                if (owner.callback != null) {
                    owner.callback.onCodeSent(returnType);
                }
            } else {
                // errno is only consulted when the reply carries text; without text, the generic
                // message is shown whatever the code.
                if (text != null) {
                    Integer errno = (Integer) result.get("errno");
                    // -431 offers to go to registration and -430 to password recovery, each
                    // through a dialog that shows the server's text and calls the redirect with
                    // the user's choice.
                    if (errno == -431) {
                        DialogManager manager = new DialogManager(activity);
                        manager.showMessage(text, new RegisterRedirect(GetCodeTask.this));
                    } else if (errno == -430) {
                        DialogManager manager = new DialogManager(activity);
                        manager.showMessage(text, new FindPasswordRedirect(GetCodeTask.this));
                    } else if (errno == -422) {
                        Toast.makeText(activity, StringResourceIds.get_verificationcode_later, Toast.LENGTH_SHORT).show();
                    } else {
                        //服务器返回的错误信息
                        if (result.get("text") != null) {
                            Toast.makeText(activity, result.get("text").toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, StringResourceIds.get_verificationcode_later, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(activity, StringResourceIds.get_verificationcode_later, Toast.LENGTH_SHORT).show();
                }

            }
            super.onPostExecute(result);
        } else {
            Toast.makeText(activity, StringResourceIds.get_verificationcode_later, Toast.LENGTH_SHORT).show();
        }
    }
}
