package hk.taldazo.device.identity;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceIdProvider {

	/**
	 * True only for the first call after the app is installed (or its data cleared); the call
	 * records that the first launch has happened.
	 */
	public static synchronized boolean isFirstLaunch(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("hk.taldazo.device.identity", Context.MODE_PRIVATE);
		if (prefs.getBoolean("launched", false)) {
			return false;
		}
		prefs.edit().putBoolean("launched", true).commit();
		return true;
	}
}
