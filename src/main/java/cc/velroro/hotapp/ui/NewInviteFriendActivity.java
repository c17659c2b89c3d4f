/*
 * Shows the user's invitation statistics and links to the invite, recommendation, rules and
 * ranking screens. onCreate requests the recommendation info with the user's account and token and
 * passes itself as the callback. onResult keeps the ShareRecmdInfo in rankingInfo and fills the
 * count, the description and both rank fields through formatRank. The rule and ranking taps need
 * rankingInfo, so before a successful response they show the network-unavailable toast. The tip
 * marquee is revealed only in a Chinese locale and hidden again when the response fails or has no
 * activity text.
 */
package cc.velroro.hotapp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.ApiRequests;
import cc.velroro.hotapp.api.RequestType;
import cc.velroro.hotapp.api.ResultCallback;
import cc.velroro.hotapp.model.ShareRecmdInfo;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.BitmapUtils;
import cc.velroro.hotapp.util.LocaleUtil;
import cc.velroro.hotapp.view.MarqueeView;
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.util.AppVersionUtils;

/**
 * @desc 新的邀请好友页面
 */
public class NewInviteFriendActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
	MarqueeView tipMarquee;
	private TextView recmdNumText, recmdContentText, nationalNumText, buddyNumText, tipText;
	private ShareRecmdInfo rankingInfo;
	/**
	 * Sent as the request's target code and checked again in onResult, so only a GET_RECMD_INFO
	 * response tagged 1 fills the screen.
	 */
	private final int inviteType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.new_activity_invite_friend);
		initViews();
		SharedPrefsConfigStore prefsConfigStore = new SharedPrefsConfigStore(this);
		ApiRequests.getRecommendInfo(this, inviteType, UserSession.getUserAccount(prefsConfigStore),
		        UserSession.getUserToken(prefsConfigStore), this);
		// 如果是中文环境,则显示跑马灯
		if (LocaleUtil.isChineseLocale(this)) {
			findViewById(HotappViewIds.ll_tip).setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("NewApi")
	private void initViews() {
		findViewById(HotappViewIds.btn_back).setOnClickListener(this);
		findViewById(HotappViewIds.rl_recmd_people).setOnClickListener(this);
		findViewById(HotappViewIds.rl_rule_intro).setOnClickListener(this);
		findViewById(HotappViewIds.rl_leaderboard).setOnClickListener(this);
		findViewById(HotappViewIds.btn_invite_friend).setOnClickListener(this);
		findViewById(HotappViewIds.invite_friend_layout).setOnClickListener(this);
		findViewById(HotappViewIds.ll_rank).setOnClickListener(this);
		findViewById(HotappViewIds.ll_rank_friend).setOnClickListener(this);
		tipMarquee = (MarqueeView) findViewById(HotappViewIds.ll_tip);

		recmdNumText = (TextView) findViewById(HotappViewIds.tv_recmd_num);
		recmdContentText = (TextView) findViewById(HotappViewIds.tv_recmd_content);
		nationalNumText = (TextView) findViewById(HotappViewIds.tv_national_num);
		buddyNumText = (TextView) findViewById(HotappViewIds.tv_buddy_num);
		tipText = (TextView) findViewById(HotappViewIds.tv_tip);

		// 动态设置图片
		BitmapDrawable background = new BitmapDrawable(getResources(),
		        BitmapUtils.loadBitmapFromRaw(this, DrawableIds.recmd_friend_bg));
		// setBackground exists only from API 16 (JELLY_BEAN). Older releases use
		// setBackgroundDrawable, and the SuppressLint annotation covers the newer call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			findViewById(HotappViewIds.invite_friend_layout).setBackground(background);
		} else {
			findViewById(HotappViewIds.invite_friend_layout).setBackgroundDrawable(background);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.btn_back) {
			finish();
		} else if (id == HotappViewIds.rl_recmd_people || id == HotappViewIds.invite_friend_layout) {
			startActivity(new Intent(this, RecmdPeopleActivity.class));
		} else if (id == HotappViewIds.btn_invite_friend) {
			startActivity(new Intent(this, SharePlatformActivity.class));
		} else if (id == HotappViewIds.rl_rule_intro) {// 规则介绍
			if (rankingInfo != null) {
				Intent rule_intro = new Intent(this, WebActivity.class);
				rule_intro.putExtra("url", rankingInfo.getActivitiesIntroduce());// 规则内容链接
				rule_intro.putExtra("title", getResources().getString(StringResourceIds.rule_intro));
				startActivity(rule_intro);
			} else {
				AppVersionUtils.showToast(NewInviteFriendActivity.this, StringResourceIds.network_unavailable);
			}
		} else if (id == HotappViewIds.rl_leaderboard || id == HotappViewIds.ll_rank || id == HotappViewIds.ll_rank_friend) {// 排行榜
			if (rankingInfo != null) {
				Intent intent = new Intent(this, RankingActivity.class);
				// The ranking screen receives both the ranking list and the rule link from the
				// stored response.
				intent.putExtra("ranking", rankingInfo.getRankingList());
				intent.putExtra("rule", rankingInfo.getActivitiesIntroduce());
				startActivity(intent);
			} else {
				AppVersionUtils.showToast(NewInviteFriendActivity.this, StringResourceIds.network_unavailable);
			}
		}
	}

	@Override
	public void onResult(int targetCode, RequestType what, RequestResult result) {
		// A null or unsuccessful result hides the marquee and leaves every field as the layout set
		// it.
		if (result != null && result.isSuccess()) {
			if (targetCode == inviteType && what == RequestType.GET_RECMD_INFO) {
				rankingInfo = (ShareRecmdInfo) result.getData();
				// The invite count is replaced only when non-empty, so a blank value keeps the
				// layout's text.
				if (!TextUtils.isEmpty(rankingInfo.getInviteUserCount())) {
					recmdNumText.setText(rankingInfo.getInviteUserCount());
				}
				recmdContentText.setText(rankingInfo.getInvitePointDesc());

				String monthRank = formatRank(rankingInfo.getMonthRank());
				// A real rank is drawn at 30sp, while the no-ranking text keeps the layout's size.
				if (!monthRank.equals(getString(StringResourceIds.no_ranking))) {
					nationalNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				}
				nationalNumText.setText(monthRank);

				String friendRank = formatRank(formatRank(rankingInfo.getFriendRank()));
				if (!friendRank.equals(getString(StringResourceIds.no_ranking))) {
					buddyNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				}
				buddyNumText.setText(friendRank);
				// 展示跑马灯
				if (!TextUtils.isEmpty(rankingInfo.getActivitiesText())) {
					tipText.setText(rankingInfo.getActivitiesText());
					// With activity text present, ShowProgressRunnable is posted on the decor view
					// after 100 ms.
					getWindow().getDecorView().postDelayed(new ShowProgressRunnable(this), 100L);
				} else {
					tipMarquee.setVisibility(View.GONE);
				}
			}
		} else {
			tipMarquee.setVisibility(View.GONE);
		}
	}

	/**
	 * Empty input or 0 gives the no-ranking string, and any number over 1000 becomes >1000. For
	 * example, 12 stays 12 and 1500 becomes >1000. Text that is not all digits is returned
	 * unchanged.
	 */
	private String formatRank(String rank) {
		if (TextUtils.isEmpty(rank)) {
			rank = getString(StringResourceIds.no_ranking);
		} else if (TextUtils.isDigitsOnly(rank)) {
			int rankNum = Integer.parseInt(rank);
			if (rankNum == 0) {
				rank = getString(StringResourceIds.no_ranking);
			} else if (rankNum > 1000) {
				rank = ">1000";
			}
		}
		return rank;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any Throwable from recycling the background is caught and printed, so teardown does not
		// fail because of it.
		try {
			AppVersionUtils.recycleView(this, HotappViewIds.invite_friend_layout);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
