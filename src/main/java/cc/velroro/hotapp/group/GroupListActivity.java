/*
 * Shows the user's groups in a list with a search box and an empty-state view, and opens a group
 * chat when a row is tapped. onCreate builds the views, attaches the adapter, starts a background
 * load, and then asks the controller to sync groups. The controller reports back through the
 * GroupSettingCallback methods, and onCheckChanged with true reloads the list. An intent extra
 * decides whether an add button is shown. That button opens a number chooser when a user is signed
 * in, or a login prompt otherwise.
 */
package cc.velroro.hotapp.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.adapter.GroupListAdapter;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.TaldazoNumberChooseActivity;
import cc.velroro.hotapp.ui.base.BaseFragmentActivity;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.view.ContactSearchView;
import cc.velroro.hotapp.view.SearchTextListener;
import cc.velroro.hotapp.xmpp.ChatActivity;

import java.util.ArrayList;

import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.AppVersionUtils;

public class GroupListActivity extends BaseFragmentActivity implements
		View.OnClickListener, GroupSettingCallback {

	private ListView listView;
	private LinearLayout searchLayout;
	private SearchTextListener searchWatcher = new GroupSearchCallback(this);
	private GroupController presenter;
	ConfigStore contactSource;

	GroupListAdapter adapter = null;
	private ImageView emptyImage;
	private TextView emptyText;
	private ContactSearchView searchView;
	boolean needInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_group_choose);
		presenter = new GroupController(this, this);
		needInfo = getIntent()
				.getBooleanExtra("extra_get_info", false);
		initViews();
		initList();
		// Runs after initList, so the local load has already started when the server sync begins.
		refreshData();
	}

	private void initViews() {
		findViewById(HotappViewIds.btn_back).setOnClickListener(this);
		emptyImage = (ImageView) findViewById(HotappViewIds.iv_empty);
		emptyImage.setImageResource(DrawableIds.chat_f214);
		emptyText = (TextView) findViewById(HotappViewIds.tv_empty);
		Button add = (Button) findViewById(HotappViewIds.btn_add);
		searchLayout = (LinearLayout) findViewById(HotappViewIds.ll_search);
		add.setOnClickListener(this);
		// One extra controls both the add button and the empty-state message, so the empty text
		// invites the user to create a group only when the button is there.
		if (getIntent().getBooleanExtra(
				"extra_group_create_visible", false)) {
			add.setVisibility(View.VISIBLE);
			emptyText.setText(StringResourceIds.no_group_to_create);
		} else {
			add.setVisibility(View.GONE);
			emptyText.setText(StringResourceIds.no_group);
		}
		// The search view is built in code and placed in the ll_search container, and text typed
		// into it goes to searchWatcher.
		searchView = new ContactSearchView(this);
		searchView.init(searchWatcher);
		searchView.getSearchEditText().setHint(
				StringResourceIds.search_space);
		listView = (ListView) findViewById(HotappViewIds.listview);
		searchLayout.addView(searchView);
	}

	private void initList() {
		contactSource = new SharedPrefsConfigStore(this);
		adapter = new GroupListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new GroupListItemClickListener(this));
		loadGroups();
	}

	private void loadGroups() {
		// The load runs through TaskExecutor instead of directly on this method's thread.
		// GroupListLoader is given this activity.
		TaskExecutor.execute(new GroupListLoader(this));
	}

	/**
	 * Follows the adapter's current count. With zero rows it hides the list, shows the empty image
	 * and text, and closes the soft keyboard.
	 */
	public void updateEmptyView() {
		if (adapter.getCount() == 0) {
			emptyImage.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			AppVersionUtils.hideSoftInput(this, searchLayout);
		} else {
			emptyImage.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	void openChat(String id, String name) {
		Intent intent = new Intent(this, ChatActivity.class);
		// REORDER_TO_FRONT brings an existing chat activity to the front instead of stacking a new
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(
				"cloudconstant_id", id);
		intent.putExtra(
				"cloudconstant_name", name);
		intent.putExtra(
				"group_chat", true);
		intent.putExtra("initData", true);
		// The group id is sent both as the id extra and as the number extra.
		intent.putExtra(
				"cloudconstant_number", id);
		// Members are read from local storage on the calling thread and cast to ArrayList.
		// getGroupMembers must return an ArrayList of Parcelable items, or the cast or the extra
		// fails.
		intent.putParcelableArrayListExtra(
				"cloudconstant_data",
				(ArrayList) GroupContactsDao
						.getGroupMembers(this, id));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.btn_back) {
			finish();
		} else if (id == HotappViewIds.btn_add) {
			// With no current user in the config store, a login prompt is shown instead of the
			// chooser.
			if (UserSession.hasCurrentUser(contactSource)) {
				Intent intent = new Intent(this,
						TaldazoNumberChooseActivity.class);
				intent.putExtra("type",
						"chat");
				intent.putExtra(
						"extra_show_select", false);
				startActivity(intent);
			} else {
				DialogManager dialog = new DialogManager(
						this);
				dialog.showLoginPrompt();
			}
		}
	}

	private void refreshData() {
		presenter.syncGroups(null);
	}

	@Override
	public void onPrivateChanged(boolean groupType) {

	}

	@Override
	public void onPublicChanged(boolean portraitChanged) {

	}

	@Override
	public void onTitleChanged(String id) {

	}

	@Override
	public void onDescriptionChanged(String longtext) {
	}

	@Override
	public void onPortraitChanged(String id) {

	}

	@Override
	public void onCheckChanged(boolean check) {
		// Only a true value triggers a reload. The other callbacks on this screen do nothing.
		if (check) {
			loadGroups();
		}
	}
}
