/*
 * Keeps the host activity's "More" tab indicator in step with the invite flag stored in the
 * fragment's settings preferences.
 */
package cc.velroro.hotapp.tab;

import android.content.SharedPreferences;

/**
* 邀请信通知
*/
class InviteReceiverListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final MoreFragment owner;

	InviteReceiverListener(MoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (sharedPreferences == owner.prefs.getPrefs()) {
			// Reacts only to the fragment's own preference file and to keys ending in
			// invite_receiver. A set flag gives a count of 0 and a cleared flag gives the plain
			// label, the same choice onResume makes.
			if (key.endsWith("invite_receiver")) {
				if (null != owner.getActivity() && owner.getActivity() instanceof TabCallback) {
					TabCallback host = (TabCallback) owner.getActivity();
					if (owner.prefs.isInviteReceiver()) {
						host.onSearchChangedWithCount("More", 0);
					} else {
						host.onSearchChanged("More");
					}
				}
			}
		}
	}
}
