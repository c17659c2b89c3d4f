package cc.velroro.hotapp.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.circle.CircleDetailAdapter;
import cc.velroro.hotapp.circle.CircleDetailCallback;
import cc.velroro.hotapp.circle.CircleEventCallback;
import cc.velroro.hotapp.circle.CircleManager;
import cc.velroro.hotapp.session.DetailBottomBar;
import cc.velroro.hotapp.session.PhotoCarousel;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.AlbumActivity;
import cc.velroro.hotapp.ui.TaldazoNumberChooseActivity;
import cc.velroro.hotapp.ui.base.BaseFragment;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.xmpp.ChatActivity;
import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.ArrayList;

/**
 * Detail screen for one circle. mode drives the header button, the bottom bar actions and the
 * content adapter. It is recomputed each time new circle data is applied.
 */
public class CircleInfoFragment extends BaseFragment implements View.OnClickListener, CircleDetailCallback {

	/** The activity. */
	CircleActivity activity;

	/** The bottom view. */
	private View bottomView;

	/** The data loader. */
	CircleManager dataLoader;

	/** The group. */
	CircleInfo circleInfo;

	/**
	 * The adapter.
	 */
	private CircleDetailAdapter detailAdapter;

	/**
	 * The bottom bar.
	 */
	private DetailBottomBar bottomBar;

	/**
	 * The header background image.
	 * 
	 */
	private PhotoCarousel carousel;

	/**
	 * The mode: 0 for the founder, 1 for a visitor, 2 for a member.
	 */
	private int mode = 1;

	/** Set when the circle's join mode is 0. */
	boolean isFounder = false;

	/** Indicate if we are viewing the group detail from messenger. */
	boolean isFromChat = false;

	/** The flag indicate if the fragment needs refresh. */
	public boolean needRefresh = false;

	/**
	 * The root view.
	 */
	private View rootView;

	/**
	 * The right button.
	 */
	private Button rightButton;

	/**
	 * The latitude.
	 */
	double latitude;

	/**
	 * The longitude.
	 */
	double longitude;

	/** The content layout. */
	LinearLayout contentLayout;

	/**
	 * The load task.
	 */
	private CircleInfoLoadTask loadTask;

	/**
	 * The host activity.
	 */
	private CircleEventCallback host;

	/**
	 * The account store.
	 */
	ConfigStore accountStore;

	/** The flag indicate if a join request can be sent. */
	boolean sendEnabled = true;

	/**
	 * Gets the right button.
	 * 
	 * @return the right button
	 */
	public Button getRightButton() {
		return rightButton;
	}

	/**
	 * On create.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keep this fragment across configuration changes.
		setRetainInstance(true);
		// The host must be a CircleActivity; any other host makes this cast throw.
		activity = (CircleActivity) getActivity();
		accountStore = new SharedPrefsConfigStore(activity);
		isFromChat = activity.getIntent().getBooleanExtra("IS_FROM_CHAT", false);
		circleInfo = activity.getIntent().getParcelableExtra("circleInfo");
		// Without a parcelled circle only the "circleId" extra is known. An empty CircleInfo holds
		// it, so circleInfo is never null from here on, and its other fields stay unset until a
		// load fills them.
		if (circleInfo != null) {
			if (circleInfo.getJoinMode() == 0) {
				isFounder = true;
			}
		} else {
			circleInfo = new CircleInfo();
			circleInfo.setGroupId(activity.getIntent().getStringExtra("circleId"));
		}
		// Location is read once; the load task and refresh thread pass these same values to
		// loadCircleAround.
		AppPreferences pref = new AppPreferences(activity);
		latitude = pref.getLatitude();
		longitude = pref.getLongitude();
		initDataLoader();
	}

	/**
	 * Creates the view.
	 * 
	 * @param inflater
	 *            the inflater
	 * @param container
	 *            the container
	 * @param savedInstanceState
	 *            the saved instance state
	 * @return the view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = View.inflate(getActivity(), LayoutResources.fragment_circle_info, null);
			initCarousel(rootView);
			rootView.findViewById(HotappViewIds.btn_back).setOnClickListener(this);
			contentLayout = (LinearLayout) rootView.findViewById(HotappViewIds.ll_content);
			rightButton = (Button) rootView.findViewById(HotappViewIds.bt_right);
			rightButton.setOnClickListener(this);
			rightButton.setVisibility(View.GONE);
			bottomView = rootView.findViewById(HotappViewIds.ic_bottom);
			initCarousel(rootView);
		} else {
			// The retained instance reuses its root view, which may still sit in the old
			// container. Adding a view that has a parent throws, so it is detached first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	/**
	 * On activity created.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// needRefresh forces a carousel refresh and a new load. Otherwise an existing loadTask
		// means data was already requested, so a recreated view does not start a second load.
		if (needRefresh) {
			carousel.refresh(mode, circleInfo, true);
			needRefresh = false;
		} else if (loadTask != null) {
			return;
		}
		startLoadTask();
	}

	/**
	 * Start load task.
	 */
	private void startLoadTask() {
		loadTask = new CircleInfoLoadTask(this);
		// From Honeycomb on, execute() runs tasks one after another; the shared executor lets this
		// load run beside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			loadTask.executeOnExecutor(TaskExecutor.getExecutor());
		} else {
			loadTask.execute();
		}
	}

	/**
	 * On attach.
	 * 
	 * @param activity
	 *            the activity
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof CircleActivity) {
			this.activity = (CircleActivity) activity;
		}
		// A host that is not a CircleEventCallback is tolerated: host stays null and circle events
		// are not sent.
		try {
			host = (CircleEventCallback) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On detach.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that replies arriving after detach do not reach the old activity.
		host = null;
	}

	/**
	 * On activity result.
	 * 
	 * @param requestCode
	 *            the request code
	 * @param resultCode
	 *            the result code
	 * @param data
	 *            the data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 16 is the settings screen opened from the header button: result 32 finishes this
		// screen, 48 reloads the stored circle. Request 4 is the member chooser opened by the
		// invite button.
		if (requestCode == 16) {
			if (resultCode == 32) {
				// exit from chat activity.
				if (getActivity().getIntent().getBooleanExtra("ChatActivity", false)) {
					// SINGLE_TOP reuses a ChatActivity already on top instead of stacking a new
					// one.
					Intent intent = new Intent(activity, ChatActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("finishActivity", true);
					getActivity().startActivity(intent);
				} else if (getActivity().getIntent().getBooleanExtra("IS_FROM_CIRCLE_LIST", false)) {
					Intent intent = new Intent(activity, CirclesListActivity.class);
					// Passes result 32 on to the caller when this screen was opened from the
					// circle list.
					getActivity().setResult(32, intent);
				}
				// close the activity if exit from group
				if (getActivity() != null) {
					getActivity().finish();
				}
			} else if (resultCode == 48) {
				reloadCircleInfo();
			}
		} else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
			int updateNumber = data.getIntExtra(AlbumActivity.EXTRA_UPDATE_ALBUM, 0);

			if (updateNumber != 0 && UserSession.hasCurrentUser(accountStore)) {
				carousel.reloadAlbum(UserSession.getUserAccount(accountStore), "1", circleInfo.getGroupId(), null, UserSession.getUserAccount(accountStore));
			}
		} else if (requestCode == 4 && (resultCode == Activity.RESULT_OK || resultCode == 12)) {
			// reload the circle in a background thread.
			new CircleRefreshThread(this).start();
		}
	}

	/**
	 * Reload group info.
	 */
	private void reloadCircleInfo() {
		// Reads only the local store; a missing row leaves the screen as it is.
		CircleInfo circle = CircleDao.getCircle(activity, UserSession.getUserAccount(accountStore), circleInfo.getGroupId());
		if (circle != null)
			applyCircleInfo(circle);
	}

	/**
	 * Notifies the up to date group info.
	 * 
	 * @param circle
	 *            the latest group
	 */
	void applyCircleInfo(CircleInfo circle) {
		// No data
		if (circle == null) {
			return;
		}
		// isFounder is only ever set to true, never reset, so a later circle with another join
		// mode keeps it.
		if (circle.getJoinMode() == 0) {
			isFounder = true;
		}
		// Stored before the role and views are recomputed, since updateRole, updateBottomBar and
		// rebuildContent all read circleInfo.
		circleInfo = circle;
		if (getActivity() != null) {
			((CircleActivity) getActivity()).setCircleInfo(circle);
		}
		// Notify the owner activity to refresh itself.
		if (host != null) {
			host.onCircleEvent(0, circle, 0);
		}
		// Update the role of the login user.
		if (UserSession.hasCurrentUser(accountStore)) {
			// Without a logged-in user, mode keeps its previous value, which starts at 1.
			updateRole();
		}
		updateBottomBar();

		// Refresh content
		rebuildContent();
		// Notify the owner activity to refresh itself.
		if (host != null) {
			host.onCircleEvent(0, circle, 0);
		}
		// Setup right button in header for the founder and members
		if (mode == 0 || mode == 2) {
			// Starts GONE in onCreateView and is never hidden again here once shown.
			rightButton.setVisibility(View.VISIBLE);
		}
		carousel.bind(mode, circle);
	}

	/**
	 * Rebuild content.
	 */
	private void rebuildContent() {
		// A fresh adapter is built on every apply so it always gets the current mode and
		// circleInfo.
		contentLayout.removeAllViews();
		detailAdapter = new CircleDetailAdapter(activity, dataLoader, circleInfo, mode, accountStore, this);
		detailAdapter.updateCircle(circleInfo, isFounder, isFromChat);
		contentLayout.addView(detailAdapter.getHeaderView());
	}

	/**
	 * Update the role of login user in the group.
	 */
	public void updateRole() {
		// A founder id match gives 0. The flags only give 2, and no branch returns mode to 1, so a
		// gained role persists for this fragment.
		if (UserSession.hasCurrentUser(accountStore) && UserSession.getUserAccount(accountStore).equals(circleInfo.getFounderId())) {
			mode = 0;
		} else if (isFounder || isFromChat) {
			mode = 2;
		}
	}

	/**
	 * Inits the data loader.
	 */
	private void initDataLoader() {
		dataLoader = new CircleManager(activity);
	}

	/**
	 * Update bottom bar.
	 */
	private void updateBottomBar() {
		// Created lazily on the first apply, after onCreateView has found bottomView.
		if (bottomBar == null) {
			bottomBar = new DetailBottomBar(activity, bottomView, this);
		}
		if (mode == 1) {
			bottomBar.showJoinButton();
			bottomBar.setRightVisible(false);
		} else {
			// Invite is offered only to a logged-in user, with join mode 0, and when adding is
			// allowed or the user is the group founder. The message button shows for every
			// non-visitor.
			if (!UserSession.hasCurrentUser(accountStore) || circleInfo.getJoinMode() != 0) {
				bottomBar.setLeftVisible(false);
			} else if (CircleDao.isAllowAdd(activity, UserSession.getUserAccount(accountStore), circleInfo.getGroupId()) || GroupContactsDao.isGroupFounder(activity, UserSession.getUserAccount(accountStore), circleInfo.getGroupId())) {
				bottomBar.showInviteButton();
			} else {
				bottomBar.setLeftVisible(false);
			}
			bottomBar.showMessageButton();
		}
		bottomView.setVisibility(View.VISIBLE);
	}

	/**
	 * Inits the header background image.
	 * 
	 * @param view
	 *            the view
	 */
	private void initCarousel(View view) {
		carousel = new PhotoCarousel(activity, view.findViewById(HotappViewIds.ic_carousel), true);
		carousel.init();
	}

	/**
	 * Called when group detail has been loaded.
	 * 
	 * @param circle
	 *            the group
	 * @param isStranger
	 *            indicate if user is stranger to the group
	 */
	@Override
	public void onDetailLoaded(CircleInfo circle, boolean isStranger) {
		// A null result is ignored and the current display is kept.
		if (circle != null) {
			if (UserSession.hasCurrentUser(accountStore)) {
				GroupContactsDao.removeGroupSetting(activity, UserSession.getUserAccount(accountStore), circle.getGroupId());
			}
			applyCircleInfo(circle);
		}
	}

	/**
	 * On resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		carousel.resume();
	}

	@Override
	public void onStop() {
		super.onStop();
		carousel.stop();
	}

	/**
	 * Called when a view has been clicked.
	 * 
	 * @param v
	 *            The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == HotappViewIds.bt_right) {
			if (UserSession.hasCurrentUser(accountStore) && circleInfo != null) {
				// A true return from handleCircleRemoved stops every action below. The settings
				// screen's reply returns as request 16.
				if (UserSession.hasCurrentUser(accountStore) && !dataLoader.handleCircleRemoved(UserSession.getUserAccount(accountStore), circleInfo.getGroupId())) {
					Intent intent = new Intent(activity, CircleSettingActivity.class);
					boolean founder = false;
					if (mode == 0) {
						founder = true;
					}
					intent.setClass(activity, CircleSettingActivity.class);
					intent.putExtra("isCircleFounder", founder);
					intent.putExtra("cloudconstant_id", circleInfo.getGroupId());
					intent.putExtra("cloudconstant_name", circleInfo.getName());
					startActivityForResult(intent, 16);
				}
			}
		} else if (viewId == HotappViewIds.rl_bottom_left) {
			// join or invite
			if (UserSession.hasCurrentUser(accountStore)) {
				if (UserSession.hasCurrentUser(accountStore) && circleInfo != null) {
					// A circle with neither labels nor a name counts as not yet loaded: it gets a
					// load_data toast and sends nothing.
					if (circleInfo.getLabels().size() == 0 && TextUtils.isEmpty(circleInfo.getName())) {
						AppVersionUtils.showToast(activity, StringResourceIds.load_data);
						return;
					}
					if (!dataLoader.handleCircleRemoved(UserSession.getUserAccount(accountStore), circleInfo.getGroupId())) {
						if (mode == 1) {
							if (!AppVersionUtils.isNetworkAvailable(activity)) {
								AppVersionUtils.showToast(activity, StringResourceIds.slotmachine_connect_error);
							} else if (circleInfo.getRole() == 1) {
								if (sendEnabled) {
									sendEnabled = false;
									dataLoader.createCircle(activity, circleInfo.getGroupId(), circleInfo.getName(), circleInfo.getPortraitThumbnailUrl(), circleInfo.getFounderId(), "", "#CircleRequest#", new CircleSendCallback(this, activity));
								}
							} else {
								AppVersionUtils.showToast(activity, StringResourceIds.circle_send_fail);
							}
						} else {
							Intent intent = new Intent(activity, TaldazoNumberChooseActivity.class);
							intent.putExtra("type", "addcirclemember");
							intent.putExtra("groupId", circleInfo.getGroupId());
							intent.putParcelableArrayListExtra("originalmemberlist", (ArrayList) circleInfo.getMembers());
							// The current members are passed to the chooser; its result returns as
							// request 4.
							startActivityForResult(intent, 4);
						}
					}
				}
			} else {
				new DialogManager(activity).showLoginPrompt();
			}
		} else if (viewId == HotappViewIds.rl_bottom_right) {
			if (UserSession.hasCurrentUser(accountStore)) {
				if (!dataLoader.handleCircleRemoved(UserSession.getUserAccount(accountStore), circleInfo.getGroupId())) {
					if (mode == 1) {
						// without network the add request can't be sent.
						if (!AppVersionUtils.isNetworkAvailable(activity)) {
							AppVersionUtils.showToast(activity, StringResourceIds.slotmachine_connect_error);
						} else if (sendEnabled) {
							sendEnabled = false;
							dataLoader.createCircle(activity, circleInfo.getGroupId(), circleInfo.getName(), circleInfo.getPortraitThumbnailUrl(), circleInfo.getFounderId(), "", "#CircleRequest#", new CircleSendCallback(this, activity));
						}
					} else {
						Intent intent = new Intent(activity, ChatActivity.class);
						intent.putExtra("cloudconstant_id", circleInfo.getGroupId());
						intent.putExtra("cloudconstant_name", circleInfo.getName());
						intent.putExtra("group_chat", true);
						// The group id is sent as both cloudconstant_id and cloudconstant_number.
						intent.putExtra("cloudconstant_number", circleInfo.getGroupId());
						intent.putParcelableArrayListExtra("cloudconstant_data", (ArrayList) circleInfo.getMembers());
						startActivity(intent);
					}
				}
			} else {
				new DialogManager(activity).showLoginPrompt();
			}
		}
	}

}
