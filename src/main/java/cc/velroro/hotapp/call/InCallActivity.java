/*
 * Runs the screen for one phone call: it dials or attaches to CallManager's current call, shows
 * the calling view, a running timer or a failure view, and handles mute, speaker, keypad, hang-up,
 * retry and callback. onCreate reads the intent, binds views, dials fresh outgoing calls and then
 * initCallState resets the view. CallManager events then move the screen between states. callId,
 * read and written under synchronized(this), ties progress events to the call this screen placed.
 * CallTimeoutHandler timeouts and CallTonePlayer tones are cancelled on hang-up, redial and
 * destroy.
 */
package cc.velroro.hotapp.call;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velroro.cloudphone.CallManager;
import cc.velroro.cloudphone.CallStateListener;
import cc.velroro.cloudphone.CallStatusListener;
import cc.velroro.cloudphone.CallType;
import cc.velroro.cloudphone.FailureReason;
import cc.velroro.cloudphone.NetworkStateListener;
import cc.velroro.cloudphone.core.CloudphoneCall;
import cc.velroro.cloudphone.core.CloudphoneCall.State;
import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.BitmapUtils;
import cc.velroro.hotapp.util.ContactUtils;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.view.KeyBoardNumpad;
import cc.velroro.hotapp.view.TextCallback;

import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.AppVersionUtils;
import hk.taldazo.common.util.ForegroundMonitor;

public class InCallActivity extends BaseActivity implements View.OnClickListener, CallStateListener, CallStatusListener, NetworkStateListener, ToneFinishedCallback, TextCallback
{
  /**
   * Tag passed to Logger for the call event traces.
   */
  private final String TAG = InCallActivity.class.getName();
  CloudphoneCall call;
  Button callbackButton;
  TextView callNumberView;
  /**
   * Chooses dial prefix, labels and callback button behaviour; the callback button can switch
   * INCOMING or SIPCALL to TELCALL.
   */
  InCallType callType;
  ImageView contactIcon;
  ConfigStore configStore;
  String fee;
  String formattedNumber;
  TextView feeView;
  Checkable micToggle;
  String name;
  TextView nameView;
  String number;
  TextView phoneNumView;
  Checkable speakerToggle;
  String userId;
  /**
   * Posts InCallCheckBoxUpdater so toggle refreshes run after the current lifecycle step.
   */
  final Handler handler = new Handler();
  private LinearLayout buttonLayout;
  private Button cancelButton;
  private LinearLayout failLayout;
  private CallTimeoutHandler timeoutHandler;
  private CallTonePlayer tonePlayer;
  private View headerView;
  /**
   * Removed from delayHandler and cleared in cancelPending, onPause and onDestroy.
   */
  private Runnable pendingRunnable;
  private Button hangupButton;
  private LinearLayout infoLayout;
  private TextView callTypeView;
  private Chronometer callTimer;
  private TextView callingText;
  private ImageView headBgView;
  private ImageView headDefaultView;
  private TextView keypadNumView;
  private ImageView keypadHideButton;
  private LinearLayout numpadLayout;
  private final Handler delayHandler = new Handler();
  /**
   * Set in onCreate and onResume and cleared in onDestroy, so getInstance returns null when no
   * call screen is alive.
   */
  static InCallActivity instance;
  boolean speakerOn = false;
  boolean micMuted = false;
  /**
   * Makes the locked branch of setScreenLock apply its audio mode at most once per activity.
   */
  private boolean finishedFlag = false;
  
  /**
   * Read by toggleKeypad to decide whether the callback button comes back when the keypad closes.
   */
  boolean callbackVisible;
  /**
   * Set only by the callback button on a TELCALL screen; onDestroy then hangs up and starts a
   * callback.
   */
  private boolean finishAfterCall = false;
  private Button retryButton;
  /**
   * Empty means this screen owns no call, and onCallProgress then ignores every event.
   */
  private String callId = "";
  
  public static InCallActivity getInstance()
  {
    return instance;
  }
  
  @SuppressLint({"NewApi"})
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Set before anything else so getInstance works while the screen is being built.
    instance = this;
    // Paired with removeListener in onDestroy.
    CallManager.addListener(this);
    this.tonePlayer = new CallTonePlayer(this);
    this.timeoutHandler = new CallTimeoutHandler(this);
    // A recreated activity keeps the mic and speaker states and refreshes its toggles. A fresh
    // start resets speaker and mute in CallManager.
    if (savedInstanceState != null)
    {
      this.speakerOn = savedInstanceState.getBoolean("Speaker");
      this.micMuted = savedInstanceState.getBoolean("Mic");
      scheduleRefresh();
    }
    else
    {
      this.speakerOn = false;
      this.micMuted = false;
      CallManager.setSpeakerOn(false);
      CallManager.setMicMuted(false);
    }
    // Uses the restored or reset speaker state picked just above.
    AppVersionUtils.applyAudioMode(this, this.speakerOn);
    // Lets the call screen appear over the lock screen and keeps the display on during the call.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    this.configStore = new SharedPrefsConfigStore(this);
    setContentView(LayoutResources.incall);
    parseIntent(savedInstanceState);
    bindViews();
    // Only a fresh outgoing start dials; a recreated screen reuses the current call that
    // parseIntent attached.
    if ((this.callType != InCallType.INCOMING) && (savedInstanceState == null)) {
      dial();
    }
    initCallState(savedInstanceState);
    if (Build.VERSION.SDK_INT == 21)
    {
      BitmapDrawable background = new BitmapDrawable(getResources(), BitmapUtils.loadBitmapFromRaw(this, DrawableIds.bg_call));
      if (Build.VERSION.SDK_INT >= 16) {
        findViewById(HotappViewIds.main).setBackground(background);
      } else {
        findViewById(HotappViewIds.main).setBackgroundDrawable(background);
      }
    }
  }
  
  protected void onStart()
  {
    super.onStart();
    if (DefaultAvatarLoader.isSipOnlyMode(this)) {
      this.callbackButton.setVisibility(View.GONE);
    }
    this.tonePlayer.setListener(this);
  }
  
  private void parseIntent(Bundle bundle)
  {
    // valueOf throws if the type extra is missing or is not a InCallType name.
    this.callType = InCallType.valueOf(getIntent().getStringExtra("cloudconstant_type"));
    this.number = getIntent().getStringExtra("cloudconstant_number");
    // Only TELCALL numbers have the international prefix stripped.
    if ((this.callType == InCallType.TELCALL) && (this.number != null)) {
      this.number = ContactUtils.removeInternationalPrefix(this.number, this);
    }
    this.name = getIntent().getStringExtra("cloudconstant_name");
    this.fee = getIntent().getStringExtra("call_fee");
    this.userId = getIntent().getStringExtra("cloudconstant_userid");
    // An incoming screen never dials; it takes the call CallManager already holds.
    if (this.callType == InCallType.INCOMING)
    {
      this.call = CallManager.getCurrentCall();
      if (this.call != null) {
        synchronized(this){ 
          this.callId = this.call.getCallId();
        }
      }
    }
    else if (bundle != null)
    {
      // A recreated outgoing screen reattaches to the live call, or closes if there is none.
      this.call = CallManager.getCurrentCall();
      if (this.call == null)
      {
        finish();
      }
      else if (this.call != null)
      {
      	synchronized(this){ 
      		this.callId = this.call.getCallId();
      	}
      }
    }
  }
  
  private void initCallState(Bundle savedInstanceState)
  {
    // Only starts ContactInfoLoader on the TaskExecutor.
    registerListeners();
    // Resets to the calling view each time, including after redial.
    showState(2, "", 0);
    updateCallTypeText();
    startCall();
  }
  
  private void startCall()
  {
    // A held or active call is already connected, so the mute and speaker toggles are refreshed
    // from CallManager.
    if (CallManager.isCallHeldOrActive(this.call)) {
      scheduleRefresh();
    }
    startTimerIfRunning(this.call);
  }
  
  final void dial()
  {
    // When not registered, no call is placed here: the core service is started, a ring timeout is
    // scheduled and a tone plays; onReset later calls dial again.
    if (!CallManager.isRegistered())
    {
      this.timeoutHandler.scheduleRingTimeout();
      startService(new Intent(this, HotAppCoreService.class));
      this.tonePlayer.playForSipCode(100);
    }
    else
    {
      this.timeoutHandler.scheduleAnswerTimeout(false);
      String dialNumber = this.number;
      // Non-SIP outgoing numbers get a 00 prefix, and SIP numbers lose one, for example TELCALL
      // 4412 becomes 004412, SIPCALL 00123 becomes 123.
      if ((this.callType != InCallType.SIPCALL) && (this.callType != InCallType.INCOMING))
      {
        if (!dialNumber.startsWith("00")) {
          dialNumber = "00" + dialNumber;
        }
      }
      else if (dialNumber.startsWith("00")) {
        dialNumber = dialNumber.substring(2);
      }
      // Only TELCALL goes out as DIRECT; every other type goes out as VOIP.
      CallType dialType = (this.callType == InCallType.TELCALL) ? CallType.DIRECT : CallType.VOIP;
      this.call = CallManager.makeCall(dialType, dialNumber, this.userId);
      // If makeCall returns null, callId keeps its previous value.
      if (this.call != null) {
        synchronized (this){
          this.callId = this.call.getCallId(); 
        }
      }
    }
  }
  
  protected void onSaveInstanceState(Bundle outState)
  {
    // Keys read back by onCreate on recreation.
    outState.putBoolean("Speaker", this.speakerOn);
    outState.putBoolean("Mic", this.micMuted);
    super.onSaveInstanceState(outState);
  }
  
  private void bindViews()
  {
    this.phoneNumView = ((TextView)findViewById(HotappViewIds.tv_phone_num));
    this.callNumberView = ((TextView)findViewById(HotappViewIds.w_call_number));
    this.nameView = ((TextView)findViewById(HotappViewIds.tv_name));
    this.feeView = ((TextView)findViewById(HotappViewIds.tv_fee));
    // The same view is both the Checkable mic toggle and the click target; the speaker view below
    // works the same way.
    View soundView = findViewById(HotappViewIds.m_sound);
    this.micToggle = ((Checkable)soundView);
    soundView.setOnClickListener(this);
    this.numpadLayout = ((LinearLayout)findViewById(HotappViewIds.incall_numpad_layout));
    findViewById(HotappViewIds.m_keypad).setOnClickListener(this);
    this.callingText = ((TextView)findViewById(HotappViewIds.tv_calling));
    View speakView = findViewById(HotappViewIds.m_speak);
    speakView.setOnClickListener(this);
    this.speakerToggle = ((Checkable)speakView);
    this.contactIcon = ((ImageView)findViewById(HotappViewIds.iv_contact_icon));
    this.headBgView = ((ImageView)findViewById(HotappViewIds.iv_head_bg));
    this.headDefaultView = ((ImageView)findViewById(HotappViewIds.iv_head_default));
    this.cancelButton = ((Button)findViewById(HotappViewIds.btn_cancel));
    this.cancelButton.setOnClickListener(this);
    this.hangupButton = ((Button)findViewById(HotappViewIds.hangup));
    this.hangupButton.setOnClickListener(this);
    this.retryButton = ((Button)findViewById(HotappViewIds.btn_retry));
    this.retryButton.setOnClickListener(this);
    this.headerView = findViewById(HotappViewIds.conf_header);
    this.failLayout = ((LinearLayout)findViewById(HotappViewIds.ll_fail));
    this.buttonLayout = ((LinearLayout)findViewById(HotappViewIds.ll_btn));
    this.infoLayout = ((LinearLayout)findViewById(HotappViewIds.ll_info));
    this.keypadHideButton = ((ImageView)findViewById(HotappViewIds.iv_keypad_hide));
    this.keypadHideButton.setOnClickListener(this);
    this.keypadNumView = ((TextView)findViewById(HotappViewIds.tv_keypad_num));
    this.callbackButton = ((Button)findViewById(HotappViewIds.btn_try_callback));
    this.callbackButton.setOnClickListener(this);
    this.callTimer = ((Chronometer)findViewById(HotappViewIds.w_call_time));
    this.callTypeView = ((TextView)findViewById(HotappViewIds.tvCallType));
  }
  
  private void updateCallTypeText()
  {
    if (this.callType == InCallType.INCOMING)
    {
      this.callTypeView.setText(getString(StringResourceIds.free_call));
      this.feeView.setVisibility(View.GONE);
      // An incoming call without a name extra hides the callback button.
      if (getIntent().getStringExtra("cloudconstant_name") == null) {
        this.callbackButton.setVisibility(View.GONE);
      } else {
        this.callbackButton.setText(getString(StringResourceIds.swtich_direct));
      }
      this.callingText.setVisibility(View.GONE);
      this.failLayout.setVisibility(View.GONE);
      return;
    }
    if (this.callType == InCallType.SIPCALL)
    {
      this.callTypeView.setText(getString(StringResourceIds.free_call));
      this.feeView.setVisibility(View.GONE);
      this.callbackButton.setText(getString(StringResourceIds.swtich_direct));
      return;
    }
    // TELCALL screens fall through to here.
    this.callTypeView.setText(getString(StringResourceIds.taldazo_direct));
    this.callbackButton.setText(getString(StringResourceIds.swtich_call_back));
  }
  
  private void scheduleRefresh()
  {
    // Posting defers InCallCheckBoxUpdater until after onCreate finishes and the views are bound.
    if (this.handler != null) {
      this.handler.post(new InCallCheckBoxUpdater(this));
    }
  }
  
  /**
   * Retries the call on the same screen.
   */
  public void redial()
  {
    synchronized(this){
    	// Cleared before hanging up so the end event of the old call does not match and cannot
    	// close the screen or show a failure.
    	callId = "";
    }
    this.timeoutHandler.cancelTimeouts();
    setScreenLock(false);
    CallManager.hangUp();
    dial();
    initCallState(null);
  }
  
  /**
   * Stops any tone on every call; only with true, and only once, is the audio mode applied with
   * the speaker forced on, which onDestroy does.
   */
  public void setScreenLock(boolean locked)
  {
    this.tonePlayer.stopTone();
    if ((locked) && (!this.finishedFlag))
    {
      AppVersionUtils.applyAudioMode(this, true);
      this.finishedFlag = true;
    }
  }
  
  public void onClick(View view)
  {
    // Dispatches on the clicked view's id; unknown ids do nothing.
    final int i = view.getId();
    if (i == HotappViewIds.m_sound)
    {
      // The toggle's checked state after the click becomes the new mute state.
      setMicMuted(((Checkable)view).isChecked());
    }
    else if (i == HotappViewIds.m_speak)
    {
      setSpeakerOn(((Checkable)view).isChecked());
    }
    else if (i == HotappViewIds.hangup)
    {
      hangUp();
    }
    else if (i == HotappViewIds.m_keypad)
    {
      toggleKeypad();
    }
    else if (i == HotappViewIds.btn_cancel)
    {
      hangUp();
      finish();
    }
    else if (i == HotappViewIds.btn_try_callback)
    {
      // For TELCALL the screen closes and onDestroy, seeing finishAfterCall, hangs up and starts a
      // callback.
      if (this.callType == InCallType.TELCALL)
      {
        this.finishAfterCall = true;
        finish();
        return;
      }
      // Incoming and SIP calls are switched to a direct call and redialed on this screen.
      if ((this.callType == InCallType.INCOMING) || (this.callType == InCallType.SIPCALL)) {
        this.callType = InCallType.TELCALL;
      }
      redial();
    }
    else if (i == HotappViewIds.btn_retry)
    {
      redial();
    }
    else if (i == HotappViewIds.iv_keypad_hide)
    {
      toggleKeypad();
    }
  }
  
  private void setMicMuted(boolean muted)
  {
    this.micMuted = muted;
    CallManager.setMicMuted(this.micMuted);
  }
  
  private void setSpeakerOn(boolean on)
  {
    this.speakerOn = on;
    // Both the stored speaker state and the speaker output are updated.
    CallManager.setSpeakerOn(this.speakerOn);
    CallManager.setSpeakerEnabled(this.speakerOn);
  }
  
  /**
   * Stops tone and timeouts first so nothing fires on the finishing screen.
   */
  private void hangUp()
  {
    this.tonePlayer.stopTone();
    this.timeoutHandler.cancelTimeouts();
    CallManager.hangUp();
    finish();
  }
  
  public void cancelPending()
  {
    if ((this.delayHandler != null) && (this.pendingRunnable != null)) {
      this.delayHandler.removeCallbacks(this.pendingRunnable);
    }
    this.pendingRunnable = null;
  }
  
  private void toggleKeypad()
  {
    // A shown numpad is closed and the info and button rows come back; the callback button returns
    // only outside sip-only mode and when callbackVisible is true.
    if (this.numpadLayout.isShown())
    {
      this.numpadLayout.setVisibility(View.GONE);
      this.infoLayout.setVisibility(View.VISIBLE);
      this.buttonLayout.setVisibility(View.VISIBLE);
      this.keypadHideButton.setVisibility(View.GONE);
      if (!DefaultAvatarLoader.isSipOnlyMode(this))
      {
        if (this.callbackVisible) {
          this.callbackButton.setVisibility(View.VISIBLE);
        } else {
          this.callbackButton.setVisibility(View.GONE);
        }
      }
      return;
    }
    // Opening the numpad hides the info and button rows and the callback button.
    this.callbackButton.setVisibility(View.GONE);
    this.keypadHideButton.setVisibility(View.VISIBLE);
    this.infoLayout.setVisibility(View.GONE);
    this.buttonLayout.setVisibility(View.GONE);
    this.numpadLayout.setVisibility(View.VISIBLE);
    // Key presses come back through onResult and are appended to keypadNumView; DTMF tones are on.
    KeyBoardNumpad numpad = (KeyBoardNumpad)findViewById(HotappViewIds.small_numpad);
    numpad.setOnKeyboardListener(this);
    numpad.setPlayDtmf(true);
  }
  
  /**
   * viewState 0 shows the failure view and 2 the calling view; any other value only shows the info
   * row and hides the keypad hide button.
   */
  final void showState(int viewState, String message, int sipCode)
  {
    this.infoLayout.setVisibility(View.VISIBLE);
    this.keypadHideButton.setVisibility(View.GONE);
    if (viewState == 0)
    {
      // A zero code plays no tone and shows message as given; a non-zero code plays its tone and
      // uses its mapped string when getErrorMessageId returns a positive id.
      if (sipCode != 0)
      {
        AppVersionUtils.applyAudioMode(this, this.speakerOn);
        this.tonePlayer.playForSipCode(sipCode);
      }
      this.keypadNumView.setText("");
      this.failLayout.setVisibility(View.VISIBLE);
      this.buttonLayout.setVisibility(View.GONE);
      this.hangupButton.setVisibility(View.GONE);
      this.callingText.setVisibility(View.VISIBLE);
      this.numpadLayout.setVisibility(View.GONE);
      int messageId = CallTonePlayer.getErrorMessageId(sipCode);
      if (messageId > 0) {
        this.callingText.setText(getString(messageId));
      } else {
        this.callingText.setText(message);
      }
    }
    else if (viewState == 2)
    {
      this.keypadNumView.setText("");
      this.callTimer.stop();
      this.callTimer.setVisibility(View.GONE);
      this.callTimer.setText("");
      this.failLayout.setVisibility(View.GONE);
      this.buttonLayout.setVisibility(View.VISIBLE);
      this.hangupButton.setVisibility(View.VISIBLE);
      this.callingText.setVisibility(View.VISIBLE);
      this.callingText.setText(getString(StringResourceIds.calling));
    }
  }
  
  private void startTimerIfRunning(CloudphoneCall call)
  {
    // A null call, as when makeCall returned null or registration is pending, leaves the calling
    // text in place.
    if (call != null) {
      startTimer(call);
    }
  }
  
  public void registerListeners()
  {
    TaskExecutor.execute(new ContactInfoLoader(this));
  }
  
  protected void onResume()
  {
    instance = this;
    super.onResume();
    ForegroundMonitor.onActivityResumed(this);
    // With a live call, any pending runnable is dropped and the toggles are synced with
    // CallManager.
    if (CallManager.hasCalls())
    {
      cancelPending();
      this.speakerToggle.setChecked(CallManager.isSpeakerEnabled());
      this.micToggle.setChecked(CallManager.isMicMuted());
    }
  }
  
  protected void onPause()
  {
    super.onPause();
    if ((this.delayHandler != null) && (this.pendingRunnable != null)) {
      this.delayHandler.removeCallbacks(this.pendingRunnable);
    }
    this.pendingRunnable = null;
    ForegroundMonitor.onActivityPaused(this);
  }
  
  protected void onStop()
  {
    super.onStop();
    this.tonePlayer.stopTone();
    this.tonePlayer.setListener(null);
  }
  
  protected void onDestroy()
  {
    // Removed first so no CallManager callback reaches a destroyed screen.
    CallManager.removeListener(this);
    if ((this.delayHandler != null) && (this.pendingRunnable != null)) {
      this.delayHandler.removeCallbacks(this.pendingRunnable);
    }
    this.timeoutHandler.cancelTimeouts();
    // Stops the tone and applies the final audio mode once.
    setScreenLock(true);
    this.pendingRunnable = null;
    instance = null;
    if (this.finishAfterCall)
    {
      CallManager.hangUp();
      if (this.callType == InCallType.TELCALL) {
        CallUtil.startCallback(this, this.number, this.name, null);
      }
    }
    super.onDestroy();
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Key code 4 is the back key: it closes an open numpad and is swallowed while the call is
    // connected.
    if (keyCode == 4)
    {
      if (this.numpadLayout.isShown()) {
        toggleKeypad();
      }
      if (CallManager.isCallConnected(this.call))
        return true;
    }
    // Other keys, and back when not connected, go to CallManager before the default handling.
    if (CallManager.handleBackKey(this, keyCode, event)) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  /**
   * Starts the chronometer when the call has a duration or is running, so a recreated screen
   * resumes the elapsed time.
   */
  private void startTimer(CloudphoneCall call)
  {
    int duration = call.getDuration();
    if ((duration != 0) || (call.getState() == State.CallRunning))
    {
      this.callingText.setVisibility(View.GONE);
      this.callTimer.setText("");
      // Backdates the base by the duration in seconds, for example 65 seconds shows 01:05 at once.
      this.callTimer.setBase(SystemClock.elapsedRealtime() - 1000 * duration);
      this.callTimer.start();
      this.callTimer.setVisibility(View.VISIBLE);
    }
  }
  
  public void onResult(String text)
  {
    this.keypadNumView.append(text);
  }
  
  /**
   * Reacts only to events for this screen's callId: code 0 closes the screen and any other code
   * shows the failure view with its tone.
   */
  public void onCallProgress(CloudphoneCall call, int code)
  {
	boolean closeScreen =false;
    boolean showFailure = false;
    Logger.debug(TAG, "CallEnd" + call.getState() + "  currentCALLID" + this.callId  
      + "  callID" + call.getCallId() + "callCode" + code);
    this.tonePlayer.stopTone();
    // The decision is taken under the lock that guards callId; finish and showState run outside
    // it.
    synchronized (this){
    	
	    closeScreen =false;
	    showFailure = false;
	    if(!TextUtils.isEmpty(callId) )
	    	if(callId.equals(call.getCallId())){
	    		showFailure = true;
	    		if(code == 0) {
	        		closeScreen = true;
	        		showFailure = false;
	    		}
	    	}
	}
	 if(closeScreen)  
        finish();
	 if(showFailure)
	 	showState(0, "", code);
  }
  
  public void onCallStateChanged(CloudphoneCall call, State state, int resultCode, String message)
  {
	Logger.debug(TAG," onCallStateChanged : callID" + call.getCallId() + " state"+ state + "code " + resultCode);
    // Ringing reschedules the answer timeout with the ringing flag set.
    if (state == State.OutgoingRinging) {
      this.timeoutHandler.scheduleAnswerTimeout(true);
    }
    // Once running, the screen stops timeouts and tones, applies the speaker state, reads back
    // mute and starts the timer.
    if (state == State.CallRunning)
    {
      setScreenLock(false);
      this.timeoutHandler.cancelTimeouts();
      CallManager.setSpeakerEnabled(this.speakerOn);
      this.micMuted = CallManager.isMicMuted();
      startTimerIfRunning(call);
    }
  }
  
  public void onNetworkChanged(NetworkInfo info)
  {
    // Losing the network shows a toast, hangs up and closes the screen.
    if (!AppVersionUtils.isNetworkAvailable(this))
    {
      AppVersionUtils.showToast(this, StringResourceIds.call_fail);
      hangUp();
    }
  }
  
  public void onCallTimeout(CloudphoneCall call, int status)
  {
    Logger.debug(TAG, "CallProceeding: state --->" + call.getState() + "    code ---->" + status);
    // Statuses 183 and 180 only stop the tone.
    if ((status == 183) || (status == 180)) {
      setScreenLock(false);
    }
  }
  
  public void onFailure(FailureReason reason)
  {
    // A pending ring timeout is fired at once instead of waiting.
    if (this.timeoutHandler.hasMessages(CallTimeoutHandler.ringTimeoutWhat))
    {
      this.timeoutHandler.removeMessages(CallTimeoutHandler.ringTimeoutWhat);
      this.timeoutHandler.sendEmptyMessage(CallTimeoutHandler.ringTimeoutWhat);
    }
  }
  
  
  /**
   * Clears timeouts and dials again, picking up a dial that waited for registration.
   */
  public void onReset()
  {
    this.timeoutHandler.cancelTimeouts();
    dial();
  }
  
  /**
   * The tone listener is set only between onStart and onStop, so the screen closes on a finished
   * tone only while started.
   */
  public void onToneFinished()
  {
    finish();
  }
}
