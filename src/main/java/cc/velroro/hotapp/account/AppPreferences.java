/*
 * Persists assorted app state in the default SharedPreferences file: update day, a phonebook
 * digest and count, call fee, location, call-mode flags and a per-detail cache counter. Each
 * setter writes through commit() and returns its success, so callers block on disk I/O. Most keys
 * are used as-is. Profession type and the three call-mode flags are instead prefixed with the
 * string UserSession.getUserAccount returns for the ConfigStore built in the constructor. Key
 * fields are mostly public so other code can reach the same entries directly.
 */
package cc.velroro.hotapp.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cc.velroro.hotapp.session.UserSession;

import hk.taldazo.common.util.DigestUtil;

import java.security.MessageDigest;
import java.util.Calendar;

public class AppPreferences {
	private final String tag = AppPreferences.class.getSimpleName();
	private SharedPreferences prefs;
	/**
	 * Built from the same Context and passed to UserSession whenever an account-prefixed key is
	 * needed.
	 */
	private ConfigStore configStore;

	public AppPreferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		configStore = new SharedPrefsConfigStore(context);
	}

	/**
	 * Keys are instance fields, not static, so reading them needs an AppPreferences object.
	 */
	public final String updateDayKey = "pref_is_update_day";
	public final String phonebookDataKey = "pref_phonebook_data";
	public final String firstDialDoneKey = "pref_has_first_dial_already";
	public final String callFeeKey = "call_fee";
	public final String phonebookCountKey = "pref_phonebook_count";
	public final String referrerAwardKey = "pref_referrer_award";
	public final String recommendAwardKey = "pref_recommend_award";

	public boolean setUpdateDay(Calendar date) {
		if (date == null) {
			return false;
		}
		// Only the day of the month is kept, as a string: a Calendar on the 7th stores "7".
		// getUpdateDay returns "" until a day has been stored.
		return prefs.edit().putString(updateDayKey, "" + date.get(Calendar.DAY_OF_MONTH)).commit();
	}

	public String getUpdateDay() {
		return prefs.getString(updateDayKey, "");
	}

	public boolean setPhonebookData(MessageDigest digest) {
		// Stores the digest as rendered by DigestUtil.toHex; getPhonebookData hands back that
		// string, or "" when absent.
		return prefs.edit().putString(phonebookDataKey, DigestUtil.toHex(digest)).commit();
	}

	public String getPhonebookData() {
		return prefs.getString(phonebookDataKey, "");
	}

	public boolean setFirstDialDone(boolean done) {
		return prefs.edit().putBoolean(firstDialDoneKey, done).commit();
	}

	public boolean setCallFee(String callFee) {
		return prefs.edit().putString(callFeeKey, callFee).commit();
	}

	public String getCallFee() {
		return prefs.getString(callFeeKey, "");
	}

	public boolean setPhonebookCount(int count) {
		return prefs.edit().putInt(phonebookCountKey, count).commit();
	}

	public int getPhonebookCount() {
		return prefs.getInt(phonebookCountKey, 0);
	}
	
	/*
	 * first start
	 */
    public final String firstStartKey = "first_start";
    public boolean consumeFirstStart() {
        // The absent key reads as true and is then overwritten with false, so the first call
        // reports true and later calls report false.
        boolean isFirstStart = prefs.getBoolean(firstStartKey, true);
        if (isFirstStart) {
            prefs.edit().putBoolean(firstStartKey, false).commit();
        }
        return isFirstStart;
    }

	/*
	 * show prompt
	 */
	public final String isFirstLoginKey = "isfirstlogin";
    public final String showUserInfoPromptKey = "pref_show_userinfo_write_prompt";
	
	/*
	 * shake
	 */
	public final String shakePageKey = "pref_shake_page_already_in";

	public boolean setShakePageEntered(boolean entered) {
		return prefs.edit().putBoolean(shakePageKey, entered).commit();
	}
	
	public final String acceptTimeKey = "cloudconstant_accept_Time";


	private final String latitudeKey = "pref_latitude";
	private final String longitudeKey = "pref_longtude";

	public boolean setLocation(double lat, double lng) {
		// Coordinates are stored as decimal strings, e.g. 22.3 becomes "22.3", and parsed back
		// with Double.parseDouble. Before any setLocation both getters return 0.0 from the "0.0"
		// default.
		return prefs.edit().putString(latitudeKey, "" + lat).putString(longitudeKey, "" + lng).commit();
	}

	public double getLatitude() {
		return Double.parseDouble(prefs.getString(latitudeKey, "0.0"));
	}

	public double getLongitude() {
		return Double.parseDouble(prefs.getString(longitudeKey, "0.0"));
	}
	
	public final String professionTypeKey = "professiontype";
	
	public boolean setProfessionType(String professionType) {
	    // The key is the account string followed by "professiontype", so a different account
	    // string reads a different entry. getProfessionType returns "-1" when none is stored.
	    return prefs.edit().putString(UserSession.getUserAccount(configStore) + professionTypeKey, professionType).commit();
	}
	
	public String getProfessionType() {
	    return prefs.getString(UserSession.getUserAccount(configStore) + professionTypeKey, "-1");
	}
	
	/**
	 * success get address date.
	 */
	public final String addressDateKey = "success_get_address_date";
	public boolean setAddressDate(String date) {
		return prefs.edit().putString(addressDateKey, date).commit();
	}
	
	public String getAddressDate() {
		// Unlike the other string getters here, this returns null rather than "" when no date has
		// been stored.
		return prefs.getString(addressDateKey, null);
	}
	
	/*
	 * position provider
	 */
	public final String positionProviderKey = "position_provider";
	public boolean setPositionProvider(int provider) {
		return prefs.edit().putInt(positionProviderKey, provider).commit();
	}
	
	public int getPositionProvider() {
		// Returns 100 until a provider value has been stored.
		return prefs.getInt(positionProviderKey, 100);
	}

	/*
	 * currentCallStyle
	 */
	public final String currentCallStyleKey = "CURRENT_CALL_STYTLE";

	public boolean setCurrentCallStyle(boolean currentCallStyle) {
		// The three call-mode flags share this account-prefixed layout but have different
		// defaults: call style false, callback true, direct call false.
		return prefs.edit().putBoolean(UserSession.getUserAccount(configStore) + currentCallStyleKey, currentCallStyle).commit();
	}

	public boolean getCurrentCallStyle() {
		return prefs.getBoolean(UserSession.getUserAccount(configStore) + currentCallStyleKey, false);
	}
	
	/**
	 * whether enable calling back
	 */
	public final String currentCallbackKey = "CURRENT_CALLBACK";
	public boolean setCurrentCallback(boolean currentCallback) {
	    return prefs.edit().putBoolean(UserSession.getUserAccount(configStore) + currentCallbackKey, currentCallback).commit();
	}
	
	public boolean getCurrentCallback() {
	    return prefs.getBoolean(UserSession.getUserAccount(configStore) + currentCallbackKey, true);
	}
	
	/*
	 * currentDirectCall
	 */
	public final String currentDirectCallKey = "CURRENT_DIRECTCALL";

	public boolean setCurrentDirectCall(boolean currentDirectCall) {
		return prefs.edit().putBoolean(UserSession.getUserAccount(configStore) + currentDirectCallKey, currentDirectCall).commit();
	}

	/**
	 * @return false default
	 */
	public boolean getCurrentDirectCall() {
		return prefs.getBoolean(UserSession.getUserAccount(configStore) + currentDirectCallKey, false);
	}

	public final String detailCacheKey = "DETAIL_CACHE";

	/**
	 * store the detailId, its version is "cacheCount#timestamp".
	 */
	public boolean cacheDetail(String detailId) {
		boolean result = false;
		if (detailId != null) {
			// previousCount#timestamp
			int previousCount = 0;
			// The stored value has the form "count#millis", and only the count before the first
			// '#' is reused. A previous "2#..." yields "3#" plus the current
			// System.currentTimeMillis(), and an id with no entry starts at "1#...". A non-numeric
			// count makes Integer.parseInt throw.
			String previousCache = getDetailCache(detailId);
			if (previousCache != null) {
				String[] arr = previousCache.split("#");
				if (arr != null) {
					previousCount = Integer.parseInt(arr[0]);
				}
			}

			// The prefix increment writes previousCount + 1 under "DETAIL_CACHE" concatenated with
			// the detail id.
			result = prefs.edit().putString(detailCacheKey.concat(detailId), String.valueOf(++previousCount) + "#" + System.currentTimeMillis()).commit();
		}
		return result;
	}


	public boolean removeDetailCache(String detailId) {
		boolean result = false;
		if (detailId != null) {
			// A null id returns false without touching storage; otherwise the result is commit()'s
			// success.
			result = prefs.edit().remove(detailCacheKey.concat(detailId)).commit();
		}
		return result;
	}

	public String getDetailCache(String detailId) {
		String result = null;
		try {
			// A null detailId makes String.concat throw NullPointerException. That is caught here,
			// so the method returns null, the same as for an id with no entry.
			result = prefs.getString(detailCacheKey.concat(detailId), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
