/*
 * Shows a circle's posts in a pull-to-refresh list and tracks photo uploads to that circle in a
 * header row that is added and removed as needed. Loads go through one DynamicLoadTask at a time,
 * held in loadTask, which fills the dynamics and extraMap collections through applyResult. The
 * adapter reads those same collections, so they are only cleared and refilled, never replaced. The
 * fragment registers with AlbumUploadManager when its view is built and unregisters when the view
 * is destroyed, and upload results reach the header through HeaderUpdater on the UI thread. The
 * detail screen and the photo picker report back through onActivityResult, which patches the
 * adapter or starts a PhotoUploadTask.
 */
package cc.velroro.hotapp.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.HotAppApplication;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.adapter.CircleDynamicAdapter;
import cc.velroro.hotapp.adapter.OnDynamicActionListener;
import cc.velroro.hotapp.api.AlbumUploadManager;
import cc.velroro.hotapp.api.UploadListener;
import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.model.CircleDynamic;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.contacts.UploadAlbumCacheHelper;
import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.circle.CircleEventCallback;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseFragment;
import cc.velroro.hotapp.util.FileUtils;
import cc.velroro.hotapp.view.QLXListView;
import cc.velroro.hotapp.view.RefreshCallback;
import cc.velroro.hotapp.xmpp.SelectPicActivity;
import hk.taldazo.common.task.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleDynamicFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, OnDynamicActionListener, UploadListener,
		RefreshCallback {

	/**
	 * Creates a retained instance with an empty argument bundle.
	 */
	public static CircleDynamicFragment newInstance() {
		CircleDynamicFragment fragment = new CircleDynamicFragment();

		fragment.setRetainInstance(true);
		Bundle args = new Bundle();
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Set from the host activity in onAttach and cleared in onDetach, so it is null while detached
	 * or when the activity does not implement the interface.
	 */
	CircleEventCallback callback;

	private CircleDynamicAdapter adapter;

	/**
	 * Shared by reference with the adapter and written to the saved state bundle, so applyResult
	 * must clear and append rather than reassign it.
	 */
	private final List dynamics = new ArrayList();

	/**
	 * Keyed by member id and filled by loadMembers; DynamicLoadTask loads members only while this
	 * map is empty.
	 */
	final HashMap memberMap = new HashMap();

	/**
	 * Sent to the detail screen under GROUPMEMBER each time a post is opened.
	 */
	private final List members = new ArrayList();

	private final HashMap extraMap = new HashMap(); // hotappNumber ->
													// extra info

	private int pageIndex;

	/**
	 * Non-null while a load runs; loadData, onRefresh and onLoadMore all check it, so at most one
	 * load runs at a time, and DynamicLoadTask sets it back to null when it finishes.
	 */
	DynamicLoadTask loadTask;

	ConfigStore session;

	AlbumUploadManager circleManager;

	private View rootView;

	QLXListView listView;

	/**
	 * Both are inflated once in onCreateView; setHeaderState adds headerView to the list and
	 * removes it again.
	 */
	private View headerView;
	private View emptyView;

	// header state: 0 uploading, 1 upload failed notice, 2 hidden
	private int state = 2;

	/**
	 * The cast and call need the fragment to be attached to a CircleActivity; while detached
	 * getActivity is null and the call throws.
	 */
	public CircleInfo getCircleInfo() {
		return ((CircleActivity) getActivity()).getCircleInfo();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRetainInstance(true);

		session = ((HotAppApplication) this.getActivity().getApplication())
				.getSettingsStore();
		circleManager = AlbumUploadManager.getInstance();

		// The adapter is built here rather than in onCreateView, so it lives as long as the
		// retained fragment and keeps wrapping the same collections.
		adapter = new CircleDynamicAdapter(getActivity(), this, this
				.getCircleInfo(), dynamics, extraMap, this);
		// A fresh start loads page 1 with refresh false, which lets DynamicLoadTask show the
		// cached list first; after a restore the saved page index and posts are reused and no load
		// starts.
		if (savedInstanceState == null) {
			loadData(1, false);
		} else {
			this.pageIndex = savedInstanceState.getInt("state_pageIndex");
			ArrayList data = (ArrayList) savedInstanceState
					.getParcelableArrayList("state_data");
			if (data != null) {
				dynamics.addAll(data);
			}

		}
	}

	/**
	 * Needs listView and headerView from onCreateView, so it must not run before the view exists;
	 * the stored state lets onItemClick tell a failure notice from an upload in progress.
	 */
	public void setHeaderState(int state) {
		this.state = state;
		if (state == 2) {
			listView.removeHeaderView(headerView);
			((CircleActivity) getActivity()).setRefreshed(true);
		} else if (state == 1) {
			// Showing the failure notice clears the stored notify flag for this account and
			// circle; a click on the header sets it again, and onCreateView shows the notice only
			// while it is false.
			CircleDao.setDynamicNotify(getActivity(), UserSession
					.getUserAccount(session), getCircleInfo().getCircleId(),
					false);
			// A header count above one is taken to mean this header is already in the list, so
			// repeated calls do not add it twice.
			if (listView.getHeaderViewsCount() <= 1) {
				listView.addHeaderView(headerView);
			}
			TextView tv = (TextView) headerView
					.findViewById(HotappViewIds.tv);
			tv.setText(StringResourceIds.dynamic_upload_fail);
			tv.setTextColor(getActivity().getResources().getColor(
					ColorRes.red));
			((TextView) headerView.findViewById(HotappViewIds.tv_detail))
					.setTextColor(getActivity().getResources().getColor(
							ColorRes.red));
			((CircleActivity) getActivity()).setRefreshed(true);
		} else if (state == 0) {
			if (listView.getHeaderViewsCount() <= 1) {
				listView.addHeaderView(headerView);
			}
			TextView tv = (TextView) headerView
					.findViewById(HotappViewIds.tv);
			tv.setText(StringResourceIds.dynamic_upload);
			tv.setTextColor(getActivity().getResources().getColor(
					ColorRes.main_grey));
			((TextView) headerView.findViewById(HotappViewIds.tv_detail))
					.setTextColor(getActivity().getResources().getColor(
							ColorRes.main_grey));
		}
	}

	/**
	 * Opens the multi-photo picker with request code 20; onActivityResult passes the chosen paths
	 * and description to PhotoUploadTask.
	 */
	public void openPicSelector() {

		Intent intent = new Intent(getActivity(), SelectPicActivity.class);
		intent.putExtra("show_des", true);
		intent.putExtra("multi_photo", true);
		intent.putExtra("EXTRA_BIGGER_DES", true);

		startActivityForResult(intent, 20);

	}

	/**
	 * Returns null until loadMembers has posted its results, or when the id is unknown.
	 */
	public GroupMember getMember(String hotappNumber) {
		return (GroupMember) memberMap.get(hotappNumber);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 2 reloads everything, 1 is the detail screen and 20 is
		// the photo picker.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) {
				loadData(1, true);
			} else if (requestCode == 1
					&& data != null) {
				// The detail screen reports its action under cloudconstant_key: remove drops the
				// post by id, modify swaps in the returned copy, and any other value is ignored.
				String operation = data
						.getStringExtra("cloudconstant_key");
				CircleDynamic circleDynamic = (CircleDynamic) data
						.getParcelableExtra("cloudconstant_data");
				if (operation.equals("remove")) {
					adapter.removeDynamicById(circleDynamic.getDynamicId());
					updateEmptyView();
					((CircleActivity) getActivity()).setRefreshed(true);
				} else if (operation.equals("modify")) {
					adapter.replaceDynamic(circleDynamic);
					updateEmptyView();
					((CircleActivity) getActivity()).setRefreshed(true);
				}

			} else if (requestCode == 20 && data != null) {
				ArrayList picStrings = data
						.getStringArrayListExtra("select_photo_list");
				String desString = (String) data
						.getStringExtra("extra_description");
				new PhotoUploadTask(this, picStrings, desString).execute(new Void[0]);
			}
		} else if (requestCode == 1
				&& resultCode == 3) {
			// Result code 3 from the detail screen is not RESULT_OK, so it is handled here and
			// reloads page 1.
			this.onRefresh();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The retained fragment reuses one view tree; on later calls the tree is detached from its
		// old parent first, since a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(
					LayoutResources.fragment_circle_dynamic, null);
			headerView = inflater.inflate(LayoutResources.state_header, null);
			listView = (QLXListView) rootView
					.findViewById(HotappViewIds.listview);
			listView.setOnItemClickListener(this);
			listView.setXListViewListener(this);
			listView.setPullModes(true, true);
			listView.setAdapter(adapter);
			emptyView = rootView.findViewById(HotappViewIds.rl_empty);
			TextView tvEmpty = (TextView) emptyView
					.findViewById(HotappViewIds.tv_empty);
			tvEmpty.setText(StringResourceIds.dynamic_empty);

		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		if (callback != null) {
			// Reports event 2 with value 0 each time the view is built; HeaderUpdater later sends
			// the same event with 1 or 2.
			callback.onCircleEvent(2, null, 0);
		}

		// Added here and removed in onDestroyView, so upload results arrive only while a view
		// exists.
		circleManager.addListener(this);
		// Pending uploads show the uploading row; otherwise completed cache entries show the
		// failure notice unless it was dismissed, and none hides the header. With entries but the
		// flag already set, the header is left unchanged.
		if (circleManager.hasPendingPhotos(getCircleInfo().getCircleId())) {
			setHeaderState(0);
		} else {
			int count = UploadAlbumCacheHelper.countCompletedAlbums(
					getActivity(), UserSession.getUserAccount(session),
					getCircleInfo().getCircleId());
			if (count > 0) {
				boolean isNotify = CircleDao.isDynamicNotify(getActivity(),
						UserSession.getUserAccount(session), getCircleInfo()
								.getCircleId());
				if (!isNotify) {
					setHeaderState(1);
				}
			} else {
				setHeaderState(2);
			}
		}

		return rootView;
	}

	/**
	 * A request made while a load runs is dropped without notice; from Honeycomb on the task runs
	 * on the shared TaskExecutor executor, earlier versions use execute.
	 */
	private void loadData(int pageIndex, boolean refresh) {
		if (loadTask == null) {
			loadTask = new DynamicLoadTask(this, pageIndex, refresh);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				loadTask.executeOnExecutor(TaskExecutor.getExecutor(), new Void[0]);
			} else {
				loadTask.execute(new Void[0]);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement CircleEventCallback the cast throws, the trace is
		// printed and callback stays null.
		try {
			this.callback = (CircleEventCallback) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		circleManager.removeListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.callback = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("state_pageIndex", pageIndex);
		outState.putParcelableArrayList("state_data", (ArrayList) dynamics);
	}

	@Override
	public void onRefresh() {
		// While a load runs the pull gesture is ended at once instead of queuing a second load.
		if (loadTask != null) {
			listView.stopRefresh();
		} else {
			loadData(1, true);
		}
	}

	@Override
	public void onLoadMore() {
		if (loadTask != null) {
			listView.stopLoadMore();
		} else {
			// Asks for the page after the last one applied; pageIndex changes only when
			// applyResult runs.
			loadData(pageIndex + 1, true);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, final View view,
			int position, long id) {
		// A click on a failure notice sets the notify flag so it stays dismissed, then removes the
		// header; any header click switches the activity to tab 1.
		if (view == this.headerView) {
			if (state == 1) {
				CircleDao.setDynamicNotify(getActivity(), UserSession
						.getUserAccount(session), getCircleInfo()
						.getCircleId(), true);
				listView.removeHeaderView(headerView);
			}
			((CircleActivity) getActivity()).selectTab(1);
		} else {
			CircleDynamic dy = (CircleDynamic) parent.getItemAtPosition(position);
			// The pull-to-refresh header, shown while a refresh runs, holds no post.
			if (dy == null) {
				return;
			}
			Intent intent = new Intent(getActivity(),
					DynamicDetailActivity.class);
			intent.putExtra("circleInfo",
					(Parcelable) ((CircleActivity) getActivity()).getCircleInfo());
			if (extraMap.get(dy.getPublisherName()) != null) {
				dy.setLocationName(((UserInfo) extraMap.get(dy
						.getPublisherName())).getPortraitThumbnailUrl());
				dy.setLocation(((UserInfo) extraMap.get(dy
						.getPublisherName())).getName());
			}

			intent.putParcelableArrayListExtra("GROUPMEMBER",
					(ArrayList) members);
			intent.putExtra("CIRCLEDYNAMIC", dy);
			startActivityForResult(intent, 1);
		}

	}

	/**
	 * Runs on the UI thread with the page number its task was built for. Page 1 replaces posts and
	 * extra info, later pages append, so on a first load the cached list shows and the network
	 * page then replaces it. A page under the size 10 asked for, for example 4 posts on page 3,
	 * switches to setPullModes(false, true).
	 */
	void applyResult(int page, List data, HashMap extras) {
		this.pageIndex = page;
		if (this.pageIndex == 1) {
			dynamics.clear();
			extraMap.clear();
		}
		dynamics.addAll(data);
		if (extras != null && extras.size() > 0) {
			extraMap.putAll(extras);
		}
		adapter.notifyDataSetChanged();

		if (data != null && data.size() < 10) {
			listView.setPullModes(false, true);
		} else {
			listView.setPullModes(true, false);
		}
		updateEmptyView();
	}

	/**
	 * Goes by the adapter's count, so it reflects removals made through the adapter as well as
	 * loads.
	 */
	public void updateEmptyView() {
		if (adapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the load task's background thread, and changes the lists on the UI thread, which
	 * reads them. members is rebuilt on each call, but memberMap only grows.
	 */
	final void loadMembers() {
		final List tempList = GroupContactsDao.getGroupMembers(getActivity(),
				getCircleInfo().getCircleId());
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				members.clear();
				if (tempList != null) {
					members.addAll(tempList);
					for (int i = 0; i < members.size(); i++) {
						memberMap.put(((GroupMember) members.get(i)).getMemberId(),
								members.get(i));
					}
				}
			}
		});
	}

	@Override
	public void onDynamicAction(CircleDynamicAdapter adapter, View actionView,
			CircleDynamic dynamic) {
		// The hot checkbox sends a like toggle through HotToggleTask; any other action view opens
		// the detail screen for the post stored in the view's tag under HotappViewIds.iv, not the
		// dynamic argument.
		if (actionView.getId() == HotappViewIds.cb_hot) {
			new HotToggleTask(this, adapter, actionView, dynamic).execute(new Void[0]);
		} else {
			Intent intent = new Intent(getActivity(),
					DynamicDetailActivity.class);
			CircleDynamic dy = (CircleDynamic) actionView.getTag(HotappViewIds.iv);
			if (extraMap.get(dy.getPublisherName()) != null) {
				dy.setLocationName(((UserInfo) extraMap.get(dy
						.getPublisherName())).getPortraitThumbnailUrl());
				dy.setLocation(((UserInfo) extraMap.get(dy
						.getPublisherName())).getName());
			}

			intent.putExtra("CIRCLEDYNAMIC", dy);
			intent.putExtra("circleInfo",
					(Parcelable) ((CircleActivity) getActivity()).getCircleInfo());
			intent.putParcelableArrayListExtra("GROUPMEMBER",
					(ArrayList) members);
			startActivityForResult(intent, 1);
		}

	}

	@Override
	public void onUploadResult(boolean result, UploadAlbumCacheInfo album,
			AlbumPhotoInfo response) {
		// Results for other circles, and for uploads to no circle (own albums), are ignored.
		if (getCircleInfo().getCircleId().equals(album.getGroupId())) {
			if (result) {
				// A successful upload deletes its local image path even if the fragment has since
				// been detached.
				FileUtils.deleteRecursively(album.getImagePath());
			}
			if (getActivity() == null || getCircleInfo() == null) {
				return;
			}
			// The header is reset only after the last pending photo for this circle ends; the
			// count of completed cache entries then picks the notice, or a hidden header and a
			// reload. setHeaderState touches views, so it is posted to the UI thread.
			if (!circleManager.hasPendingPhotos(getCircleInfo().getCircleId())) {
				int count = UploadAlbumCacheHelper.countCompletedAlbums(
						getActivity(), UserSession.getUserAccount(session),
						getCircleInfo().getCircleId());
				getActivity().runOnUiThread(new HeaderUpdater(this, count));
			}
		}
	}

}
