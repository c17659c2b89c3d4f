/*
 * Shows the app team's details page with a back button and a bottom row that opens a chat with the
 * team account. The team's id and name come from string resources. A user who is not logged in
 * gets a login prompt instead of the chat.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.xmpp.ChatActivity;

public class HotAppTeamDetailActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Created on the first click on the bottom row rather than in onCreate, then reused for later
	 * clicks.
	 */
	private ConfigStore teamContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutResources.activity_hotappteam);
		initViews();
	}
	
	private void initViews() {
		findViewById(HotappViewIds.btn_back).setOnClickListener(this);
		findViewById(HotappViewIds.rl_bottom).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == HotappViewIds.btn_back) {

			finish();
		} else if (id == HotappViewIds.rl_bottom) {

			//跳转聊天界面
			if (teamContact == null)
				teamContact = new SharedPrefsConfigStore(this);
			// A chat is opened only when a current user is stored; otherwise a login prompt dialog
			// is shown.
			if (UserSession.hasCurrentUser(teamContact)) {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("cloudconstant_userid", getString(StringResourceIds.hotapp_team_id));
				intent.putExtra("cloudconstant_name", getString(StringResourceIds.hotapp_team));
				startActivity(intent);
			} else {
				DialogManager tipDialog = new DialogManager(this);
				tipDialog.showLoginPrompt();
			}
		}
	}

}
