/*
 * Posted after a fresh fix; while the fragment is attached, shows the list and reloads page one at
 * the new coordinates.
 */
package cc.velroro.hotapp.ui.fragment;

class NearbyReloadTask implements Runnable {
	final NearbyUsersFragment host;

	NearbyReloadTask(NearbyUsersFragment host) {
		this.host = host;
	}

	@Override
	public void run() {
		if (host.fragment.getActivity() != null) {
			host.setViewState(host.STATE_SHOW_LIST);
			host.loadUsers(1, false, new double[] { host.latitude, host.longitude });
		}
	}
}
