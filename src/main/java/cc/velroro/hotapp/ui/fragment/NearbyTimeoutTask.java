/*
 * Runs when locating takes too long: stops any pull-refresh animation, then shows locate-failed,
 * or the no-location banner if location services are off.
 */
package cc.velroro.hotapp.ui.fragment;

import hk.taldazo.common.util.AppVersionUtils;

class NearbyTimeoutTask implements Runnable{
	final NearbyUsersFragment host;
	
	NearbyTimeoutTask(NearbyUsersFragment host){
		this.host=host;
	}
	
	@Override
	public void run() {
		if (host.listView.isRefreshing()) {
			host.listView.stopRefresh();
			host.listView.stopLoadMore();
		}
		if (AppVersionUtils.isLocationEnabled(host.activity)) {
			host.setViewState(host.STATE_LOCATE_FAILED);
		} else {
			host.setViewState(host.STATE_NO_LOCATION);
		}
	}
}
