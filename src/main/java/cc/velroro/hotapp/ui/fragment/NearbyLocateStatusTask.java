/*
 * Posted after a location error; shows locate-failed when location services are on, and the
 * no-location banner when they are off.
 */
package cc.velroro.hotapp.ui.fragment;

import hk.taldazo.common.util.AppVersionUtils;

class NearbyLocateStatusTask implements Runnable{
	final NearbyUsersFragment host;
	
	NearbyLocateStatusTask(NearbyUsersFragment host){
		this.host=host;
	}
	
	@Override
	public void run() {
		if (AppVersionUtils.isLocationEnabled(host.activity)) {
			host.setViewState(host.STATE_LOCATE_FAILED);
		} else {// 没有开启位置服务
			host.setViewState(host.STATE_NO_LOCATION);
		}
	}
}
