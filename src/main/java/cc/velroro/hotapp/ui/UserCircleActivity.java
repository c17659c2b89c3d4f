/*
 * Shows the circles of one user in a list. The list is first filled from the local CircleDao cache
 * on resume, then from a CircleManager search started in onStart, whose reply arrives in
 * onSearchResult. A server list delivered to onResult with request id 1 and type
 * GET_USER_CIRCLELIST is checked against the joined groups in GroupContactsDao, saved and shown.
 * All these paths go through renderCircles, which builds the adapter once on the shared circles
 * list and later refills that list in place. Tapping a circle either returns its group id and name
 * to the caller or opens it, and the right button opens circle creation when a valid location is
 * known.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.adapter.CircleBriefAdapter;
import cc.velroro.hotapp.api.RequestType;
import cc.velroro.hotapp.api.ResultCallback;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.circle.CircleManager;
import cc.velroro.hotapp.circle.CircleSearchCallback;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.launcher.CircleLauncher;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.ui.circle.CircleCreateActivity;
import cc.velroro.hotapp.util.CoordUtils;
import cc.velroro.hotapp.util.DialogManager;
import hk.taldazo.common.net.RequestResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCircleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CircleSearchCallback,
        ResultCallback {

	private Button rightButton;
	/**
	 * Backing list of the adapter; once the adapter exists, this same object is cleared and
	 * refilled rather than replaced, so the adapter always reads the current data.
	 */
	private List circles;
	private ListView circleList;
	private View emptyView;
	private ProgressBar progressBar;
	private String userId;
	private CircleManager circleLoader;
	private final int pageType = 1;
	private CircleBriefAdapter circleAdapter;
	private double latitude;
	private double longitude;
	private ConfigStore accountStore;
	private boolean showCreate;
	private boolean returnResult;
	/**
	 * Intent extra naming the user whose circles are shown; when it is absent, the signed-in
	 * account is used.
	 */
	public static String USER_ID_EXTRA = "USERID";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_my_circle);
		// When the caller sets extra_get_info, a tapped circle is returned as a result instead of
		// being opened.
		returnResult = getIntent().getBooleanExtra("extra_get_info", false);
		userId = getIntent().getStringExtra(USER_ID_EXTRA);
		accountStore = new SharedPrefsConfigStore(this);

		// With no explicit user and no signed-in account there is nothing to show, so the screen
		// finishes and the early return keeps the loader and views from being set up.
		if (userId == null) {
			if (!UserSession.hasCurrentUser(accountStore)) {
				finish();
				return;
			} else {
				userId = UserSession.getUserAccount(accountStore);
			}
		}
		circleLoader = new CircleManager(this);
		AppPreferences helper = new AppPreferences(this);
		longitude = helper.getLatitude();
		latitude = helper.getLongitude();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the cached circles each time the screen comes to the front.
		refreshCircles();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The search needs the signed-in account as well as the viewed user id, so nothing is
		// requested when no one is signed in.
		if (UserSession.hasCurrentUser(accountStore)) {
			circleLoader.searchCircles(UserSession.getUserAccount(accountStore),
			        userId, latitude, longitude, this);
		}
	}

	private void refreshCircles() {
		// The cache is read only when the viewed user is the signed-in account; a null read
		// becomes an empty list so the view still renders.
		if (UserSession.hasCurrentUser(accountStore)
		        && UserSession.getUserAccount(accountStore).equals(userId)) {
			List circles = CircleDao.getCircles(this, userId);
			if (circles == null) {
				circles = new ArrayList();
			}
			// completed is false here, so an empty cache leaves the progress bar running while the
			// search is pending.
			showCircles(circles, false);
		}
	}

	private void initViews() {
		View backLayout = findViewById(HotappViewIds.btn_back);
		backLayout.setOnClickListener(this);

		rightButton = (Button) findViewById(HotappViewIds.bt_right);
		rightButton.setOnClickListener(this);

		showCreate = getIntent().getBooleanExtra(
		        "extra_show_create", true);
		// 自己
		if (UserSession.hasCurrentUser(accountStore)
		        && UserSession.getUserAccount(accountStore).equals(userId)
		        && showCreate) {
			rightButton.setVisibility(View.VISIBLE);
		}

		circleList = (ListView) findViewById(HotappViewIds.lv);
		circleList.setOnItemClickListener(this);

		progressBar = (ProgressBar) findViewById(HotappViewIds.pb);
		// The progress bar starts visible; renderCircles hides it once a non-empty list or a
		// completed load arrives, and the empty view waits for that.
		progressBar.setVisibility(View.VISIBLE);
		emptyView = findViewById(HotappViewIds.rl_empty);
	}

	private void showCircles(List circles, boolean completed) {
		renderCircles(circles, completed);
	}

	/**
	 * Example: an empty cache read passes completed false, so the spinner stays and the empty view
	 * stays hidden, since it needs the spinner GONE; a later empty search result with completed
	 * true hides the spinner and then shows the empty view for the own user.
	 */
	private void renderCircles(List circles, boolean completed) {
		if (circles != null && circles.size() != 0) {
			// Sort by custom order
			Collections.sort(circles);
			progressBar.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		} else {
			if (completed) {
				progressBar.setVisibility(View.GONE);
			}

			// The empty message appears only for the signed-in user's own list and only once
			// loading has ended; its text depends on whether creation is offered.
			if (UserSession.hasCurrentUser(accountStore)
			        && UserSession.getUserAccount(accountStore).equals(userId)
			        && progressBar.getVisibility() == View.GONE) {
				emptyView.setVisibility(View.VISIBLE);
				((ImageView) emptyView.findViewById(HotappViewIds.iv_empty))
				        .setImageResource(DrawableIds.chat_f214);
				if (showCreate) {
					((TextView) emptyView.findViewById(HotappViewIds.tv_empty))
					        .setText(getString(StringResourceIds.circle_empty));
				} else {
					((TextView) emptyView.findViewById(HotappViewIds.tv_empty))
					        .setText(getString(StringResourceIds.no_circle_create));
				}
			}
		}

		if (circleAdapter == null) {
			// The first list passed in becomes the adapter's backing list.
			this.circles = circles;
			if (getIntent().hasExtra(
			        "visiableCircleLabel")
			        && getIntent()
			                .getBooleanExtra(
			                        "visiableCircleLabel",
			                        false)) {
				circleAdapter = new CircleBriefAdapter(this, this.circles, true);
			} else {
				circleAdapter = new CircleBriefAdapter(this, this.circles);
			}
			circleList.setAdapter(circleAdapter);
		} else {
			// A caller must not pass this.circles itself: clear would empty the source before
			// addAll, leaving the list empty; onSearchResult passes a copy of it.
			this.circles.clear();
			this.circles.addAll(circles);
			circleAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.btn_back) {
			finish();
		} else if (id == HotappViewIds.bt_right) {
			// Creating a circle needs a valid location; otherwise a locate-failure dialog is
			// shown.
			if (CoordUtils.isValid(latitude, longitude)) {
				Intent intent = new Intent(this, CircleCreateActivity.class);
				intent.putExtra(CircleCreateActivity.EXTRA_SUCCESS_TO_CIRCLES,
				        false);
				// Request code 0; any OK result starts a fresh search in onActivityResult.
				startActivityForResult(intent, 0);
			} else {
				DialogManager dialogManager = new DialogManager(this);
				dialogManager.showOkDialog(this,
				        getString(StringResourceIds.locate_fail), "", null);
			}
		}
	}

	@Override
	public void onSearchResult(String ticket, List circles) {
		// A null search result keeps the current list and only marks loading as complete, passing
		// a copy so the in-place refill does not clear its own source.
		if (circles == null) {
			if (this.circles == null) {
				this.circles = new ArrayList();
			}
			showCircles(new ArrayList(this.circles), true);
		} else {
			showCircles(circles, true);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		CircleInfo circle = (CircleInfo) parent.getItemAtPosition(position);
		if (UserSession.hasCurrentUser(accountStore)
		        && UserSession.getUserAccount(accountStore).equals(userId)) {
			// On the user's own list, join mode is set to 0 before the circle is returned or
			// launched.
			circle.setJoinMode(0);
		}
		if (returnResult) {
			Intent intent = new Intent();
			intent.putExtra("extra_group_id", circle.getGroupId());
			intent.putExtra("extra_group_name", circle.getName());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			CircleLauncher.startCircle(this, circle);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (UserSession.hasCurrentUser(accountStore)) {
				circleLoader.searchCircles(UserSession.getUserAccount(accountStore),
				        userId, latitude, longitude, this);
			}
		}
	}

	@Override
	public void onResult(int requestId, RequestType type, RequestResult result) {
		// Only successful replies to request id 1 are handled; other ids, failures and null
		// results are ignored.
		if (result != null && result.isSuccess() && requestId == 1) {
			if (type == RequestType.GET_USER_CIRCLELIST) {
				List create = (List) result.getData();
				List joins = GroupContactsDao.queryGroups(this, userId, 1);
				ArrayList<String> exitgroups = new ArrayList<String>();
				if (joins != null && joins.size() > 0) {// 移除服务器列表中已不存在的已加入圈子
					Map<String, CircleInfo> circlesById = new HashMap<String, CircleInfo>();
					CircleInfo ci;
					// create must be non-null here, as its size is read; its group ids go into a
					// map so each joined group is looked up directly.
					int len = create.size();
					for (int i = 0; i < len; i++) {
						ci = (CircleInfo) create.get(i);
						circlesById.put(ci.getGroupId(), ci);
					}
					int size = joins.size();
					for (int i = 0; i < size; i++) {
						GroupInfo opGroup = (GroupInfo) joins.get(i);
						// Example: the server returns groups A and B and joins holds A and C; C
						// has no match, so only C is passed to removeMembers.
						ci = circlesById.get(opGroup.getGroupId());
						if (ci == null) {
							exitgroups.add(opGroup.getGroupId());
						}
					}

					String[] exitGroupsAry = new String[exitgroups.size()];
					exitGroupsAry = (String[]) exitgroups.toArray(exitGroupsAry);
					CircleDao.removeMembers(this, userId, exitGroupsAry);
				}
				// The server list is then saved for the user and rendered as a completed load.
				CircleDao.saveCircles(this, userId, create);
				showCircles(create, true);
			}
		}
	}

}
