/*
 * Sends the text held by FeedbackActivity to the feedback endpoint on a background thread, then
 * shows a toast and closes the screen on success. submitFeedback runs in doInBackground and only
 * sets the message field and returns a result. showResult runs on the main thread in onPostExecute
 * and reads that message, so every return path must set it first.
 */
package cc.velroro.hotapp.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.parser.UserIdResultParser;
import cc.velroro.hotapp.session.UserSession;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.Map;

import org.json.JSONObject;

class FeedbackTask extends AsyncTask<Void, Void, Boolean> {
    final FeedbackActivity activity;
    /**
     * Written on the worker thread and read in onPostExecute; each return path of submitFeedback
     * assigns it.
     */
    private String message;

    FeedbackTask(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return submitFeedback(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    protected Boolean submitFeedback(Void... params) {
        // With no network, no request is attempted and the page-load failure text is shown.
        if (!AppVersionUtils.isNetworkAvailable(activity)) {
            message = activity.getResources().getString(StringResourceIds.load_webpage_fail);
            return false;
        }

        // report content to hotapp server
        try {
            ConfigStore preparer = new SharedPrefsConfigStore(activity);
            String request = HttpUtils.buildHttpUrlFromRes(activity, StringResourceIds.app_feedback);
            JSONObject body = new JSONObject();
            // The user id is sent only when a user is signed in; otherwise the body holds only the
            // content.
            if (UserSession.hasCurrentUser(preparer)) {
                body.put("userid", UserSession.getUserAccount(preparer));
            }
            body.put("content", activity.content);

            ApiResult result = new ApiResult(request, body, new UserIdResultParser());
            Map<?, ?> json = (Map<?, ?>) HttpUtils.executeRequest(activity, result);
            // A null response, or any exception while building or sending the request, falls
            // through to the network-unavailable message below.
            if (json != null) {
                if ("success".equals((String) json.get("result"))) {
                    // A text from the server replaces the local message in both the success and
                    // the failure case.
                    if (json.containsKey("text")) {
                        message = (String) json.get("text");
                    } else {
                        message = activity.getResources().getString(StringResourceIds.send_success);
                    }
                    return true;
                } else {
                    if (json.containsKey("text")) {
                        message = (String) json.get("text");
                    } else {
                        message = activity.getResources()
                                .getString(StringResourceIds.network_unavailable);
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        message = activity.getResources().getString(StringResourceIds.network_unavailable);
        return false;
    }

    protected void showResult(Boolean sendResult) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        // On failure the activity stays open after the toast.
        if (sendResult) {
            activity.finish();
        }
    }
}
