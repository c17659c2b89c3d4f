/*
 * Drives a paged list of nearby users for a host fragment: it requests pages from the server,
 * tracks the device location and switches the screen between list, empty, error and
 * location-failure views. A fresh start loads page one from stored coordinates and then starts
 * locating. Each fix reaches onLocation and may post a NearbyReloadTask, while a timeout or error
 * posts a task that falls back to a failure view. Server pages arrive in onResult, which replaces
 * the list on page one and appends otherwise. bindViews must run before these callbacks touch the
 * views; setViewState and onResult ignore calls made before the views exist.
 */
package cc.velroro.hotapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.MoreSettingsPrefs;
import cc.velroro.hotapp.adapter.NearbyAdapter;
import cc.velroro.hotapp.api.ApiRequests;
import cc.velroro.hotapp.api.Gender;
import cc.velroro.hotapp.api.RequestType;
import cc.velroro.hotapp.api.ResultCallback;
import cc.velroro.hotapp.model.ContactInfo2;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.data.UserInfoDao;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.ContactDetailActivity;
import cc.velroro.hotapp.ui.StrangerDetailActivity;
import cc.velroro.hotapp.util.CoordUtils;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.util.location.LocationCallback;
import cc.velroro.hotapp.util.location.LocationService;
import cc.velroro.hotapp.view.QLXListView;
import cc.velroro.hotapp.view.RefreshCallback;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.util.AppVersionUtils;
import hk.taldazo.common.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NearbyUsersFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ResultCallback, LocationCallback, RefreshCallback {

	/**
	 * Used for intents, dialogs, preferences and connectivity checks.
	 */
	final Activity activity;
	/**
	 * Only checked for getActivity() != null, to skip view work once the host fragment is
	 * detached.
	 */
	final Fragment fragment;
	private MoreSettingsPrefs settings;
	private DialogManager alertDialog;
	private NearbyAdapter adapter;
	private ConfigStore database;
	private View emptyView, locationFailView;
	private TextView emptyText;
	private ImageView emptyImage;
	private ProgressBar progressBar;
	QLXListView listView;
	/**
	 * Last page that returned users; load-more asks for pageIndex + 1.
	 */
	private int pageIndex;
	/**
	 * Time of the last fix that posted a reload; a fix arriving soon after it, as judged by
	 * DateUtils.isExpired with 5, only ends the refresh.
	 */
	private Date lastLocateTime;
	private Gender filter = Gender.ALL;

	/** key at save state */
	private final String STATE_KEY_SEX = "state_state1";
	/**
	 * Bundle keys shared by saveState and the constructor's restore path; the filter's key is
	 * declared just above.
	 */
	private final String STATE_KEY_PAGE_INDEX = "state_pageIndex";
	private final String STATE_KEY_LATITUDE = "state_Latitude";
	private final String STATE_KEY_LONGITUDE = "state_mLongitude";
	private final String STATE_USERS = "state_data";

	/** 视图状态 */
	public final int STATE_NETWORK_ERROR = 0;
	/**
	 * View states passed to setViewState; STATE_NETWORK_ERROR (0) is declared just above.
	 */
	public final int STATE_NO_LOCATION = 1;
	public final int STATE_EMPTY = 2;
	public final int STATE_LOCATE_FAILED = 3;
	public final int STATE_SHOW_LIST = 4;
	public final int STATE_LOADING = 5;
	
	/** 获取位置的超时时间 */
	public final int LOCATE_TIMEOUT_MS = 20 * 1000;
	/**
	 * Backing list shared with the adapter; it is changed in place and followed by
	 * notifyDataSetChanged, so it must never be replaced by another list.
	 */
	private final List users = new ArrayList();
	/**
	 * Created on the constructing thread; the timeout, reload and status tasks all run through it.
	 */
	private final Handler handler = new Handler();
	private final LocationService locationManager;
	/**
	 * Latest valid fix; 0,0 is treated throughout as no location yet.
	 */
	protected double latitude, longitude;

	public NearbyUsersFragment(Activity activity, Fragment fragment, Bundle savedInstance, ConfigStore database,
			MoreSettingsPrefs settings) {
		super();
		this.activity = activity;
		this.fragment = fragment;
		this.settings = settings;
		this.database = database;
		locationManager = LocationService.getInstance(activity);
		// This object receives the location service's fixes and errors through onLocation and
		// onError.
		locationManager.setCallback(this);

		// A restored instance reuses the saved filter, page, coordinates and users and sends no
		// request here; only a fresh start loads page one from stored coordinates with caching
		// requested.
		if (savedInstance != null) {
			// load state
			String sexValue = savedInstance.getString(STATE_KEY_SEX);
			filter = Gender.fromValue(sexValue);
			pageIndex = savedInstance.getInt(STATE_KEY_PAGE_INDEX);
			latitude = savedInstance.getDouble(STATE_KEY_LATITUDE);
			longitude = savedInstance.getDouble(STATE_KEY_LONGITUDE);
			ArrayList saved = (ArrayList) savedInstance.getSerializable(STATE_USERS);
			if (saved != null && saved.size() > 0) {
				users.addAll(saved);
			}
		} else {
			pageIndex = 1;
			// Uses the stored nearby gender filter; when none is stored, the default ALL stays.
			String sexName = cc.velroro.hotapp.session.AppPreferences.getInstance(activity).getNearbySex();
			if (sexName != null) {
				filter = Gender.fromValue(sexName);
			}
			loadUsers(pageIndex, true, null);
		}
		// The adapter wraps the same users list, so later changes show after notifyDataSetChanged.
		this.adapter = new NearbyAdapter(activity, users);
		// Locating starts on both the fresh and the restored path.
		startLocating();
	}

	public void saveState(Bundle outState) {
		outState.putInt(STATE_KEY_PAGE_INDEX, pageIndex);
		outState.putString(STATE_KEY_SEX, filter.getValue());
		outState.putDouble(STATE_KEY_LATITUDE, latitude);
		outState.putDouble(STATE_KEY_LONGITUDE, longitude);
		// An empty list is not saved; on restore the missing key gives null, and the list simply
		// stays empty.
		if (users.size() > 0) {
			outState.putSerializable(STATE_USERS, (ArrayList) users);
		}
	}
	
	/**
	 * A single shared instance, so removeCallbacks cancels exactly the task that postDelayed
	 * scheduled.
	 */
	private final Runnable timeoutTask = new NearbyTimeoutTask(this);
	private PauseOnScrollListener imageScrollListener=new PauseOnScrollListener(ImageLoader.getInstance(),false,true);

	private void startLocating() {
		// Cancelling first keeps one pending timeout when locating restarts, and the 20-second
		// window starts again from now.
		handler.removeCallbacks(timeoutTask);
		locationManager.startLocating();
		handler.postDelayed(timeoutTask, LOCATE_TIMEOUT_MS);
	}

	/**
	 * bind view
	 */
	public void bindViews(LayoutInflater inflater, final View view) {
		emptyView = view.findViewById(HotappViewIds.rl_empty);
		emptyText = (TextView) view.findViewById(HotappViewIds.tv_empty);
		emptyImage = (ImageView) view.findViewById(HotappViewIds.iv_empty);
		listView = (QLXListView) view.findViewById(HotappViewIds.list_nearby_user);
		progressBar = (ProgressBar) view.findViewById(HotappViewIds.pb);
    	// Header row holding the location-failure banner with its detail and close buttons.
    	View warmView = inflater.inflate(LayoutResources.layout_nearby_warm, null);
    	listView.addHeaderView(warmView);
    	listView.setOnItemClickListener(this);
    	listView.setXListViewListener(this);
    	listView.setPullModes(true, true);
    	listView.setAdapter(adapter);
    	listView.setOnScrollListener(imageScrollListener);
    	locationFailView = warmView.findViewById(HotappViewIds.ll_location_faile);
    	warmView.findViewById(HotappViewIds.tv_detail).setOnClickListener(this);
    	warmView.findViewById(HotappViewIds.ib_del).setOnClickListener(this);
    	locationFailView.setVisibility(View.GONE);
    	// The progress bar stays visible only when location sharing is on and a network is
    	// available.
    	if(!settings.isShareLocation() || !AppVersionUtils.isNetworkAvailable(activity)){
    		progressBar.setVisibility(View.GONE);

    	}
	}

	public void onHiddenChanged(boolean hidden) {
	}

	/**
	 * 列表为空时刷新
	 */
	public void refresh() {
		// Acts only on an empty list: offline shows the network-error view, and online starts the
		// list's refresh.
		if (!AppVersionUtils.isNetworkAvailable(activity)) {
			if (users.size() == 0) {
				setViewState(STATE_NETWORK_ERROR);
			}
		} else if (users.size() == 0) {
			listView.startRefresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// Rows that are not ContactInfo2, such as the header row, are ignored.
		final Object o = l.getItemAtPosition(position);
		if (o instanceof ContactInfo2) {
			ContactInfo2 info = (ContactInfo2) o;
			String acct = UserSession.getUserAccount(database);
			// Saved contacts open the contact detail screen with id, gender and the full record;
			// anyone else, or anyone at all when no account is signed in, opens the stranger
			// screen.
			if (acct != null && CloudContactDao.hasUserContact(activity, info.getUserId(), acct)) {
				Intent intent = new Intent(activity, ContactDetailActivity.class);
				intent.putExtra("cloudconstant_userid", info.getUserId());
				intent.putExtra("GENDER", info.getGender());
				intent.putExtra("contact_info", info);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity, StrangerDetailActivity.class);
				intent.putExtra("user_info", info);
				activity.startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int i=v.getId();
		// The detail link explains the failure in a two-button dialog; ib_del only hides the
		// banner.
		if(i==HotappViewIds.tv_detail){
			if(alertDialog==null){
				alertDialog=new DialogManager(activity);
			}
			alertDialog.showTwoButtons(activity.getString(StringResourceIds.location_fail_text),
					activity.getString(StringResourceIds.CancelButtonText),
					activity.getString(StringResourceIds.setup), new LocationSettingsCallback(this));
		}
		else if(i==HotappViewIds.ib_del){
			locationFailView.setVisibility(View.GONE);
		}
	}

	/**
	 * 下拉刷新：列表为空时重新加载第一页，并重新定位
	 */
	@Override
	public void onRefresh() {
		setViewState(STATE_LOADING);
		// Only an empty list is reloaded right away; a filled list may instead be refreshed by the
		// reload that onLocation posts after the new fix.
		if (users.size() == 0) {
			// 0,0 means no fix yet, so loadUsers falls back to the coordinates stored in
			// preferences.
			if (latitude == 0 && longitude == 0) {
				loadUsers(1, false, null);
			} else {// 使用坐标加载最新数据上来
				loadUsers(1, false, new double[] { latitude, longitude });
			}
		}
		startLocating();
	}

	/**
	 * 继续加载下一页面的数据
	 */
	@Override
	public void onLoadMore() {
		// Load-more needs the signed-in user's portrait thumbnail; without one, a login prompt or
		// a portrait tip appears instead.
		if (UserInfoDao.getThumbnailUrlByHotappNumber(activity, UserSession.getUserAccount(database)) != null) {
			if (latitude == 0 && longitude == 0) {
				// Without a fix there is nothing to page against, so the load-more spinner is just
				// stopped.
				listView.stopLoadMore();
			} else
				loadUsers(pageIndex + 1, false, new double[] { latitude, longitude });
		} else {
			if (alertDialog == null)
				alertDialog = new DialogManager(activity);
			if (!UserSession.hasCurrentUser(database)) {
				alertDialog.showLoginPrompt();
			} else {
				alertDialog.showSetupPortraitTip(new UserInfoOpenCallback(this));
			}
			// No request is sent on this branch, so onResult will not stop the spinner; it has to
			// be stopped here.
			listView.stopLoadMore();
		}
	}

	@Override
	public void onLocation(double longitude, double latitude, int locateType) {
		try {
			// A fix or failure has arrived, so the pending timeout must not fire.
			handler.removeCallbacks(timeoutTask);
			if (fragment.getActivity() == null)
				return;
			// An invalid fix is handled like a location error.
			if (!CoordUtils.isValid(longitude, latitude)) { // if bad location
				if (listView.isRefreshing()) {
					listView.stopRefresh();
					listView.stopLoadMore();
				}
				onError(0);
				return;
			}
			// The previous coordinates are kept so the check below can tell whether a location was
			// already known; the new fix is stored either way, so later loads use it even when no
			// reload is posted.
			double oldLng = this.longitude, oldLat = this.latitude;
			this.latitude = latitude;
			this.longitude = longitude;
			// 已有旧位置，或上次加载时间过近时，只结束刷新，不重新加载
			if ((AppVersionUtils.isWifiConnected(activity) && (oldLat != 0 || oldLng != 0))
					|| (lastLocateTime != null && !DateUtils.isExpired(lastLocateTime, 5))) {
				if (listView.isRefreshing()) {
					listView.stopRefresh();
					listView.stopLoadMore();
				}
				return;
			}
			synchronized (handler) {
				// Stamps the time the recency check compares against, then posts the reload to the
				// handler's thread.
				lastLocateTime = new Date();
				handler.post(new NearbyReloadTask(this));
			}
		} catch (Throwable e) {
			// Any exception while handling a fix is printed and not passed back to the location
			// service.
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int code) {
		// The error stands in for the timeout, so the pending timeout is cancelled.
		handler.removeCallbacks(timeoutTask);
		if (fragment.getActivity() != null && listView.isRefreshing()) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
		// The failure view is picked on the handler's thread by NearbyLocateStatusTask.
		handler.post(new NearbyLocateStatusTask(this));
	}

	void loadUsers(int page, boolean toCache, double[] location) {
		// Caching is requested only for page one; a later page asked for with toCache true still
		// goes out with fromCache false.
		boolean fromCache = toCache && page == 1;
		String account = UserSession.getUserAccount(database);
		// A null location means the coordinates last stored in preferences are used; an explicit
		// array is ordered latitude, longitude.
		if (location != null) {
			ApiRequests.getNearbyUsers(activity, page, account, null, filter, location[0], location[1], 15, page,
					this, fromCache, true);
		} else {
			AppPreferences pref = new AppPreferences(activity);
			if (pref != null) {
				double lat = pref.getLatitude();
				double lon = pref.getLongitude();
				ApiRequests.getNearbyUsers(activity, page, account, null, filter, lat, lon, 15, page, this,
						fromCache, true);
			}
		}
	}

	@Override
	public synchronized void onResult(int page, RequestType type, RequestResult result) {
		// Results that arrive after detach or before bindViews are dropped.
		if (fragment.getActivity() == null || listView == null)
			return;
		// Both pull indicators stop, whatever the outcome.
		listView.stopRefresh();
		listView.stopLoadMore();
		if (result != null && result.isSuccess()) {
			final List userlist = (List) result.getData();
			if (userlist != null && userlist.size() > 0) {
				setViewState(STATE_SHOW_LIST);
				// Page one replaces the list and later pages append; after a load-more of page 3,
				// pageIndex becomes 3 and the next load-more asks for 4.
				if (page == 1) {
					users.clear();
				}
				users.addAll(userlist);
				pageIndex = page;
				listView.setPullLoadEnable(true);
				adapter.notifyDataSetChanged();
			} else {
				// The empty view shows only when page one came back empty and nothing is on
				// screen; any empty page turns load-more off.
				if (page == 1 && users.size() == 0) {
					setViewState(STATE_EMPTY);
				}
				listView.setPullLoadEnable(false);
			}
		} else {
			// A failed request fills the screen with the network message only when no users are
			// shown; otherwise the rows stay and a toast appears.
			if (users.size() == 0) {
				emptyText.setText(StringResourceIds.network_unavailable);
				emptyImage.setImageResource(DrawableIds.chat_f216);

				emptyView.setVisibility(View.VISIBLE);
			} else {
				AppVersionUtils.showToast(activity, StringResourceIds.network_unavailable);
			}
		}
	}

	protected void setViewState(int state) {
		if (fragment.getActivity() == null)
			return;
		if (progressBar == null) {
			return;
		}
		// Every state except network error and loading hides the progress bar; all of those except
		// the list state also call setPullModes(false, true), as network error does below.
		if (state != STATE_NETWORK_ERROR && state != STATE_LOADING) {
			if (state != STATE_SHOW_LIST)
				listView.setPullModes(false, true);
			progressBar.setVisibility(View.GONE);
		}

		if (state == STATE_NETWORK_ERROR) {
			emptyText.setText(StringResourceIds.network_unavailable);
			emptyImage.setImageResource(DrawableIds.chat_f216);
			emptyView.setVisibility(View.VISIBLE);
			// Network error, empty and locate-failed clear the shared users list, so nothing shows
			// behind the message.
			users.clear();
			adapter.notifyDataSetChanged();
			listView.setPullModes(false, true);
		} else if (state == STATE_EMPTY) {
			emptyText.setText(StringResourceIds.nearby_empty);
			emptyImage.setImageResource(DrawableIds.chat_f214);
			emptyView.setVisibility(View.VISIBLE);
			users.clear();
			adapter.notifyDataSetChanged();

		} else if (state == STATE_NO_LOCATION) {
			// No-location only shows the header banner and leaves the list and its data in place.
			locationFailView.setVisibility(View.VISIBLE);
			
		} else if (state == STATE_LOCATE_FAILED) {
			emptyText.setText(StringResourceIds.locate_fail);
			emptyImage.setImageResource(DrawableIds.chat_f214);
			emptyView.setVisibility(View.VISIBLE);
			users.clear();
			adapter.notifyDataSetChanged();
			
		} else if (state == STATE_SHOW_LIST) {
			emptyView.setVisibility(View.GONE);
			locationFailView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			
		} else if (state == STATE_LOADING) {
			// The progress bar shows only when rows exist and the list's own refresh indicator is
			// not running.
			if (!listView.isRefreshing() && adapter.hasItems()) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
			emptyView.setVisibility(View.GONE);
			locationFailView.setVisibility(View.GONE);
		}
	}

	public void setFilter(Gender sex) {
		// Reloads page one from stored coordinates with caching, then relocates so that a new fix
		// can post a reload at current coordinates.
		filter = sex;
		loadUsers(1, true, null);
		startLocating();
	}
}
