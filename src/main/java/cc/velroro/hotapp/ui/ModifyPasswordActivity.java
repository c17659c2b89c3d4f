/*
 * Lets the signed-in user change their password behind a locally drawn four-digit check code.
 * onCreate reads the current user's number and stored password through UserSession, and initViews
 * draws the first code. On submit, validateInput checks the fields in a fixed order and toasts the
 * first failure. Only when every check passes does onClick start ChangePasswordTask with the
 * stored original password and the trimmed new one.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.Random;

public class ModifyPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;
	private Button submitButton;
	private EditText originalPwdInput, newPwdInput;
	/**
	 * Captured once in onCreate. The typed original password is compared against originalPassword,
	 * and the typed code against verificationCode.
	 */
	private String verificationCode, phoneNumber, originalPassword;
	EditText verificationInput;
	private TextView verificationCodeText;
	private ConfigStore accountManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.modify_pwd_layout);

		accountManager = new SharedPrefsConfigStore(this);
		User user = UserSession.getCurrentUser(accountManager);
		phoneNumber = user.getUserNumber();
		originalPassword = user.getPassword();
		initViews();
	}

	private void initViews() {
		backButton = (Button) findViewById(HotappViewIds.btn_back);
		backButton.setOnClickListener(this);
		submitButton = (Button) findViewById(HotappViewIds.btn_submit);
		submitButton.setOnClickListener(this);

		verificationCodeText = (TextView) findViewById(HotappViewIds.tv_verificationcode);
		verificationCodeText.setOnClickListener(this);
		// Runs after verificationCodeText is found, because generateVerificationCode writes the
		// new code into it.
		generateVerificationCode();
		originalPwdInput = (EditText) findViewById(HotappViewIds.et_original_pwd);
		newPwdInput = (EditText) findViewById(HotappViewIds.et_new_pwd);
		verificationInput = (EditText) findViewById(HotappViewIds.et_valication_code);
	}

	/**
	 * Appends four separate digits from 0 to 9, so leading zeros survive; for example, 0, 4, 2, 7
	 * gives 0427. Tapping the code text draws a new one, and the old code stops matching.
	 */
	final void generateVerificationCode() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 4; i++) {
			int rand = new Random().nextInt(10);
			sb.append(rand);
		}
		verificationCode = sb.toString();
		verificationCodeText.setText(verificationCode);
	}

	private boolean validateInput() {
		boolean valid = false;
		// All inputs are trimmed, so " abcde " is judged as abcde. The same trimmed value is later
		// sent to the task.
		String verification = verificationInput.getText().toString().trim();
		String originalPwd = originalPwdInput.getText().toString().trim();
		String newPwd = newPwdInput.getText().toString().trim();
		// Order of checks: check code, empty original, original matching the stored password,
		// empty new password, length, fixed rejected values, then character range.
		if (!verificationCode.equals(verification)) {
			Toast.makeText(this, StringResourceIds.input_correct_verificationcode,
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(originalPwd)) {
			Toast.makeText(this, StringResourceIds.input_correct_pwd, Toast.LENGTH_SHORT)
					.show();
		} else if (!originalPwd.equals(originalPassword)) {
			Toast.makeText(this, StringResourceIds.original_pwd_wrong, Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwd)) {
			Toast.makeText(this, StringResourceIds.input_pwd_prompt, Toast.LENGTH_SHORT)
					.show();
		} else if (newPwd.length() < 5 || newPwd.length() > 15) {
			Toast.makeText(this, StringResourceIds.input_pwd_prompt, Toast.LENGTH_SHORT)
					.show();
		} else if (newPwd.equals("22884646") || newPwd.equals("00000")
				|| newPwd.equals("995995")) {
			Toast.makeText(this, StringResourceIds.password_illegal, Toast.LENGTH_SHORT)
					.show();
		} else {
			// Each character must lie between '!' and '~', which is printable ASCII without the
			// space. An inner space or any non-ASCII letter stops the check with password_illegal.
			for (int i = 0; i < newPwd.length(); i++) {
				char current = newPwd.charAt(i);
				if (current < '!' || current > '~') {
					Toast.makeText(this, StringResourceIds.password_illegal,
							Toast.LENGTH_SHORT).show();
					return valid;
				}
			}
			if (!newPwd.equals(newPwd)) {
				Toast.makeText(this, StringResourceIds.password_dismatch,
						Toast.LENGTH_SHORT).show();
			} else {
				valid = true;
			}
		}
		return valid;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.btn_back) {// 点击返回
			AppVersionUtils.hideKeyboard(this);
			finish();
		} else if (id == HotappViewIds.btn_submit) {// 点击提交
			boolean valid = validateInput();
			if (valid) {
				// The stored original password is sent rather than the typed one; validation has
				// already required the two to be equal.
				new ChangePasswordTask(this, this, phoneNumber, originalPassword,
						newPwdInput.getText().toString().trim()).execute();
			}
		} else if (id == HotappViewIds.tv_verificationcode) {
			generateVerificationCode();
		}
	}
}
