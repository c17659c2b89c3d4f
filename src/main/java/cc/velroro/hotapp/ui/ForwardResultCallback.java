/*
 * Closes the forward screen once the user confirms the dialog, returning RESULT_OK with the
 * target's id, name, group flag and the activity's forward list; declining leaves the screen open.
 */
package cc.velroro.hotapp.ui;

import android.app.Activity;
import android.content.Intent;

import cc.velroro.hotapp.util.LoginElsewhereCallback;

class ForwardResultCallback implements LoginElsewhereCallback {
	final ForwardActivity activity;
	final String userId;
	final boolean isGroupChat;
	final String userName;

	ForwardResultCallback(ForwardActivity activity, String uid, boolean group,
			String uname) {
		this.activity = activity;
		userId = uid;
		isGroupChat = group;
		userName = uname;
	}

	@Override
	public void onOtherPlaceLogin(boolean confirmed) {
		if (confirmed) {
			Intent result_data = new Intent();
			result_data.putExtra("cloudconstant_userid", userId);
			result_data.putExtra("group_chat", isGroupChat);
			result_data.putExtra("cloudconstant_name", userName);
			// The list is read from the activity when the user confirms, not when this callback is
			// built.
			result_data.putParcelableArrayListExtra(
					"EXTRA_FORWARD_LIST", activity.forwardList);
			result_data.putExtra("forward", true);
			activity.setResult(Activity.RESULT_OK, result_data);
			activity.finish();
		}
	}
}
