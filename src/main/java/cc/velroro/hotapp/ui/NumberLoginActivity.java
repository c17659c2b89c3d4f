/*
 * Signs in with a number and a code instead of a phone number and a password. Both fields must be
 * non-empty before loginPresenter.loginByToken is called. The LoginManager built in onCreate, with
 * this activity as its listener, answers through onUserInfoUpdated, which hands off to
 * openMainActivity when a user arrives.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.session.LoginManager;
import cc.velroro.hotapp.session.UserInfoListener;
import cc.velroro.hotapp.ui.base.BaseActivity;

public class NumberLoginActivity extends BaseActivity implements
		View.OnClickListener, UserInfoListener {
	private EditText phoneInput, codeInput;
	private Button loginButton, backButton;
	private LoginManager loginPresenter;
	private ConfigStore accountManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_number_login);
		accountManager = new SharedPrefsConfigStore(this);
		// This activity is passed as the UserInfoListener, so login results arrive at
		// onUserInfoUpdated below.
		loginPresenter = new LoginManager(this, accountManager, this);
		initViews();
	}

	private void initViews() {
		phoneInput = (EditText) findViewById(HotappViewIds.et_no);
		codeInput = (EditText) findViewById(HotappViewIds.et_password);
		loginButton = (Button) findViewById(HotappViewIds.btn_login);
		loginButton.setOnClickListener(this);
		backButton = (Button) findViewById(HotappViewIds.btn_back);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.btn_login) {
			// Inputs are checked only for emptiness and are sent untrimmed.
			if (TextUtils.isEmpty(phoneInput.getText().toString())) {
				Toast.makeText(this, StringResourceIds.hotapp_request, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(codeInput.getText().toString())) {
				Toast.makeText(this, StringResourceIds.verificationcoderequest,
						Toast.LENGTH_SHORT).show();
			} else {
				loginPresenter.loginByToken(phoneInput.getText().toString(),
						codeInput.getText().toString());
			}
		} else if (id == HotappViewIds.btn_back) {
			finish();
		}
	}

	@Override
	public void onUserInfoUpdated(User user) {
		// A null user leaves this screen open. Only a delivered user moves on, through the
		// presenter's openMainActivity.
		if (user != null) {
			loginPresenter.openMainActivity();
		}
	}
}
