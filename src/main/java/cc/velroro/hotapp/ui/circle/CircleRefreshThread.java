/*
 * Rereads a circle from the local store on a background thread and shows it through the UI thread,
 * then asks CircleManager for a remote load with the fragment as callback; nothing runs without a
 * current user.
 */
package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.circle.CircleDao;
import cc.velroro.hotapp.session.UserSession;

class CircleRefreshThread extends Thread {

	final CircleInfoFragment fragment;

	CircleRefreshThread(CircleInfoFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Run.
	 */
	@Override
	public void run() {
		if (UserSession.hasCurrentUser(fragment.accountStore)) {
			fragment.circleInfo = CircleDao.getCircle(fragment.activity, UserSession.getUserAccount(fragment.accountStore),
					fragment.circleInfo.getGroupId());
			fragment.contentLayout.post(new CircleUpdateRunnable(this));
			fragment.dataLoader.loadCircleAround(fragment.circleInfo.getGroupId(), UserSession.getUserAccount(fragment.accountStore),
					fragment.latitude, fragment.longitude, fragment);
		}
	}

}
