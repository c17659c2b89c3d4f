/*
 * Two switches edit the sound and vibrate notification preferences held in MoreSettingsPrefs.
 * initSwitches loads each switch from its stored value before attaching the listener.
 * onCheckedChanged then writes every later toggle straight back.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.MoreSettingsPrefs;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.view.SwitchButton;

public class NotificationsSettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private SwitchButton soundSwitch;
	private SwitchButton vibrateSwitch;
	private MoreSettingsPrefs notificationSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_notifications_setting);
		notificationSettings = new MoreSettingsPrefs(this);
		initSwitches();
	}

	protected void initSwitches() {
		findViewById(HotappViewIds.back).setOnClickListener(
				this);
		soundSwitch = (SwitchButton) findViewById(HotappViewIds.cb_sound_notify);
		vibrateSwitch = (SwitchButton) findViewById(HotappViewIds.cb_vibrate_nofity);
		soundSwitch.setChecked(notificationSettings.isAlertSound());
		vibrateSwitch.setChecked(notificationSettings.isVibrate());
		// The listeners are attached after setChecked, so loading the saved values cannot reach
		// onCheckedChanged.
		soundSwitch.setOnCheckedChangeListener(this);
		vibrateSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == HotappViewIds.back) {
			finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// One listener serves both switches; the view id picks which preference is written.
		int id = buttonView.getId();
		if (id == HotappViewIds.cb_sound_notify) {
			notificationSettings.setAlertSound(isChecked);
		} else if (id == HotappViewIds.cb_vibrate_nofity) {
			notificationSettings.setVibrate(isChecked);
		}
	}
}
