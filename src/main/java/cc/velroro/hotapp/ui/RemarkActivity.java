/*
 * Lets the user edit the remark for one contact. onCreate reads the user id, name and nickname
 * from the launching intent's extras, so that intent must carry extras. It then builds the config
 * store and calls initViews, which shows the name and pre-fills the input. Clicks either save
 * through SaveRemarkTask, clear the input or close the screen.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;

public class RemarkActivity extends BaseActivity implements View.OnClickListener {
    EditText remarkInput;
    String userId = "";
    private String userName = "";
    String nickname;
    ConfigStore session;
    private TextView sendView;
    TextView clearView;
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_remark);
        userId = getIntent().getExtras().getString("cloudconstant_userid");
        userName = getIntent().getExtras().getString("cloudconstant_name");
        nickname = getIntent().getExtras().getString("NIKENAME");
        // The store must exist before initViews runs, because initViews uses it to find the
        // current account for the cache lookup.
        session = new SharedPrefsConfigStore(this);
        initViews();
    }

    private void initViews() {
        TextView sourceView = (TextView) findViewById(HotappViewIds.tv_source);
        sourceView.setText(userName);
        // The tv_num view serves as the clear control: onClick empties the input when it is
        // tapped.
        clearView = (TextView) findViewById(HotappViewIds.tv_num);
        clearView.setOnClickListener(this);
        remarkInput = (EditText) findViewById(HotappViewIds.et_groupName);
        remarkInput.addTextChangedListener(new RemarkTextWatcher(this));
        // Pre-fill order: a cached display name wins over the intent name. For example, cache "Ann
        // B" with intent name "ann" shows "Ann B". If both are empty, the field stays blank.
        String displayName = ContactCache.getDisplayName(this, userId, UserSession.getUserAccount(session));
        if (!TextUtils.isEmpty(displayName)) {
            remarkInput.setText(displayName);
        } else if (!TextUtils.isEmpty(userName)) {
            remarkInput.setText(userName);
        }
        sendView = (TextView) findViewById(HotappViewIds.tv_send);
        sendView.setOnClickListener(this);
        backButton = (Button) findViewById(HotappViewIds.btn_back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == HotappViewIds.tv_send) {
            // Each tap builds and runs a new SaveRemarkTask bound to this activity, so repeated
            // taps start separate tasks.
            new SaveRemarkTask(this).execute();
        } else if (v.getId() == HotappViewIds.btn_back) {
            finish();
        } else if (v.getId() == HotappViewIds.tv_num) {
            remarkInput.setText("");
        }
    }
}
