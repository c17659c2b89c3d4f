/*
 * Shows the settings menu: initViews sends every row's click to onClick, which opens a sub-screen,
 * shows a login prompt, or starts logout. loggedIn is read from UserSession at setup and again in
 * each onResume. This keeps the logout row's label and the gated rows in line with sign-ins made
 * elsewhere. Logout asks for confirmation through DialogManager, choosing its message by whether
 * an album upload is running, and LogoutConfirmListener receives the activity and that flag.
 * logOutAndStop clears the user, unregisters calling and push, and stops the core service.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cc.velroro.cloudphone.CallManager;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.AlbumUploadManager;
import cc.velroro.hotapp.contact.CheckVersionTask;
import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.DialogManager;

import com.tencent.android.tpush.XGPushManager;

import hk.taldazo.common.util.AppVersionUtils;

public class SettingPageActivity extends BaseActivity implements View.OnClickListener {
    private DialogManager dialogHelper;
    private View callTypeRow;
    private View rateRow;
    /**
     * Privacy, sign-in and log-out clicks use this cached flag. Change password instead queries
     * UserSession afresh on each click.
     */
    boolean loggedIn = false;
    TextView logoutView;
    ConfigStore session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SharedPrefsConfigStore(this);
        setContentView(LayoutResources.activity_setting_page);
        dialogHelper = new DialogManager(this);
        initViews();
    }

    private void initViews() {
        findViewById(HotappViewIds.rl_default_callStyle).setOnClickListener(this);
        findViewById(HotappViewIds.rl_privacy).setOnClickListener(this);
        this.callTypeRow = findViewById(HotappViewIds.rl_call_type);
        this.callTypeRow.setOnClickListener(this);
        this.rateRow = findViewById(HotappViewIds.rl_rate);
        this.rateRow.setOnClickListener(this);
        findViewById(HotappViewIds.rl_language).setOnClickListener(this);
        findViewById(HotappViewIds.rl_notifications).setOnClickListener(this);
        findViewById(HotappViewIds.rl_check_for_update).setOnClickListener(this);
        findViewById(HotappViewIds.rl_about).setOnClickListener(this);
        findViewById(HotappViewIds.rl_help).setOnClickListener(this);
        findViewById(HotappViewIds.rl_change_password).setOnClickListener(this);
        findViewById(HotappViewIds.rl_log_out).setOnClickListener(this);
        findViewById(HotappViewIds.back).setOnClickListener(this);
        logoutView = (TextView) findViewById(HotappViewIds.tv_log_out);
        loggedIn = UserSession.hasCurrentUser(session);
        if (loggedIn) {
            logoutView.setText(StringResourceIds.logout);
        } else {
            logoutView.setText(StringResourceIds.log_in);
        }
        // Must run after callTypeRow and rateRow are assigned above, since it hides them.
        hideUnsupportedRows();
    }

    private void hideUnsupportedRows() {
        // On devices that DefaultAvatarLoader.isRestrictedDevice reports, the call-type and rate
        // rows are GONE, so their click branches cannot be reached.
        if (DefaultAvatarLoader.isRestrictedDevice(this)) {
            this.callTypeRow.setVisibility(View.GONE);
            this.rateRow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Re-read on every resume. After returning from LoginActivity, for example, the label
        // switches from log in to logout without the activity being recreated.
        loggedIn = UserSession.hasCurrentUser(session);
        logoutView.setText(loggedIn ? StringResourceIds.logout : StringResourceIds.log_in);
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Every focus change, gained or lost, posts HideKeyboardRunnable after 500 ms on a new
        // Handler.
        this.refreshLoginState();
        super.onWindowFocusChanged(hasFocus);
    }

    private void refreshLoginState() {
        new Handler().postDelayed(new HideKeyboardRunnable(this), 500);
    }

    /**
     * The flag picks the message: logout_with_album while an upload is in progress, remindtologout
     * otherwise. The same flag is passed to the confirm listener.
     */
    private void showLogoutDialog(boolean hasAlbum) {
        String remind = this.getString(StringResourceIds.remindtologout);
        if (hasAlbum) {
            remind = this.getString(StringResourceIds.logout_with_album);
        }
        this.dialogHelper.showMessage(remind, new LogoutConfirmListener(this, hasAlbum));
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a shown dialog from outliving the activity's window.
        this.dialogHelper.dismiss();
        super.onDestroy();
    }

    protected void openAbout() {
        startActivity(new Intent(this, AboutHotAppActivity.class));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == HotappViewIds.back) {
            this.finish();
        } else if (id == HotappViewIds.rl_privacy) {
            if (loggedIn) {
                startActivity(new Intent(this, PrivacySettingActivity.class));
            } else {
                this.dialogHelper.showLoginPrompt();
            }
        } else if (id == HotappViewIds.rl_sign_in) {
            if (loggedIn) {
                startActivity(new Intent(this, ShakeActivity.class));
            } else {
                this.dialogHelper.showLoginPrompt();
            }
        } else if (id == HotappViewIds.rl_language) {
            startActivity(new Intent(this, LanguageSettingActivity.class));
        } else if (id == HotappViewIds.rl_notifications) {
            startActivity(new Intent(this, NotificationsSettingActivity.class));
        } else if (id == HotappViewIds.rl_rate) {
            DefaultAvatarLoader.openAppRating(this);
        } else if (id == HotappViewIds.rl_check_for_update) {
            // The update check starts only when a network is available. Otherwise
            // signin_failed_info is passed to AppVersionUtils.handleResId.
            if (AppVersionUtils.isNetworkAvailable(this)) {
                new CheckVersionTask(this, true, false, session).execute();
            } else {
                AppVersionUtils.handleResId(this, StringResourceIds.signin_failed_info);
            }
        } else if (id == HotappViewIds.rl_about) {
            openAbout();
        } else if (id == HotappViewIds.rl_help) {
            DefaultAvatarLoader.openHelp(this);
        } else if (id == HotappViewIds.rl_change_password) {
            if (UserSession.hasCurrentUser(session)) {
                startActivity(new Intent(this, ModifyPasswordActivity.class));
            } else {
                new DialogManager(this).showLoginPrompt();
            }

        } else if (id == HotappViewIds.rl_log_out) {
            // When no user is logged in, the same row opens LoginActivity, matching the "log in"
            // label set from loggedIn.
            if (loggedIn) {
                if (AlbumUploadManager.getInstance().hasUploading()) {
                    this.showLogoutDialog(true);
                } else {
                    this.showLogoutDialog(false);
                }
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (id == HotappViewIds.rl_call_type) {
            startActivity(new Intent(this, DialModeActivity.class));
        }
        else if (id == HotappViewIds.rl_default_callStyle) {
            startActivity(new Intent(this, DefaultCallStyleActivity.class));
        }
    }

    /**
     * The steps run in order inside one try: clear the stored user, unregister CallManager,
     * unregister push, then stop HotAppCoreService. An exception in any step skips the rest and is
     * only printed.
     */
    final void logOutAndStop() {
        try {
            UserSession.clearCurrentUser(this, session);
            CallManager.unregister();
            XGPushManager.unregisterPush(this);
            // The intent names the service class explicitly, so the ACTION_MAIN action does not
            // change which service stops.
            stopService(new Intent(Intent.ACTION_MAIN).setClass(this, HotAppCoreService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly. Returning false for every key, back included, bypasses the
        // superclass key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
