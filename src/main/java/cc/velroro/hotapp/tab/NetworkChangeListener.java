package cc.velroro.hotapp.tab;

import android.net.NetworkInfo;

import cc.velroro.cloudphone.NetworkStateListener;
import cc.velroro.hotapp.session.UserSession;

import hk.taldazo.common.task.TaskExecutor;

class NetworkChangeListener implements NetworkStateListener {
	final MainActivity activity;
	
	NetworkChangeListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onNetworkChanged(NetworkInfo networkInfo) {
		// A null NetworkInfo is ignored.
		if (networkInfo == null) {
			return;
		}
		
		// A retry is posted only when there is no current user and a failed logout user is still
		// recorded.
		if (!UserSession.hasCurrentUser(activity.session)) {
			if (activity.session.getFailedLogoutUser() != null) {
				TaskExecutor.post(new ReconnectTask(this));
			}
		}
	}
}
