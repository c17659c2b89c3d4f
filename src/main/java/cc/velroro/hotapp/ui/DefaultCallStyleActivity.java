/*
 * Lets the user pick how calls are placed, using a master switch that shows or hides the mode
 * options and two check boxes that act as an either-or pair. All three controls start from the
 * values held in AppPreferences, and their final states are written back only when the activity is
 * destroyed. The row clicks open the dial-mode pages, show call rates or close the screen.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.view.SwitchButton;

public class DefaultCallStyleActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener  {
	/**
	 * 拨号方式
	 */
	private CheckBox callBackBox;
	private SwitchButton callStyleSwitch;
	private CheckBox directCallBox;
	
	private LinearLayout callStyleLayout;
	
	private AppPreferences callSettings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_call_style);
		callSettings = new AppPreferences(this);
		initViews();
	}
	
	/**
	 * The saved values are applied before the listeners are attached, so loading does not trigger
	 * the either-or pairing or the layout toggle. The layout's first visibility therefore has to
	 * be set here by hand, from the same preference the switch was given.
	 */
	private void initViews(){
		findViewById(HotappViewIds.rl_setting_rate).setOnClickListener(this);
		findViewById(HotappViewIds.rl_setting_style).setOnClickListener(this);
		findViewById(HotappViewIds.back).setOnClickListener(this);
		callStyleSwitch = (SwitchButton) findViewById(HotappViewIds.cb_open_callStyle);
		directCallBox = (CheckBox) findViewById(HotappViewIds.cb_open_directCall);
		callBackBox = (CheckBox) findViewById(HotappViewIds.cb_open_callBack);
		
		callStyleLayout = (LinearLayout) findViewById(HotappViewIds.ll_callStyle);
		
		callBackBox.setChecked(callSettings.getCurrentCallback());
		callStyleSwitch.setChecked(callSettings.getCurrentCallStyle());
		directCallBox.setChecked(callSettings.getCurrentDirectCall());
		
		callBackBox.setOnCheckedChangeListener(this);
		callStyleSwitch.setOnCheckedChangeListener(this);
		directCallBox.setOnCheckedChangeListener(this);
		
		if (callSettings.getCurrentCallStyle()) {
			callStyleLayout.setVisibility(View.VISIBLE);
		} else {
			callStyleLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == HotappViewIds.rl_setting_style) {
			
			startActivity(new Intent(this, DialModeActivity.class));
		} else if(v.getId() == HotappViewIds.rl_setting_rate) {
			
			DefaultAvatarLoader.showCallRates(this);
		} else if(v.getId() == HotappViewIds.back) {
			
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Saving happens only here, so changes made on this screen are not persisted until it is
		// destroyed.
		super.onDestroy();
		
		callSettings.setCurrentCallback(callBackBox.isChecked());
		callSettings.setCurrentCallStyle(callStyleSwitch.isChecked());
		callSettings.setCurrentDirectCall(directCallBox.isChecked());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box sets the other to its opposite, and that call fires this method again for the
		// other box. The chain stops because setting a box to the state it already has raises no
		// event. For example, checking direct unchecks callback, which tries to check direct,
		// which is already checked.
		if (buttonView.getId() == HotappViewIds.cb_open_directCall) {
			
			callBackBox.setChecked(!isChecked);
		} else if (buttonView.getId() == HotappViewIds.cb_open_callBack) {
			
			directCallBox.setChecked(!isChecked);
		} else if (buttonView.getId() == HotappViewIds.cb_open_callStyle) {
			
			// Mirrors the start-up logic in initViews, so the options area follows the switch
			// while the user toggles it.
			if (isChecked) {
				callStyleLayout.setVisibility(View.VISIBLE);
			} else {
				callStyleLayout.setVisibility(View.GONE);
			}
		}
	}
}
