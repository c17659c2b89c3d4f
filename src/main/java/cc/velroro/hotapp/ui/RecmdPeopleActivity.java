/*
 * Pages through recommended users in a pull-to-refresh list and offers an invite link when there
 * are none. The activity is both the list's refresh/load-more listener and the request callback.
 * onRefresh resets page to 1, onLoadMore advances it, and both ask for pageSize users with request
 * id 1. onResult replaces or extends the people list behind the adapter, switches between the list
 * and the empty-state views, and stops both list spinners.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.adapter.RecommendPeopleAdapter;
import cc.velroro.hotapp.api.ApiRequests;
import cc.velroro.hotapp.api.RequestType;
import cc.velroro.hotapp.api.ResultCallback;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.view.QLXListView;
import cc.velroro.hotapp.view.RefreshCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import hk.taldazo.common.net.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class RecmdPeopleActivity extends BaseActivity implements View.OnClickListener, ResultCallback, RefreshCallback {

	private final int firstPage = 1;
	private QLXListView listView;
	private RecommendPeopleAdapter adapter;
	/**
	 * Backs the adapter directly and is changed in place, so notifyDataSetChanged picks up the new
	 * entries.
	 */
	private List people = new ArrayList();
	private ConfigStore userInfo;
	private View loadingView, emptyImage;
	private View inviteView;
	private View emptyTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_recmd_people);

		adapter = new RecommendPeopleAdapter(this, people);
		userInfo = new SharedPrefsConfigStore(this);
		initViews();
	}

	private void initViews() {
		findViewById(HotappViewIds.btn_back).setOnClickListener(this);
		findViewById(HotappViewIds.tv_invite).setOnClickListener(this);
		loadingView = findViewById(HotappViewIds.pb);
		emptyImage = findViewById(HotappViewIds.iv_emoji);
		emptyTips = findViewById(HotappViewIds.tv_tips);
		inviteView = findViewById(HotappViewIds.tv_invite);

		View headerView = View.inflate(this, LayoutResources.recmd_people_header, null);
		// The header's view id is set to its layout resource id so onClick can tell header clicks
		// apart from other views.
		headerView.setId(LayoutResources.recmd_people_header);
		headerView.setOnClickListener(this);

		listView = (QLXListView) findViewById(HotappViewIds.lv_recmd_people);
		listView.addHeaderView(headerView);
		if (people.isEmpty()) {
			listView.setVisibility(View.GONE);
		}
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		listView.setPullModes(true, true);
		// The first load goes through the list's refresh, and this activity was registered as its
		// listener above.
		listView.startRefresh();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == HotappViewIds.btn_back) {
			finish();
			return;
		}
		if (id == HotappViewIds.tv_invite || id == LayoutResources.recmd_people_header) {
			startActivity(new Intent(this, SharePlatformActivity.class));
		}
	}

	private int pageSize = 15;
	private int page = firstPage;

	@Override
	public void onResult(int requestId, RequestType requestType, RequestResult requestResult) {
		if (requestResult != null && requestResult.isSuccess()) {

			if (requestType == RequestType.GET_RECMD_USERLIST && requestId == 1) {
				List tmp = (ArrayList) requestResult.getData();
				// An empty page leaves both people and page unchanged.
				if (tmp != null && !tmp.isEmpty()) {
					listView.setVisibility(View.VISIBLE);

					// Only a first-page response replaces the list; later pages are appended.
					if (page == firstPage) {
						people.clear();
					}
					people.addAll(tmp);
					adapter.notifyDataSetChanged();
				}
			}
			loadingView.setVisibility(View.GONE);
			// The empty-state views appear only when people holds no entries after this response.
			if (people.isEmpty()) {
				listView.setVisibility(View.GONE);
				emptyImage.setVisibility(View.VISIBLE);
				inviteView.setVisibility(View.VISIBLE);
				emptyTips.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyImage.setVisibility(View.GONE);
				inviteView.setVisibility(View.GONE);
				emptyTips.setVisibility(View.GONE);
			}

		} else {
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (requestType == RequestType.GET_RECMD_USERLIST && requestId == 1) {
				// A failed load-more rolls page back, so the next attempt asks for the same page
				// again, e.g. a failed page 3 leaves page 2 and the next load-more requests 3.
				if (page != firstPage) {
					page--;
				}
			}
		}
		// Both spinners are stopped whatever the outcome, ending whichever one the request came
		// from.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		page = firstPage;
		ApiRequests.getRecommendUserList(this, 1, UserSession.getUserAccount(userInfo), page, pageSize, this);
	}

	@Override
	public void onLoadMore() {
		page++;
		ApiRequests.getRecommendUserList(this, 1, UserSession.getUserAccount(userInfo), page, pageSize, this);
	}

}
