/*
 * Runs a three-step phone sign-up or password renewal: phone number, then verification code, then
 * password form. Each step is a ViewStub inflated on demand and tracked by step. Clicks in onClick
 * check the input and call AccountManager. Its callbacks (onCodeSent, onCodeChecked,
 * onPasswordSet) hide the finished stub and show the next one. checkRenewMode picks "renew" or
 * "register" for every server call, and subclasses also supply the first layout and back
 * navigation. Once the password is set, the user is logged in and the profile is fetched;
 * onUserInfoUpdated then opens the main screen and closes this one.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.contacts.ContactSyncManager;
import cc.velroro.hotapp.data.InternationalCodes;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.session.LoginManager;
import cc.velroro.hotapp.session.UserInfoListener;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.AccountManager;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.util.VerificationCallback;
import cc.velroro.hotapp.xmpp.SelectPicActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import hk.taldazo.common.util.AppVersionUtils;

public abstract class BaseRegisterActivity extends BaseActivity implements
		View.OnClickListener, UserInfoListener, VerificationCallback {

	/**
	 * Seconds left before codes can be resent; set to 60 in this class and decremented by
	 * CountdownHandler.
	 */
	protected int countdownSeconds;

	protected String phoneNumber, password, remark;
	protected String countryCode;
	protected TextView countryNameText, countryCodeText;
	protected View regionView;

	protected Button btnBack, btnGetSmsCode, btnGetVoiceCode, btnSubmitCode,
			btnRegetSmsCode, btnRegetVoiceCode, btnSubmitPassword;
	
	protected DialogManager voiceRequester;
	protected ViewStub phoneNumberStub, codeStub, passwordStub;
	protected View phoneNumberView, verificationCodeView, passwordView;

	protected TextView findPwdText, statusText, findPwdResultText, resetPwdText,
			findSuccessText, codeMemoText,charCountText;

	protected EditText phoneInput, codeInput, passwordInput,
			confirmPasswordInput,nameInput;

	/**
	 * step is 1 for phone, 2 for code and 3 for password; back handling uses it to choose between
	 * goBackStep and leaving.
	 */
	protected int step = 1, stepCount = 3, registerType = 1;
	AccountManager authController;
	Handler countdownHandler = new CountdownHandler(this);
	
	private ImageView photoView;
	private RadioGroup genderGroup;
	private DisplayImageOptions imageOptions;
	/**
	 * Local path of the picked portrait, null until one is chosen; a non-null value makes
	 * onPasswordSet start PortraitUploadTask.
	 */
	String portraitPath;
	private LoginManager loginManager;
	/**
	 * True when server calls use the "renew" mode; set once at the end of onCreate.
	 */
	boolean renewMode;
	
	private ConfigStore store;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_findpwd_or_register);
		// One store instance is handed to LoginManager, AccountManager and later
		// ContactSyncManager.
		store = new SharedPrefsConfigStore(this);
		loginManager = new LoginManager(this, store, this);
		remark = getIntent().getStringExtra("remark");
		countryCode = getIntent().getStringExtra("code");
		// An absent or empty "code" extra falls back to the default country code resource.
		if (TextUtils.isEmpty(countryCode))
			countryCode = getString(StringResourceIds.default_code_no_plus);
		phoneNumber = getIntent().getStringExtra("number");
		registerType = getIntent().getIntExtra("registerType", 1);
		voiceRequester = new DialogManager(this);
		authController = new AccountManager(this, store);
		// This activity receives the code-sent, code-checked and password-set results.
		authController.setCallback(this);
		initViews();
		// Computed after initViews, so initLayout cannot rely on renewMode.
		renewMode = checkRenewMode();
	}

	private void initViews() {
		step = 1;
		btnBack = (Button) findViewById(HotappViewIds.btn_back);
		btnBack.setOnClickListener(this);

		findPwdResultText = (TextView) findViewById(HotappViewIds.tv_findpwd);
		resetPwdText = (TextView) findViewById(HotappViewIds.tv_resetpwd);
		findSuccessText = (TextView) findViewById(HotappViewIds.tv_findsuccess);

		// step1
		phoneNumberStub = (ViewStub) findViewById(HotappViewIds.vs_phone_number);
		// A subclass may inflate phoneNumberView itself in initLayout; if it does, it must also
		// set phoneInput, which is written to below.
		initLayout();
		if (null == phoneNumberView) {
			inflatePhoneView();
		}

		regionView = phoneNumberView.findViewById(HotappViewIds.rl_region);
		regionView.setOnClickListener(this);

		countryNameText = (TextView) phoneNumberView
				.findViewById(HotappViewIds.tv_country);
		countryCodeText = (TextView) phoneNumberView
				.findViewById(HotappViewIds.tv_code);
		countryCodeText.setOnClickListener(this);
		imageOptions = ImageLoadHelper.newDisplayOptions()
				.showImageOnLoading(DrawableIds.icon_upload_img)
				.showImageForEmptyUri(DrawableIds.icon_upload_img)
				.showImageOnFail(DrawableIds.icon_upload_img)
				.build();
		// The code is kept without a plus sign and shown with one, e.g. "44" displays as "+44",
		// and the country name is looked up from the same code.
		countryCodeText.setText("+" + countryCode);
		String countryName = InternationalCodes.getNameForCode(this,
				countryCode);
		countryNameText.setText(countryName);
		phoneInput.setText(phoneNumber);
		// Puts the cursor after any prefilled number.
		if (phoneNumber != null)
			phoneInput.setSelection(phoneNumber.length());
	}

	/**
	 * Inflates step 1, wires its SMS and voice request buttons and finds the phone input inside
	 * that view.
	 */
	protected void inflatePhoneView() {
		phoneNumberView = phoneNumberStub.inflate();
		btnGetSmsCode = (Button) phoneNumberView
				.findViewById(HotappViewIds.btn_get_verificationcode_sms);
		btnGetSmsCode.setOnClickListener(this);
		btnGetVoiceCode = (Button) phoneNumberView
				.findViewById(HotappViewIds.btn_get_verificationcode_voice);
		btnGetVoiceCode.setOnClickListener(this);
		phoneInput = (EditText) phoneNumberView
				.findViewById(HotappViewIds.et_phonenum);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the country picker, which returns the dialing code as an int plus the
		// country name.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				int code = data.getIntExtra("code", 0);
				String name = data.getStringExtra("name");
				countryNameText.setText(name);
				countryCodeText.setText("+" + code);
				// Stored as text, e.g. 44 becomes "44", the same form as the "code" intent extra.
				countryCode = code + "";
			}
		} else if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					portraitPath = data.getStringExtra("PORTRAIT_FILE_PATH");
					loadPortrait("file://" + portraitPath);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On steps 2 and 3 the hardware back key returns to the previous step instead of closing.
		if (keyCode == KeyEvent.KEYCODE_BACK && step != 1) {
			goBackStep();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == HotappViewIds.btn_back) {
			if (step != 1) {
				goBackStep();
			} else {
				finish();
			}

		} else {
			// Every action except back needs a network connection; without one a message is shown
			// and nothing else happens.
			if (!AppVersionUtils.isNetworkAvailable(this)) {
				AppVersionUtils.showMessage(this, StringResourceIds.network_unavailable,
						StringResourceIds.load_webpage_fail);
				return;
			} else {

				AppVersionUtils.hideSoftKeyboard(this);
				if (id ==HotappViewIds.btn_get_verificationcode_voice) {
					// phone
					phoneNumber = phoneInput.getText().toString();
					if (TextUtils.isEmpty(phoneNumber)) {
						Toast.makeText(this,
								StringResourceIds.mobilenumber_request,
								Toast.LENGTH_SHORT).show();
					} else {
						// The voice code is requested only after the user confirms this dialog,
						// through VoiceCodeCallback.
						voiceRequester
								.showRegisterDialog(new VoiceCodeCallback(this));
					}
				} else if (id == HotappViewIds.btn_get_verificationcode_sms) {
					// phone
					if (countryCode.equals("")) {
						Toast.makeText(this, StringResourceIds.code_request,
								Toast.LENGTH_SHORT).show();
						return;
					}
					phoneNumber = phoneInput.getText().toString();
					if (TextUtils.isEmpty(phoneNumber)) {
						Toast.makeText(this,
								StringResourceIds.mobilenumber_request,
								Toast.LENGTH_SHORT).show();
						return;
					} else {

						// A first request, so onCodeSent will open the code-entry page.
						isRegetRequest = false;
						// renewMode picks the "renew" or "register" mode string here and in every
						// other AccountManager call in this method.
						if(renewMode)
							authController.requestVerificationCode(phoneNumber,
									"renew", "sms", countryCode);
						else
							authController.requestVerificationCode(phoneNumber,
									"register", "sms", countryCode);
					}
				} else if (id == HotappViewIds.btn_submit_verificationcode) {
					// code
					String verificationCode = codeInput.getText().toString();
					if (TextUtils.isEmpty(verificationCode)) {
						Toast.makeText(this,
								StringResourceIds.verificationcode_request,
								Toast.LENGTH_SHORT).show();
					} else {
						if(renewMode)
							authController.checkVerificationCode(phoneNumber,
									"renew", verificationCode, countryCode);
						else
							authController.checkVerificationCode(phoneNumber,
									"register", verificationCode, countryCode);
					}
				} else if (id == HotappViewIds.btn_reget_verificationcode_sms) {
					// code: re-get
					countdownSeconds = 60;
					// Restarts the 60-second lock and marks this as a resend, so onCodeSent keeps
					// the current code page instead of building it again.
					countdownHandler.sendEmptyMessage(1);
					isRegetRequest = true;
					if(renewMode)
						authController.requestVerificationCode(phoneNumber,
								"renew", "sms", countryCode);
					else
						authController.requestVerificationCode(phoneNumber,
								"register", "sms", countryCode);
				} else if (id == HotappViewIds.btn_reget_verificationcode_voice) {
					// code: re-get voice
					countdownSeconds = 60;
					// Same resend handling, delivering the code by voice call instead.
					countdownHandler.sendEmptyMessage(1);
					isRegetRequest = true;
					if(renewMode)
						authController.requestVerificationCode(phoneNumber,
								"renew", "voice", countryCode);
					else
						authController.requestVerificationCode(phoneNumber,
								"register", "voice", countryCode);
				} else if (id == HotappViewIds.btn_submit_password) {
					// submit
					if (nameInput != null
							&& TextUtils.isEmpty(nameInput.getText().toString()
									.trim())) {
						// Reached only on the register form, since nameInput stays null for renew;
						// a name of only spaces counts as empty after trim.
						Toast.makeText(this,
								StringResourceIds.pls_input_name,
								Toast.LENGTH_SHORT).show();
					} else {
						String enteredPassword = passwordInput.getText().toString();
						String confirmPassword = confirmPasswordInput.getText().toString();
						// Checks run in order: both fields filled, length 5 to 15 inclusive
						// ("abcd" fails), not one of three listed passwords, allowed characters,
						// and only then equality with the confirmation.
						if (TextUtils.isEmpty(enteredPassword)
								|| TextUtils.isEmpty(confirmPassword)) {
							Toast.makeText(this,
									StringResourceIds.input_correct_pwd,
									Toast.LENGTH_SHORT).show();
						} else if (enteredPassword.length() < 5
								|| enteredPassword.length() > 15) {
							Toast.makeText(this,
									StringResourceIds.input_pwd_prompt,
									Toast.LENGTH_SHORT).show();
						} else {
							// These exact values are refused even though they pass the length
							// check.
							if (enteredPassword.equals("22884646")
									|| enteredPassword.equals("00000")
									|| enteredPassword.equals("995995")) {
								Toast.makeText(this,
										StringResourceIds.input_pwd_forbid,
										Toast.LENGTH_SHORT).show();
								return;
							}

							// 检查密码是否非法
							boolean isCorrectFormat = true;
							// Each char must lie in 33..126, printable ASCII without the space, so
							// "ab cd1" or any non-Latin letter makes the format illegal.
							for (int i = 0; i < enteredPassword.length(); i++) {
								char charInput = enteredPassword.charAt(i);
								if ((int) charInput < 33
										|| (int) charInput > 126) {
									isCorrectFormat = false;
									break;
								}
							}
							if (isCorrectFormat) {
								if (enteredPassword.equals(confirmPassword)) {
									// Kept for onPasswordSet, which logs in with it after the
									// server accepts the password.
									password = enteredPassword;
									if(renewMode)
										authController.setPassword(phoneNumber,
												countryCode, "renew", enteredPassword);
									else {
										String name = nameInput.getText()
												.toString().trim();
										String gender;
										// No checked button, which reads as -1, or any other
										// button id sends "other".
										if (genderGroup
												.getCheckedRadioButtonId() == HotappViewIds.register_rb_male)
											gender = "male";
										else if (genderGroup
												.getCheckedRadioButtonId() == HotappViewIds.register_rb_female)
											gender = "female";
										else
											gender = "other";
										authController.register(phoneNumber,
												countryCode, "register",
												enteredPassword, name, gender);
									}
								} else {
									Toast.makeText(this,
											StringResourceIds.password_dismatch,
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(this,
										StringResourceIds.password_illegal,
										Toast.LENGTH_SHORT).show();
							}

						}
					}
				} else if (view.getId() == HotappViewIds.rl_region) {
					// The region row and the code label both open the country picker as request 0.
					startActivityForResult(new Intent(this,
							InternationalCodeActivity.class), 0);
				} else if (view.getId() == HotappViewIds.tv_code) {
					startActivityForResult(new Intent(this,
							InternationalCodeActivity.class), 0);
				} else if (view.getId() == HotappViewIds.iv_register_photo) {
					// Opens the picture picker as request 10; onActivityResult reads
					// PORTRAIT_FILE_PATH from its result.
					Intent i = new Intent(this, SelectPicActivity.class);
					i.putExtra("SET_PORTRAIT", "SET_PORTRAIT");
					startActivityForResult(i, 10);
				}else if(view.getId() == HotappViewIds.tv_num){
					// Tapping the character counter clears the name.
					nameInput.setText("");
				}
			}
		}
	}
	
	/**
	 * Set true by the resend buttons and false by first requests; onCodeSent reads it to skip
	 * rebuilding the code page.
	 */
	boolean isRegetRequest;

	private void showVerificationCode( String mode, String phone) {
		// The first visit inflates the stub; later visits reuse the inflated view, because
		// ViewStub.setVisibility then applies to it.
		if (verificationCodeView == null) {
			codeStub = (ViewStub) findViewById(HotappViewIds.vs_valication_code);
			verificationCodeView = codeStub.inflate();
		} else {
			codeStub.setVisibility(View.VISIBLE);
		}
		step = 2;
		codeInput = (EditText) verificationCodeView
				.findViewById(HotappViewIds.et_verificationcode);
		btnSubmitCode = (Button) verificationCodeView
				.findViewById(HotappViewIds.btn_submit_verificationcode);
		btnSubmitCode.setOnClickListener(this);
		btnRegetSmsCode = (Button) verificationCodeView
				.findViewById(HotappViewIds.btn_reget_verificationcode_sms);
		btnRegetSmsCode.setOnClickListener(this);
		btnRegetVoiceCode = (Button) verificationCodeView
				.findViewById(HotappViewIds.btn_reget_verificationcode_voice);
		btnRegetVoiceCode.setOnClickListener(this);
		// The tick is only queued, so codeMemoText, found below, is assigned before the handler
		// first uses it; the memo starts hidden and the first tick shows it.
		countdownSeconds = 60;
		countdownHandler.sendEmptyMessage(1);
		codeMemoText = (TextView) verificationCodeView
				.findViewById(HotappViewIds.tv_verificationcode_memo);
		codeMemoText.setVisibility(View.GONE);
	}

	/**
	 * Builds the register form for step 3, adding name, character counter, gender and portrait
	 * picker to the two password fields.
	 */
	protected void inflateRegisterPassword() {
		passwordStub = (ViewStub) findViewById(HotappViewIds.vs_register_password);
		passwordView = passwordStub.inflate();
		step = 3;
		passwordInput = (EditText) passwordView
				.findViewById(HotappViewIds.et_pwd_1);
		confirmPasswordInput = (EditText) passwordView
				.findViewById(HotappViewIds.et_pwd_2);
		nameInput = (EditText) passwordView
				.findViewById(HotappViewIds.et_name);
		charCountText = (TextView) passwordView
				.findViewById(HotappViewIds.tv_num);
		charCountText.setOnClickListener(this);
		nameInput.addTextChangedListener(new CharCountWatcher(this));
		photoView = (ImageView) passwordView.findViewById(HotappViewIds.iv_register_photo);
		genderGroup = (RadioGroup) passwordView.findViewById(HotappViewIds.register_rg_gender);
		btnSubmitPassword = (Button) passwordView.findViewById(HotappViewIds.btn_submit_password);
		btnSubmitPassword.setOnClickListener(this);
		photoView.setOnClickListener(this);
	}
	
	/**
	 * Renew form for step 3 has only the two password fields, so nameInput, genderGroup and
	 * photoView stay unset.
	 */
	protected void inflateRenewPassword() {
		passwordStub = (ViewStub) findViewById(HotappViewIds.vs_renew_password);
		passwordView = passwordStub.inflate();
		step = 3;
		passwordInput = (EditText) passwordView
				.findViewById(HotappViewIds.et_pwd_1);
		confirmPasswordInput = (EditText) passwordView
				.findViewById(HotappViewIds.et_pwd_2);
		btnSubmitPassword = (Button) passwordView.findViewById(HotappViewIds.btn_submit_password);
		btnSubmitPassword.setOnClickListener(this);
	}

	@Override
	public void onCodeSent(String mode) {
		// Step 1 is hidden on every successful send, resends included.
		phoneNumberStub.setVisibility(View.GONE);
		if (!isRegetRequest)
			showVerificationCode(mode, phoneNumber);
	}

	@Override
	public void onCodeChecked(String mode) {
		// A "renew" mode builds the short form; any other mode builds the register form.
		codeStub.setVisibility(View.GONE);
		if(mode.equals("renew")){
			inflateRenewPassword();
		}
		else
			inflateRegisterPassword();
	}

	@Override
	public void onPasswordSet(String mode, String userId) {
		passwordStub.setVisibility(View.GONE);
		// Logs in with the number and password just accepted, while the register-only work and the
		// profile fetch below start as well.
		loginManager.login(countryCode, phoneNumber, password);
		if(mode.equals("register")){
			new ContactSyncManager(this, store).syncForAccount(userId);
			// The portrait is uploaded only if one was picked, now that the new userId exists.
			if(portraitPath != null){
				new PortraitUploadTask(this, userId).execute();
			}
		}
		// get user by user id
		new UserLoadTask(this, userId).execute();
	}

	private void loadPortrait(String url) {
		// imageOptions shows the upload icon while loading, for an empty URI and on failure.
		ImageLoadHelper.getImageLoader(this).displayImage(url, photoView, imageOptions);
	}

	@Override
	public void onUserInfoUpdated(User user) {
		// A null user still closes this screen, but without opening the main activity.
		if(user != null){
			loginManager.openMainActivity();
		}
		finish();
	}
	
	/**
	 * Subclass hook run inside initViews before phoneNumberView is checked; it may inflate that
	 * view itself.
	 */
	abstract void initLayout();

	/**
	 * Called when back is pressed on step 2 or 3.
	 */
	abstract void goBackStep();
	
	/**
	 * Decides renew versus register; read once, after the views are built.
	 */
	abstract boolean checkRenewMode();

}
