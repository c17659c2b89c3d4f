/*
 * Screen shown while a callback to a phone number is requested. On first creation it starts a
 * CallerInfoLoader, then a CallbackTask with the session token and the number converted to
 * international form, and it shows the calling state. updateCallState switches the layout: status
 * 0 shows the failure panel and hides back, status 1 shows the tip panel and a 15-second countdown
 * that closes the screen, and status 2 shows the calling text and drops pending countdown
 * messages. The countdown runs as message 1 on messageHandler, which updateCountdown re-posts each
 * second.
 */
package cc.velroro.hotapp.call;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.data.CallLogManager;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.BitmapUtils;
import cc.velroro.hotapp.util.ContactUtils;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.AppVersionUtils;

public class InCallbackActivity extends BaseActivity 
implements android.view.View.OnClickListener {
	
	private final String tag = InCallbackActivity.class.getName();
	
	ImageView contactIcon;

	TextView nameView;
	
	TextView feeView;
	
	TextView callNumberView;
	
	private TextView callStatusView;
	
	private LinearLayout tipLayout;

	private TextView countdownView;
	
	private Button backButton;

	private int countdownSeconds;
	
	private Button cancelButton;

	private Button retryButton;
	
	private LinearLayout failLayout;
	
	/**
	 * Static reference to the live screen; onDestroy clears it only if it still points to this
	 * instance, so a newer screen keeps its entry.
	 */
	private static InCallbackActivity instance = null;
	
	private CallLogManager dataStore = null;

	/**
	 * When true, onDestroy calls AppVersionUtils.setEnabled(this, true), undoing the false set in
	 * onCreate.
	 */
	boolean finishOnDestroy = true;

	CallStateListener callbackHelper;

	private CallActivityHandler messageHandler;

	long startTime;

	ConfigStore phoneInfo;

	CallTonePlayer tonePlayer;
	
	final Handler uiHandler = new Handler();

	String contactName;

	String phoneNumber;

	String feeText;

	String accountKey;

	String callerId;

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() does not return, so the rest of onCreate still runs and sets up the views.
		if (DefaultAvatarLoader.shouldExit(this)){
			finish();
		}
		tonePlayer = new CallTonePlayer(this);
		messageHandler = new CallActivityHandler(this);
		callbackHelper = new CallStateListener(this, this);
		phoneInfo = new SharedPrefsConfigStore(this);
		
		setContentView(LayoutResources.activity_w_callback);

		AppVersionUtils.setEnabled(this, false);
		instance = this;

		dataStore = new CallLogManager(this);
		
		accountKey = UserSession.getUserToken(phoneInfo);

		callNumberView = (TextView) findViewById(HotappViewIds.w_call_number);
		callStatusView = (TextView) findViewById(HotappViewIds.w_call_status);
		countdownView = (TextView) findViewById(HotappViewIds.tv_countdown);
		
		feeView = (TextView) findViewById(HotappViewIds.tv_fee);
		nameView = (TextView) findViewById(HotappViewIds.tv_name);

		tipLayout = (LinearLayout) findViewById(HotappViewIds.ll_tip);

		callStatusView.setText(StringResourceIds.calling);
		contactIcon = (ImageView) findViewById(HotappViewIds.iv_contact_icon);
		
		cancelButton = (Button) findViewById(HotappViewIds.btn_cancel);
		cancelButton.setOnClickListener(this);
		
		retryButton = (Button) findViewById(HotappViewIds.btn_retry);
		retryButton.setOnClickListener(this);
		
		failLayout = (LinearLayout) findViewById(HotappViewIds.ll_fail);
		
		backButton = (Button) findViewById(HotappViewIds.btn_back);
		backButton.setOnClickListener(this);

		// The number is converted to international form before it is stored and sent with the
		// CallbackTask.
		String phoneNumber = ContactUtils.toInternationalNumber(
				getIntent()
				.getStringExtra("cloudconstant_phone_number"),
				this);
		
		String contactName = getIntent().getStringExtra(
				"cloudconstant_name");

		String feeText = getIntent().getStringExtra("call_fee");

		// The locals above shadow these fields; storing them lets the retry button resend the same
		// international number.
		this.contactName = contactName;
		this.phoneNumber = phoneNumber;
		this.feeText = feeText;

		// A non-null bundle means the activity is being recreated, so the callback is not
		// requested a second time.
		if (savedInstanceState == null) {
			// 获得联系人的信息
			requestCallback();

			// 请求回拨
			CallbackTask task = new CallbackTask(this, accountKey, phoneNumber);
			task.execute();
			
			// 设置倒计时15秒
			countdownSeconds = 15;
			
			// 启动倒计时
			messageHandler.sendEmptyMessage(1);
		}
		
		// Only on API level 21 the background is decoded from a raw bitmap and set on the root
		// view.
		if(Build.VERSION.SDK_INT==21){
			Bitmap bitmap = BitmapUtils.loadBitmapFromRaw(this, DrawableIds.bg_call);
			BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
			if(Build.VERSION.SDK_INT>=16){
				findViewById(HotappViewIds.main).setBackground(drawable);
			}else{
				findViewById(HotappViewIds.main).setBackgroundDrawable(drawable);
			}
		}
		
		updateCallState(2, "", 0);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
		tonePlayer.stopTone();
		if (finishOnDestroy) {
			AppVersionUtils.setEnabled(this, true);
		}
	}

	/**
	 * Status 0 and 1 also stop any playing tone; status values other than 0, 1 and 2 change
	 * nothing.
	 */
	final void updateCallState(int status, String message, int sipCode) {
		if (status == 0){
			// 呼叫失败
			tonePlayer.stopTone();
			tipLayout.setVisibility(View.GONE);
			failLayout.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.INVISIBLE);
		} else if (status == 1) {
			// 呼叫回拨会话
			tonePlayer.stopTone();
			
			failLayout.setVisibility(View.GONE);
			tipLayout.setVisibility(View.VISIBLE);
			
			backButton.setVisibility(View.VISIBLE);

			callStatusView.setText("");
			callStatusView.setTag(Boolean.valueOf(true));
			
			// 设置倒计时15秒
			countdownSeconds = 15;
			updateCountdown();
			
		} else if (status == 2) {
			// 呼叫回拨号码
			messageHandler.removeMessages(1);
			tipLayout.setVisibility(View.GONE);
			failLayout.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			
			callStatusView.setText(StringResourceIds.calling);
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == HotappViewIds.btn_back){
			// 返回
			closeActivity();
		} else if (viewId == HotappViewIds.btn_cancel){
			// 取消
			finish();
		} else if (viewId == HotappViewIds.btn_retry){
			// 重拨
			updateCallState(2, "", -1);
			// Retry reuses the stored token and number; updateCallState(2) just above has already
			// cancelled any countdown.
			CallbackTask task = new CallbackTask(this, accountKey, phoneNumber);
			task.execute();
		}
	}

	final void closeActivity() {

		finish();
	}

	/**
	 * Despite the name, this only loads caller details by running a CallerInfoLoader on
	 * TaskExecutor; the callback itself is requested by CallbackTask.
	 */
	private void requestCallback() {
		CallerInfoLoader requestTask = new CallerInfoLoader(this);
		TaskExecutor.execute(requestTask);
	}

	/**
	 * Shows the count, then either closes the screen or decrements and re-posts message 1 a second
	 * later. Starting at 15 it shows 15, 14, down to 1, then 0, and closes about 15 seconds after
	 * the first call.
	 */
	final void updateCountdown() {
		countdownView.setText(getString(StringResourceIds.back_with_countdown, countdownSeconds));
		if (countdownSeconds < 1) {
			messageHandler.removeMessages(1);
			closeActivity();
		} else {
			countdownSeconds--;
			messageHandler.sendEmptyMessageDelayed(1,
					1000);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnFlag = false;
		// Back is consumed and closes the screen; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			returnFlag =  true;
			closeActivity();
		} 
		if (!returnFlag) {
			returnFlag = super.onKeyDown(keyCode, event);
		}
		return returnFlag;
	}
}
