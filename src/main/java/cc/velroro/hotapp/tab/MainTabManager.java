package cc.velroro.hotapp.tab;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.MoreSettingsPrefs;
import cc.velroro.hotapp.contacts.ContactSyncManager;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.DefaultAvatarLoader;

import hk.taldazo.common.task.TaskExecutor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class MainTabManager implements View.OnClickListener, View.OnTouchListener,
		TabHost.OnTabChangeListener, TabChangeListener {

	/**
	 * Built on the constructing thread's looper, so badge messages from worker tasks update views
	 * on that thread.
	 */
	final Handler handler = new TabMessageHandler(this);
	ConfigStore userAccount;
	private boolean isCallMode;
	private int dialIconResId;
	MoreSettingsPrefs prefsManager;
	private ContactObserverManager helper;
	final MainActivity activity;
	private ImStatusReceiver statusReceiver;

	private int tapCount;
	private long lastTouchTime;
	private long secondTouchTime;

	private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new PreferenceChangeListener(
			this);
	
	/**
	 * Maps each tab tag, such as "IM" or "Dial", to its registered fragment.
	 */
	final Map pages = new HashMap();
	
	private MyFragmentTabHost tabHost;


	public MainTabManager(MainActivity activity) {
		this.activity = activity;
	}
	
	 
	public void init(ConfigStore userAccount, MyFragmentTabHost tabHost, Bundle savedInstanceState, Bundle extras) {
		this.tabHost = tabHost;
		this.userAccount = userAccount;
		
		// setup must run before any addTab call below.
		tabHost.setup(activity, activity.getSupportFragmentManager(), HotappViewIds.content);
		
		tabHost.setOnTabChangedListener(this);// tabbar点击事件
		
		// Restored before the tabs are built so createTabView can apply the saved dial icon.
		if (savedInstanceState != null) {
			dialIconResId = savedInstanceState.getInt("state_mDialpadImageResId");
		}
		
		prefsManager = new MoreSettingsPrefs(activity);
		isCallMode = DefaultAvatarLoader.isCallMode(activity);
		helper = new ContactObserverManager(activity, isCallMode, handler);
		
		prefsManager.getPrefs().registerOnSharedPreferenceChangeListener(prefListener);
		helper.setListener(MainTabManager.this);
		helper.register();
		
		// 添加主界面上的标签
		Map tabs = TabRegistry.getTabs(activity);
		int selectedTabIndex = -1;
		for (Iterator it = tabs.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			TabDefinition tabInfo = (TabDefinition) tabs.get(key);
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(key).setIndicator(createTabView(key, tabInfo));
			
			tabHost.addTab(tabSpec, tabInfo.getFragmentClass(), null);
		}
		
		if (savedInstanceState == null) {
			if (extras != null && extras.getBoolean("extra_current_page")) {
				selectedTabIndex = TabRegistry.getImTabIndex(activity);
			} else {
				selectedTabIndex = TabRegistry.getDefaultTab(activity);
			}
			if (selectedTabIndex > 0) {
				tabHost.setCurrentTab(selectedTabIndex);
				tabHost.setVisibility(View.VISIBLE);
			}
		} else {
			selectedTabIndex = tabHost.getCurrentTab();
			
			int  currentTabIndex = TabRegistry.getDialTabIndex(activity);
			if (currentTabIndex >= 0) {
				if (selectedTabIndex != currentTabIndex) {
					tabHost.setVisibility(View.VISIBLE);
				}
			}
		}
				
		// A click listener on the dial tab replaces the tab widget's own switching, so onClick
		// selects the tab itself.
		int z = TabRegistry.getDialTabIndex(activity);
		if (z >= 0) {
			tabHost.getTabWidget().getChildAt(z).setOnClickListener(MainTabManager.this);
		}
		
		//注册一个广播接受者
		statusReceiver = new ImStatusReceiver(MainTabManager.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cloudcomcall.hotapp.imstatulisten");
		// onDestroy unregisters this receiver, so init must have run before onDestroy.
		activity.registerReceiver(statusReceiver, filter);
	}
	
	public void selectSavedTab() {
		int z = TabRegistry.getImTabIndex(activity);
		// Switches to the IM tab only when it is not already current.
		if (tabHost.getCurrentTab() != z) {
			tabHost.setCurrentTab(z);
		}
	}
	
	public void saveState(Bundle outState) {
		// Saved only when an icon has been chosen; a value of 0 is not stored.
		if (dialIconResId > 0) {
			outState.putInt("state_mDialpadImageResId", dialIconResId);
		}
	}
	
	/**
	 * 添加fragment到pages
	 */
	public void addPage(BaseTabFragment fragment) {
		// A later fragment with the same tag replaces the earlier one.
		pages.put(fragment.getTabTag(), fragment);
	}
	
	/**
	 * 将一个从pages移除
	 */
	public void removePage(BaseTabFragment fragment) {
		// Removes whatever is stored under this tag, even another instance.
		pages.remove(fragment.getTabTag());
	}
	
	/**
	 * 把按键事件交给当前标签页处理
	 */
	public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
		String currentTabTag = tabHost.getCurrentTabTag();
		if(!TextUtils.isEmpty(currentTabTag)){
			BaseTabFragment target = (BaseTabFragment) pages.get(currentTabTag);
			if(target != null){
				return target.dispatchKeyEvent(keyCode, event);
			}
		}
		// Returns false when there is no current tag or no page under it, so the caller handles
		// the key.
		return false;
	}
	
	/**
	 * 创建底部按钮
	 */
	private View createTabView(String key, TabDefinition info) {
		View tabView = View.inflate(activity, LayoutResources.main_tab_item, null);
		ImageView tabImageView = (ImageView) tabView.findViewById(HotappViewIds.tab_image);
		tabImageView.setImageResource(info.getIconRes());
		TextView tabTextView = (TextView) tabView.findViewById(HotappViewIds.tab_title);
		tabTextView.setText(info.getTitleRes());
		tabView.setTag(key);
		// Only the IM tab gets the touch listener used for double-tap detection.
		if ("IM".equals(key)) {
			tabView.setOnTouchListener(this);
		}else if ("Dial".equals(key)) {
			if (dialIconResId > 0) {
				tabImageView.setImageResource(dialIconResId);
			}
		} 
		return tabView;
	}
	
	/**
	 * 生命周期方法
	 */
	public void onResume() {
		if (UserSession.hasCurrentUser(userAccount)) {
			onTabDataChanged(0, false);
		}
	}

	public void onDestroy() {
		//注销注册的广播事件
		helper.unregister();
		// Drops pending badge messages so no view update runs after destroy.
		handler.removeCallbacksAndMessages(null);
		prefsManager.getPrefs().unregisterOnSharedPreferenceChangeListener(prefListener);
		activity.unregisterReceiver(statusReceiver);
	}

	/**
	 * 显示角标
	 */
	public void setTabBadge(String tag, int badge) {
		View tabView = tabHost.findViewWithTag(tag);
		if (tabView != null) {
			TextView redPoint = (TextView) tabView.findViewById(HotappViewIds.tab_redpoint);
			// A badge of 0 shows the badge but keeps its old text.
			redPoint.setVisibility(View.VISIBLE);

			// 98 shows "98"; 99 and above show "99+".
			if (badge > 0 && badge < 99) {
				redPoint.setText(String.valueOf(badge));
			} else if (badge >= 99) {
				redPoint.setText("99+");
			}
		}
	}

	/**
	 * 读取角标上的未读条数，"99+"算作100
	 */
	private int getTabBadgeCount(final String tag) {
		View tabView = tabHost.findViewWithTag(tag);
		if (tabView != null) {
			TextView redPoint = (TextView) tabView.findViewById(HotappViewIds.tab_redpoint);
			String badge = redPoint.getText().toString();
			if (TextUtils.isEmpty(badge)) {
				return 0;
			}

			if ("99+".equals(badge)) {
				return 100;
			}
			
			// Text that is not all digits counts as 0.
			if (TextUtils.isDigitsOnly(badge)) {
				return Integer.parseInt(badge);
			}
		}
		return 0;
	}

	/**
	 * 隐藏角标
	 */
	public void hideTabBadge(String tag) {
		View tabView = tabHost.findViewWithTag(tag);
		if (tabView != null) {
			TextView redPoint = (TextView) tabView
					.findViewById(HotappViewIds.tab_redpoint);
			redPoint.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示底部菜单
	 */
	public void showTabs() {
		tabHost.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏底部菜单
	 */
	public void hideTabs() {
		tabHost.setVisibility(View.GONE);
	}

	/**
	 * 更新拨号键的图标
	 */
	public void updateDialTabIcon(boolean isDialVisible) {
		int z = TabRegistry.getDialTabIndex(activity);
		if (z >= 0) {
			View tabView = tabHost.findViewWithTag("Dial");
			if (tabView != null) {
				ImageView tabImageView = (ImageView) tabView
						.findViewById(HotappViewIds.tab_image);
				if (!isDialVisible) {// 隐藏拨号键
					tabImageView.setImageResource(DrawableIds.tab_dial_down_show);
					// The chosen icon is stored so saveState can keep it across recreation.
					dialIconResId=DrawableIds.tab_dial_down_show;
				} else {// 显示拨号键
					tabImageView.setImageResource(DrawableIds.tab_dial);
					dialIconResId=DrawableIds.tab_dial;
				}
			}
		}
	}

	@Override
	public boolean onTouch(View tab, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A gap over 300 ms since the first tap starts a new count. Taps at 0 and 250 ms
			// scroll to top; a second tap at 400 ms starts over as tap 1.
			if (lastTouchTime != 0
					&& (System.currentTimeMillis() - lastTouchTime) > 300L) {
				tapCount = 0;
			}
			tapCount++;
			if (tapCount == 1) {
				lastTouchTime = System.currentTimeMillis();
			} else if (tapCount == 2) {// 双击tab
				secondTouchTime = System.currentTimeMillis();
				if (secondTouchTime - lastTouchTime < 300L) {
					BaseTabFragment fragment = (BaseTabFragment) pages.get("IM");
					if (fragment != null && fragment instanceof ImFragment) {
						((ImFragment) fragment).scrollToTop();
					}
				}
			}
			break;
		}

		// Returns false so the tab still gets its normal click.
		return false;
	}

	/**
	 * 拨号界面
	 */
	// 拨号键处理
	@Override
	public void onClick(View view) {
		// 如果存在拨号键
		int z = TabRegistry.getDialTabIndex(activity);
		if (z >= 0) {
			// A pending dial badge marks the call log read before the badge is cleared.
			if (getTabBadgeCount("Dial") > 0) {
				refreshDialPage();
			}
			updateDialBadge(0);
			
			if (tabHost.getCurrentTab() != z) {// 当前不是电话键
				//跳转到电话界面
				tabHost.setCurrentTab(z);
				if (UserSession.hasCurrentUser(userAccount)) {
					updateDialTabIcon(true);
					BaseTabFragment fragment = (BaseTabFragment) pages.get("Dial");
					if (fragment != null && fragment instanceof DialerFragment) {
						// Tabs are hidden while the keypad shows and shown when it closes; a null
						// result leaves them unchanged.
						Boolean keypadShowing = ((DialerFragment) fragment).showKeypad();// 显示键盘
						if (keypadShowing != null) {
							if (keypadShowing) {// 显示键盘，隐藏底部标签
								hideTabs();
							} else {// 隐藏键盘，显示底部标签
								showTabs();
							}
						}
					}
				}
			} else {// 当前是电话界面
				BaseTabFragment fragment = (BaseTabFragment) pages.get("Dial");
				if (fragment != null && fragment instanceof DialerFragment) {
					//显示或者隐藏键盘
					Boolean keypadShowing = ((DialerFragment) fragment).toggleKeypad();
					if (keypadShowing != null) {
						updateDialTabIcon(keypadShowing);
						if (keypadShowing) {// 显示键盘，隐藏底部标签
							hideTabs();
						} else {// 隐藏键盘，显示底部标签
							showTabs();
						}
					}
				}
			}
		}
	}


	@Override
	public void onTabChanged(String tabTag) {
		int dialTabIndex = TabRegistry.getDialTabIndex(activity);// 拨号盘下标
		// Leaving the dial tab resets its icon to the plain dial image.
		if (dialTabIndex >= 0 && !tabTag.equals("Dial")) {
			updateDialTabIcon(true);
		}
	}

	@Override
	public void onTabDataChanged(int eventType, boolean isChallenged) {
		// Events are ignored while no user is signed in.
		if (UserSession.hasCurrentUser(userAccount)) {
			if (eventType == 2) {
				int z = TabRegistry.getDialTabIndex(activity);
				// Away from the dial tab, unread calls are counted for the badge; on it, or with
				// no dial tab, all calls are marked read.
				if (z >= 0 && tabHost.getCurrentTab() != z) {
					TaskExecutor.post(new LoadUnreadCountTask(this));
				} else {
					refreshDialPage();
				}
			} else if (eventType == 3) {
				new ContactSyncManager(activity, userAccount).sync(true);
			} else if (eventType == 0) {
				TaskExecutor.post(new LoadContactCountTask(this));
			} else if (eventType == 1) {
				TaskExecutor.getExecutor().execute(
						new ShowDialogTask(this));
			}
		}
	}

	private void refreshDialPage() {
		TaskExecutor.post(new ClearDataTask(this));
	}

	/**
	 * 更新会话标签的未读角标
	 */
	void updateImBadge(int unreadCount) {
		if (unreadCount > 0) {
			setTabBadge("IM", unreadCount);
		} else {
			hideTabBadge("IM");
		}
	}

	/**
	 * 更新拨号标签的未读角标
	 */
	public void updateDialBadge(int unreadCount) {
		if (unreadCount > 0) {
			// In call mode the badge goes on the "Call" tab instead of "Dial".
			if (isCallMode) {
				setTabBadge("Call", unreadCount);
				return;
			}
			setTabBadge("Dial", unreadCount);
		} else {
			if (isCallMode) {
				hideTabBadge("Call");
				return;
			}
			hideTabBadge("Dial");
		}
	}
	
	public void reloadAllPages() {
		hideTabBadge("IM");
		hideTabBadge("More");

		if (isCallMode) {
		}
		
		// Each page gets onAttach again in its own try, so one failure does not stop the rest.
		for (Iterator it=pages.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			BaseTabFragment fragment = (BaseTabFragment) pages.get(key);
			try{
				fragment.onAttach(activity);
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
	}
}
