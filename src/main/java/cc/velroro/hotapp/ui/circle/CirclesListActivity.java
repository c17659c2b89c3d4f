/*
 * Shows circles in a pull-to-refresh list. The list either comes fixed from the "circles" extra or
 * is loaded through CircleManager by the "circleType" extra. Type 200 loads a whole list into
 * onListLoaded, and type 201 loads pages of 10 into onPageLoaded. Every load replaces or extends
 * the one circles list the adapter shares, then calls notifyDataSetChanged. Tapping a row opens
 * that circle for a result, and result code 32 closes this screen as well.
 */
package cc.velroro.hotapp.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.adapter.CircleAdapter;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.circle.CircleListCallback;
import cc.velroro.hotapp.circle.CircleManager;
import cc.velroro.hotapp.launcher.CircleLauncher;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.view.QLXListView;
import cc.velroro.hotapp.view.RefreshCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class CirclesListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		CircleListCallback, RefreshCallback {

	private CircleAdapter adapter;
	/**
	 * Created in the constructor and never replaced, so the adapter keeps seeing the same list
	 * while loads change it in place.
	 */
	private final List circles;
	private final String className = CirclesListActivity.class.getName();
	private QLXListView listView;
	private Button backButton;
	private TextView titleView;
	private CircleManager circleManager;
	/**
	 * 200 and 201 choose what is loaded; -1, the default when the extra is missing, loads nothing.
	 */
	private int circleType = -1;
	/**
	 * Last page delivered to onPageLoaded; onLoadMore asks for the one after it.
	 */
	private int pageIndex = 1;
	private boolean fixedList = false;
	private ConfigStore configStore;

	public CirclesListActivity() {
		super();
		circles = new ArrayList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_circles_list);

		configStore = new SharedPrefsConfigStore(this);

		circleType = getIntent().getIntExtra("circleType", -1);

		circleManager = new CircleManager(this);
		List<CircleInfo> list = getIntent().getParcelableArrayListExtra("circles");
		if (list != null) {
			fixedList = true;
			circles.addAll(list);
		} else {
			// After a recreate the saved list is restored and no load starts, even if the saved
			// list was empty.
			if (savedInstanceState != null) {
				List circleList = (ArrayList) savedInstanceState.getSerializable("state_data");
				if (circleList != null && circleList.size() > 0)
					circles.addAll(circleList);
			}

			if (savedInstanceState == null)
				loadFirstPage();
		}

		adapter = new CircleAdapter(this, circles);

		bindViews();
	}

	private void bindViews() {
		listView = (QLXListView) findViewById(HotappViewIds.lv);
		listView.setXListViewListener(this);
		if (fixedList)
			listView.setPullRefreshEnable(false);
		else
			listView.setPullRefreshEnable(true);

		// Fixed lists and type 200 get no load-more; the others can load more.
		if (fixedList || circleType == 200) {
			listView.setPullModes(false, true);
		} else {
			listView.setPullModes(true, true);
		}

		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		listView.getHeaderTimeView().setVisibility(View.GONE);

		listView.setOnItemClickListener(this);

		backButton = (Button) findViewById(HotappViewIds.btn_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(HotappViewIds.tv_title);
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title))
			titleView.setText(title);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copied into an ArrayList so it can be stored as Serializable; onCreate reads it back
		// under the same key.
		outState.putSerializable("state_data", new ArrayList(circles));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == HotappViewIds.btn_back)
			finish();
	}

	@Override
	public void onRefresh() {
		if (circleType == 200) {
			// A refresh passes false where the first load passes true; the callbacks use that flag
			// to decide whether to stop the refresh indicators.
			circleManager.loadCircleMembers(UserSession.getUserAccount(configStore), false, this);
		} else if (circleType == 201) {
			circleManager.loadCirclePage(UserSession.getUserAccount(configStore), 1, 10, false, this);
		}
	}

	private void loadFirstPage() {
		if (circleType == 200) {
			circleManager.loadCircleMembers(UserSession.getUserAccount(configStore), true, this);
		} else if (circleType == 201) {
			circleManager.loadCirclePage(UserSession.getUserAccount(configStore), 1, 10, true, this);
		}
	}

	@Override
	public void onLoadMore() {
		// Only the paged type 201 loads more; for example, after page 2 has arrived this asks for
		// page 3 with 10 rows.
		if (circleType == 201)
			circleManager.loadCirclePage(UserSession.getUserAccount(configStore), pageIndex + 1, 10, false, this);
	}

	@Override
	public void onListLoaded(List<CircleInfo> circles, boolean updateSource) {
		// A refresh-driven load (false) stops the header spinner. A null list leaves the current
		// rows in place.
		if (!updateSource)
			listView.stopRefresh();

		if (circles != null) {
			this.circles.clear();
			this.circles.addAll(circles);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPageLoaded(List<CircleInfo> circles, int pageIndex, boolean updateSouce) {
		if (!updateSouce) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
		if (circles != null) {
			this.pageIndex = pageIndex;

			// Page 1, from the first load or a refresh, replaces the rows; later pages append.
			if (pageIndex == 1)
				this.circles.clear();

			this.circles.addAll(circles);
			adapter.notifyDataSetChanged();
			// A page of 10 or fewer rows turns load-more off; only more than 10 keeps it on.
			if (circles.size() <= 10)
				listView.setPullLoadEnable(false);
			else
				listView.setPullLoadEnable(true);
		}
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int position, long id) {
		CircleInfo circle = (CircleInfo) adapterview.getItemAtPosition(position);
		CircleLauncher.startCircleForResult(this, circle, "IS_FROM_CIRCLE_LIST");
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 32 is the code CircleSettingActivity sets after removing local circle data; any child
		// returning it closes this list too.
		if (resultCode == 32) {
			finish();
		}
	}
}
