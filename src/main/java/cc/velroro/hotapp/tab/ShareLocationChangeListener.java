/*
 * Redraws the nearby fragment's current view type when a key ending in share_my_location changes
 * in the fragment's own preference store, and only while the fragment is attached to an activity.
 */
package cc.velroro.hotapp.tab;

import android.content.SharedPreferences;

class ShareLocationChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final NearbyFragment owner;

    ShareLocationChangeListener(NearbyFragment f) {
        owner = f;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (prefs == owner.prefs.getPrefs()
                && key.endsWith("share_my_location")
                && owner.getActivity() != null) {
            owner.showType(owner.currentType);
        }
    }

}
