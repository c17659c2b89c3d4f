/*
 * Reads the stored user info for userId through UserInfoDao. It then posts an AvatarUpdateRunnable
 * with the result, even a null one, to the activity's message handler, so the avatar views are
 * updated on that handler's thread.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.data.UserInfoDao;
import cc.velroro.hotapp.model.UserInfo;

class UserLoadRunnable implements Runnable {

	final LoginActivity activity;
	final String userId;

	UserLoadRunnable(LoginActivity activity, String userId) {
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	public void run() {
		final UserInfo user = UserInfoDao.getUserInfoByPhone(userId,
				activity);

		// post the result back through the activity's handler
		activity.messageHandler.post(new AvatarUpdateRunnable(this, user));
	}
}
