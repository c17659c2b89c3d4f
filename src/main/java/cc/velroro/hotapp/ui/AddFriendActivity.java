/*
 * Searches for a user by the typed text. Empty input is ignored. The team id string opens the team
 * detail screen. The user's own account, or their own token once the international prefix is
 * removed, opens their own profile. Any other text starts AddFriendTask. The signed-in account and
 * token are read through UserSession from a SharedPrefsConfigStore built in onCreate.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.contact.AddFriendTask;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.ContactUtils;

/**
 * 添加朋友
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener {
    private EditText etText;
    private ConfigStore friendService;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_add_friend);
        // The handler is created before initViews, which uses it to post the delayed keyboard
        // runnable.
        handler = new Handler();
        friendService = new SharedPrefsConfigStore(this);
        initViews();

    }

    private void initViews() {
        findViewById(HotappViewIds.tv_search).setOnClickListener(this);
        etText = (EditText) findViewById(HotappViewIds.et_text);
        findViewById(HotappViewIds.btn_back).setOnClickListener(this);
        // The keyboard runnable runs 500 ms after the views are set up, not at once.
        handler.postDelayed(new AddFriendHideKeyboardRunnable(this), 500);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == HotappViewIds.tv_search) {
            String text = etText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                String myuseracc = UserSession.getUserAccount(friendService);
                String myusertoken = UserSession.getUserToken(friendService);
                // The team id is checked before the self checks, so it opens the team screen even
                // if it matched the user's own account.
                if (text.equals(getString(StringResourceIds.hotapp_team_id))) {
                    Intent intent = new Intent(this, HotAppTeamDetailActivity.class);
                    startActivity(intent);
                    return;
                }
                // The raw text is compared with the account, and the prefix-stripped text with the
                // token. For example, the token typed with an international prefix still counts as
                // the user searching for themselves.
                if (text.equals(myuseracc) ||
                        ContactUtils.removeInternationalPrefix(text, this).equals(myusertoken)) {
                    Intent intent = new Intent(this, UserInfoActivity.class);
                    startActivity(intent);
                    return;
                }
                // 加好友
                new AddFriendTask(this, text).execute();
            }

        } else if (id == HotappViewIds.btn_back) {
            this.finish();
        }

    }


}
