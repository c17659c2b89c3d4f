/*
 * Settings screen for five privacy check boxes plus entries to the block list and back. initViews
 * sets each CheckBox from MoreSettingsPrefs and only afterwards registers the change listener, so
 * restoring the stored state starts no save task. Each later toggle first checks the network, then
 * starts the background task that matches the box. loadSettings, called after initViews, starts a
 * query task for the current values.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.MoreSettingsPrefs;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.contact.ShareLocationTask;
import cc.velroro.hotapp.ui.base.BaseActivity;

import hk.taldazo.common.util.AppVersionUtils;

public class PrivacySettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	CheckBox blockPhotosBox, blockHotroomsBox;
	CheckBox findPhoneBox, findHotappBox, shareLocationBox;
	SharedPrefsConfigStore userInfo;
	MoreSettingsPrefs privacySettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_privacy_setting);
		userInfo = new SharedPrefsConfigStore(this);
		privacySettings = new MoreSettingsPrefs(this);
		initViews();
		loadSettings();
	}

	private void initViews() {
		blockPhotosBox = (CheckBox) findViewById(HotappViewIds.cb_not_share_photos);
		blockPhotosBox.setChecked(privacySettings.isNotSharePhotos());
		blockHotroomsBox = (CheckBox) findViewById(HotappViewIds.cb_not_share_hotrooms);
		blockHotroomsBox.setChecked(privacySettings.isNotShareHotrooms());

		findPhoneBox = (CheckBox) findViewById(HotappViewIds.cb_find_phone);
		findPhoneBox.setChecked(privacySettings.isFindByPhoneNo());
		findHotappBox = (CheckBox) findViewById(HotappViewIds.cb_find_hotapp);
		findHotappBox.setChecked(privacySettings.isFindByHotappNo());
		shareLocationBox = (CheckBox) findViewById(HotappViewIds.cb_share_location);
		shareLocationBox.setChecked(privacySettings.isShareLocation());

		blockedListLayout = (RelativeLayout) findViewById(HotappViewIds.rl_blocked_list);
		blockedListLayout.setOnClickListener(this);
		findViewById(HotappViewIds.back).setOnClickListener(this);

		blockPhotosBox.setOnCheckedChangeListener(this);
		blockHotroomsBox.setOnCheckedChangeListener(this);
		findPhoneBox.setOnCheckedChangeListener(this);
		findHotappBox.setOnCheckedChangeListener(this);
		shareLocationBox.setOnCheckedChangeListener(this);
	}

	/**
	 * 头部Back按钮及黑名单入口事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.back) {
			finish();
		} else if (id == HotappViewIds.rl_blocked_list) {
			// Opens BlockListActivity on top, leaving this screen in the back stack.
			Intent intent = new Intent(this, BlockListActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 隐私选项切换事件：无网络时还原勾选状态
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		int id = buttonView.getId();
		// Without a network the box is flipped back to its previous state and no task starts, so
		// no change is submitted.
		if (!AppVersionUtils.isNetworkAvailable(this)) {
			AppVersionUtils.showToast(this, StringResourceIds.network_unavailable);
			buttonView.setChecked(!isChecked);
			return;
		}
		if (id == HotappViewIds.cb_not_share_photos) {
			// The photo and hot-room options each have their own task, which takes that box's new
			// checked state.
			new SavePhotosVisibleTask(this, blockPhotosBox.isChecked())
					.execute();
		} else if (id == HotappViewIds.cb_not_share_hotrooms) {
			new SaveHotRoomsVisibleTask(this, blockHotroomsBox.isChecked())
					.execute();
		} else if (id == HotappViewIds.cb_find_phone) {
			// Both find options go through one task that receives the current state of both boxes,
			// so toggling either one sends the pair together.
			new SavePrivacyFlagsTask(this, findHotappBox.isChecked(),
					findPhoneBox.isChecked()).execute();
		} else if (id == HotappViewIds.cb_find_hotapp) {
			new SavePrivacyFlagsTask(this, findHotappBox.isChecked(),
					findPhoneBox.isChecked()).execute();
		} else if (id == HotappViewIds.cb_share_location) {
			// Only this branch passes the shared-preferences store along with the new state.
			new ShareLocationTask(this, userInfo, buttonView.isChecked())
					.execute();
		}
	}

	private RelativeLayout blockedListLayout;
	private final String defaultValue = "1";

	/**
	 * 获取当前隐私设置
	 */
	private void loadSettings() {
		// The boxes already hold the locally stored values when this query is started.
		new QueryPrivacyTask(this).execute();
	}

}
