/*
 * Drives the recommended-circles screen. A ViewPager header shows the `circles` list, and a
 * pull-to-refresh list below shows `roomList` one page at a time. The constructor restores both
 * lists and the page index from saved state, and saveState writes them back. initView wires the
 * views and starts loading when either list is empty. CircleManager returns results through
 * onListLoaded for the pager and onPageLoaded for the list; pull-to-refresh reloads from page 1,
 * and load-more asks for page pageIndex + 1.
 */
package cc.velroro.hotapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import cc.velroro.hotapp.DimenRes;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.MoreSettingsPrefs;
import cc.velroro.hotapp.adapter.CircleAdapter;
import cc.velroro.hotapp.adapter.RecommendCirclePagerAdapter;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.circle.CircleListCallback;
import cc.velroro.hotapp.circle.CircleManager;
import cc.velroro.hotapp.launcher.CircleLauncher;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.circle.CirclesListActivity;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.view.QLXListView;
import cc.velroro.hotapp.view.RefreshCallback;
import hk.taldazo.common.util.AppVersionUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendCirclesController implements View.OnClickListener,
		AdapterView.OnItemClickListener, CircleListCallback, RefreshCallback
{
	/**
	 * Package-visible so that ShowMoreCirclesListener can pass the same list to
	 * CirclesListActivity.
	 */
	final List circles;
	private View pagerLayout;
	private final Fragment fragment;
	final Activity activity;
	private final List roomList;
	private RecommendCirclePagerAdapter circlesAdapter;
	private CircleAdapter listAdapter;
	/**
	 * The last page merged into roomList; load-more asks for the page after it.
	 */
	private int pageIndex;
	QLXListView circlesListView;
	ViewPager pager;
	private View headerView;
	private View line1;
	private View line2;
	private boolean needRefresh;
	private MoreSettingsPrefs session;
	private CircleManager circleRequest;
	ConfigStore user;
	private DialogManager loadingView;
	private View emptyView;
	private final int defaultType = -1;

	public RecommendCirclesController(Activity activity,
			Fragment fragment, Bundle savedInstanceState,
			ConfigStore userInfo, MoreSettingsPrefs session)
	{
		roomList = new ArrayList();
		circles = new ArrayList();
		needRefresh = true;
		pageIndex = 1;
		this.activity = activity;
		this.fragment = fragment;
		this.session = session;
		user = userInfo;
		// Whether a reload may happen in refresh() follows the user's location-sharing setting.
		needRefresh = session.isShareLocation();
		circleRequest = new CircleManager(this.activity);

		if (savedInstanceState != null)
		{
			// These keys match the ones saveState writes; a list that was empty when saved is
			// absent and stays empty here.
			List data = (ArrayList) savedInstanceState
					.getSerializable("state_dataHotRooms");
			if ((data != null) && (data.size() > 0))
			{
				circles.addAll(data);
			}

			data = (ArrayList) savedInstanceState
					.getSerializable("state_data1HotRooms");
			if ((data != null) && (data.size() > 0))
			{
				roomList.addAll(data);
			}

			// saveState always writes this key, so the restored index is the last page that was
			// loaded.
			pageIndex = savedInstanceState
					.getInt("state_pageIndexHotRooms");
		}

		circlesAdapter = new RecommendCirclePagerAdapter(this.activity, circles, this);
		// onPageLoaded changes roomList in place and then notifies this adapter.
		listAdapter = new CircleAdapter(this.activity, roomList);
	}

	@SuppressWarnings("unchecked")
	public void saveState(Bundle bundle)
	{
		// Empty lists are not saved; the page index is always saved.
		if (circles.size() > 0)
		{
			bundle.putSerializable("state_dataHotRooms",
					(ArrayList) circles);
		}
		if (roomList.size() > 0)
		{
			bundle.putSerializable("state_data1HotRooms",
					(ArrayList) roomList);
		}
		bundle.putInt("state_pageIndexHotRooms", pageIndex);
	}

	public void initView(View rootView)
	{
		@SuppressWarnings("static-access")
		View headerView = View.inflate(activity,
				LayoutResources.recmd_circle_item, null);
		circlesListView = (QLXListView) rootView
				.findViewById(HotappViewIds.circlesListView);
		emptyView = rootView.findViewById(HotappViewIds.rl_empty);

		pager = ((ViewPager) headerView
				.findViewById(HotappViewIds.viewpage_recmd_circles));
		// Keeps four pages on each side of the current one alive, so nearby circle cards are not
		// rebuilt while swiping.
		pager.setOffscreenPageLimit(4);
		pager.setPageMargin(activity.getResources()
				.getDimensionPixelSize(
						DimenRes.pager_item_margin));
		pager.setOnPageChangeListener(new PagerInvalidateListener(this));
		pager.setAdapter(this.circlesAdapter);
		this.headerView = headerView
				.findViewById(HotappViewIds.rl_header);
		this.pagerLayout = headerView
				.findViewById(HotappViewIds.pagerlayout);
		line1 = headerView.findViewById(HotappViewIds.view_line_1);
		line2 = headerView.findViewById(HotappViewIds.view_line_2);
		// The pager section is hidden until there is at least one circle to show.
		if (this.circles.isEmpty())
		{
			showPagerViews(false);
		} else
		{
			showPagerViews(true);
		}

		this.pagerLayout.setOnTouchListener(new PagerTouchListener(
				this));

		headerView
				.findViewById(HotappViewIds.tv_circle_showmore)
				.setOnClickListener(
						new ShowMoreCirclesListener(this));

		// Adding the header makes the pager row position 0 of the list, which is why onItemClick
		// skips rows with id -1.
		this.circlesListView.addHeaderView(headerView);
		this.circlesListView.setPullModes(true, true);
		this.circlesListView.setPullRefreshEnable(true);

		this.circlesListView.setXListViewListener(this);
		this.circlesListView
				.setOnScrollListener(new PauseOnScrollListener(
						ImageLoader.getInstance(), false, true));
		this.circlesListView.setOnItemClickListener(this);
		this.circlesListView.setAdapter(this.listAdapter);

		headerView
				.findViewById(HotappViewIds.ll_create_circle)
				.setOnClickListener(
						new CircleCreateClickListener(this));

		// Any missing list triggers a fresh load from page 1, shown with the loading indicator.
		if ((this.circles.size() == 0) || (this.roomList.size() == 0))
		{
			pageIndex = 1;
			loadCircles(true);
		}
	}

	/**
	 * Sends two requests for the current account: the recommended circles, and page 1 of the
	 * circle list with 10 entries per page.
	 */
	private void loadCircles(boolean showLoading)
	{
		String userId = UserSession.getUserAccount(user);
		this.circleRequest.loadCircleMembers(userId, showLoading, this);
		this.circleRequest.loadCirclePage(userId, 1, 10, showLoading, this);
	}

	public void setRefreshing(boolean result)
	{

	}

	public void refresh()
	{
		// Offline, the list is hidden (8 is View.GONE) and the empty view is shown (0 is
		// View.VISIBLE).
		if (!AppVersionUtils.isNetworkAvailable(activity))
		{
			this.circlesListView.setVisibility(8);
			this.emptyView.setVisibility(0);
			return;
		}
		// Online, data is reloaded only when a list is still empty and location sharing is on, and
		// without the loading indicator.
		if ((this.roomList.size() == 0) || (this.circles.size() == 0))
		{
			this.needRefresh = this.session.isShareLocation();
			if (needRefresh)
			{
				loadCircles(false);
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == LayoutResources.recmd_circle_pager_item)
		{
			Object tag = view.getTag();
			// A pager item without a tag opens the full list of recommended circles with
			// circleType 200; an item tagged with a CircleInfo opens that circle.
			if (tag == null)
			{
				Intent intent = new Intent(activity,
						CirclesListActivity.class);
				intent.putExtra("title", activity
						.getString(StringResourceIds.circle_synthesize));
				intent.putExtra("circleType", 200);
				intent.putParcelableArrayListExtra("circles",
						(ArrayList) circles);
				activity.startActivity(intent);
			} else
			{
				if ((tag instanceof CircleInfo))
				{
					CircleInfo circle = (CircleInfo) tag;
					CircleLauncher.startCircle(activity, circle);
				}
			}
		}
	}

	public void showPagerViews(boolean result)
	{
		if (result)
		{
			pagerLayout.setVisibility(View.VISIBLE);
			headerView.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
		} else
		{
			pagerLayout.setVisibility(View.GONE);
			headerView.setVisibility(View.GONE);
			this.line1.setVisibility(View.GONE);
			this.line2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh()
	{
		loadCircles(false);
	}

	@Override
	public void onLoadMore()
	{
		String userId = UserSession.getUserAccount(this.user);
		// Without an account, the load-more footer is stopped and a login prompt is shown; the
		// DialogManager is created once and reused.
		if (userId != null)
		{
			// Asks for the page after the last one loaded, for example page 3 after pageIndex 2,
			// with 10 entries per page.
			this.circleRequest.loadCirclePage(userId, this.pageIndex + 1,
					10, false, this);
		} else
		{
			this.circlesListView.stopLoadMore();
			if (loadingView == null)
			{
				loadingView = new DialogManager(
						this.activity);
			}
			loadingView.showLoginPrompt();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Header rows report id -1, so a tap on the pager header opens nothing here.
		if (id != -1)
		{
			CircleInfo circle = (CircleInfo) parent
					.getItemAtPosition(position);
			CircleLauncher.startCircle(activity, circle);
		}
	}

	@Override
	public void onListLoaded(List list, boolean fromServer)
	{

		// A null list leaves the pager as it was; otherwise the pager is shown only when the new
		// list has circles.
		if (list != null)
		{
			circlesAdapter.setCircles(list);
			circlesAdapter.notifyDataSetChanged();
			if (list.size() > 0)
			{
				showPagerViews(true);
			} else
			{
				showPagerViews(false);
			}
		}
	}

	@Override
	public void onPageLoaded(List list, int page, boolean fromServer)
	{
		// The refresh and load-more indicators are stopped only for results with fromServer false.
		if (!fromServer)
		{
			circlesListView.stopRefresh();
			circlesListView.stopLoadMore();
		}

		if (list != null)
		{
			pageIndex = page;
			// Page 1 replaces the list and later pages append; a page of 10 as page 3 sets
			// pageIndex to 3, so the next load-more asks for page 4.
			if (pageIndex == 1)
			{
				roomList.clear();
			}
			roomList.addAll(list);
			listAdapter.notifyDataSetChanged();
			// An empty page turns off pull-to-load-more, since no further page is expected.
			if (list.size() > 0)
			{
				circlesListView.setPullLoadEnable(true);
			} else
			{
				circlesListView.setPullLoadEnable(false);
			}
		}
	}
}
