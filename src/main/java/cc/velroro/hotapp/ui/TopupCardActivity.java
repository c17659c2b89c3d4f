/*
 * Collects a recharge card number and password, shows a country code and phone number prefilled
 * from the session, and starts RechargeTask once the input passes validateInput. Tapping the code
 * label shows a locally generated four-digit verification code, which must then be typed back
 * before the form is accepted. Picking a region opens InternationalCodeActivity, and its result
 * replaces countryCode and the country labels.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.data.InternationalCodes;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;

import hk.taldazo.common.util.AppVersionUtils;

import java.util.Random;

public class TopupCardActivity extends BaseActivity implements View.OnClickListener {

	ConfigStore accountStore;
	
	/**
	 * Country calling code digits without the "+"; bindViews sets it to the session user's code in
	 * both of its branches.
	 */
	String countryCode = "";
	
	EditText numberInput, passwordInput, phoneInput;
	private EditText verificationInput;
	private TextView verificationView;
	private TextView countryView;
	private TextView codeView;
	/**
	 * Code the user must type back; refreshVerificationCode replaces it.
	 */
	private String verificationCode;
	private final int minLength = 0;
	private String localPhone;
	private View verificationLayout;

	private AppPreferences configStore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		configStore = new AppPreferences(this);
		accountStore = new SharedPrefsConfigStore(this);
		// Read as a phone number whose leading characters are the country code; see bindViews.
		localPhone = UserSession.getUserToken(accountStore);
		setContentView(LayoutResources.activity_topup_card);
		bindViews();
	}
	
	public void bindViews(){
		findViewById(HotappViewIds.btn_ok).setOnClickListener(this);
		findViewById(HotappViewIds.btn_back).setOnClickListener(this);
		findViewById(HotappViewIds.rl_region).setOnClickListener(this);
		verificationLayout = findViewById(HotappViewIds.rl_verification);
		
		numberInput = (EditText) findViewById(HotappViewIds.et_recharge_number);
		passwordInput = (EditText) findViewById(HotappViewIds.et_recharge_password);
		
		verificationInput = (EditText) findViewById(HotappViewIds.et_verificationcode);
		verificationView = (TextView) findViewById(HotappViewIds.tv_verificationcode);
		verificationView.setOnClickListener(this);
		
		countryView = (TextView) findViewById(HotappViewIds.tv_country);
		phoneInput = (EditText) findViewById(HotappViewIds.et_phoneNumber);
		User u = UserSession.getCurrentUser(accountStore);
		// When the session code differs from the current one, the phone field is filled with
		// localPhone minus as many leading characters as the code has. For example, code "86" and
		// "86123456" gives "123456", and focus moves to the card number field. A token no longer
		// than the code leaves the field empty.
		if(!countryCode.equals(u.getNewCode())){
			countryCode = u.getNewCode();
			if(localPhone != null && localPhone.length() > countryCode.length()){
				phoneInput.setText(localPhone.substring(countryCode.length()));
				numberInput.requestFocus();
			}
		}else{
			countryCode = u.getNewCode();
		}
		countryView.setText(InternationalCodes.getNameForCode(this, countryCode));
	
		codeView = (TextView) findViewById(HotappViewIds.tv_code);
		codeView.setText("+" + countryCode);
		// Read from the input field, so it holds the field's content at bind time until
		// refreshVerificationCode replaces it.
		verificationCode = verificationInput.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == HotappViewIds.btn_ok){
			if(this.validateInput()){
				new RechargeTask(this).execute();
			}
		}else if(id == HotappViewIds.tv_verificationcode){
			refreshVerificationCode();
		}else if(id == HotappViewIds.btn_back){
			finish();
		}else if(id == HotappViewIds.rl_region){
			startActivityForResult(new Intent(this, InternationalCodeActivity.class),  0);
		}
	}
	
	/**
	 * Checks in order and stops at the first failure with a toast. First the verification code,
	 * only while its row is shown, compared ignoring case and surrounding spaces; then a non-blank
	 * card number; then a non-blank password.
	 */
	private boolean validateInput() {
		boolean isValid = false;
		if (verificationLayout.isShown() 
				&& !verificationCode.equalsIgnoreCase(verificationInput.getText().toString().trim())) {
			AppVersionUtils.showToast(this, StringResourceIds.input_correct_verificationcode);
		} else if (TextUtils.isEmpty(numberInput.getText().toString().trim())) {
			AppVersionUtils.showToast(this, StringResourceIds.recharge_number_request);	
		} else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
			AppVersionUtils.showToast(this, StringResourceIds.recharge_password_request);
		}else{
			isValid = true;
		}

		return isValid;
	}
	
	/**
	 * Shows the verification row, then builds four digits from nextInt(9), each 0 to 8 (for
	 * example "4071"), displays them and clears the typed entry.
	 */
	public void refreshVerificationCode() {
		if (!verificationLayout.isShown()) {
			verificationLayout.setVisibility(View.VISIBLE);
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 4; i++) {
			sb.append(new Random().nextInt(9));
		}
		verificationCode = sb.toString();
		verificationView.setText(verificationCode);
		verificationInput.setText("");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the country picker started from the region row. On RESULT_OK, its
		// integer "code" (0 if missing) and its "name" replace the labels and countryCode.
		if(requestCode == 0){//country code
			if(resultCode == RESULT_OK){
				int code = data.getIntExtra("code", 0);
				countryView.setText(data.getStringExtra("name"));
				codeView.setText("+" + code);
				countryCode = code + "";
			}
		}
	}
	
}
