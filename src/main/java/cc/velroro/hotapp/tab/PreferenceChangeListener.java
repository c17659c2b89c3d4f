package cc.velroro.hotapp.tab;

import android.content.SharedPreferences;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final MainTabManager owner;
	
	PreferenceChangeListener(MainTabManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Only changes in the manager's own prefs instance are handled.
		if (prefs == owner.prefsManager.getPrefs()) {
			if (key.endsWith("invite_receiver")) {
				if (owner.prefsManager.isInviteReceiver()) {
					// A badge of 0 shows the "More" marker without a number.
					owner.setTabBadge("More", 0);
				} else {
					owner.hideTabBadge("More");
				}
			}
		}
	}
}
