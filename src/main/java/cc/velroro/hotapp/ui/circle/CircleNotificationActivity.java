/*
 * Lists circle notifications through a loader and lets the user clear them after a confirmation.
 * onCreate sets up the views, then attaches an adapter created with no data and restarts loader 0
 * with the callbacks held in loaderCallbacks. Stopping the screen clears the circle unread count
 * for the current account.
 */
package cc.velroro.hotapp.ui.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.adapter.NotificationAdapter;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseFragmentActivity;
import cc.velroro.hotapp.util.PopupHelper;

public class CircleNotificationActivity extends BaseFragmentActivity implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String CLASS_NAME = CircleNotificationActivity.class.getName();
	
	private android.support.v4.app.LoaderManager.LoaderCallbacks loaderCallbacks = new CircleNotificationLoaderCallbacks(this);
	
	ConfigStore accountProvider;
	
	/**
	 * Columns requested for notification rows; package-visible so helper classes in this package
	 * can reach it.
	 */
	static final String[] PROJECTION = new String[] {
		"SENDER",
        "CONTENT",
        "SENDERNAME",
        "RECEIVER",
        "_id"
    };
	
	private ListView listView;
	private Button backButton;
	private TextView clearButton;
	
	NotificationAdapter notificationAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_circle_notification);
		accountProvider = new SharedPrefsConfigStore(this);
		initViews();
		setupAdapter();
	}

	private void setupAdapter() {
		notificationAdapter = new NotificationAdapter(this, null);
		listView.setAdapter(notificationAdapter);
		// restartLoader discards any existing loader with id 0, so the query runs fresh each time
		// the activity is created instead of reusing earlier data.
		getSupportLoaderManager().restartLoader(0, null, loaderCallbacks);
	}

	private void initViews() {
		backButton = (Button) findViewById(HotappViewIds.btn_back);
		backButton.setOnClickListener(this);
		clearButton = (TextView) findViewById(HotappViewIds.tv_right);
		clearButton.setOnClickListener(this);
		listView = (ListView) findViewById(HotappViewIds.lv);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop, not only on finish, so the unread count is cleared even when the
		// screen is merely hidden.
		MessageStore.clearCircleUnread(this, UserSession.getUserAccount(accountProvider));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == HotappViewIds.tv_right) {
			PopupHelper popup = new PopupHelper(this);
			// Clearing only happens through the confirm listener, which receives this activity.
			popup.showConfirm(view, getString(StringResourceIds.circle_clear_notify), new CircleNotificationClickListener(this));
		} else if(view.getId() == HotappViewIds.btn_back) {
			finish();
		}
	}
	
}
