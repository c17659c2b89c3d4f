/*
 * Runs one login attempt as an AsyncTask. It shows a loading dialog, then, off the UI thread,
 * loads the SIP and IM server config and confirms the account with the server. On success it saves
 * the account, rebuilds the contact cache for the new user and connects services. Afterwards the
 * dialog is dismissed, an error toast is shown on failure, and the manager's callback receives the
 * user or null.
 */
package cc.velroro.hotapp.session;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.ApiRequests2;
import cc.velroro.hotapp.callcontrol.SipConfigLoader;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.model.AccountParser;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.util.LoadingDialog;
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.util.AppVersionUtils;

class LoginTask extends AsyncTask<Void, Void, User> {
    final LoginManager manager;
    private Context context;
    private String username;
    private String password;
    private String phoneNumber;
    /**
     * Passed to confirmAccount and, on success, to saveAccount and connectService as the salt.
     */
    private String extra;
    private String errorMessage;
    private LoadingDialog progressDialog;

    public LoginTask(LoginManager _manager, Context _ctx, String _username, String _password, String _extra) {
        this.manager = _manager;
        this.context = _ctx;
        this.username = _username;
        // An empty or null password is sent as an empty string rather than null.
        if (TextUtils.isEmpty(_password)) {
            this.password = "";
        } else {
            this.password = _password;
        }
        this.extra = _extra;
        this.phoneNumber = null;
        this.progressDialog = new LoadingDialog(this.context);
    }

    public LoginTask(LoginManager _manager, Context _ctx, String _phoneNumber, String _extra) {
        this.manager = _manager;
        this.context = _ctx;
        this.username = null;
        this.password = null;
        this.phoneNumber = _phoneNumber;
        this.extra = _extra;
        this.progressDialog = new LoadingDialog(this.context);
    }

    protected void onPreExecute() {
        this.progressDialog.show(null);
    }

    protected User doInBackground(Void[] unused) {
        // Server config is loaded before the confirm call, on every attempt.
        SipConfigLoader.loadSipServerConfig(this.context, this.manager.configStore);
        SipConfigLoader.loadImServer(this.context, this.manager.configStore);
        RequestResult loginResult = ApiRequests2.confirmAccount(this.context, this.phoneNumber, this.username, this.password, this.extra);
        if (loginResult != null) {
            // The server text is kept even on success, but it is shown only when no user results.
            this.errorMessage = loginResult.getText();
        }
        User loginUser = null;
        if ((null != loginResult) && (loginResult.isSuccess())) {
            AccountParser accountParser = (AccountParser) loginResult.getData();
            String parsedUsername = accountParser.getUserInfo().getRegion();
            String parsedUserNumber = accountParser.getUserInfo().getPhoneNum();
            loginUser = this.manager.saveAccount(accountParser, parsedUsername, parsedUserNumber, this.extra);
            // The cache is cleared before the refresh with the new user id, so entries loaded for
            // an earlier user are dropped first.
            ContactCache.clear();
            ContactCache.refresh(this.context.getApplicationContext(), loginUser.getUserid());
            this.manager.connectService(accountParser, parsedUserNumber, this.extra);
        }
        return loginUser;
    }

    protected void onPostExecute(User user) {
        handleResult(user);
    }

    protected void handleResult(User result) {
        this.progressDialog.dismiss();
        if (null == result) {
            // Without server text, the generic login-failed string is shown instead.
            if (TextUtils.isEmpty(this.errorMessage))
                AppVersionUtils.showToast(this.context, StringResourceIds.login_failed);
            else {
                AppVersionUtils.showToast(this.context, this.errorMessage);
            }
        }
        // Runs on both outcomes, with null on failure.
        this.manager.callback.onUserInfoUpdated(result);
    }
}
