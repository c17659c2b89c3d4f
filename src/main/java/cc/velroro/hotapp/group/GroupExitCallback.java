/*
 * Leaves the group once the user confirms. The current account and the activity's group id go to
 * the group controller, and an unconfirmed callback does nothing.
 */
package cc.velroro.hotapp.group;

import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.LoginElsewhereCallback;

/**
 * 退出群回调<br>
 */
class GroupExitCallback implements LoginElsewhereCallback {
    final GroupDetailActivity activity;

	GroupExitCallback(GroupDetailActivity _act){
		activity = _act;
	}

	@Override
	public void onOtherPlaceLogin(boolean sucess) {
		if(sucess){
            activity.groupController.quitGroup(activity,
                    UserSession.getUserAccount(activity.accountManager),
                    activity.groupId);
		}
	}
}
