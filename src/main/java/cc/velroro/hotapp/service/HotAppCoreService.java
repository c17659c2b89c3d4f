/*
 * Runs as a sticky Android call service that also keeps the IM connection, push registration, the
 * foreground notification and the message and album notifications. onCreate builds the stores and
 * helpers, schedules a repeating IM alarm, connects IM, listens for connectivity changes and
 * starts call registration for a stored user. IM messages arrive from the IM listener or as extras
 * in onStartCommand, and pass through onMessageReceived or onMultiMessageReceived into
 * dispatchMessage. dispatchMessage hands each message to XMPPMessageDispatcher, then either queues
 * it in pendingMessages for a delayed handler message or asks notificationHandler for an immediate
 * one. The static instance is set in onCreate and cleared in onDestroy, so getInstance only works
 * between those two calls.
 */
package cc.velroro.hotapp.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cc.velroro.cloudphone.CallAction;
import cc.velroro.cloudphone.CallManager;
import cc.velroro.cloudphone.CallService;
import cc.velroro.cloudphone.ClientConfig;
import cc.velroro.cloudphone.FailureReason;
import cc.velroro.cloudphone.core.CloudphoneCallLog;
import cc.velroro.cloudphone.core.CloudphoneCore;
import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.MoreSettingsPrefs;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.AlbumUploadManager;
import cc.velroro.hotapp.api.UploadListener;
import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.contacts.UploadAlbumCacheHelper;
import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;
import cc.velroro.hotapp.call.IncomingCallActivity;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.session.AlbumHelper;
import cc.velroro.hotapp.session.CallLogSaver;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.ui.AlbumActivity;
import cc.velroro.hotapp.ui.circle.CircleNotificationActivity;
import cc.velroro.hotapp.xmpp.ChatActivity;
import cc.velroro.hotapp.xmpp.ExpressionTable;
import cc.velroro.hotapp.xmpp.StatusCallback;
import cc.velroro.hotapp.xmpp.XMPPMessageDispatcher;
import cc.velroro.hotapp.xmpp.XmppConnectManager;
import cc.velroro.im.CloudIMConnectEventListener;
import cc.velroro.im.CloudIMConnector;
import cc.velroro.im.xmpp.IXMPPMessage;
import cc.velroro.im.xmpp.MessageCategory;
import cc.velroro.im.xmpp.MessageType;
import cc.velroro.im.xmpp.ReceiveType;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import hk.taldazo.push.amazon.DeviceIdProvider;
import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.AlarmHelper;
import hk.taldazo.common.util.AppVersionUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UploadListener through onUploadResult and StatusCallback through onStatus; the base
 * CallService supplies registration and calls back into the overridden hooks below.
 */
public final class HotAppCoreService extends CallService implements UploadListener, StatusCallback {

	static final String TAG = HotAppCoreService.class.getSimpleName();

	/**
	 * Volatile so other threads calling isCreated or getInstance see the value written by onCreate
	 * or cleared by onDestroy.
	 */
	private volatile static HotAppCoreService instance;

	ConfigStore accountStore;
	private Notification notification;
	private AppPreferences settingsStore;
	private MoreSettingsPrefs phoneStore;
	private NotificationManager notificationManager;
	private PendingIntent contentIntent;
	private PowerManager powerManager;
	private CallLogSaver callLogSaver;
	private XMPPTimerHandler notificationHandler;
	private Intent imAlarmIntent;
	private XMPPMessageDispatcher messageDispatcher;
	private final BroadcastReceiver connectivityReceiver = new HotAppReceiver();
	/**
	 * One Intent reused for every status broadcast; each broadcastStatus call overwrites its
	 * STATUS extra before sending.
	 */
	private Intent statusIntent = new Intent("com.cloudcomcall.hotapp.imstatulisten");
	XmppConnectManager xmppMessageManager;
	CloudIMConnector imConnection;
	/**
	 * Messages held back while the screen is off or locked; adding and draining happen under a
	 * lock on this list itself.
	 */
	private final List pendingMessages = new ArrayList();
	private int pendingCount = 0;
	private AudioManager audioManager;
	private CloudIMConnectEventListener imListener = new CloudIMListener(this);
	private MediaPlayer ringtonePlayer;

	private final Handler uiHandler = new Handler();
	/**
	 * Records which id startForeground last used: 1 when the notification is shown, 0 when it is
	 * hidden, and -1 when the service is not in the foreground.
	 */
	private int foregroundState = -1;
	private long lastEventTime = -1;

	boolean connectionReady = false;

	public static boolean isCreated() {
		return instance != null;
	}

	/**
	 * Throws a RuntimeException if called before onCreate or after onDestroy, rather than
	 * returning null.
	 */
	public static HotAppCoreService getInstance() {
		if (!isCreated())
			throw new RuntimeException("TaldaZoService not instantiated yet");
		return instance;
	}

	@Override
	public void onCreate() {
		// Assigned before super.onCreate(), so it is already set should the base class call back
		// into overridden methods such as getProxyDomain that read it.
		accountStore = new SharedPrefsConfigStore(this);

		super.onCreate();

		instance = this;

		AlbumUploadManager.getInstance().addListener(this);

		notificationHandler = new XMPPTimerHandler(this);
		messageDispatcher = new XMPPMessageDispatcher(this, accountStore);
		settingsStore = new AppPreferences(this);
		phoneStore = new MoreSettingsPrefs(this);

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		callLogSaver = new CallLogSaver(this);
		imAlarmIntent = new Intent(this, HotAppReceiver.class);
		imAlarmIntent.setAction(getString(HotappViewIds.action_im));

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// The IM alarm repeats every 3 * 60 * 1000 = 180000 ms, that is, every three minutes.
		AlarmHelper.scheduleRepeating(this, imAlarmIntent, 3 * 60 * 1000);

		// Device information is gathered on its own thread so onCreate, which runs on the main
		// thread, is not blocked.
		if (DeviceIdProvider.isDeviceIdEnabled(getApplicationContext()))
			new Thread(new DeviceInfoTask(this)).start();

		//create the IM connection object here.  Go ahead an call connect() too.
		imConnection = CloudIMConnector.create(this, imListener);
		// connect() is called before XmppConnectManager is built, so the manager receives a
		// connection that has already been started.
		imConnection.connect();
		xmppMessageManager = new XmppConnectManager(this, accountStore, imConnection, this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);

		TaskExecutor.execute(new ReconnectTask(this));

		// When an account is already stored, registration starts at once with its number, password
		// and user id.
		if (UserSession.hasCurrentUser(accountStore)) {
			User user = UserSession.getCurrentUser(accountStore);
			super.startRegistration(user.getUserNumber(), user.getPassword(), user.getUserid());
		}

	}

	@Override
	public void onStatus(int status) {
		broadcastStatus(status);
	}

	/**
	 * Status values are sent as a broadcast; the only value written in this file is 2, sent when
	 * IM is logged in.
	 */
	final void broadcastStatus(int status) {
		statusIntent.putExtra("STATUS", status);
		sendBroadcast(statusIntent);
	}

	@Override
	protected PendingIntent createAlarmIntent() {
		Intent callIntent = new Intent(this, HotAppReceiver.class);
		callIntent.setAction(getString(HotappViewIds.action_call));
		return PendingIntent.getBroadcast(this, 0, callIntent, PendingIntent.FLAG_ONE_SHOT);
	}

	@Override
	protected ClientConfig createConfig() {
		return new RingbackTonePlayer(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it is driven only by start intents.
		return null;
	}

	/**
	 * The local token is non-null only when a new device id was fetched in this call. XG push
	 * registration therefore runs whenever no id was fetched here, including when the feature is
	 * off or a token is already stored.
	 */
	final void registerPush() {
		String token = null;
		if (DeviceIdProvider.isDeviceIdEnabled(this) && TextUtils.isEmpty(accountStore.getDeviceToken())) {
			token = DeviceIdProvider.getDeviceId(this);
			if (!TextUtils.isEmpty(token))
				accountStore.setDeviceToken(token);
		}

		if (token == null) {
			XGPushConfig.enableDebug(this, false);
			XGPushManager.registerPush(getApplicationContext(), new PushOperateCallback(this));
		}
	}

	@Override
	protected String getProxyDomain() {
		String id = null;
		if (DeviceIdProvider.isDeviceIdEnabled(this)) {
			String token = accountStore.getDeviceToken();
			if (!TextUtils.isEmpty(token)) {
				id = "AMAZON <" + token + ">";
				Logger.debug(TAG, id);
				return id;
			}
		}

		String token = XGPushConfig.getToken(this);
		if (!TextUtils.isEmpty(token) && !token.equals("0")) {
			id = "XG <" + token + ">";
			Logger.debug(TAG, id);
		} else {
			Logger.debug(TAG, "onReceivePushToken#token is null");
			id = null;
		}
		return id;
	}

	@Override
	public void onFailure(FailureReason reason) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			// bundle.get returns an Object, and equals still matches when that object is the
			// string CHECK_IM_LOGIN.
			if ("CHECK_IM_LOGIN".equals(bundle.get("COMMAND"))) {
				if (imConnection != null && imConnection.isLoggedIn())
					broadcastStatus(2);
			} else if ("COMMAND_SENDCALLID".equals(bundle.getString("COMMAND"))) {
				String callId = bundle.getString("cloudconstant_callid");
				CallManager.setCallContext(CallAction.ANSWERCALL, callId);
			} else {
				// A single intent may carry a message under XMPP_DATA, another under
				// cloudconstant_data and a list under XMPP_DATA_ARRAY; each one present is handled
				// as a PUSH receive.
				IXMPPMessage message = bundle.getParcelable("XMPP_DATA");
				if (message != null)
					onMessageReceived(message, ReceiveType.PUSH);

				message = bundle.getParcelable("cloudconstant_data");
				if (message != null)
					onMessageReceived(message, ReceiveType.PUSH);

				List list = bundle.getParcelableArrayList("XMPP_DATA_ARRAY");
				if (list != null)
					onMultiMessageReceived(list, ReceiveType.PUSH);
			}
		} else if (!CallManager.isRegistered() && UserSession.hasCurrentUser(accountStore)) {
			User user = UserSession.getCurrentUser(accountStore);
			super.startRegistration(user.getUserNumber(), user.getPassword(), user.getUserid());
		}
		return START_STICKY;
	}

	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
		instance = null;

		if (imConnection != null) {
			// The disconnect argument is true only when no account is stored.
			imConnection.disconnect(!UserSession.hasCurrentUser(accountStore));
			imConnection = null;
		}

		notificationHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);

		if (AlbumUploadManager.getInstance() != null) {
			AlbumUploadManager.getInstance().removeListener(this);
		}

		stopForegroundService(1);
		// 1001 is the id that showMessageNotification and showAlbumNotification post under (1000 +
		// 1).
		if (notificationManager != null)
			notificationManager.cancel(1001);

		// The three-minute IM alarm is cancelled only when no account is stored; for a stored
		// account it stays scheduled after the service is destroyed.
		if (!UserSession.hasCurrentUser(accountStore))
			AlarmHelper.cancel(this, imAlarmIntent);

		unregisterReceiver(connectivityReceiver);

		if (ringtonePlayer != null) {
			ringtonePlayer.release();
			ringtonePlayer = null;
		}
	}

	/**
	 * Creates the ongoing notification and its MainActivity intent once, then refreshes the text
	 * on each call. An empty account gives the started text; otherwise the text reads registered
	 * or register-failure with the account, depending on CallManager.isRegistered().
	 */
	public void refreshForeground() {
		if (notification == null) {
			notification = new Notification(DrawableIds.status_level, "", System.currentTimeMillis());
			notification.iconLevel = 0;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		}

		if (contentIntent == null) {
			Intent mainIntent = new Intent(this, MainActivity.class);
			// Request code 1005555 * 10 + 6 = 10055556, the same code the message and album
			// notifications use for their PendingIntents.
			contentIntent = PendingIntent.getActivity(this, 1005555 * 10 + 6, mainIntent, 0);
		}

		String account = UserSession.getUserSecret(accountStore);
		String secret = TextUtils.isEmpty(account) ? getString(StringResourceIds.notification_started) : CallManager.isRegistered() ? getString(
				StringResourceIds.notification_registered, account)
				: getString(StringResourceIds.notification_register_failure, account);

		notification.setLatestEventInfo(this, this.getString(StringResourceIds.notification_title), secret, contentIntent);

		// The account setting decides the foreground id: 1 when the notification should be shown,
		// otherwise 0, and foregroundState records which one was used.
		if (accountStore.isShowNotification()) {
			startForeground(1, notification);
			foregroundState = 1;
		} else {
			startForeground(0, notification);
			foregroundState = 0;
		}
	}

	public void stopForegroundNotification() {
		stopForegroundService(foregroundState);
	}

	/**
	 * Recomputes the same three-way text as refreshForeground, but only when the notification
	 * exists and foregroundState is 1.
	 */
	private void refreshNotificationText() {
		if (notification != null && foregroundState == 1) {
			String account = UserSession.getUserSecret(accountStore);
			String secret = TextUtils.isEmpty(account) ? getString(StringResourceIds.notification_started) : CallManager.isRegistered() ? getString(
					StringResourceIds.notification_registered, account)
					: getString(StringResourceIds.notification_register_failure, account);
			notification.setLatestEventInfo(this, getString(StringResourceIds.notification_title), secret, contentIntent);
		}
	}

	public void onReconnect() {
		if (imConnection != null)
			imConnection.connect();
	}

	@Override
	@SuppressLint("NewApi")
	public void onCallsPaused() {
		if (CallManager.hasCalls() && CallManager.hasPendingInvite()) {
			if (AppVersionUtils.isAppRunning(this)) {
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				int taskId = AppVersionUtils.getTopTaskId(this);
				if (taskId > 0 && Build.VERSION.SDK_INT >= 11)
					am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
			}
			//启动界面
			startActivity(new Intent().setClass(this, IncomingCallActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	@Override
	public void onCallLog(CloudphoneCallLog log) {
		if (log != null) {
			String currentUserId = UserSession.getUserAccount(accountStore);
			if (currentUserId != null)
				callLogSaver.saveLogAsync(log, currentUserId);
		}
	}

	/**
	 * Ignores its argument; it always removes the foreground notification and resets
	 * foregroundState to -1.
	 */
	private void stopForegroundService(int state) {
		stopForeground(true);
		foregroundState = -1;
	}

	/**
	 * Skips playback in vibrate mode. The MediaPlayer is created and prepared once, then reused
	 * for later calls and released in onDestroy. If the data source cannot be set, the player is
	 * released and the next call tries again.
	 */
	final synchronized void playNotificationSound() {
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
			return;

		try {
			String ringtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI.toString();

			if (ringtonePlayer == null) {
				ringtonePlayer = new MediaPlayer();
				ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
				try {
					if (ringtoneUri.startsWith("content://")) {
						ringtonePlayer.setDataSource(this, Uri.parse(ringtoneUri));
					} else {
						FileInputStream fis = new FileInputStream(ringtoneUri);
						ringtonePlayer.setDataSource(fis.getFD());
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					ringtonePlayer.release();
					ringtonePlayer = null;
					return;
				}

				ringtonePlayer.prepare();
				ringtonePlayer.setLooping(false);
			}

			ringtonePlayer.start();
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	/**
	 * The first size check avoids allocating when nothing is queued, and the second check inside
	 * the lock covers a drain by another thread in between. The copy lets the notification be
	 * built outside the lock.
	 */
	final void flushPendingMessages() {
		int size = pendingMessages.size();
		if (size == 0)
			return;

		List list = new ArrayList(size);
		synchronized (pendingMessages) {
			if (pendingMessages.size() == 0)
				return;

			list.addAll(pendingMessages);
			pendingMessages.clear();
		}

		if (list.size() == 0)
			return;

		// count messages per conversation (group id, or sender for one-to-one chats)
		Map map = new HashMap();
		for (Object obj : list) {
			IXMPPMessage im = (IXMPPMessage) obj;
			String key = im.getSender();
			if (im.getGroupId() != null)
				key = im.getGroupId();

			if (map.containsKey(key))
				map.put(key, (Integer) map.get(key) + 1);
			else
				map.put(key, 1);
		}

		// Example: two messages from alice and one in group g1 give the map {alice=2, g1=1}, so
		// the call is showMessageNotification(null, 2, 3). If all three came from alice, the last
		// message is shown with size 1 and count 3.
		if (map.size() == 1)
			showMessageNotification((IXMPPMessage) list.get(list.size() - 1), 1, list.size());
		else
			showMessageNotification(null, map.size(), list.size());
	}

	/**
	 * Returns without posting for a null message from a single conversation, a group whose join status is not 1, a moment
	 * whose circle status is not 1, or a moment posted by the current user.
	 */
	private void showMessageNotification(IXMPPMessage pending, int size, int count) {
		if (pending == null && size <= 1)
			return;
		String currentUserId = UserSession.getUserAccount(accountStore);

		String tickerText;
		String contentTitle;
		String contentText;
		// Built empty with the compat builder, then set up through the public Notification fields
		// below.
		Notification notification = new NotificationCompat.Builder(this).build();
		notification.icon = DrawableIds.icon;
		notification.defaults = Notification.DEFAULT_LIGHTS;

		if (phoneStore.isVibrate())
			notification.defaults |= Notification.DEFAULT_VIBRATE;

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();

		Intent notifyIntent = null;
		// Several conversations give one summary that opens MainActivity, with cloudconstant_data
		// set to true instead of a message.
		if (size > 1) {
			contentTitle = this.getString(StringResourceIds.taldazo);
			contentText = getString(StringResourceIds.im_message_notify3, size, count);
			notifyIntent = new Intent(this, MainActivity.class);
			notifyIntent.putExtra("cloudconstant_data", true);
		} else {
			String name = "";
			if (pending.getGroupId() != null) {
				GroupInfo info = GroupContactsDao.getGroupById(this, currentUserId, pending.getGroupId());
				if (info != null) {
					// A known group with message notification not equal to 1 is muted, so no
					// notification is posted.
					if (info.getMessageNotify() != 1)
						return;

					if ("dynamic".equals(pending.getMessageType())) {
						CircleInfo circle = CircleDao.getCircle(this, currentUserId, pending.getGroupId());
						if (circle != null && circle.getStatus() != 1)
							return;
					}
					name = info.getName();
				} else {
					// A group that is not stored locally takes its label from the id length:
					// exactly 36 characters gives the group-chat label, and any other length gives
					// the circle label.
					if (pending.getGroupId().length() == 36)
						name = getString(StringResourceIds.group_chat);
					else
						name = getString(StringResourceIds.circle);
				}
			} else {
				CloudContact contact = CloudContactDao.getContactDetail(this, pending.getSender(), currentUserId);
				// For a known contact, a differing sender name is written back to the contact
				// store, and a non-empty remark replaces the sender name as the display name.
				if (contact != null) {
					name = pending.getSenderName();
					if (!TextUtils.isEmpty(name) && !name.equals(contact.getUsername()))
						CloudContactDao.updateUsername(this, pending.getSender(), pending.getSenderName(), currentUserId);
					if (!TextUtils.isEmpty(contact.getRemark()))
						name = contact.getRemark();
				} else {
					name = pending.getSenderName();
				}

				if (getString(StringResourceIds.hotapp_team_id).equals(pending.getSender()))
					name = getString(StringResourceIds.hotapp_team);
			}

			// The ticker uses the display name and the count, for example name "Ann" with count 3.
			tickerText = getString(StringResourceIds.im_message_notify, name, count);
			if ("dynamic".equals(pending.getMessageType())) {
				JSONObject data = null;
				try {
					// A moment's content is parsed as JSON, and moments whose userid equals the
					// current user are not notified.
					data = new JSONObject(pending.getContent());
					if (currentUserId.equals(data.optString("userid")))
						return;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				GroupInfo info = GroupContactsDao.getGroupById(this, currentUserId, pending.getGroupId());
				if (info == null || info.getMessageNotify() != 1)
					return;

				// The title joins the group name, a colon and the moment tab label, and the text
				// is the moment's description field.
				contentTitle = info.getName().concat(":" + getString(StringResourceIds.circle_tab_moment));
				contentText = data.optString("description");
			} else {
				if (count > 1) {
					//msgCount > 1,就改为多条
					contentTitle = name;
					contentText = getString(StringResourceIds.im_message_notify2, count);
				} else {
					// A single message's text is chosen in order: voice label, image label,
					// location label, expression label, or else the raw content.
					contentTitle = getString(StringResourceIds.im_message_notify, name, 1);
					if (MessageType.VOICE == pending.getFileType())
						contentText = getString(StringResourceIds.im_voice);
					else if (MessageType.PHOTO == pending.getFileType())
						contentText = getString(StringResourceIds.im_image);
					else if ("location".equals(pending.getMessageType()))
						contentText = getString(StringResourceIds.im_location);
					else if (ExpressionTable.matchesEmojiTag(pending.getContent()))
						contentText = getString(StringResourceIds.im_expression);
					else {
						contentText = pending.getContent();
					}

					// Set after the choice above, so a verification message always shows either
					// the circle or the verify text instead.
					if (MessageCategory.VERIFY == pending.getType()) {
						if (pending.getContent() != null && pending.getContent().startsWith("#Circle"))
							contentText = getString(StringResourceIds.circle_message_notify);
						else
							contentText = getString(StringResourceIds.im_verify);
					}

					// A received group message whose content starts with #NotifyCircle or
					// #NotifyGroup gets a fixed label. Any other gets the sender name prefixed, as
					// in "Bob:hello".
					if (MessageCategory.GROUPRECV == pending.getType()) {
						Logger.info(TAG, pending.toString());
						if (pending.getContent() != null) {
							if (pending.getContent().startsWith("#NotifyCircle"))
								contentText = getString(StringResourceIds.circle_message_notify);
							else if (pending.getContent().startsWith("#NotifyGroup"))
								contentText = getString(StringResourceIds.group_message_notify);
							else if (!TextUtils.isEmpty(pending.getSenderName()) && !"dynamic".equals(pending.getMessageType()))
								contentText = pending.getSenderName() + ":" + contentText;
						}
					}
				}
			}

			notification.tickerText = tickerText;

			// A circle verification opens CircleNotificationActivity; every other single
			// conversation opens ChatActivity with the extras it needs to load that chat.
			if (MessageCategory.VERIFY == pending.getType() && pending.getContent() != null && pending.getContent().startsWith("#Circle"))
				notifyIntent = new Intent(this, CircleNotificationActivity.class);
			else {
				notifyIntent = new Intent(this, ChatActivity.class);
				notifyIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				notifyIntent.putExtra("cloudconstant_name", name);
				notifyIntent.putExtra("UNREADMESSAGECOUNT", count);
				if (pending.getGroupId() != null) {
					notifyIntent.putExtra("group_chat", true);
					notifyIntent.putExtra("initData", true);
					notifyIntent.putExtra("cloudconstant_number", pending.getGroupId());
					notifyIntent.putExtra("cloudconstant_id", pending.getGroupId());
					// For a group chat the group's member list is also attached, so ChatActivity
					// receives the members with the intent.
					List members = GroupContactsDao.getGroupMembers(this, pending.getGroupId());
					notifyIntent.putParcelableArrayListExtra("cloudconstant_data", (ArrayList) members);
				} else {
					notifyIntent.putExtra("cloudconstant_name", pending.getSenderName());
					notifyIntent.putExtra("cloudconstant_number", pending.getSender());
					notifyIntent.putExtra("cloudconstant_id", pending.getSender());
					notifyIntent.putExtra("cloudconstant_userid", pending.getSender());
					notifyIntent.putExtra("initData", true);
					notifyIntent.putExtra("group_chat", false);
				}
			}
		}

		// Each addFlags call keeps the flags set before it, so the intent also keeps
		// REORDER_TO_FRONT.
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code, so
		// only the newest extras reach the activity.
		PendingIntent appIntent = PendingIntent.getActivity(this, 1005555 * 10 + 6, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(this, contentTitle, contentText, appIntent);

		// Every message notification uses id 1001, so a new one replaces the previous one rather
		// than stacking.
		notificationManager.notify(1000 + 1, notification);
		// Handler message 3 is sent only if one is not already queued, so repeated notifications
		// share a single pending message.
		if (!notificationHandler.hasMessages(3))
			notificationHandler.sendEmptyMessage(3);
	}

	/**
	 * Shows that an album upload batch has finished. Unlike showMessageNotification it adds
	 * DEFAULT_SOUND when the alert sound setting is on, and it posts under the same id 1001,
	 * replacing any message notification.
	 */
	void showAlbumNotification(UploadAlbumCacheInfo pending, int count) {
		Notification notification = new Notification();
		notification.icon = DrawableIds.icon;
		notification.defaults = Notification.DEFAULT_LIGHTS;

		if (phoneStore.isAlertSound())
			notification.defaults |= Notification.DEFAULT_SOUND;
		if (phoneStore.isVibrate())
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();

		Intent notifyIntent = new Intent(this, AlbumActivity.class);
		Bundle bundle = new Bundle();
		String unreadMessage;
		// An empty group id means personal photos (select type "0" with the uploader's id).
		// Otherwise the circle album is opened with type "1", the album id and the circle id.
		if (TextUtils.isEmpty(pending.getGroupId())) {
			unreadMessage = getString(StringResourceIds.multi_result, getString(StringResourceIds.myphotos), count);
			bundle.putString(AlbumHelper.SELECT_TYPE_EXTRA_KEY, "0");
			bundle.putString(AlbumHelper.SELECT_USER_ID_EXTRA_KEY, pending.getUserId());
			notifyIntent.putExtras(bundle);
		} else {
			unreadMessage = getString(StringResourceIds.multi_result, getString(StringResourceIds.circle), count);
			bundle.putString(AlbumHelper.SELECT_TYPE_EXTRA_KEY, "1");
			bundle.putString(AlbumHelper.SELECT_USER_ID_EXTRA_KEY, UserSession.getUserAccount(accountStore));
			bundle.putString(AlbumHelper.ALBUM_ID_EXTRA_KEY, pending.getAlbumId());
			bundle.putString(AlbumHelper.CIRCLE_ID_EXTRA_KEY, pending.getGroupId());
			bundle.putString(AlbumHelper.TITLE_EXTRA_KEY, getString(StringResourceIds.circlephotos));
			notifyIntent.putExtras(bundle);
		}

		// As above, each addFlags keeps the previous value.
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent appIntent = PendingIntent.getActivity(this, 1005555 * 10 + 6, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(this, this.getString(StringResourceIds.app_name), unreadMessage, appIntent);

		notificationManager.notify(1000 + 1, notification);
	}

	public void postConnectionState(boolean ready) {
		// Runs ServiceStartTask on the thread that created uiHandler, the main thread for a
		// service.
		uiHandler.post(new ServiceStartTask(this, ready));
	}

	@Override
	public void onGlobalState(CloudphoneCore.GlobalState state, String info) {
		if (state == CloudphoneCore.GlobalState.GlobalOn) {
			refreshNotificationText();
		}
	}

	@Override
	public void onUploadResult(boolean success, UploadAlbumCacheInfo pending, AlbumPhotoInfo result) {
		if (!UserSession.hasCurrentUser(accountStore))
			return;

		String currentUserId = UserSession.getUserAccount(accountStore);
		if (pending == null || !currentUserId.equals(pending.getUserId()))
			return;

		if (TextUtils.isEmpty(pending.getGroupId())) {
			if (!UploadAlbumCacheHelper.hasPendingNonCircleAlbums(this, currentUserId)) {
				int count = UploadAlbumCacheHelper.countCompletedNonCircleAlbums(this, currentUserId);
				if (count > 0)
					uiHandler.post(new ContactSyncTask(this, pending, count));
			}
		} else if (!UploadAlbumCacheHelper.hasPendingAlbums(this, currentUserId, pending.getGroupId())) {
			int count = UploadAlbumCacheHelper.countCompletedAlbums(this, currentUserId, pending.getGroupId());
			if (count > 0)
				uiHandler.post(new ContactRefreshTask(this, pending, count));
		}
	}

	/**
	 * Each message is dispatched on its own for notification handling, then the whole list is
	 * passed to the dispatcher in a single call.
	 */
	void onMultiMessageReceived(List messages, ReceiveType receiveType) {
		Logger.debug(TAG, "CloudIMConnectEventListener#onMutilMessageReceived#messageReceiveType=" + receiveType);
		Iterator iterator = messages.iterator();
		while (iterator.hasNext()) {
			IXMPPMessage message = (IXMPPMessage) iterator.next();
			dispatchMessage(message, receiveType);
		}
		messageDispatcher.sendListAsync(messages, receiveType);
	}

	void onMessageReceived(IXMPPMessage message, ReceiveType receiveType) {
		Logger.debug(TAG, "CloudIMConnectEventListener#onMessageReceived#messageReceiveType=" + receiveType);
		dispatchMessage(message, receiveType);
		messageDispatcher.sendAsync(message, receiveType);
	}

	private void dispatchMessage(IXMPPMessage message, ReceiveType receiveType) {
		// A system message titled exclusivelogin posts a not-ready connection state; other system
		// messages go to onUpdateMessage and never produce a notification.
		if (MessageCategory.SYSTEM == message.getType()) {
			if ("exclusivelogin".equals(message.getTitle()))
				postConnectionState(false);
			else
				messageDispatcher.onUpdateMessage(message, receiveType);
		} else {
			messageDispatcher.onMessageReceived(message, receiveType);

			// true when the screen is off or locked: collect messages and notify later
			boolean isOn = powerManager.isScreenOn();
			if (!isOn || AppVersionUtils.isKeyguardLocked(this))
				isOn = true;
			else
				isOn = false;

			if (isOn) {
				synchronized (pendingMessages) {
					// Duplicates, compared with equals, are skipped so a message is counted once
					// in the summary.
					if (!pendingMessages.contains(message))
						pendingMessages.add(message);
				}

				// Handler message 4 is scheduled 1000 ms ahead only when none is queued, so a
				// burst of messages shares one delayed message.
				if (pendingMessages.size() > 0 && !notificationHandler.hasMessages(4))
					notificationHandler.sendEmptyMessageDelayed(4, 1000);
			} else {
				boolean show = true;
				// When ChatActivity is both created and visible and shows this message's
				// conversation, no notification is shown. For a one-to-one chat a contact update
				// task is also run.
				if (ChatActivity.getCreatedInstance() != null && ChatActivity.getVisibleInstance() != null) {
					String chatWith = null;
					if (message.getGroupId() != null)
						chatWith = message.getGroupId();

					String openChatTarget = ChatActivity.getCreatedInstance().getChatTargetId();
					if (chatWith == null ? message.getSender().equals(openChatTarget) : chatWith.equals(openChatTarget)) {
						if (chatWith == null) {
							TaskExecutor.execute(new ContactUpdateTask(this, message));
						}
						show = false;
					}
				}

				if (show) {
					// On a live screen the queue is dropped, message 3 is scheduled after 500 ms
					// unless already queued, and any pending message 4 is removed.
					pendingMessages.clear();
					if (!notificationHandler.hasMessages(3))
						notificationHandler.sendEmptyMessageDelayed(3, 500);
					notificationHandler.removeMessages(4);
				}
			}
		}
	}

}
