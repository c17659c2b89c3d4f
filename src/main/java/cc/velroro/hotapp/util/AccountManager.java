/*
 * Starts the account network tasks for an activity. Each method launches one task that reads
 * activity and callback from this object and reports success through the callback. register reuses
 * SetPasswordTask with a name and gender, which that task sends only when the reason is
 * "register".
 */
package cc.velroro.hotapp.util;

import android.app.Activity;

import cc.velroro.hotapp.account.ConfigStore;

public class AccountManager {

    private final String reason = "register";
    /**
     * Read when a task finishes, not when it starts, so setting it after a request still receives
     * that request's result.
     */
    VerificationCallback callback;
    Activity activity;

    public AccountManager(Activity activity, ConfigStore configStore) {
        this.activity = activity;
    }

    public void setCallback(VerificationCallback callback) {
        this.callback = callback;
    }

    public void requestVerificationCode(String telNumber, String reason, String type, String countryCode) {
        new GetCodeTask(this, telNumber, reason, type, countryCode).execute();
    }

    public void checkVerificationCode(String telNumber, String reason, String authCode, String countryCode) {
        new CheckCodeTask(this, telNumber, reason, authCode, countryCode).execute();
    }

    public void setPassword(String telNumber, String countryCode, String reason, String password) {
        new SetPasswordTask(this, telNumber, countryCode, reason, password).execute();
    }

    public void register(String telNumber, String countryCode, String reason, String password, String userName, String gender) {
        new SetPasswordTask(this, telNumber, countryCode, reason, password, userName, gender).execute();
    }

}
