/*
 * Hosts the main tabs and ties the app's session, chat, call and contact services to the activity
 * lifecycle. onCreate finishes at once when the signature check fails; otherwise it builds the tab
 * manager, chat session and listeners, then prepares contact sync and call handling through
 * initContacts. onStart, onResume and onStop drive the daily version check, the core service and
 * cache cleanup. onNewIntent routes incoming intents, and onDestroy undoes the registrations made
 * in onCreate. The TabCallback methods only forward to tabController.
 */
package cc.velroro.hotapp.tab;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cc.velroro.cloudphone.CallManager;
import cc.velroro.cloudphone.NetworkStateListener;
import cc.velroro.hotapp.HotAppApplication;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.SplashActivity;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.callcontrol.CallNavigator;
import cc.velroro.hotapp.callcontrol.CallNavigatorImpl;
import cc.velroro.hotapp.contact.BlacklistTask;
import cc.velroro.hotapp.contact.CheckVersionTask;
import cc.velroro.hotapp.contact.StartupHandler;
import cc.velroro.hotapp.contacts.ContactSyncManager;
import cc.velroro.hotapp.data.ContactCache;
import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.session.ActivityTracker;
import cc.velroro.hotapp.session.CallLogSaver;
import cc.velroro.hotapp.session.ContactStore;
import cc.velroro.hotapp.session.ImageCache;
import cc.velroro.hotapp.session.MainActivityUtils;
import cc.velroro.hotapp.session.SessionListener;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.AdvActivity;
import cc.velroro.hotapp.ui.GuideActivity;
import cc.velroro.hotapp.ui.LanguageSettingActivity;
import cc.velroro.hotapp.ui.LoginActivity;
import cc.velroro.hotapp.ui.base.BaseFragmentActivity;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.DiscCache;
import cc.velroro.hotapp.util.LocaleUtil;
import cc.velroro.hotapp.util.SignatureVerifier;
import cc.velroro.hotapp.util.location.LocationService;
import cc.velroro.hotapp.xmpp.ChatSessionBase;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.Calendar;

public class MainActivity extends BaseFragmentActivity implements
        TabCallback {
	ConfigStore session;
    private final String tag = MainActivity.class.getSimpleName();
    /**
     * The running instance. It is set only after the signature check passes, and onDestroy clears
     * it only if it still points to this activity, so an older instance being destroyed does not
     * clear a newer one.
     */
    private static volatile MainActivity instance;
    final MainTabManager tabController = new MainTabManager(this);
    ChatSessionBase xmppManager;
    private CallLogSaver updateChecker;
	private AppPreferences dailyState;
	private MyFragmentTabHost tabHost;
	
	private ContactSyncManager contactsSync;
    private cc.velroro.hotapp.callcontrol.CallManager messageManager;
    private CallNavigator noticeManager;
    
    private boolean isFirstRun = false;
    
	/**
	 *  监听 sip call 电话状态
	 */
	private NetworkStateListener callListener = new NetworkChangeListener(this);
	
	private SessionListener userListener = new UiThreadCallback(this);
	
	StartupHandler syncTask;

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_main);
        
		session = ((HotAppApplication) getApplication()).getSettingsStore();
		isFirstRun = DefaultAvatarLoader.isFirstRun(this);
        // All later setup sits inside the else, so a failed check leaves everything uninitialised
        // and the activity just closes.
        if(!SignatureVerifier.verifySignature(this)) {
        	finish();
        } else {
        	tabHost = (MyFragmentTabHost)findViewById(android.R.id.tabhost);
    		tabController.init(session, tabHost, savedInstanceState, getIntent().getExtras());
            xmppManager = new ChatSessionBase(this, session);
            instance = this;
            CallManager.addListener(callListener);
        	UserSession.addSessionListener(userListener);
            dailyState = new AppPreferences(this);
            if(dailyState.consumeFirstStart()) {
            	startActivity(new Intent(this, GuideActivity.class));
            }
            initContacts();
            startPrefetch();
            Bundle extras =  getIntent().getExtras();
            // A launch flagged constants_login_error skips both the contact cache reload and the
            // version check.
            if (extras == null || !extras.getBoolean("constants_login_error", false)) {
            	if(UserSession.hasCurrentUser(session)) {
                	ContactCache.clear();
                	ContactCache.refresh(this, UserSession.getUserAccount(session));
            	}
            	// The version check runs only on a fresh launch, not when the activity is recreated from
            	// saved state.
            	if(savedInstanceState == null && AppVersionUtils.isNetworkAvailable(this)) {
            		new CheckVersionTask(this, session, true).execute();
            	}
            }
        }
	}
    
    private void initServices() {
    	// Pending call logs are flushed and MainActivityUtils is set up only when
    	// DefaultAvatarLoader did not report a first run in onCreate.
    	if(!isFirstRun) {
            updateChecker = new CallLogSaver(this);
            updateChecker.flushPendingLogs();
            MainActivityUtils.setup(this);
    	}
	}

    private void initContacts() {
        // The call manager takes noticeManager, so the navigator is built first. Only with a
        // current user does it open AdvActivity (when an image keyed by the user's new code is
        // cached), create the startup handler and start the session sync. initServices runs in
        // every case.
        contactsSync = new ContactSyncManager(this, session);
        noticeManager = new CallNavigatorImpl(this);
        messageManager = new cc.velroro.hotapp.callcontrol.CallManager(this, session,
        		noticeManager);
        User cu = UserSession.getCurrentUser(session);
        if (cu != null) {
            if (ImageCache.getInstance(this).hasCachedImage(cu.getNewCode()))
            	startActivity(new Intent(this, AdvActivity.class));
            syncTask = new StartupHandler(this, noticeManager);
            initSessionState();
            ActivityTracker.setMainActivity(this);
        }
        initServices();
    }

	private void startPrefetch() {
		// The blacklist task runs only for a logged-in user who already has stored contacts for
		// the account.
		if(UserSession.hasCurrentUser(session) && ContactStore.hasContactsForNumber(this, UserSession.getUserAccount(session))) {
			new BlacklistTask(this).execute();
		}
	}

    private void initSessionState() {
        // The first time, the reminder flag is set, contact sync is turned on and a forced sync
        // starts. Later starts run DelayedHandlerMessageTask in the background instead.
        if (!session.isSyncReminded()) {
        	session.setSyncReminded(true);
            session.setSyncContact(true);
            contactsSync.sync(true);
        } else {
            TaskExecutor.execute(new DelayedHandlerMessageTask(this));
        }
    }

    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        Logger.error(tag, "MainActivity onNewIntent this=" + toString() + ";action=" + action + ";data="+intent.getDataString());
        
        super.onNewIntent(intent);
        
		// The checks run in order. A country change restarts through the splash screen before
		// anything else, and login_back_press ends handling. A language change also restarts, and
		// a login elsewhere opens the login screen. Otherwise, if the core service runs or no user
		// exists, notification extras are handled, the saved tab is restored and a pending
		// incoming call is opened for intents without data. With a user and no service, the
		// service is started.
		if (LocaleUtil.updateCountryIfChanged(this)) {
			finish();
			startActivity(new Intent(this, SplashActivity.class));
		} else {
			if(intent.hasExtra("login_back_press")) return;
			if (intent.hasExtra(LanguageSettingActivity.KEY_LANGUAGE_CHANGED)) {
				finish();
				startActivity(new Intent(this, SplashActivity.class));
			} else if (intent.hasExtra("login_other_place") && intent.getBooleanExtra("login_other_place", false)) {
		    	startActivity(new Intent(this, LoginActivity.class));
		    	finish();
			} else if(HotAppCoreService.isCreated() || !UserSession.hasCurrentUser(session)) {
		        if(intent.getExtras() != null) {
					ActivityTracker.handleNotification(this, session, intent);
		        }
		        Bundle extras =  intent.getExtras();
		        if (extras == null || !extras.getBoolean("constants_login_error", false)) {
		            if (intent != null && intent.getBooleanExtra("extra_current_page", false)) {
		            	tabController.selectSavedTab();
		            }
		            if (intent.getData() == null) {
		                Logger.warn(tag, "LinphoneActivity received an intent without data");
		                if (CallManager.hasCalls()
		                        && CallManager.hasPendingInvite()) {
		                	noticeManager.openIncomingCall();
		                }
		            }
		        }
			} else {
    			Intent serviceIntent = new Intent("android.intent.action.MAIN");
    			serviceIntent.setClass(this, HotAppCoreService.class);
    			startService(serviceIntent);
			}
		}
    }

    @Override
    public void onBackPressed() {
        // Back moves the task behind others instead of finishing, so this activity stays alive.
        moveTaskToBack(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The tab manager gets the key first; only keys it does not consume reach the default
        // handling.
        if (tabController.dispatchKeyEvent(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        xmppManager.onStart();
        messageManager.checkIncomingCall();
        
        Calendar cal = Calendar.getInstance();
        // The check runs when today's day of month differs from the stored update day. For
        // example, a stored "14" on the 15th runs it, while on the 14th it is skipped. A first run
        // skips MainActivityInitTask.
        if(AppVersionUtils.isNetworkAvailable(this) && !String.valueOf(cal.get(Calendar.DAY_OF_MONTH)).equals(dailyState.getUpdateDay())) {
            new CheckVersionTask(this, false, true, session, false, false).execute();
        	if(!isFirstRun) {
        		TaskExecutor.execute(new MainActivityInitTask(this));
        	}
        }
        tabController.onResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
		if (LocaleUtil.updateCountryIfChanged(this)) {
			finish();
			startActivity(new Intent(this, SplashActivity.class));
		} else {
			try{
		        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		        // All notifications are cancelled on each resume. A failure here is only printed,
		        // so it cannot stop the service check below.
		        notificationManager.cancelAll();
			}catch (Exception e) {e.printStackTrace();}
			// The core service is started only when isCreated is false and a user is logged
			// in.
			if(HotAppCoreService.isCreated() || !UserSession.hasCurrentUser(session)) {
			} else {
				Intent serviceIntent = new Intent("android.intent.action.MAIN");
				serviceIntent.setClass(this, HotAppCoreService.class);
				startService(serviceIntent);
			}
		}

    }

    protected void onStop() {
        super.onStop();
        // Pairs with xmppManager.onStart in onStart.
        xmppManager.onDestroy();
    	// This cleanup runs only when isAppForeground reports true. It marks call handling pending
    	// and starts a background refresh. It clears the disc cache when flagged and then resets
    	// the flag. It deletes the cached image keyed by the user's new code, the one initContacts
    	// checks before opening AdvActivity.
    	if(AppVersionUtils.isAppForeground(this)){
    		try {
	    		if(messageManager != null)
	    			messageManager.markPending();
	    		TaskExecutor.execute(new MainActivityRefreshTask(this));
	    		if(cc.velroro.hotapp.session.AppPreferences.getInstance(this).isNeedCleanDiscCache()){
	    			DiscCache.getInstance(this).clear();
	    			cc.velroro.hotapp.session.AppPreferences.getInstance(this).clearDiscCacheFlag();
	    		}
    		}catch (Exception e) {
				e.printStackTrace();
			}
			//清空图片
			if(UserSession.hasCurrentUser(session)){
	    		ImageCache cache = ImageCache.getInstance(this);
	    		cache.deleteImage(UserSession.getCurrentUser(session).getNewCode());
			}
    	}
    }
    
    /**
     * resumeSync and pauseSync flush or mark pending call state. Both do nothing before
     * initContacts has created messageManager.
     */
    public void resumeSync() {
    	if(messageManager != null)
    		messageManager.flushPending();
    }
    
    public void pauseSync() {
    	if(messageManager != null)
    		messageManager.markPending();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the listener registrations made in onCreate.
        UserSession.removeSessionListener(userListener);
        CallManager.removeListener(callListener);
        ContactCache.clear();
        ActivityTracker.clearMainActivity(this);
        if (instance == this) {
            instance = null;
        }
        LocationService.getInstance(this).release();
		tabController.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        tabController.saveState(outState);
    }

    @Override
    public void showPanel(BaseTabFragment contributor) {
        tabController.addPage(contributor);
    }

    @Override
    public void hidePanel(BaseTabFragment contributor) {
        tabController.removePage(contributor);
    }

    @Override
    public void onSearchChangedWithCount(String key, int count) {
        tabController.setTabBadge(key, count);
    }

    @Override
    public void onSearchChanged(String key) {
        tabController.hideTabBadge(key);
    }

    @Override
    public void onSearchCleared() {
        tabController.showTabs();
    }

    @Override
    public void onSearchShown() {
        tabController.hideTabs();
    }
}
