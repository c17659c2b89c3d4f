/*
 * A Runnable bound to a CircleActivity that, when run, checks the activity's current circle
 * against CircleDao under the account read from a SharedPrefsConfigStore built on that activity.
 */
package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.session.UserSession;

/**
 * 圈子信息查询
 *
 */
class CircleInfoRunnable implements Runnable {

	final CircleActivity activity;

	CircleInfoRunnable(final CircleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The && short-circuits, so the DAO is queried only when the activity already holds a
		// circle.
		if (activity.circleInfo != null && CircleDao.getCircle(activity,
				UserSession.getUserAccount(new SharedPrefsConfigStore(activity)),
				activity.circleInfo.getGroupId()) != null) {
			CircleInfo info = activity.circleInfo;
		}
	}

}
