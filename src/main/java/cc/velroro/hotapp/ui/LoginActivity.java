/*
 * Drives the phone-and-password sign-in screen. onCreate reads the login_other_place flag and
 * builds a SharedPrefsConfigStore and a LoginManager that reports back through onUserInfoUpdated.
 * It then picks a default dialling code from the saved locale, and initViews prefills the last
 * user's number and code. Taps go through onClick: the login button checks the network, the number
 * and the password before calling loginPresenter.login, the country picker returns through
 * onActivityResult, and the register paths end in goToRegister. A non-null user update opens
 * MainActivity and finishes this screen.
 */
package cc.velroro.hotapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.data.InternationalCodes;
import cc.velroro.hotapp.data.UserInfoDao;
import cc.velroro.hotapp.data.UserStore;
import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.session.LoginManager;
import cc.velroro.hotapp.session.UserInfoListener;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.util.LocaleUtil;
import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.AppVersionUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		TextView.OnEditorActionListener, UserInfoListener {
	EditText phoneInput;
	private EditText passwordInput;
	private Button loginButton;
	private TextView findPwdText, codeText;
	private String phoneNumber;
	private CheckBox agreementCheck;
	private TextView agreementText, countryText, loginHotnoText;
	/**
	 * Static handle to the running instance; onCreate sets it and onDestroy clears it.
	 */
	private static LoginActivity currentInstance;
	ViewStub autoRegisterStub;
	private ViewStub loginProgressStub;
	private View autoRegisterView, progressView;
	String remark;
	// 手机区号
	String countryCode;
	ScrollView scrollView;
	/**
	 * True when the launching intent carries login_other_place. It stops the core service and
	 * reveals the login info notice in initViews.
	 */
	private boolean loginOtherPlace;
	ImageView logoImage;
	TextView iconText;

	ConfigStore accountManager;
	private LoginManager loginPresenter;
	int counter;
	Handler handler;
	/**
	 * A LoginHandler bound to this activity. Its queued messages are dropped in onDestroy.
	 */
	Handler messageHandler = new LoginHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initViews runs, because initViews uses this flag to decide whether the login
		// info notice is shown.
		loginOtherPlace = getIntent().getBooleanExtra("login_other_place",
				false);
		if (loginOtherPlace) {
			stopService(new Intent(this, HotAppCoreService.class));
		}
		accountManager = new SharedPrefsConfigStore(this);
		loginPresenter = new LoginManager(this, accountManager, this);
		handler = new Handler();
		// Published only after the presenter and the handler exist, so code that reads the static
		// handle finds them set.
		currentInstance = this;
		int resId = LayoutResources.activity_login;
		setContentView(resId);
		initCountryCode();
		// initCountryCode must run first: initViews keeps the locale code unless the loaded user
		// carries its own code, and a null user leaves the locale code in place.
		initViews(UserStore.loadUser(this, null));
	}

	/**
	 * Maps the saved locale string to a dialling code. zh_CN and zh give the China code, zh_TW the
	 * Hong Kong code, es the Spanish code, and every other value the generic default. initViews
	 * may later replace it with the stored user's code.
	 */
	public void initCountryCode() {
		String savedLocale = LocaleUtil.getSavedLocale(this);
		if (savedLocale.equals("zh_CN") || savedLocale.equals("zh")) {
			countryCode = getString(StringResourceIds.code_china);
		} else if (savedLocale.equals("zh_TW")) {
			countryCode = getString(StringResourceIds.code_china_hk);
		} else if (savedLocale.equals("es")) {
			countryCode = getString(StringResourceIds.code_spanish);
		} else {
			countryCode = getString(StringResourceIds.default_code_no_plus);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// Clearing the handler before teardown stops queued LoginHandler messages from running
		// against a destroyed activity.
		messageHandler.removeCallbacksAndMessages(null);
		currentInstance = null;
		super.onDestroy();
	}

	private void initViews(User user) {
		scrollView = (ScrollView) findViewById(HotappViewIds.scrollview);
		// LoginScrollListener receives every global layout pass of the scroll view.
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new LoginScrollListener(this));

		findViewById(HotappViewIds.btn_back).setOnClickListener(this);
		phoneInput = (EditText) findViewById(HotappViewIds.et_phoneNumber);
		phoneInput.addTextChangedListener(new LoginTextWatcher(this));
		passwordInput = (EditText) findViewById(HotappViewIds.et_password);
		passwordInput.setOnEditorActionListener(this);
		phoneInput.setOnClickListener(this);
		passwordInput.setOnClickListener(this);

		loginButton = (Button) findViewById(HotappViewIds.btn_login);
		loginButton.setOnClickListener(this);

		findPwdText = (TextView) findViewById(HotappViewIds.tv_find_pwd);
		findPwdText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findPwdText.setOnClickListener(this);

		loginHotnoText = (TextView) findViewById(HotappViewIds.tv_login_hotno);
		loginHotnoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		loginHotnoText.setOnClickListener(this);

		findViewById(HotappViewIds.tv_register_accont).setOnClickListener(this);
		countryText = (TextView) findViewById(HotappViewIds.tv_country);

		autoRegisterStub = (ViewStub) findViewById(HotappViewIds.stubautoRegister);
		loginProgressStub = (ViewStub) findViewById(HotappViewIds.stubloginprogress);

		View loginInfoView = findViewById(HotappViewIds.textlogininfo);
		if (loginOtherPlace) {
			loginInfoView.setVisibility(View.VISIBLE);
		}
		codeText = (TextView) findViewById(HotappViewIds.tv_code);
		codeText.setOnClickListener(this);

		findViewById(HotappViewIds.rl_region).setOnClickListener(this);

		logoImage = (ImageView) findViewById(HotappViewIds.iv_logo);
		// 自动填写上次登陆的登陆号
		if (user != null) {
			String newCode = user.getNewCode();
			// Without a stored code nothing is prefilled, and the locale-derived countryCode
			// stays.
			if (newCode != null) {
				String accountName = user.getUserNumber();
				// The stored number begins with the dialling code, so its length is stripped off.
				// For example, newCode 86 and user number 86123456 put 123456 in the field and the
				// cursor at position 6.
				phoneInput.setText(accountName.substring(newCode.length()));
				if (!TextUtils
						.isEmpty(accountName.substring(newCode.length()))) {
					phoneInput.setSelection(accountName.substring(
							newCode.length()).length());
				}
				// The avatar is looked up by the full number, code included.
				String iconUrl = UserInfoDao.getThumbnailUrlByPhone(this,
						accountName);
				if (iconUrl != null) {
					ImageLoadHelper.displayIcon(this, logoImage, iconUrl);
				}
				countryCode = newCode;
			}
		}
		// The label and the country name are always derived from whichever countryCode won above.
		codeText.setText("+" + countryCode);
		String name = InternationalCodes.getNameForCode(this, countryCode);
		countryText.setText(name);

		iconText = (TextView) findViewById(HotappViewIds.tv_icon);
	}

	/* 后台加载一些通信数据 */
	void fetchInBackground(String no) {
		// UserLoadRunnable runs on TaskExecutor, off the UI thread, with the full code-plus-number
		// string.
		TaskExecutor.execute(new UserLoadRunnable(this, no));
	}

	/**
	 * A ViewStub can be inflated only once, so the null check inflates and wires the prompt on the
	 * first call and only shows it again on later calls. A non-null number shows the
	 * verified-number line; null shows the no-number line instead.
	 */
	void showRegisterPrompt(String number) {
		if (autoRegisterView == null) {
			autoRegisterView = autoRegisterStub.inflate();
			((Button) autoRegisterView.findViewById(HotappViewIds.autoregister))
					.setOnClickListener(this);
			((Button) autoRegisterView
					.findViewById(HotappViewIds.btn_normal_register))
					.setOnClickListener(this);
			((Button) autoRegisterView.findViewById(HotappViewIds.btn_back))
					.setOnClickListener(this);

			// 注册协议
			agreementCheck = (CheckBox) findViewById(HotappViewIds.cb_agreement);
			// agreementCheck and agreementText are looked up on the activity after inflation. They
			// are non-null only once the prompt exists, which is also when the register buttons
			// that read them exist.
			agreementText = (TextView) findViewById(HotappViewIds.tv_agreement);
			agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			agreementText.setOnClickListener(this);

			TextView nonumbText = (TextView) autoRegisterView
					.findViewById(HotappViewIds.tv_nonumber);// 您账号没有登陆号
			TextView numbText = (TextView) autoRegisterView
					.findViewById(HotappViewIds.tv_phonenumber);// 您已经验证的账号 为
																// XXXX
			numbText.setText(getString(StringResourceIds.phonenumberchecked,
					number));
			if (number != null) {
				numbText.setVisibility(View.VISIBLE);
				nonumbText.setVisibility(View.GONE);
				numbText.setText(getString(
						StringResourceIds.phonenumberchecked, number));
			} else {
				numbText.setVisibility(View.GONE);
				nonumbText.setVisibility(View.VISIBLE);
			}
		}
		showRegisterView();
	}

	/**
	 * Shows the prompt and hides the progress view, so the two never show together.
	 */
	private void showRegisterView() {
		if (autoRegisterView != null) {
			autoRegisterView.setVisibility(View.VISIBLE);
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides both overlays. goToRegister calls it so the prompt is gone when the user comes back.
	 */
	final void hideRegisterViews() {
		if (autoRegisterView != null) {
			autoRegisterView.setVisibility(View.GONE);
		}
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Two views share the btn_back id. Only the top-bar one, which is any btn_back other than
		// the one inside the inflated prompt, returns to MainActivity. The prompt's own back
		// button falls through to the later branch and shows the quit dialog.
		if (id == HotappViewIds.btn_back && (autoRegisterView == null
				|| v != autoRegisterView.findViewById(HotappViewIds.btn_back))) {
			Intent openhome = new Intent(this, MainActivity.class);
			openhome.putExtra("login_back_press", "");
			startActivity(openhome);
			finish();
		} else if (id == HotappViewIds.tv_login_hotno) {
			Intent login_hotno = new Intent(this, NumberLoginActivity.class);
			startActivity(login_hotno);
		} else if (id == HotappViewIds.tv_agreement) {
			Intent openBrowser = new Intent(this, WebActivity.class);
			openBrowser.putExtra("url", HttpUtils.buildWebUrlFromRes(this,
					StringResourceIds.disclaimer_url));
			openBrowser.putExtra("title", this.getResources().getString(
					StringResourceIds.agreement2));
			startActivity(openBrowser);
		} else if (id == HotappViewIds.tv_code
				|| id == HotappViewIds.rl_region) {
			Intent startIcActivity = new Intent(this,
					InternationalCodeActivity.class);
			// Request code 0 is the value that onActivityResult checks for.
			startActivityForResult(startIcActivity, 0);
		} else if (id == HotappViewIds.tv_register_accont) {
			goToRegister();
		} else if (id == HotappViewIds.btn_normal_register) {
			// A normal registration proceeds only while the agreement box is ticked; otherwise a
			// toast asks the user to read the agreement.
			if (agreementCheck.isChecked()) {
				goToRegister();
			} else {
				Toast.makeText(this, StringResourceIds.read_agreement,
						Toast.LENGTH_SHORT).show();
			}
		} else if (id == HotappViewIds.autoregister) {
			if (!agreementCheck.isChecked()) {
				Toast.makeText(this, StringResourceIds.read_agreement,
						Toast.LENGTH_SHORT).show();
			}
		} else if (id == HotappViewIds.tv_find_pwd) {
			// The find-password tap is handed to LoginHandler as message 10.
			messageHandler.sendEmptyMessage(10);
		} else if (id == HotappViewIds.btn_back) {
			showQuitDialog();
		} else if (id == HotappViewIds.btn_login) {
			AppVersionUtils.hideKeyboard(this, phoneInput);
			// The checks run in a fixed order: network, then an empty number, then a digits-only
			// number, then an empty password. For example, 12a4 gets the correct-number toast.
			// countryCode itself is not checked here.
			if (!AppVersionUtils.isNetworkAvailable(this)) {
				AppVersionUtils.showToast(this,
						StringResourceIds.network_unavailable);
			} else {
				phoneNumber = phoneInput.getText().toString();
				if (TextUtils.isEmpty(phoneNumber)) {
					Toast.makeText(this, StringResourceIds.mobilenumber_request,
							Toast.LENGTH_SHORT).show();
				} else if (!TextUtils.isDigitsOnly(phoneNumber)) {
					Toast.makeText(this, StringResourceIds.mobilenumber_correctrequest,
							Toast.LENGTH_SHORT).show();
				} else {
					String password = passwordInput.getText().toString();
					if (TextUtils.isEmpty(password)) {
						Toast.makeText(this,
								StringResourceIds.verificationcoderequest,
								Toast.LENGTH_SHORT).show();
					} else {
						// The result comes back asynchronously through onUserInfoUpdated.
						loginPresenter.login(countryCode, phoneNumber, password);
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's code extra falls back to 0 when it is absent.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			int code = data.getIntExtra("code", 0);
			String name = data.getStringExtra("name");
			countryText.setText(name);
			codeText.setText("+" + code);
			countryCode = "" + code;
			// The picked code is joined to the typed digits with no separator. For example, code
			// 34 and field 612345 give 34612345, which is loaded in the background.
			String accountName = code + phoneInput.getEditableText().toString();
			fetchInBackground(accountName);
		}
	}

	/**
	 * Opens registration with registerType 2 and the current code and number. The SMS remark is
	 * added only when non-empty. This screen stays in the back stack.
	 */
	final void goToRegister() {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("code", countryCode);
		intent.putExtra("number", phoneInput.getText().toString());
		intent.putExtra("registerType", 2);
		remark = accountManager.getSmsPlatformRemark();
		if (!TextUtils.isEmpty(remark)) {
			intent.putExtra("remark", remark);
		}
		hideRegisterViews();
		startActivity(intent);
	}

	private void showQuitDialog() {
		DialogManager dialogManager = new DialogManager(this);
		dialogManager.showMessage(getString(StringResourceIds.quit_register),
				new LoginResultListener(this));
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
		boolean handled = false;
		// Done on the password field hides the keyboard and runs the same path as tapping login.
		// Returning true consumes the action.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			loginButton.performClick();
			handled = true;
		}
		return handled;
	}

	@Override
	public void onUserInfoUpdated(User user) {
		if (user != null) {
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
			finish();
		}
	}
}
