/*
 * Full-screen prompt for an incoming call taken from CallManager. onCreate finishes any open
 * InCallActivity, registers this screen as a call listener and fills in the caller's name and
 * avatar from the current call. onResume closes the screen if there is no current call. Answering
 * a live call opens InCallActivity and closes the prompt; refusing, or pressing back or home,
 * hangs up through CallManager.hangUpAll, and the quick-reply icon offers preset texts. Any
 * onCallProgress event closes the screen and unregisters the listener, which onDestroy also does.
 */
package cc.velroro.hotapp.call;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.cloudphone.CallManager;
import cc.velroro.cloudphone.CallStateListener;
import cc.velroro.cloudphone.core.CloudphoneCall;
import cc.velroro.crash.CrashReporter;
import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.BitmapUtils;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.util.PopupHelper;
import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.AppVersionUtils;

public class IncomingCallActivity extends Activity
	implements View.OnClickListener, CallStateListener {
	
	private final String tag = IncomingCallActivity.class.getSimpleName();

	private ImageView avatarView;
	
	private TextView callerNumberView;
	
	private TextView nameView;
	private Button refuseButton;
	private Button answerButton;
	private ImageView fastReplyView;

    /**
     * Read once in onCreate; stays null when CallManager has no current call.
     */
    CloudphoneCall currentCall;

	ConfigStore accountInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// 界面设置
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(LayoutResources.incoming);
		
		callerNumberView = (TextView) findViewById(
				HotappViewIds.incoming_caller_number);
		
		nameView = (TextView) findViewById(HotappViewIds.tv_name);
		
		refuseButton = (Button) findViewById(HotappViewIds.incoming_refuse);
		refuseButton.setOnClickListener(this);
		
		answerButton = (Button) findViewById(HotappViewIds.incoming_answer);
		answerButton.setOnClickListener(this);
		avatarView = (ImageView) findViewById(HotappViewIds.iv_contact_icon);
		fastReplyView = (ImageView) findViewById(HotappViewIds.iv_fast_reply);
		fastReplyView.setOnClickListener(this);
		
		
		// Lets the prompt appear over the lock screen, dismiss the keyguard and switch the screen
		// on.
		getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		super.onCreate(savedInstanceState);
		dismissInCallScreen();

		CallManager.addListener(this);
		this.currentCall = CallManager.getCurrentCall();
		
		accountInfo = new SharedPrefsConfigStore(this);
		
		// Without a call the views keep their layout content until onResume finishes the screen.
		if (currentCall != null){
			showCallerInfo();
		}
		if(Build.VERSION.SDK_INT==21){
			Bitmap bitmap = BitmapUtils.loadBitmapFromRaw(this, DrawableIds.bg_call);
			BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
			if(Build.VERSION.SDK_INT>=16){
				findViewById(HotappViewIds.main).setBackground(drawable);
			}else{
				findViewById(HotappViewIds.main).setBackgroundDrawable(drawable);
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		CrashReporter.onActivityResumed(this);
		
		// onCreate does not finish without a call; this check closes the screen as it becomes
		// visible and logs the missing call.
		if (currentCall == null){
			Logger.e(tag, "Couldn't find incoming call");
			finish();
		}
	}
	
	/**
	 * The contact number is looked up only when CloudContactDao returns a username; otherwise the
	 * unknown-caller icon is shown. A non-empty cached display name replaces the username. With no
	 * name and no user id the name view keeps its layout text.
	 */
	private void showCallerInfo(){
		
		String userAccount = UserSession.getUserAccount(accountInfo);
		String userId = currentCall.getRemoteDisplayName();
		String name = CloudContactDao.getUsername(this, userId, userAccount);
		String number = null;
		if(name != null){
			String displayName = ContactCache.getDisplayName(this, userId, userAccount);
			// number holds the thumbnail portrait URL that is loaded into avatarView below.
			number = ContactCache.getThumbPortraitUrl(this, userId, userAccount);
			
			if(!TextUtils.isEmpty(displayName)){
				name = displayName;
			}
		}
		
		if(TextUtils.isEmpty(name)){
			if(userId != null){
				nameView.setText("(HotID) " + userId);
			}
		}else{
			nameView.setText(name);
		}
		
		if(!TextUtils.isEmpty(number)){
			// 显示头像
			ImageLoadHelper.displayWithListener(this, avatarView, number, null);
		}else{
			avatarView.setImageResource(DrawableIds.icon_call_unkown);
		}
	}

	/**
	 * Only the in-call screen returned by InCallActivity.getInstance() is closed; nothing happens
	 * when it returns null.
	 */
	private void dismissInCallScreen() {
		InCallActivity inCallActivity = InCallActivity.getInstance();
		if (inCallActivity != null){
			inCallActivity.finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		CrashReporter.onActivityPaused(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		CallManager.removeListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home both hang up through hangUpAll and close the prompt, and the key still
		// goes to the default handler afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
			// 返回按钮退出会话
			CallManager.hangUpAll(currentCall);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The remote display name is passed as both the name and the user id, and the prompt finishes
	 * right after starting the in-call screen.
	 */
	private void openInCallScreen() {
		Intent inCallIntent = new Intent(IncomingCallActivity.this,
				InCallActivity.class);
		
		inCallIntent.putExtra("cloudconstant_number",
				currentCall.getRemoteNumber());
		inCallIntent.putExtra("cloudconstant_name",
				currentCall.getRemoteDisplayName());
		inCallIntent.putExtra("cloudconstant_userid", 
				currentCall.getRemoteDisplayName());
		inCallIntent.putExtra("cloudconstant_type",
				InCallType.INCOMING.toString());

		startActivity(inCallIntent);
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.incoming_refuse){
			// 拒绝来电
			CallManager.hangUpAll(currentCall);
		} else if (id == HotappViewIds.incoming_answer){
			// 接收来电
			if (CallManager.isCallLive(currentCall)){
				openInCallScreen();
			} else {
				AppVersionUtils.showMessage(this, StringResourceIds.couldnt_accept_call);
			}
			// Runs in both answer branches; after openInCallScreen it repeats that method's own
			// finish().
			finish();
		} else if (id == HotappViewIds.iv_fast_reply){
			// 快速回复
			Resources r = getResources();
			// Three preset replies and a custom entry, in display order.
			final String[] items = {
					r.getString(StringResourceIds.fast_1),
					r.getString(StringResourceIds.fast_2),
					r.getString(StringResourceIds.fast_3),
					r.getString(StringResourceIds.circle_custom_label),
			};
			
			PopupHelper helper = new PopupHelper(this);
			helper.showTitledSelection(v, getString(StringResourceIds.fast_reply_title), items, 
					new ChatLaunchListener(this, items));
		}
	}

	@Override
	public void onCallProgress(CloudphoneCall call, int code) {
		// Any progress code, whatever its value, ends the prompt.
		finish();
		CallManager.removeListener(this);
	}

	/**
	 * Timeouts and state changes need no handling on this screen.
	 */
	@Override
	public void onCallTimeout(CloudphoneCall call, int sipCode) {
	}

	@Override
	public void onCallStateChanged(CloudphoneCall call, CloudphoneCall.State callState, int resultCode, String resultText) {
	}
}
