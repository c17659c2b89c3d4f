/*
 * Drives sign-in and the session start that follows it. login and loginByToken run a LoginTask
 * that confirms the account with the server, stores the user through saveAccount and starts the IM
 * and core services through connectService; the result goes back through the UserInfoListener.
 * onUserLoaded starts the services for an already known user, then reconfirms the account in the
 * background with LoginRetryTask, which reuses the same two methods.
 */
package cc.velroro.hotapp.session;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.contacts.ContactDao;
import cc.velroro.hotapp.data.InternationalCodes;
import cc.velroro.hotapp.data.UserInfoDao;
import cc.velroro.hotapp.data.UserStore;
import cc.velroro.hotapp.model.AccountParser;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.util.ContactUtils;
import cc.velroro.hotapp.xmpp.XmppParams;
import cc.velroro.im.CloudIMConnector;
import cc.velroro.im.core.IConnectParameter;
import hk.taldazo.common.task.TaskExecutor;

import java.util.List;

public class LoginManager {
    Context context;
    ConfigStore configStore;
    /**
     * Called by LoginTask with the loaded user, or with null when login failed.
     */
    UserInfoListener callback;

    public LoginManager(Context _ctx, ConfigStore _configStore, UserInfoListener _callback) {
        this.context = _ctx;
        this.configStore = _configStore;
        this.callback = _callback;
    }

    /**
     * After an upgrade the adv config is cleared once and the new code recorded, so the next
     * launch does not clear it again.
     */
    public void checkAppUpgrade() {
        int curCode = this.configStore.getCurrentVersionCode();
        int newCode = 0;
        try {
            newCode = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup failed, newCode stays 0, so the reset runs only when the stored
        // code is below zero.
        if (newCode > curCode) {
            this.configStore.clearAdvConfig();
            this.configStore.setCurrentVersionCode(newCode);
        }
    }

    public void login(String phoneNumber, String password, String salt) {
        LoginTask mLoginTask = new LoginTask(this, this.context, phoneNumber, password, salt);
        mLoginTask.execute(new Void[0]);
    }

    public void loginByToken(String token, String salt) {
        // The token travels in the constructor's phone number slot, with username and password
        // left null.
        LoginTask mLoginTask = new LoginTask(this, this.context, token, salt);
        mLoginTask.execute(new Void[0]);
    }

    public void onLoadStarted() {
        prepareSession();
        List phoneContacts = ContactUtils.loadPhoneContacts(this.context);
        // A null contact list leaves the existing contact table untouched.
        if (phoneContacts != null)
            ContactDao.replaceAllContacts(this.context, phoneContacts);
    }

    public void onUserLoaded(User user) {
        // Services start first from the stored user; the background task then reconfirms the
        // account and either refreshes it or clears the session.
        connectXmppAccount(user);
        TaskExecutor.execute(new LoginRetryTask(this, user));
    }

    /**
     * The salt argument is stored as the user's password, and the later setUserNumber from the
     * parsed account info replaces the userNumber argument. The current user is set and the temp
     * account id cleared before the user is persisted.
     */
    final User saveAccount(AccountParser accountParser, String phoneNumber, String userNumber, String salt) {
        User loginUser = new User();
        loginUser.setUserid(accountParser.getUserId());
        loginUser.setNewCode(phoneNumber);
        loginUser.setPassword(salt);
        loginUser.setUserNumber(userNumber);
        loginUser.setInviteUrl(accountParser.getUserInfo().getUid());
        loginUser.setInviteDesc(accountParser.getUserInfo().getCode());
        loginUser.setName(accountParser.getUserInfo().getName());
        loginUser.setUserNumber(accountParser.getUserInfo().getPhoneNum());
        loginUser.setLoginToken(accountParser.getAuthToken());
        UserSession.setCurrentUser(this.context, this.configStore, loginUser);
        this.configStore.setTempAccountUserId(null);
        UserStore.saveUser(this.context, loginUser, true);
        UserInfoDao.saveUserInfo(accountParser.getUserInfo(), this.context);
        return loginUser;
    }

    void connectService(AccountParser parser, String userNumber, String salt) {
        IConnectParameter connectParameter = XmppParams.buildConnectParameter(this.configStore, parser.getUserId(), salt);
        CloudIMConnector.startIMService(this.context, connectParameter, XmppParams.buildUserParameter(this.context, this.configStore));

        Intent intent = new Intent(this.context, HotAppCoreService.class);
        Bundle login_Bundle = new Bundle();
        // The core service receives the user number, the salt and the user id as its login extras.
        login_Bundle.putString("cloudphonecallutil_username", userNumber);
        login_Bundle.putString("cloudphonecallutil_password", salt);
        login_Bundle.putString("cloudphonecallutil_displayname", parser.getUserId());
        intent.putExtras(login_Bundle);
        this.context.startService(intent);
    }

    private void connectXmppAccount(User user) {
        IConnectParameter connectParameter = XmppParams.buildConnectParameter(this.configStore, user.getUserid(), user.getPassword());
        CloudIMConnector.startIMService(this.context, connectParameter, XmppParams.buildUserParameter(this.context, this.configStore));

        // Unlike connectService, the core service is started here without login extras.
        Intent intent = new Intent(this.context, HotAppCoreService.class);
        this.context.startService(intent);
    }

    private void ensureDefaults() {
        // The codes database is copied from assets only when it is not already ready, so repeated
        // calls do not copy it again.
        if (!InternationalCodes.isDatabaseReady(this.context)) {
            InternationalCodes.copyDatabaseFromAssets(this.context);
        }
    }

    private void prepareSession() {
        ensureDefaults();
        MainActivityUtils.initLocalState(this.context);
    }

    public void openMainActivity() {
        Intent rundom = new Intent(this.context, MainActivity.class);
        rundom.setAction("android.intent.action.MAIN");
        this.context.startActivity(rundom);
    }
}
