/*
 * Shows the invite screen. The current user's invite description and invite URL, read from the
 * stored session, go into a share grid adapter, and the heading names the person given in the NAME
 * intent extra. The back button finishes the activity.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.session.ShareGridAdapter;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.view.MyGridView;

public class InviteUserActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Both start as empty strings and are replaced only when a user is stored.
	 */
	private String inviteName = "";

	private String inviteCode = "";

	private ScrollView scrollView;

	private MyGridView gridView;

	private ShareGridAdapter shareAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_invite_user);
		User user = UserSession.getCurrentUser(
                new SharedPrefsConfigStore(this));
		if (user != null) {
			inviteName = user.getInviteDesc();
			inviteCode = user.getInviteUrl();

		}
		// The views are set up after the invite fields are read, because the share adapter takes
		// those values when it is constructed.
		setupViews();
	}

	private void setupViews() {
		((TextView) findViewById(HotappViewIds.tv_text))
				.setText(getString(
						StringResourceIds.invite_user_name,
						getIntent().getStringExtra("NAME")));
		findViewById(HotappViewIds.back).setOnClickListener(this);
		scrollView = (ScrollView) findViewById(HotappViewIds.sl_main);
		gridView = (MyGridView) findViewById(HotappViewIds.gv_share_app);
		shareAdapter = new ShareGridAdapter(this, inviteName,
				inviteCode, null);
		gridView.setAdapter(shareAdapter.getAdapter());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Every focus change, whether gained or lost, scrolls the page back to the top.
		scrollView.scrollTo(0, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.back) {
			finish();
		}
	}

}
