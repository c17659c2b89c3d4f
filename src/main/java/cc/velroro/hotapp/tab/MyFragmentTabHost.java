package cc.velroro.hotapp.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * The tab bar of MainActivity. Like support-v4's FragmentTabHost, each tab shows a fragment, but
 * the fragments go into a container of the activity outside this view, so hiding the tab bar
 * (MainTabManager.hideTabs) leaves the page on screen.
 */
public class MyFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener,
		TabHost.TabContentFactory {

	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager fragmentManager;
	private int containerId;
	private TabHost.OnTabChangeListener onTabChangeListener;
	private TabInfo lastTab;
	private boolean attached;

	public MyFragmentTabHost(Context context) {
		super(context);
	}

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * containerId names the activity's view that holds the current tab's fragment.
	 */
	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup();
		this.context = context;
		this.fragmentManager = manager;
		this.containerId = containerId;
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
		onTabChangeListener = listener;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class clazz, Bundle args) {
		tabSpec.setContent(this);
		TabInfo info = new TabInfo(tabSpec.getTag(), clazz, args);
		if (attached) {
			// A fragment restored with the activity's state is detached until its tab is shown.
			info.fragment = fragmentManager.findFragmentByTag(info.tag);
			if (info.fragment != null && !info.fragment.isDetached()) {
				fragmentManager.beginTransaction().detach(info.fragment).commit();
			}
		}
		tabs.add(info);
		addTab(tabSpec);
	}

	@Override
	public View createTabContent(String tag) {
		View view = new View(context);
		view.setMinimumWidth(0);
		view.setMinimumHeight(0);
		return view;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		String currentTab = getCurrentTabTag();
		for (TabInfo tab : tabs) {
			// A fragment restored with the activity's state is detached until its tab is shown.
			tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
			if (tab.fragment != null && !tab.fragment.isDetached()) {
				if (tab.tag.equals(currentTab)) {
					lastTab = tab;
				} else {
					fragmentManager.beginTransaction().detach(tab.fragment).commit();
				}
			}
		}
		attached = true;
		FragmentTransaction transaction = switchTab(currentTab);
		if (transaction != null) {
			transaction.commit();
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (attached) {
			FragmentTransaction transaction = switchTab(tabId);
			if (transaction != null) {
				transaction.commit();
			}
		}
		if (onTabChangeListener != null) {
			onTabChangeListener.onTabChanged(tabId);
		}
	}

	/**
	 * Detaches the last tab's fragment and adds or attaches the one of tabId; null when the tab
	 * does not change.
	 */
	private FragmentTransaction switchTab(String tabId) {
		TabInfo newTab = null;
		for (TabInfo tab : tabs) {
			if (tab.tag.equals(tabId)) {
				newTab = tab;
			}
		}
		if (lastTab == newTab) {
			return null;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (lastTab != null && lastTab.fragment != null) {
			transaction.detach(lastTab.fragment);
		}
		if (newTab != null) {
			if (newTab.fragment == null) {
				newTab.fragment = Fragment.instantiate(context, newTab.clazz.getName(), newTab.args);
				transaction.add(containerId, newTab.fragment, newTab.tag);
			} else {
				transaction.attach(newTab.fragment);
			}
		}
		lastTab = newTab;
		return transaction;
	}
}
