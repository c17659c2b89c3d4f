package cc.velroro.hotapp.ui.fragment;

import android.content.Intent;
import android.provider.Settings;

import cc.velroro.hotapp.util.LoginElsewhereCallback;

/**
 * Passed to the location-failed dialog: its setup button opens the system location settings.
 */
class LocationSettingsCallback implements LoginElsewhereCallback {
	final NearbyUsersFragment host;

	LocationSettingsCallback(NearbyUsersFragment host) {
		this.host = host;
	}

	@Override
	public void onOtherPlaceLogin(boolean confirmed) {
		// Only the setup button (true) opens the settings; cancel does nothing.
		if (confirmed) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			host.activity.startActivity(intent);
		}
	}
}
