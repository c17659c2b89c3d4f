/*
 * Stores toggles for the more-settings screen in a private SharedPreferences file named
 * "pref_more_setting", separate from the default file AppPreferences uses. Keys are built from the
 * string UserSession.getUserAccount returns for a ConfigStore created in the constructor. The
 * methods treat a missing current user in three ways. The invite flag refuses to read or write,
 * alert sound and vibrate prefix the key without checking, and the sharing and find-by settings
 * fall back to the bare key. Setters commit synchronously and return commit()'s result.
 */
package cc.velroro.hotapp.account;

import android.content.Context;
import android.content.SharedPreferences;

import cc.velroro.hotapp.session.UserSession;

public class MoreSettingsPrefs {
	private final String tag = MoreSettingsPrefs.class.getSimpleName();
	private final String prefsName = "pref_more_setting";
	private SharedPreferences prefs;
	private ConfigStore configStore;

	public MoreSettingsPrefs(Context context) {
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		configStore = new SharedPrefsConfigStore(context);
	}

	/**
	 * Exposes the underlying file so callers can read keys directly. Writes made through it skip
	 * the account prefixing done by the methods here.
	 */
	public SharedPreferences getPrefs() {
		return prefs;
	}


	/*
	 * inviteReceiver
	 */
	public final String inviteReceiverKey = "invite_receiver";

	public boolean isInviteReceiver() {
        // Without a current user the flag reads as false, and setInviteReceiver returns false
        // without writing, so nothing is stored under a bare key.
        if (!UserSession.hasCurrentUser(configStore))
            return false;
		return prefs.getBoolean(UserSession.getUserAccount(configStore) + inviteReceiverKey, false);
	}

	public boolean setInviteReceiver(boolean inviteReceiver) {
	    if (!UserSession.hasCurrentUser(configStore))
            return false;
		return prefs.edit().putBoolean(UserSession.getUserAccount(configStore) + inviteReceiverKey, inviteReceiver).commit();
	}
	
	/*
	 * alert sound
	 */
	private final String alertSoundKey = "alert_sound";
	
	public boolean setAlertSound(boolean alertsound) {
		// There is no hasCurrentUser check here. The key is the account string at call time
		// concatenated with "alert_sound", and isAlertSound defaults to true.
		return prefs.edit().putBoolean(UserSession.getUserAccount(configStore) + alertSoundKey, alertsound).commit();
	}
	
	/**
	 * @return true default
	 */
	public boolean isAlertSound() {
		return prefs.getBoolean(UserSession.getUserAccount(configStore) + alertSoundKey, true);
	}
	
	/*
	 * vibrate
	 */
	private final String vibrateKey = "virbrate";

	public boolean setVibrate(boolean vibrate) {
		// Same layout as alert sound; isVibrate also defaults to true.
		return prefs.edit().putBoolean(UserSession.getUserAccount(configStore) + vibrateKey, vibrate).commit();
	}

	/**
	 * @return true default
	 */
	public boolean isVibrate() {
		return prefs.getBoolean(UserSession.getUserAccount(configStore) + vibrateKey, true);
	}

	/*
	 * share location
	 */
	public final String shareLocationKey = "share_my_location";

	public boolean setShareLocation(boolean enable) {
		// With a current user the value is stored under that account's prefixed key. Otherwise it
		// goes to the bare "share_my_location" key, which the getter reads only while no user is
		// current.
		String key = UserSession.hasCurrentUser(configStore) ? UserSession.getUserAccount(configStore) + shareLocationKey : shareLocationKey;
		return prefs.edit().putBoolean(key, enable).commit();
	}

	/**
	 * @return true default
	 */
	public boolean isShareLocation() {
		String key = UserSession.hasCurrentUser(configStore) ? UserSession.getUserAccount(configStore) + shareLocationKey : shareLocationKey;
		return prefs.getBoolean(key, true);
	}

	/*
	 * sharePhotos
	 */
	private String notSharePhotosKey = "not_share_photos";

	public boolean setNotSharePhotos(boolean notSharePhotos) {
		String key = UserSession.hasCurrentUser(configStore) ? UserSession.getUserAccount(configStore) + notSharePhotosKey : notSharePhotosKey;
		return prefs.edit().putBoolean(key, notSharePhotos).commit();
	}

	/**
	 * @return false default
	 */
	public boolean isNotSharePhotos() {
		// The sense is inverted: true means photos are not shared, so the default false means they
		// are shared.
		String key = UserSession.hasCurrentUser(configStore) ? UserSession.getUserAccount(configStore) + notSharePhotosKey : notSharePhotosKey;
		return prefs.getBoolean(key, false);
	}

	/*
	 * shareHotrooms
	 */
	private String notShareHotroomsKey = "not_share_hotrooms";

	public boolean setNotShareHotrooms(boolean notShareHotrooms) {
		String key = UserSession.hasCurrentUser(configStore) ? UserSession.getUserAccount(configStore) + notShareHotroomsKey : notShareHotroomsKey;
		return prefs.edit().putBoolean(key, notShareHotrooms).commit();
	}

	/**
	 * @return false default
	 */
	public boolean isNotShareHotrooms() {
		// Inverted like the photo setting: the default false means hotrooms are shared.
		String key = UserSession.hasCurrentUser(configStore) ? UserSession.getUserAccount(configStore) + notShareHotroomsKey : notShareHotroomsKey;
		return prefs.getBoolean(key, false);
	}

	/*
	 * can find you by hotnumber
	 */
	private String findByPhoneNoKey = "find_by_phone_no";

	public boolean setFindByPhoneNo(boolean findByPhoneNo) {
		String key = UserSession.hasCurrentUser(configStore) ? UserSession.getUserAccount(configStore) + findByPhoneNoKey : findByPhoneNoKey;
		return prefs.edit().putBoolean(key, findByPhoneNo).commit();
	}

	public boolean isFindByPhoneNo() {
		String key = UserSession.hasCurrentUser(configStore) ? UserSession.getUserAccount(configStore) + findByPhoneNoKey : findByPhoneNoKey;
		// Defaults to true, so with nothing stored the user counts as findable by phone number.
		return prefs.getBoolean(key, true);
	}

	/*
	 * can find you by hotappnumber
	 */
	private String findByHotappNoKey = "find_by_hotapp_no";

	public boolean setFindByHotappNo(boolean findByHotappNo) {
		String key = UserSession.hasCurrentUser(configStore) ? UserSession.getUserAccount(configStore) + findByHotappNoKey : findByHotappNoKey;
		return prefs.edit().putBoolean(key, findByHotappNo).commit();
	}

	public boolean isFindByHotappNo() {
		String key = UserSession.hasCurrentUser(configStore) ? UserSession.getUserAccount(configStore) + findByHotappNoKey : findByHotappNoKey;
		// Also defaults to true when nothing is stored for the resolved key.
		return prefs.getBoolean(key, true);
	}

}
