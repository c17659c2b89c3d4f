/*
 * Runs the chat screen for one-to-one and group conversations. It builds outgoing text, voice,
 * video, location, photo and forwarded messages as XMPPMessageWapper objects, appends them to the
 * shared messages list that the adapter shows, and hands each send to a runnable on a three-thread
 * pool. The conversation's identity lives in fields (chatTargetId, contactName, isGroupChat,
 * chatType, contactId, unreadCount), which are filled from the launching intent, from saved state
 * or from a forward result. setupChatView must run after those fields are set, because it resets
 * the header, the list and the adapter. Re-entry intents reach onNewIntent and are routed by
 * boolean extras, and draft text is restored whenever a conversation is loaded from an intent.
 */
package cc.velroro.hotapp.xmpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.PreferenceHelper;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.model.ContactInfo2;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.call.CallUtil;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.circle.CircleManager;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.data.UserInfoDao;
import cc.velroro.hotapp.group.GroupController;
import cc.velroro.hotapp.group.GroupDetailActivity;
import cc.velroro.hotapp.launcher.CircleLauncher;
import cc.velroro.hotapp.map.GetLocationActivity;
import cc.velroro.hotapp.map.Position;
import cc.velroro.hotapp.session.ActivityTracker;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.ui.TaldazoNumberChooseActivity;
import cc.velroro.hotapp.ui.ContactDetailActivity;
import cc.velroro.hotapp.ui.ForwardActivity;
import cc.velroro.hotapp.ui.HotAppTeamDetailActivity;
import cc.velroro.hotapp.ui.StrangerActionBar;
import cc.velroro.hotapp.ui.StrangerDetailActivity;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.CoordUtils;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.FileUtils;
import cc.velroro.hotapp.util.PopupHelper;
import cc.velroro.hotapp.view.ClipboardEditTtext;
import cc.velroro.hotapp.view.PullDownLoadListView;
import cc.velroro.hotapp.view.RefreshCallback;
import cc.velroro.im.xmpp.IXMPPMessage;
import cc.velroro.im.xmpp.MessageCategory;
import cc.velroro.im.xmpp.MessageType;
import cc.velroro.im.xmpp.Orientation;
import cc.velroro.im.xmpp.ProgressListener;
import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.AppVersionUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 聊天界面，支持单聊和群体聊天
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, RefreshCallback,VoiceRecordCallback,MessageCallback,ProgressListener{

	/**
	 * Set in onCreate and cleared in onDestroy. It is volatile so that other threads calling
	 * getCreatedInstance see the latest value.
	 */
	private volatile static ChatActivity createdInstance=null;
	/**
	 * Set in onStart and cleared in onStop, so it is non-null only while the screen is visible.
	 */
	private volatile static ChatActivity visibleInstance=null;
	private View voiceLayout;
	private Button voiceButton;
	private TextView voiceSwitchView,keyboardSwitchView;
	private RelativeLayout sendLayout;
	
	PullDownLoadListView messageListView;
	Button plusButton,sendButton,groupDetailButton,callButton;
	TextView titleView;
	EmojiPanel expressionPanel;
	ChatAttachPanel functionMenu;
	private TextView cancelView;
	private VoiceTouchListener voiceTouchListener=null;
	ClipboardEditTtext inputEditText;
	/**
	 * Backing list shared with the adapter. Every add or clear here is followed by a scroll or
	 * notify call on the adapter so the list view redraws. It is created as an ArrayList so
	 * onSaveInstanceState can cast it for putParcelableArrayList, which means its elements must be
	 * Parcelable.
	 */
	final List messages= new ArrayList();
	ChatAdapter messageAdapter;

	private ConfigStore chatStorage;
	private CallUtil callHelper;// call model
	
	//初始化数据
	String stateKey = String.valueOf(new Date().getTime());
	/**
	 * A value of 0 means no contact id. onActivityResult resets it to 0 whenever it switches to a
	 * new target.
	 */
	int contactId = 0;
	String contactName = null;
	String chatTargetId = null;		//接收id chatID 单发或者群发的号码
	boolean isGroupChat = false;	//是否为群组聊天，否则为单聊
	int chatType = 0;				//群体聊天类型（群或者小组）
	/**
	 * Starts at 12. setupChatView raises it to the unread count, capped at 50, when more than 12
	 * messages are unread.
	 */
	int pageSize = 12;
	private int unreadCount = 0;
	int unusedCount,unusedIndex=0;
	User currentUser;				//当前登陆用户
	
	private ContactInfo2 userInfo;
	/**
	 * A fixed pool of three threads that runs sends, history loads, contact info lookups and voice
	 * downloads. onDestroy lets its idle threads time out instead of shutting the pool down.
	 */
	final Executor threadPool = Executors.newFixedThreadPool(3);
	/**
	 * Created during construction on the UI thread, so it posts to the main looper. It is used for
	 * delayed UI tasks and for progress-bar updates coming from other threads.
	 */
	final Handler postHandler = new Handler();
	final android.os.Handler idleHandler = new Handler(); 
	
	/**
	 * Keep the last video paths received. onNewIntent overwrites each path only when its own extra
	 * is present.
	 */
	private String videoPath = "",videoThumbPath = "";
	private AudioManager audioManager;
	private boolean shouldMoveTaskToFront=false;//finish时是否把任务移到前台
	
	/**
	 * When true, the send button sends the typed text. When false, the same button opens or
	 * toggles the attach panel instead.
	 */
	boolean textInputMode = false;	//是键盘模式
	boolean isPlusMenuOpen = false;//功能菜单是否打开
	private RelativeLayout bottomLayout;//底部正常状态时
	TextView groupNameView;//群体聊天
	private LinearLayout rightLayout;
	private Button contactDetailButton;
	StrangerActionBar headerBar;
	private TextView forwardCountView;//标记转发数
	ChatSessionBase chatHelper;
	/**
	 * ChatActivityHandler receives the what codes posted here: 56 for the delayed voice send, 5
	 * for pull-to-refresh, and the codes chosen in onMessageSelected.
	 */
	final Handler messageHandler = new ChatActivityHandler(this);
	@SuppressLint("NewApi")
	private MessageActionListener recordListener = new ChatMessageCallback (this);

	/**
	 * Returns null before onCreate has run or after onDestroy, so callers must check the result.
	 */
	public static ChatActivity getCreatedInstance(){
		return createdInstance;
	}
	
	public static ChatActivity getVisibleInstance(){
		return visibleInstance;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A close request, such as the one closeExistingChat sends, finishes the activity here
		// before any view is built or any listener is registered.
		super.onCreate(savedInstanceState);

		// 被要求关闭时直接结束
		if(getIntent()!=null && getIntent().getBooleanExtra("finishActivity", false)){
			finish();
			return;
		}
		setContentView(LayoutResources.activity_chat);
		// chatStorage and currentUser must exist before initViews runs, because initViews reads
		// currentUser's id for the header bar.
		chatStorage = new SharedPrefsConfigStore(this);//最开始就要初始化，因为接收消息或者主动发送都要用到这个存储
		currentUser = UserSession.getCurrentUser(chatStorage);//获取当前登入用户
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        chatHelper = new ChatSessionBase(this, chatStorage);//初始化helper

		// Registered before the views load so that incoming messages are dispatched to this
		// instance. onDestroy clears both the static reference and the listener.
		createdInstance=this;
		XMPPMessageDispatcher.setListener(this);
		initViews();
		//如果是重建的Activity需要恢复状态
		if(savedInstanceState!=null){
			restoreState(savedInstanceState);
		} else{
			loadFromIntent(getIntent());
		}
	}
	
	/**
	 * Reads back the keys that onSaveInstanceState wrote, and a missing user_info gives null. The
	 * saved messages go to setupChatView as chatData, so they are shown directly and no history
	 * load is started.
	 */
	private void restoreState(Bundle state) {
		ArrayList stateData = state.getParcelableArrayList("state_data");
		stateKey = state.getString("state_state1");
		userInfo = (ContactInfo2) state.getSerializable("user_info");
		contactId=state.getInt("cloudconstant_contactid");
		contactName = state.getString("cloudconstant_name");
		isGroupChat = state.getBoolean("group_chat");
		unreadCount=state.getInt("UNREADMESSAGECOUNT");
		chatTargetId = state.getString("state_uri");
		chatType = state.getInt("state_type");
		setupChatView(stateData,null);
		
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("state_data", (ArrayList)messages);
		
		outState.putString("state_state1", stateKey);
		if(userInfo!=null){
			outState.putSerializable("user_info", userInfo);
		}
		outState.putInt("cloudconstant_contactid", contactId);
		outState.putString("cloudconstant_name", contactName);
		outState.putBoolean("group_chat", isGroupChat);
		outState.putInt("UNREADMESSAGECOUNT", unreadCount);
		outState.putString("state_uri", chatTargetId);
		outState.putInt("state_type", chatType);
	}

	/**
	 * 第一次聊天协议，右下角的 (我)
	 * @param text
	 * @param prefix
	 */
	public void sendTextMessage(String text,String prefix){
		boolean isConnect = AppVersionUtils.isNetworkAvailable(this);//判断网络连接是否断开
		if(!isConnect){
			AppVersionUtils.showToast(this, StringResourceIds.load_webpage_fail);
			return;
		}
		Date date=new Date();
		XMPPMessageWapper msg = new XMPPMessageWapper (Orientation.OUT,date);
		msg.getXmppMessage ().setServerDate (date);
		msg.getXmppMessage ().setContent (prefix + text);
		msg.getXmppMessage ().setFileType (MessageType.MESSAGE);
		msg.getXmppMessage ().setTitle ("");
		msg.getXmppMessage ().setSender (currentUser.getUserid ());
		msg.getXmppMessage ().setSenderName (currentUser.getName ());
		msg.getXmppMessage ().setReceiver (chatTargetId);
		msg.getXmppMessage ().setReceiverName (contactName);
		// The group id is set only in group chats, where it equals the receiver id.
		msg.getXmppMessage ().setGroupId (isGroupChat ? chatTargetId : null);
		msg.getXmppMessage ().setType (MessageCategory.VERIFY);
		msg.setSendStatus (SendStatus.SENDING);
		
		// Any exception thrown while scheduling is printed and swallowed, so the caller gets no
		// signal that the send failed.
		try{
			TaskExecutor.executeOn(threadPool, 
					new SendMessageRunnable(ChatActivity.this, 1100, msg));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 输入框中各个部分点击事件的绑定，以及EditText监听器
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		bindTouchListeners(findViewById  (HotappViewIds.ll_chat_main));
		findViewById(HotappViewIds.tv_smile).setOnClickListener (this);
		forwardCountView=(TextView) findViewById(HotappViewIds.tv_forward);
		forwardCountView.setText(getString(StringResourceIds.forward_message,0));
		forwardCountView.setOnClickListener (this);
		bottomLayout = (RelativeLayout) findViewById(HotappViewIds.rl_bottom_main);
		rightLayout = (LinearLayout) findViewById(HotappViewIds.ll_right);
		titleView = (TextView) findViewById(HotappViewIds.tv_chat_title);
		groupNameView = (TextView) findViewById(HotappViewIds.tv_groupName);
		
		groupDetailButton = (Button) findViewById(HotappViewIds.btn_group_detail);
		groupDetailButton.setOnClickListener(this);
		contactDetailButton = (Button) findViewById(HotappViewIds.btn_chat_contactdetail);
		contactDetailButton.setOnClickListener(this);
		plusButton = (Button) findViewById(HotappViewIds.chatting_plus_btn);
		plusButton.setOnClickListener(this);
		callButton = (Button)findViewById(HotappViewIds.btn_call);
		callButton.setOnClickListener(this);
		sendLayout = (RelativeLayout) findViewById(HotappViewIds.rl_fasong);
		voiceLayout = findViewById(HotappViewIds.rl_yuyin);
		cancelView = (TextView) findViewById(HotappViewIds.tv_cancle);
		cancelView.setOnClickListener(this);
		messageListView = (PullDownLoadListView) findViewById(HotappViewIds.listview);
		// Pull-down refresh is enabled with this activity as the listener, so a pull calls
		// onRefresh.
		messageListView.updatePullLoad(false, true);
		messageListView.setPullRefreshEnable(true);
		messageListView.setXListViewListener(this);
		messageListView.getHeaderTimeView().setVisibility(View.GONE);
		messageListView.setSelector(getResources().getDrawable(DrawableIds.no));

		sendButton = (Button) findViewById(HotappViewIds.btn_send);
		sendButton.setOnClickListener(this);
		findViewById(HotappViewIds.back).setOnClickListener(this);

		voiceSwitchView = (TextView) findViewById(HotappViewIds.chatting_voice_btn);
		voiceSwitchView.setOnClickListener(this);
		keyboardSwitchView = (TextView) findViewById(HotappViewIds.chatting_keyboard_btn);
		keyboardSwitchView.setOnClickListener(this);
		voiceButton = (Button) findViewById(HotappViewIds.btn_yuyin);
		// The activity is passed twice, as the context and as the VoiceRecordCallback, so
		// onRecordStart, onRecordEnd and onRecordFinished are called on this activity.
		voiceTouchListener = new VoiceTouchListener(this,this);
		voiceButton.setOnTouchListener(voiceTouchListener);

		inputEditText = (ClipboardEditTtext) findViewById(HotappViewIds.et_sendmessage);
		inputEditText.setOnFocusChangeListener(new ChatFocusChangeListener(this));
		inputEditText.setOnPasteListener(new ChatTagResetListener(this));
		inputEditText.setOnClickListener(this);

		// The watcher gets this activity, and textInputMode is the flag that onClick reads to
		// decide what the send button does.
		inputEditText.addTextChangedListener(new InputTextWatcher(this));
		headerBar = new StrangerActionBar(this, currentUser.getUserid());
		
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1 && resultCode == Activity.RESULT_OK && data != null){
			boolean forwarded = data.getBooleanExtra("forward", false);
			if(forwarded){
				String targetId = data.getStringExtra("cloudconstant_userid");
				String targetName = data.getStringExtra("cloudconstant_name");
				boolean isGroup = data.getBooleanExtra("group_chat", false);
				//if the receivers is not the current chat, turn to it then forward
				ArrayList forwards = data.getParcelableArrayListExtra("EXTRA_FORWARD_LIST");
				// Requires chatTargetId to be non-null, because equals is called on it.
				if(chatTargetId.equals(targetId)){
					forwardMessages(forwards,targetId,targetName,isGroup);
				} else{
					userInfo=null;
					contactId=0;
					contactName = targetName;
					isGroupChat = isGroup;
					unreadCount=0;
					chatTargetId = targetId;
					// chatType is reset for every new target.
					chatType = 0;
					setupChatView(null,forwards);
				}
				
				
			}
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		if(intent!=null){
			int flags=intent.getFlags ();
			int taskSet=flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
			// Recording the flag here means that the finishActivity branch below, reached through
			// closeExistingChat, also moves the task to the front inside finish().
			if(taskSet!=0){//以REORDER_TO_FRONT方式启动时，finish后需把任务移到前台
				shouldMoveTaskToFront=true;
			}
			if(intent.getStringExtra("VIDEO_RESULTOK") != null){
				// Only the exact value "VIDEO_RESULTOK" sends a video. Any other non-null value
				// makes this intent current and reloads the conversation from it.
				if("VIDEO_RESULTOK".equals(intent.getStringExtra("VIDEO_RESULTOK"))){
					int time = intent.getIntExtra("VIDEO_DURATION", 0);
					String path = intent.getStringExtra("file_path");
					if(path != null){
						videoPath = path;
					}
					String thumbPath = intent.getStringExtra("thum_path");
					if(thumbPath != null){
						videoThumbPath = thumbPath;
					}
					Date date=new Date();
					XMPPMessageWapper m =new XMPPMessageWapper (Orientation.OUT,date);
					m.getXmppMessage ().setServerDate (date);
					
					// The File is used only for its name; for example, "/x/clip.mp4" gives the
					// content "clip.mp4".
					File videoFile = new File(videoPath);
					m.getXmppMessage ().setDuration (time);
					m.getXmppMessage ().setFilePath (videoPath);
					m.getXmppMessage ().setVideoImageFile(videoThumbPath);
					m.getXmppMessage ().setContent (videoFile.getName());
					m.getXmppMessage ().setFileType (MessageType.VIDEO);
					m.getXmppMessage ().setSender (currentUser.getUserid ());
					m.getXmppMessage ().setSenderName (currentUser.getName ());
					m.getXmppMessage ().setReceiverName (contactName);
					m.getXmppMessage ().setTitle ("");
					m.getXmppMessage ().setReceiver (chatTargetId);
					m.getXmppMessage ().setGroupId (isGroupChat ? chatTargetId : null);
					m.setFileStatus (PlayState.PLAY);
					m.getXmppMessage ().setType (isGroupChat ? MessageCategory.GROUPSEND : MessageCategory.NORMAL);
					// Sends with code 99 and this activity as the ProgressListener, so upload
					// progress reaches onProgress.
					appendAndSend(m,99,ChatActivity.this);
				}else{
					setIntent(intent);
					//clean adapter
					loadFromIntent(intent);
				}
			}else if(intent.getBooleanExtra("finishActivity", false)){
				finish();
			}else if(intent.getBooleanExtra("initData", false)){
				setIntent(intent);
				loadFromIntent(intent);
			}else if(intent.getBooleanExtra("getLocation", false)){
				Position local = (Position)intent.getExtras().get("position");
				// A position with a latitude or longitude of exactly zero is dropped without a
				// message. A country of "France" and a name of "Paris" give the title
				// "France(Paris)", and null parts become empty, which gives "()".
				if(local != null && local.getLongitude() != 0.0 && local.getLatitude() != 0.0){
					String name =  local.getName();
					String country = local.getCountry();
					String title = (country==null ? "":country)+"("+(name==null ? "":name)+")";
					sendLocationMessage(title,String.valueOf(local.getLatitude()),String.valueOf(local.getLongitude()));
				}
			}else if(intent.getBooleanExtra("friendRequst", false)){
				// The message is shown as received and is not sent.
				XMPPMessageWapper msg =(XMPPMessageWapper) intent.getExtras().get("xmppMessage");
				messages.add(msg);
				messageAdapter.scrollToBottom(messageListView);
			}else if(intent.getBooleanExtra("selectPic", false)){
				//发送选中的图片
				sendPhotos(intent.getExtras().getStringArrayList("image_path_list"),intent.getExtras().getBoolean("full_image_check", false));
			}else if(intent.getBooleanExtra("groupDel", false)){
				finish();
			}else if(intent.getBooleanExtra("groupUpdate", false)){
				// Renames only when the screen is in group mode. A groupUpdate intent is ignored
				// in a one-to-one chat.
				if(isGroupChat){
					contactName=intent.getStringExtra("NAME");
					groupNameView.setText(contactName);
				}
			}else{
				// Any intent that matches none of the extras above reloads the conversation from
				// that intent.
				loadFromIntent(intent);
			}
		}
	}

	/**
	 * Fills the conversation fields from the intent, then calls setupChatView with no data, so
	 * history loads in the background, and then restores the saved draft.
	 */
	private void loadFromIntent(Intent intent) {
		
		userInfo = (ContactInfo2) intent.getSerializableExtra("user_info");
		contactId=intent.getIntExtra("cloudconstant_contactid", 0);
		contactName = intent.getStringExtra("cloudconstant_name");
		isGroupChat = intent.getBooleanExtra("group_chat", false);//群体聊天标志默认false
		unreadCount=intent.getIntExtra("UNREADMESSAGECOUNT", 0);
		// Takes cloudconstant_id first and falls back to cloudconstant_userid. If both are null,
		// chatTargetId keeps the value from the previous conversation.
		if(isGroupChat){//群体聊天，则聊天id为群组id或用户userId
			String id = intent.getStringExtra("cloudconstant_id");
			if(id==null)
				id= intent.getStringExtra("cloudconstant_userid");
			if(id!=null)
				chatTargetId=id;
		}else{//单聊
			String userid=intent.getStringExtra("cloudconstant_userid");
			String name =ContactCache.getDisplayName(this, userid, currentUser.getUserid());
			// A non-empty cached display name replaces the name from the intent.
			if(!TextUtils.isEmpty(name)){
				contactName=name;
			}
			if(userid!=null)
				chatTargetId=userid;
			//官方团队使用固定名称
			if(getString(StringResourceIds.hotapp_team_id).equals(chatTargetId)){
				contactName = getString(StringResourceIds.hotapp_team);
			}
		}
		// This runs after both branches, so a ContactInfo2 extra overrides the ids above, even for
		// a group.
		if(userInfo!=null){
			chatTargetId=userInfo.getUserId();
		}
		// The group subtype comes from the extra, and one-to-one chats always get 0. onClick
		// treats 0 as a group and 1 as a circle.
		if(isGroupChat){
			chatType = intent.getIntExtra("grou_extend_type", 0);
		}else{
			chatType = 0;
		}
		setupChatView(null,null);
		restoreDraft();
	}

	/**
	 * Rebuilds the screen for the current conversation fields. chatData is a ready-made message
	 * list from saved state; when it is null, history is loaded on the pool. waitforwards is
	 * passed to that load.
	 */
	private void setupChatView(List chatData,List<XMPPMessageWapper> waitforwards){
		// Cancels notification 1001. Any failure while reaching the notification service is
		// printed and ignored.
		try{
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);//便于通知栏在进入聊天界面时就去除某一id信息
		}catch(Throwable t){
			t.printStackTrace();
		}
		if(isGroupChat){
			headerBar.hideActions();
			titleView.setVisibility(View.GONE);
			groupNameView.setVisibility(View.VISIBLE);
			groupNameView.setText(contactName);
			contactDetailButton.setVisibility(View.GONE);
			groupDetailButton.setVisibility(View.VISIBLE);
			callButton.setVisibility(View.GONE);
		}else{
			titleView.setText(contactName);
			headerBar.setUserInfo(contactName, chatTargetId);
			headerBar.hideActions();
			titleView.setVisibility(View.VISIBLE);
			groupNameView.setVisibility(View.GONE);
			contactDetailButton.setVisibility(View.VISIBLE);
			groupDetailButton.setVisibility(View.GONE);
			// In the team chat, the plus button stays visible but is disabled and given a
			// different background.
			if(getString(StringResourceIds.hotapp_team_id).equals(chatTargetId)){
				plusButton.setBackgroundResource(DrawableIds.btn_send_down);
				plusButton.setEnabled(false);
				plusButton.setVisibility(View.VISIBLE);
			}else{
				plusButton.setVisibility(View.VISIBLE);
			}
		}
		// Traces: an unread count of 30 sets pageSize to 30, and 80 sets it to 50. A count of 12
		// or less leaves whatever value pageSize already had.
		if(unreadCount>12){
			pageSize = unreadCount;
			if(pageSize>50) pageSize=50;
		}
		// executeOnExecutor is used from API 12 up, so the task runs on threadPool. Older versions
		// fall back to execute().
		if(Build.VERSION.SDK_INT>11){
			new ContactInfoTask (ChatActivity.this).executeOnExecutor(threadPool); 
		}else{
			new ContactInfoTask (ChatActivity.this).execute();
		}
		// The list view is detached, the shared list is cleared and refilled, and the adapter is
		// attached again below.
		messageListView.setAdapter(null);
		messages.clear();
		if(chatData!=null)
			messages.addAll(chatData);
		if(messageAdapter!=null){
			// An existing adapter is reused and retargeted only when its owner id differs from
			// chatTargetId. getOwnerId must not return null here.
			if(!messageAdapter.getOwnerId().equals(chatTargetId)){
				messageAdapter.setConversation(chatTargetId, contactId, contactName, isGroupChat);
			}
			messageAdapter.scrollToBottom(messageListView);
		}else{
			// The adapter class is chosen only once, on the first setup. Later conversations reuse
			// the same instance.
			if(DefaultAvatarLoader.isSupported(this)){
				messageAdapter = new ChatMessageAdapter (this, chatStorage, threadPool, messages, currentUser.getUserid(), currentUser.getUserNumber(),chatTargetId, contactId, contactName, isGroupChat,recordListener);
				
			}else{
				messageAdapter = new ChatAdapter (this, chatStorage, threadPool, messages, currentUser.getUserid(), currentUser.getUserNumber(),chatTargetId, contactId, contactName, isGroupChat,recordListener);
			}
			messageAdapter.setDefaultPortrait(UserInfoDao.getThumbnailUrlByPhone(this, currentUser.getUserNumber()));

		}
		messageListView.setAdapter(messageAdapter);
		// History is loaded only when there is no chatData, that is, when the conversation did not
		// come from saved state.
		if(chatData==null){
			TaskExecutor.executeOn(threadPool, new MessageLoadRunnable(this,null,waitforwards));
		}
		messageAdapter.setInputView(inputEditText);
		//若群组已经不存在，按钮为灰色
		if(GroupController.isGroupRemoved(this, currentUser.getUserid(), chatTargetId)){
			groupDetailButton.setVisibility(Button.GONE);
		}
		
		
	}
	
	/**
	 * Builds the key from the user id, "_EXTRA_DRAFT_" and the target; for example, "u1" and "g9"
	 * give "u1_EXTRA_DRAFT_g9". With a null target, the suffix is left off. An empty or missing
	 * draft leaves the current input text as it is. A draft containing emoji tags is set as a
	 * spannable with the expressions rendered.
	 */
	private void restoreDraft() {
		StringBuilder key = new StringBuilder();
		key.append(currentUser.getUserid());
		key.append("_EXTRA_DRAFT_");
		if(chatTargetId!=null){
			key.append(chatTargetId);
		}
		PreferenceHelper helper = new PreferenceHelper(this);
		String draft = helper.getString(key.toString(), "");
		if(draft!=null && !TextUtils.isEmpty(draft)){
			if(ExpressionTable.matchesEmojiTag(draft)){
				SpannableString ss = ExpressionTable.toSpannable(ChatActivity.this, draft);
				inputEditText.setText(ss);
			} else{
				inputEditText.setText(draft);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(!isGroupChat){
			String name=ContactCache.getDisplayName(this, chatTargetId, currentUser.getUserid());
			if(!TextUtils.isEmpty(name)){
				contactName=name;
				titleView.setText(contactName);
			}
		}
		visibleInstance=this;
	}

	@Override
	protected void onStop() {
		// The draft is saved through TaskExecutor's own executor, not through threadPool.
		super.onStop();
		visibleInstance=null;
		//保存草稿
		TaskExecutor.execute(new  DraftSaver(this));
	}
	
	@Override
	protected void onPause() {
		// Resets the voice button's touch state, so a recording gesture does not carry on while
		// the activity is paused.
		if(voiceTouchListener!=null){
			voiceTouchListener.reset();
		}
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = true;
		// The volume keys always adjust STREAM_MUSIC and return true, so they are consumed even
		// when audioManager is null. Every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if(audioManager!=null)
			audioManager.adjustSuggestedStreamVolume(
					AudioManager.ADJUST_LOWER, AudioManager.STREAM_MUSIC,
					AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if(audioManager!=null)
			audioManager.adjustSuggestedStreamVolume(
					AudioManager.ADJUST_RAISE, AudioManager.STREAM_MUSIC,
					AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}
	
	public String getChatTargetId(){
		return this.chatTargetId;
	}

	/**
	 * Acts only when the caller was started with the "ChatActivity" extra, which this class sets
	 * when it opens detail screens. The reorder intent reaches a running instance through
	 * onNewIntent, or finishes a new instance early in onCreate.
	 */
	public static void closeExistingChat(Activity activity) {
		
		if(activity.getIntent().getBooleanExtra("ChatActivity", false)){
			Intent intent = new Intent(activity,ChatActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("finishActivity", true);
			activity.startActivity(intent);
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			if (messageAdapter != null && messageAdapter.getLastMessage() != null) {
				messageAdapter.cancelPending();
			}
		} catch(Throwable t){
			t.printStackTrace();
		}
		
		createdInstance=null;
		// The same instance is passed in, so the dispatcher can tell which listener to clear.
		XMPPMessageDispatcher.clearListener(this);
		// Idle pool threads now end; sends still queued after this (a photo, a voice) still run.
		((ThreadPoolExecutor) threadPool).setKeepAliveTime(1, TimeUnit.SECONDS);
		((ThreadPoolExecutor) threadPool).allowCoreThreadTimeOut(true);
	}
	
	/**
	 * Works recursively. ChatTouchListener is attached to every view except text views, image
	 * buttons and view pagers. Buttons and edit texts are TextView subclasses, so they are skipped
	 * too. View groups are descended into whether or not they got a listener.
	 */
	private void bindTouchListeners(View view) {
		if (!(view instanceof EditText) && !(view instanceof TextView) && !(view instanceof ImageButton)
				&& !(view instanceof ViewPager)) {
			view.setOnTouchListener(new ChatTouchListener(this));
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				bindTouchListeners(((ViewGroup) view).getChildAt(i));
			}
		}
	}
	
	/**
	 * Shows the message first and then queues its send on the pool with the given code and
	 * listener. It touches the adapter, so it must be called on the UI thread.
	 */
	void appendAndSend(XMPPMessageWapper msg, int type,ProgressListener listener) {
		  messages.add(msg);
		  messageAdapter.scrollToBottom(messageListView);
		  TaskExecutor.executeOn( threadPool,new SendMessageRunnable( ChatActivity.this, type, msg, listener));
	}
	
	@Override
	public void onBackPressed() {
		TaskExecutor.execute(new  ContactActionRunner(this));
		if(ActivityTracker.getMainActivity() != null){
			Intent intent = new Intent(ChatActivity.this,MainActivity.class);
			intent.putExtra("extra_current_page", true);
			startActivity(intent);
		}
		super.onBackPressed();
	}

	@SuppressLint("NewApi")
	@Override
	public void finish() {
		super.finish();
		// On API 19 and above, when this activity is not the task root and was reordered to the
		// front, the task is moved forward again after finishing.
		if(Build.VERSION.SDK_INT>=19 && !isTaskRoot()&&shouldMoveTaskToFront){
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
		}
	}


	/**
	 * 普通消息直接发送
	 * @param content
	 * @param mimeType
	 */
	void sendTextAndClear (String content, String mimeType) {
		sendChatMessage(content,mimeType,chatTargetId,contactName,isGroupChat);
	}

	/**
	 * Builds a text message for any receiver, including a forward target that is not the open
	 * chat. The message is shown only when receiverId equals chatTargetId, and it is sent with
	 * code 11. receiverId must be non-null.
	 */
	void sendChatMessage(String content,String mimeType,String receiverId,String receiver,boolean isGroupChat){
		 Date date=new Date();
		 XMPPMessageWapper msg =new XMPPMessageWapper (Orientation.OUT,date);
		 msg.getXmppMessage ().setServerDate (date);
		 msg.getXmppMessage ().setContent (content);
		 msg.getXmppMessage ().setFileType (MessageType.MESSAGE);
		 msg.getXmppMessage ().setSender (currentUser.getUserid ());
		 msg.getXmppMessage ().setSenderName (currentUser.getName ());
		 msg.getXmppMessage ().setReceiver (receiverId);
		 msg.getXmppMessage ().setReceiverName (receiver);
		 msg.getXmppMessage ().setGroupId (isGroupChat ? receiverId : null);
		 msg.getXmppMessage ().setType (isGroupChat ? MessageCategory.GROUPSEND : MessageCategory.NORMAL);
		// Any non-zero chatType marks the message as a circle message. chatType describes the open
		// chat, even when this call targets another receiver.
		if(chatType==0){
			msg.setCircle(false);
		}else{
			msg.setCircle(true);
		}
		 msg.getXmppMessage ().setTitle ("");
		 msg.getXmppMessage ().setMessageType (mimeType);
		 msg.setSendStatus (SendStatus.SENDING);
		 if(receiverId.equals(chatTargetId)){
			messages.add(msg);
			messageAdapter.scrollToBottom(messageListView);
		 }
		try {
			TaskExecutor.executeOn(threadPool, new SendMessageRunnable( ChatActivity.this, 11, msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clears the input on the send-button path, which passes the literal empty string as the
		// mime type.
		if(mimeType == ""){
			 inputEditText.setText ("");
		}
	}
	
	void sendVoiceMessage(String audio, int duration){
		sendVoiceMessageTo(audio,duration,chatTargetId,contactName,isGroupChat);
	}
	
	
	/**
	 * Unlike the text path, this sets no send status and no circle flag. The send is handed to
	 * messageHandler as what 56, 100 ms later, rather than being queued on the pool here.
	 */
	private void sendVoiceMessageTo(String audio, int duration,String receiverId,String receiver,boolean isGroupChat) {
		Date date=new Date();
		XMPPMessageWapper msg =new XMPPMessageWapper (Orientation.OUT,date);
		msg.getXmppMessage ().setServerDate (date);
		msg.getXmppMessage ().setDuration (duration);
		msg.getXmppMessage ().setFilePath (audio);
		msg.getXmppMessage ().setFileType (MessageType.VOICE);
		msg.getXmppMessage ().setSender (currentUser.getUserid ());
		msg.getXmppMessage ().setSenderName (currentUser.getName ());
		msg.getXmppMessage ().setReceiver (receiverId);
		msg.getXmppMessage ().setReceiverName (receiver);
		msg.getXmppMessage ().setGroupId (isGroupChat ? receiverId : null);
		msg.getXmppMessage ().setType (isGroupChat ? MessageCategory.GROUPSEND : MessageCategory.NORMAL);
		msg.getXmppMessage ().setTitle ("");

		if(receiverId.equals(chatTargetId)){
			messages.add(msg);
			messageAdapter.scrollToBottom(messageListView);
		 }
		Message messageSending = new Message();
		messageSending.what =56;
		messageSending.obj=msg;
		messageHandler.sendMessageDelayed(messageSending, 100L);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Panels are created lazily from their ViewStubs the
		// first time they are needed and reused after that.
		int viewId = v.getId ();
		if(viewId == HotappViewIds.back){
			onBackPressed();
		}else if (viewId == HotappViewIds.btn_send) {// 添加符号发送 send message
			if (textInputMode) {
				if(functionMenu != null){
					functionMenu.hide();
				}
				// The text is trimmed, so whitespace-only input sends nothing.
				String text = inputEditText.getText().toString().trim();
				if(!TextUtils.isEmpty(text)){
					sendTextAndClear(text,"");
				}
				
			}else{
				AppVersionUtils.hideSoftInput(this);//隐藏输入法
				if(functionMenu!=null){
					functionMenu.toggle();
				}else{
					// The first press creates and shows the attach panel. Later presses toggle it.
					functionMenu=new ChatAttachPanel(this,(ViewStub)findViewById(HotappViewIds.viewstub_function),this,isGroupChat,isPlusMenuOpen);
					functionMenu.show();
				}
				if(expressionPanel!=null){//点击+时隐藏表情菜单
					expressionPanel.hide();
				}
			}
		}else if (viewId == HotappViewIds.chatting_voice_btn) { //语音
				AppVersionUtils.hideSoftInput(this);
				if(functionMenu!=null){
					functionMenu.hide();
				}
				voiceSwitchView.setVisibility(View.GONE);
				keyboardSwitchView.setVisibility(View.VISIBLE);
				sendLayout.setVisibility(View.GONE);
				voiceLayout.setVisibility(View.VISIBLE);
				if(expressionPanel!=null){//隐藏表情菜单
					expressionPanel.hide();
				}
		}else if (viewId == HotappViewIds.chatting_keyboard_btn) { // 键盘 
				voiceSwitchView.setVisibility(View.VISIBLE);
				keyboardSwitchView.setVisibility(View.GONE);
				sendLayout.setVisibility(View.VISIBLE);
				voiceLayout.setVisibility(View.GONE);
				inputEditText.requestFocus();//让其获取焦点，才能弹出系统键盘
				if(expressionPanel!=null){//隐藏表情菜单
					expressionPanel.hide();
				}
		}else if (viewId == HotappViewIds.tv_call || viewId == HotappViewIds.btn_call) {
			// Calls are made only in one-to-one chats, and only when the contact is found. A
			// non-empty number gets "00" in front; for example, "85291234567" becomes
			// "0085291234567". An empty number is passed on unchanged.
			if(!isGroupChat){
				AppVersionUtils.hideSoftInputFrom(this, inputEditText);
				CloudContact contact = CloudContactDao.getContactDetail(this, chatTargetId, currentUser.getUserid());
				if(contact!=null){
					if(callHelper==null){
						callHelper = new CallUtil(this, chatStorage);
					}
					String phoneNumber = contact.getPhoneNumber();
					if(!TextUtils.isEmpty(phoneNumber)){
						phoneNumber="00"+phoneNumber;
					}
					callHelper.startCall(contact.getUsername(), phoneNumber, chatTargetId, v);
				}
			}
		//选择图片和视频    给对方发送图片和视频  展示用的viewstub
		}else if(viewId==HotappViewIds.tv_image){//选择图片
			Intent intent  = new Intent(ChatActivity.this,SelectPicActivity.class);
			intent.putExtra("ChatActivity", true);
			intent.putExtra("show_full_image_check", true);
			intent.putExtra("multi_photo", true);
			startActivity(intent);
		}else if(viewId == HotappViewIds.tv_fast_group){//群呼
			// Starts a group call whose member list holds only the current chat partner, with the
			// member id also used as the member number.
			Intent intent = new Intent(ChatActivity.this,TaldazoNumberChooseActivity.class);
			ArrayList<GroupMember > memberList = new ArrayList<GroupMember>();
			GroupMember member = new GroupMember();
			member.setMemberId(chatTargetId);
			member.setMemberName(contactName);
			member.setPortraitUrl(CloudContactDao.getPortraitUrl(this, chatTargetId,currentUser.getUserid()));
			member.setMemberNumber(member.getMemberId());
			memberList.add(member);
			intent.putParcelableArrayListExtra("originalmemberlist", memberList);
			intent.putExtra("type", "chat");
			startActivity(intent);
		}else if(viewId == HotappViewIds.tv_smile){//表情  选择表情
			AppVersionUtils.hideSoftInput(this);
			// Opening the emoji panel from voice mode first switches the bottom bar back to the
			// keyboard layout.
			if(voiceLayout.getVisibility()==View.VISIBLE){//语音模式下切回键盘模式
				voiceSwitchView.setVisibility(View.VISIBLE);
				keyboardSwitchView.setVisibility(View.GONE);
				sendLayout.setVisibility(View.VISIBLE);
				voiceLayout.setVisibility(View.GONE);
			}
			if(functionMenu!=null){
				functionMenu.hide();
			}
			if(expressionPanel==null){
				expressionPanel = new EmojiPanel(ChatActivity.this,(ViewStub) findViewById(HotappViewIds.viewstub_expression),inputEditText);
			}
			expressionPanel.show();
			// EditTextSelector runs 300 ms later, after the panel and keyboard changes have taken
			// effect.
			postHandler.postDelayed(new EditTextSelector(this), 300L);
		}else if(viewId == HotappViewIds.chatting_plus_btn){ // + 展示更多的视频图片位置等信息  
			AppVersionUtils.hideSoftInput(this);//隐藏键盘
			if(functionMenu!=null){
				functionMenu.toggle();
			}else{
				functionMenu=new ChatAttachPanel(this,(ViewStub)findViewById(HotappViewIds.viewstub_function),this,isGroupChat,isPlusMenuOpen);
				functionMenu.show();
			}
			if(expressionPanel!=null){//点击+时隐藏表情菜单
				expressionPanel.hide();
			}
			postHandler.postDelayed(new EditTextSelectorSecond(this), 300L);
		}else if(viewId == HotappViewIds.et_sendmessage){
			if(functionMenu!=null){
				functionMenu.hide();
			}
			if(expressionPanel!=null){//隐藏表情菜单
				expressionPanel.hide();
			}
			//当文字输入框获得焦点时，要使滚动条滚到在到底部 
			postHandler.postDelayed(new ChatScrollTask(this), 300L);

		}else if(viewId == HotappViewIds.tv_blank){
			// Unlike the plus button, this always shows the panel rather than toggling it, and it
			// scrolls after 200 ms.
			if(functionMenu==null){
				functionMenu = new ChatAttachPanel(this,(ViewStub) findViewById(HotappViewIds.viewstub_function),this,isGroupChat,isPlusMenuOpen);
			}
			functionMenu.show();
			postHandler.postDelayed(new ScrollToBottomTask2(this), 200l);
		}else if(viewId==HotappViewIds.btn_chat_contactdetail){
			// Focus goes to the input with the cursor at the end before the detail screen opens.
			// The team id opens the team page, a user who is not a contact opens the stranger
			// page, and otherwise the contact page opens in one-to-one chats only.
			inputEditText.performClick();
			inputEditText.setSelection(inputEditText.getText().toString().length());
			inputEditText.requestFocus();
			if(chatTargetId.equals(getString(StringResourceIds.hotapp_team_id))){
				startActivity(new Intent(this,HotAppTeamDetailActivity.class));
			} else if(!CloudContactDao.hasUserContact(ChatActivity.this, chatTargetId, currentUser.getUserid())){//陌生人
				Intent intent=new Intent(this,StrangerDetailActivity.class);
				intent.putExtra("userid", chatTargetId);
				intent.putExtra("name", titleView.getText().toString());
				intent.putExtra("ChatActivity", true);
				startActivity(intent);
			}else{
				if(!isGroupChat){
					Intent intent = new Intent(this,ContactDetailActivity.class);
					intent.putExtra("cloudconstant_userid", chatTargetId);
					intent.putExtra("cloudconstant_name", contactName);
					intent.putExtra("ChatActivity", true);
					startActivity(intent);
				}
			}
		}else if(viewId ==HotappViewIds.btn_group_detail){//群详情
			if (chatTargetId!=null && isGroupChat) {
				// chatType 0 opens the group detail screen and 1 opens the circle; any other type
				// does nothing. The screen is skipped when the removed-group or removed-circle
				// check returns true.
				if (chatType==0) {

					if(!GroupController.notifyGroupRemoved(this, currentUser.getUserid(), chatTargetId)){
						Intent intent = new Intent();
						intent.putExtra("cloudconstant_id", chatTargetId);
						intent.putExtra("cloudconstant_name", contactName);
						intent.putExtra("ChatActivity", true);
						intent.setClass(this, GroupDetailActivity.class);
						startActivity(intent);
					}
				} else if(chatType==1){
					CircleManager circleManager = new CircleManager(this);
					if(!circleManager.handleCircleRemoved(currentUser.getUserid(), chatTargetId)){
						CircleLauncher.startCircleFromChat(this, chatTargetId, CircleDao.getCircle(this, currentUser.getUserid(), chatTargetId));
					}
				}
			}
			
		}else if(viewId == HotappViewIds.tv_send_location){
			startActivity(new Intent(this,GetLocationActivity.class));
		}else if(v.getId() == HotappViewIds.tv_cancle){
			setSelectMode(false);
		}else if(viewId == HotappViewIds.tv_forward){//转发到其它会话
			// Walks messages in list order, so forwards keep the order of the conversation rather
			// than the order they were selected in. Each selected id string is removed once it
			// matches, so only the first message with a given id is taken. The result comes back
			// to onActivityResult under request code 1.
			List<String> ordered = getCheckedMessageIds(messageAdapter.getCheckedStates());
			List<XMPPMessageWapper> forwards = new ArrayList();
			if(ordered.size()==0){//没有选中记录
				
			}else{
				String[] buffers = new String[ordered.size()];
				int id=0;
				try{
					for (int i = 0; i < messages.size(); i++) {
						XMPPMessageWapper message=(XMPPMessageWapper)messages.get(i);
						String key = String.valueOf(message.getMessageId());
						if(ordered.contains(key)){
							forwards.add(message);
							buffers[id]=message.getXmppMessage().getContent();
							id++;
							ordered.remove(key);
						}
						
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				Intent intent = new Intent(this,ForwardActivity.class);
				intent.putParcelableArrayListExtra("EXTRA_FORWARD_LIST", (ArrayList)forwards);
				startActivityForResult(intent,1);
				setSelectMode(false);//close multi select mode
				
			}
		}else if(viewId == HotappViewIds.tv_sendVedio){
			
			
		}
		
	}
	
	/**
	 * Switches between multi-select mode and normal mode. Multi-select hides the bottom bar and
	 * right buttons and shows cancel and the forward counter; normal mode reverses this. The
	 * adapter's selectable flag is updated either way.
	 */
	void setSelectMode(boolean selectMode){
		if(selectMode){//多选模式
			bottomLayout.setVisibility(View.GONE);
			cancelView.setVisibility(View.VISIBLE);
			forwardCountView.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.GONE);
		}else{//普通模式
			bottomLayout.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.GONE);
			forwardCountView.setVisibility(View.GONE);
			rightLayout.setVisibility(View.VISIBLE);
		}
		messageAdapter.setSelectable(selectMode);
	}

	void appendMessage(XMPPMessageWapper message) {
		// A message already in the list, as judged by equals, is not added a second time.
		if(!messages.contains(message)){
			messages.add(message);
			messageAdapter.scrollToBottom(messageListView);
		}
	}
	/**
	 * 下载语音文件
	 * @param message
	 */
	@SuppressLint("NewApi")
	void downloadVoice(XMPPMessageWapper message) {
		String filePath = message.getXmppMessage().getFilePath();
		String localPath = "";
		if(FileUtils.isSdcardAvailable(this,false)){
			localPath = this.getString(HotappViewIds.default_application_sdpath);
			localPath = FileUtils.getSdcardPath()+"/"+localPath+"/audio/";
		}else{
			localPath = this.getFilesDir()+"/audio/";
		}
		File file = new File(localPath);
		if(!file.exists()) file.mkdirs();
		// Names follow yyyyMMddHHmmss_hash.spx, the hash of the remote URL, so downloads in the
		// same second get different names.
		String recFileName = currentTimeString()+"_"+Integer.toHexString(filePath.hashCode())+".spx";
		String  recPath = localPath+ recFileName;
		File f =  new File(recPath);
		
		if(Build.VERSION.SDK_INT>11){
			new FileDownloadTask( ChatActivity.this, message,filePath, recPath).executeOnExecutor(threadPool); 
		}else{
			new FileDownloadTask(ChatActivity.this, message,filePath, recPath).execute();
		}
	
	}
	
	/**
	 * Does nothing when the file does not exist.
	 */
	void deleteLocalFile(String recPath) {
		File file = new File(recPath);
		if(file.exists()){
			file.delete();
		}
	}
	
	/**
	 * Gives a 14-digit year-to-second stamp in the default time zone. A new formatter is created
	 * on each call.
	 */
	private String currentTimeString() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		return df.format(new Date());
	}
	
	@Override
	public void onMessageSelected(XMPPMessageWapper message) {
		if(message != null){
			int key = 1;
	        if(message.getXmppMessage().getType() == MessageCategory.SYSTEM){//系统消息
	        	if(isGroupChat && message.getXmppMessage().getDisplayText().equals(chatTargetId)){//群体消息横幅，若是gorupnumber不同则不做相应的删除操作
		        	if(message.getXmppMessage().getTitle().equals("deletecircledata")){
		        		message.getXmppMessage().setContent("#NotifyCircle#del");
		        		postHandler.post(new HideTipTaskA(this));
		        	}else if(message.getXmppMessage().getTitle().equals("deletegroupdata")){
		        		message.getXmppMessage().setContent("#NotifyGroup#del");
		        		postHandler.post(new HideTipTaskB(this));
		        	}else if(message.getXmppMessage().getTitle().equals("removecircledata")){
		        		message.getXmppMessage().setContent("#NotifyCircle#beRemove");
		        		postHandler.post(new HideTipTaskC(this));
		        	}else if(message.getXmppMessage().getTitle().equals("removegroupdata")){
		        		message.getXmppMessage().setContent("#NotifyGroup#beRemove");
		        		postHandler.post(new HideTipTaskD(this));
		        	}
		        	message.getXmppMessage().setFileType(MessageType.MESSAGE);
		        	message.getXmppMessage().setMessageType("text");
		        	message.getXmppMessage().setReceiver(chatTargetId);
		        	message.getXmppMessage().setSender(chatTargetId);
		        	message.getXmppMessage().setReceiverName(contactName);
	        	}else{
	        		return;
	        	}
	        	
	        }else{//其余消息的点击事件
	        	message.getXmppMessage().setFilePath(message.getXmppMessage().getFilePath());
            	if(message.getXmppMessage().getType () == MessageCategory.VERIFY){
        			key =  1200 ;
            	}else if(message.getXmppMessage ().getFileType () == MessageType.PHOTO){
            		key = 66;
            	}else if(message.getXmppMessage ().getFileType () == MessageType.VOICE){
            		key = 77;
            	}else if(message.getXmppMessage ().getFileType () == MessageType.MESSAGE){
            		key = 1;
            	}else if(message.getXmppMessage ().getFileType () == MessageType.VIDEO){
            		key = 88;
            	}else{
            	    return;
            	}
	        }
			// The handler receives the chosen code as what and the message as obj.
			Message msg = messageHandler.obtainMessage(key);
			msg.obj = message;
			msg.sendToTarget();
		}
	}

	@Override
	public void onRefresh() {//显示更多的未加载信息
		messageHandler.sendEmptyMessageDelayed(5, 1000L);
	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * A null titles array shows a delete confirmation handled by ResendMenuListener. A two-entry
	 * array uses ForwardMenuListener, and any other length uses the four-choice popup with
	 * CopyMenuListener. Every popup is anchored on the send button.
	 */
	void showDeleteDialog(String[] deleteTitles,final XMPPMessageWapper item){
		if(deleteTitles == null){
			PopupHelper helper = new PopupHelper(this);
			helper.showConfirm(sendButton, getString(StringResourceIds.delete_msg), new ResendMenuListener(this, item));
		}else if(deleteTitles.length == 2){
			new PopupHelper(this).showGenderSelection(sendButton, deleteTitles, 
					new ForwardMenuListener(this, item));
		}else{
			new PopupHelper(this).showFourSelection(sendButton, deleteTitles, 
					new CopyMenuListener(this,item));
		}
	}
	
	/**
	 * The counter turns red once at least one message is checked and light gray at zero. It always
	 * shows the current count.
	 */
	void updateForwardCount(SparseArray<Boolean> selected){
		int selectedCount = countChecked(selected);
		if(selectedCount!=0){
			forwardCountView.setTextColor(getResources().getColor(ColorRes.red));
			
		}else{
			forwardCountView.setTextColor(getResources().getColor(ColorRes.gray_light));
			
		}
		forwardCountView.setText(getString(StringResourceIds.forward_message, selectedCount));
	}
	
	/**
	 * Counts only the true entries; for example, {3:true, 7:false, 9:true} gives 2.
	 */
	private int countChecked(SparseArray<Boolean> selected){
		int count=0;
		for (int i=0;i<selected.size();i++){
			boolean checked=selected.valueAt(i);
			if(checked){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Returns the checked keys as strings in SparseArray order, which is ascending by key; the
	 * same example gives ["3", "9"].
	 */
	private List<String> getCheckedMessageIds(SparseArray<Boolean> selected){
		List<String> selectedList=new ArrayList();
		for (int i=0;i<selected.size();i++){
			boolean checked=selected.valueAt(i);
			if(checked){
				selectedList.add(String.valueOf(selected.keyAt(i)));
			}
		}
		return selectedList;
	}
	
	/**
	 * Takes the message out of the visible list at once, then passes it to ForwardMessageTask in
	 * the background.
	 */
	final void removeMessage(XMPPMessageWapper item){
		messages.remove(item);
		messageAdapter.notifyDataSetChanged();
		TaskExecutor.execute(new ForwardMessageTask (ChatActivity.this, item));
	}

	@Override
	public void onRecordStart() {
		try {
			if (messageAdapter != null && messageAdapter.getLastMessage() != null) {
			messageAdapter.cancelPending();
			}
			voiceButton.setBackgroundResource(DrawableIds.btn_im_red_down);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void onRecordEnd() {
		voiceButton.setBackgroundResource(DrawableIds.btn_im_red);
	}

	@Override
	public void onRecordFinished(String audiopath,int duration) {
		voiceButton.setBackgroundResource(DrawableIds.btn_im_red);
		sendVoiceMessage(audiopath,duration);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isGroupChat){
			if(functionMenu!=null){
				functionMenu.hideCallAndGroup();
				functionMenu.hide();
			}
			if(!MessageStore.groupExists(this, currentUser.getUserid(), chatTargetId)){
				messages.clear();
				messageAdapter.scrollToBottom(messageListView);
			}
		} else{
			refreshOnResume();
		}

	}

	private void refreshOnResume(){
		TaskExecutor.execute(new ContactTextLoader(this));
	}
	
	@Override
	public void onProgress(Object extras, long progress, long total) {//进度条进度更新
		XMPPMessageWapper item=(XMPPMessageWapper)extras;
		ProgressBar progressBar=item.getProgressBar();
		if(null==progressBar){
			return;
		}
		postHandler.post(new ProgressUpdater(this,item,total,progressBar,progress));
	}

	
	
	private void sendLocationMessage(String title,String lat,String lng) {
		
		// The content joins latitude, longitude and title with "|"; for example,
		// "22.3|114.1|HK(Central)". A null or empty coordinate shows a toast instead. The message
		// is sent with code 11 and no progress listener.
		if(lat!= null && !lat.equals("")&& lng!=null&& !lng.equals("")){
			Date date=new Date();
			XMPPMessageWapper msg =new XMPPMessageWapper (Orientation.OUT,date);
			msg.getXmppMessage ().setServerDate (date);
			msg.getXmppMessage ().setMessageType ("location");
			msg.getXmppMessage ().setContent (lat.concat("|").concat(lng).concat("|").concat(title));
			msg.getXmppMessage ().setFileType (MessageType.MESSAGE);
			msg.getXmppMessage ().setSender (currentUser.getUserid ());
			msg.getXmppMessage ().setSenderName (currentUser.getName ());
			msg.getXmppMessage ().setReceiver (chatTargetId);
			msg.getXmppMessage ().setReceiverName (contactName);
			msg.getXmppMessage ().setGroupId (isGroupChat ? chatTargetId : null);
			msg.getXmppMessage ().setType (isGroupChat ? MessageCategory.GROUPSEND : MessageCategory.NORMAL);
			msg.getXmppMessage ().setTitle ("");
			msg.setSendStatus (SendStatus.SENDING);
			appendAndSend(msg, 11,null);
		}else{
			AppVersionUtils.showToast(this, StringResourceIds.get_location_error);
		}
		
	}
	
	
	/**
	 * The three overloads all build a PhotoSendTask: one for the open chat, one for a file list
	 * going to another receiver, and one for a ready thumbnail and original pair.
	 */
	private void sendPhotos(List photoFiles,boolean send_as_original) {
		PhotoSendTask task = new PhotoSendTask(this,photoFiles,send_as_original);
		task.execute();
	}

	private void sendPhotosTo(List photoFiles,boolean send_as_original,String receiverId,String tag,boolean isGroupChat) {
		PhotoSendTask task = new PhotoSendTask(this,photoFiles,send_as_original,receiverId,tag,isGroupChat);
		task.execute();
	}

	private void sendPhotoPath(String thubFilePath,
	         String orgFilePath,String receiverId,String tag,boolean isGroupChat) {
		PhotoSendTask task = new PhotoSendTask(this,thubFilePath,orgFilePath,receiverId,tag,isGroupChat);
		task.execute();
	}

	/**
	 * Changes each passed message in place, marking it flagged and resetting its dates to now,
	 * before sending a copy of its content to the destination. Text goes through sendChatMessage,
	 * photos go through the path or list senders, and voice goes through sendVoiceMessageTo.
	 * Photos without an original path, and other file types such as VIDEO, are not sent.
	 */
	final void forwardMessages(List forwards,String destId,String destName,boolean isGroupChat){
		if(forwards!=null && forwards.size()>0){
			int len = forwards.size();
			for (int i = 0; i < len; i++) {
				XMPPMessageWapper message=(XMPPMessageWapper)forwards.get(i);
				message.setFlagged(true);
				if(message.getXmppMessage()!=null){
					message.getXmppMessage().setDate(new Date());
					message.getXmppMessage().setServerDate(new Date());
					MessageType type=message.getXmppMessage().getFileType();
					IXMPPMessage xm=message.getXmppMessage();
					if(MessageType.MESSAGE==type){
						sendChatMessage(xm.getContent(),xm.getMessageType(),destId,destName,isGroupChat);
					}else if(MessageType.PHOTO==type){
						if(!TextUtils.isEmpty(xm.getOriginalFilePath())){
							// When the original file exists locally, the stored thumbnail and
							// original are reused. Otherwise the original path is passed as a
							// one-item list with send_as_original false.
							if(FileUtils.fileExists(xm.getOriginalFilePath())){//若原图存在，发送原图
								sendPhotoPath(xm.getFilePath(), xm.getOriginalFilePath(),destId,destName,isGroupChat);
							}else {
								List files=new ArrayList();
								files.add(xm.getOriginalFilePath());
								sendPhotosTo(files, false,destId,destName,isGroupChat);
							}
						}
					}else if(MessageType.VOICE==type){
						sendVoiceMessageTo(xm.getFilePath(), xm.getDuration(),destId,destName,isGroupChat);
					}
				}
			}
		}
	}

	
}
