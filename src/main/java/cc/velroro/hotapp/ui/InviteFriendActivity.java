/*
 * Invite-friends screen. On create it requests the user's invite count and global and friend
 * rankings, using the stored account and token under request id 1. onResult fills in the counters
 * from the returned ShareRecmdInfo and keeps it in info. Clicks open related screens; the rules
 * and leaderboard need info to have loaded and otherwise show a network-unavailable toast. The
 * background bitmap is loaded from a raw resource and released in onDestroy.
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
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.util.AppVersionUtils;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

	/**
	 * Request id matched in onResult. It is a final int with a constant value, so it can serve as
	 * a case label.
	 */
	private final int requestType = 1;
	private TextView recommendNumText;
	private TextView recommendContentText;
	private TextView nationalNumText;
	private TextView buddyNumText;
	private ShareRecmdInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_invite_friend);

		initViews();

		// 查询邀请好友、邀请榜次数和名次
		SharedPrefsConfigStore configStore = new SharedPrefsConfigStore(this);
		String userId = UserSession.getUserAccount(configStore);
		String token = UserSession.getUserToken(configStore);
		// The response arrives in onResult; info stays null until a successful result comes back.
		ApiRequests.getRecommendInfo(this, requestType, userId, token, this);
		
		//判断如果是中文环境就显示提示语
		if (LocaleUtil.isChineseLocale(this)) {
			findViewById(HotappViewIds.ll_tip).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * setBackground exists only from Jelly Bean onward, and the SDK check below picks the older
	 * setBackgroundDrawable before that.
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		findViewById(HotappViewIds.btn_back).setOnClickListener(this);
		findViewById(HotappViewIds.btn_rule_intro).setOnClickListener(this);
		findViewById(HotappViewIds.rl_recmd_people).setOnClickListener(this);
		findViewById(HotappViewIds.rl_invite_friend).setOnClickListener(this);
		findViewById(HotappViewIds.rl_leaderboard).setOnClickListener(this);

		recommendNumText = (TextView) findViewById(HotappViewIds.tv_recmd_num);
		recommendContentText = (TextView) findViewById(HotappViewIds.tv_recmd_content);
		nationalNumText = (TextView) findViewById(HotappViewIds.tv_national_num);
		buddyNumText = (TextView) findViewById(HotappViewIds.tv_buddy_num);
		
		BitmapDrawable drawable = new BitmapDrawable(getResources(), BitmapUtils.loadBitmapFromRaw(this, DrawableIds.recmd_friend_bg));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			findViewById(HotappViewIds.invite_friend_layout).setBackground(drawable);
		} else {
			findViewById(HotappViewIds.invite_friend_layout).setBackgroundDrawable(drawable);
		}
		
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == HotappViewIds.btn_back) {
			finish();

		} else if (viewId == HotappViewIds.rl_recmd_people) { // 推荐多少人
			Intent intent = new Intent(this, RecmdPeopleActivity.class);
			startActivity(intent);

		} else if (viewId == HotappViewIds.rl_invite_friend) { // 邀请好友
			Intent intent = new Intent(this, SharePlatformActivity.class);
			startActivity(intent);

		} else if (viewId == HotappViewIds.btn_rule_intro) { // 规则介绍
			if (info != null) {
				// 加载web页
				Intent intent = new Intent(InviteFriendActivity.this, WebActivity.class);
				// The rules page is the activities-introduce URL from the loaded info, shown in
				// the web screen.
				intent.putExtra("url", info.getActivitiesIntroduce());
				intent.putExtra("title", getResources().getString(StringResourceIds.rule_intro));
				startActivity(intent);
			} else {
				AppVersionUtils.showToast(this, StringResourceIds.network_unavailable);
			}

		} else if (viewId == HotappViewIds.rl_leaderboard) { // 排行榜
			if (info != null) {
				Intent intent = new Intent(this, RankingActivity.class);
				intent.putExtra("ranking", info.getRankingList());
				intent.putExtra("rule", info.getActivitiesIntroduce());
				startActivity(intent);
			} else {
				AppVersionUtils.showToast(this, StringResourceIds.network_unavailable);
			}
		}
	}

	@Override
	public void onResult(int requestId, RequestType type, RequestResult result) {
		// Null or failed results are ignored, which leaves info as it was.
		if (result != null && result.isSuccess()) {

			switch (requestId) {

			case requestType: {
				if (type == RequestType.GET_RECMD_INFO) { // 获取邀请排名、邀请人数
					info = (ShareRecmdInfo) result.getData();
					// The invite count is set only when non-empty, otherwise the layout's text
					// stays.
					if (!TextUtils.isEmpty(info.getInviteUserCount())) {
						recommendNumText.setText(info.getInviteUserCount());
					}
					recommendContentText.setText(info.getInvitePointDesc());
					
					//全球
					String text = formatNumber(info.getUserGlobalRank());
					// Only a real rank is enlarged to 30sp; the no-ranking placeholder keeps its
					// default size.
					if (!text.equals(getString(StringResourceIds.no_ranking))) {
						nationalNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
					}
					nationalNumText.setText(text);

					//好友
					String friendNumStr = formatNumber(formatNumber(info.getFriendRank()));
					if (!friendNumStr.equals(getString(StringResourceIds.no_ranking))) {
						buddyNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
					}
					buddyNumText.setText(friendNumStr);
				}
			}
				break;
			default:
				break;
			}

		}

	}
	
	/**
	 * Empty text, or all digits equal to 0, gives the no-ranking string. All digits above 1000
	 * give ">1000". Anything else comes back unchanged, so "1500" becomes ">1000", "42" stays
	 * "42", and "abc" stays "abc".
	 */
	private String formatNumber(String str) {
		String result = str;
		if (TextUtils.isEmpty(str)) {
			result = getString(StringResourceIds.no_ranking);
		} else if (TextUtils.isDigitsOnly(str)) {
			int num = Integer.parseInt(str);
			if (num == 0) {
				result = getString(StringResourceIds.no_ranking);
			} else if (num > 1000) {
				result = ">1000";
			}
		}
		
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The background is released after super.onDestroy; any throwable is printed and swallowed
		// so teardown continues.
		try {
			AppVersionUtils.releaseViewBackground(this, HotappViewIds.invite_friend_layout);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	
}
