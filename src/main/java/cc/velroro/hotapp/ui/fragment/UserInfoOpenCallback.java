/*
 * Answers the portrait-setup tip shown during load-more: on confirmation it opens the user-info
 * screen, and otherwise it does nothing.
 */
package cc.velroro.hotapp.ui.fragment;

import android.content.Intent;

import cc.velroro.hotapp.ui.UserInfoActivity;
import cc.velroro.hotapp.util.LoginElsewhereCallback;

class UserInfoOpenCallback implements LoginElsewhereCallback{
	final NearbyUsersFragment host;
	
	UserInfoOpenCallback(NearbyUsersFragment host){
		this.host=host;
	}
	
	@Override
	public void onOtherPlaceLogin(boolean confirmed) {
		if(confirmed){
			Intent intent = new Intent(host.activity, UserInfoActivity.class);// 跳转到完善信息页面
			host.activity.startActivity(intent);
		}
	}
}
