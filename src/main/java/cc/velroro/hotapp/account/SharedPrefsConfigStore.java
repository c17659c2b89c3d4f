/*
 * Implements ConfigStore over a private SharedPreferences file named "setting". Several getters
 * take their default from a string resource looked up through HotappViewIds, and a stored value
 * overrides it only once written. Setters for optional values remove the key on null, empty or
 * non-positive input, so the matching getter falls back to the resource default again. The
 * logged-in User is kept as encrypted JSON, written by setLoginUser and read back by getLoginUser.
 */
package cc.velroro.hotapp.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.util.JsonUtil;

import hk.taldazo.common.util.CryptoUtil;

public class SharedPrefsConfigStore implements ConfigStore {
	private final String tempAccountUserIdKey = "configuration_tempaccount_userid";
	private final String prefsName = "setting";
	protected final SharedPreferences prefs;
	protected final Context context;

	public SharedPrefsConfigStore(Context context) {
		this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		this.context = context;
	}

	/*
	 * general local data
	 */
	private String getStringRes(int resId) {
		// Resolved on every call, even when the preference exists, because the default must be
		// ready before prefs is queried. An unknown id makes getString throw
		// Resources.NotFoundException.
		return context.getResources().getString(resId);
	}

	private String getStringPref(String name, int resId) {
		String result = getStringRes(resId);
		return prefs.getString(name, result);
	}

	private boolean getBoolPref(String name, int resId) {
		String ss = getStringRes(resId);
		// Boolean.parseBoolean gives true only for "true" in any letter case. Any other resource
		// text, including empty, gives a false default.
		boolean dv = Boolean.parseBoolean(ss);
		return prefs.getBoolean(name, dv);
	}

	private int getIntPref(String name, int resId) {
		String ss = getStringRes(resId);
		int dv = 0;
		// An empty resource gives a default of 0. Any other text must be a decimal int, or
		// Integer.parseInt throws NumberFormatException.
		if (!TextUtils.isEmpty(ss)) {
			dv = Integer.parseInt(ss);
		}
		return prefs.getInt(name, dv);
	}

	@Override
	public boolean isShowNotification() {
		return getBoolPref("configuration_show_notification", HotappViewIds.default_allow_show_notification);
	}

	@Override
	public void setSyncContact(boolean value) {
		Editor editor = prefs.edit();
		editor.putBoolean("configuration_sync_contact", value);
		editor.commit();
	}

	@Override
	public boolean isSyncReminded() {
		return getBoolPref("configuration_sync_reminded", HotappViewIds.allow_sync_contact_reminded);
	}

	@Override
	public void setSyncReminded(boolean value) {
		Editor editor = prefs.edit();
		editor.putBoolean("configuration_sync_reminded", value);
		editor.commit();
	}

	@Override
	public int getCurrentVersionCode() {
		// Returns 0 until a version code has been stored; no resource default is involved.
		return prefs.getInt("configuration_current_versioncode", 0);
	}

	@Override
	public void setCurrentVersionCode(int value) {
		Editor editor = prefs.edit();
		editor.putInt("configuration_current_versioncode", value);
		editor.commit();
	}

	@Override
	public void clearAdvConfig() {
		// All six removals go into one commit, so they apply together. Afterwards the SIP server
		// and the landcall, callback and in-net call flags read their resource defaults.
		Editor editor = prefs.edit();
		editor.remove("configuration_adv_offerlist");
		editor.remove("configuration_sip_domain");
		editor.remove("configuration_sip_server");
		editor.remove("configuration_landcall_enabled");
		editor.remove("configuration_callback_enabled");
		editor.remove("configuration_innet_call_enabled");
		editor.commit();
	}

	/*
	 * im data
	 */
	@Override
	public String getImXmppServer() {
		return getStringPref("configuration_im_xmppserver", HotappViewIds.default_im_server);
	}

	@Override
	public void setImXmppServer(String value) {
		Editor editor = prefs.edit();
		if (value == null) {
			// Removing the key rather than storing null lets getImXmppServer return the
			// default_im_server resource again.
			editor.remove("configuration_im_xmppserver");
		} else {
			editor.putString("configuration_im_xmppserver", value);
		}
		editor.commit();
	}

	@Override
	public int getImXmppServerPort() {
		return getIntPref("configuration_im_xmppserverport", HotappViewIds.default_im_serverport);
	}

	@Override
	public void setImXmppServerPort(int value) {
		Editor editor = prefs.edit();
		// A zero or negative port clears the entry, so the port reverts to the resource default,
		// or to 0 if that resource is empty.
		if (value <= 0) {
			editor.remove("configuration_im_xmppserverport");
		} else {
			editor.putInt("configuration_im_xmppserverport", value);
		}
		editor.commit();
	}

	@Override
	public String getImHttpServer() {
		return getStringPref("configuration_im_httpserver", HotappViewIds.default_im_httpserverbase);
	}

	@Override
	public void setImHttpServer(String value) {
		Editor editor = prefs.edit();
		if (value == null) {
			editor.remove("configuration_im_httpserver");
		} else {
			editor.putString("configuration_im_httpserver", value);
		}
		editor.commit();
	}

	@Override
	public User getLoginUser() {
		User user = null;
		String userStr = prefs.getString("configuration_lastloginuser", null);
		if (userStr != null) {
			// The stored string is ciphertext of the User's JSON. It is decrypted with
			// CryptoUtil.getKey(), the same call setLoginUser encrypts with, so both sides must
			// keep the same key source.
			userStr = CryptoUtil.decrypt(CryptoUtil.getKey(), userStr);
			// A missing entry, a null from decrypt or a JSON parse exception each end with a null
			// User rather than an error.
			boolean decryptSuccess = userStr != null;
			if (decryptSuccess) {
				try {
					user = (User) JsonUtil.fromJson(User.class, userStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return user;
	}

	@Override
	public void setLoginUser(User user) {
		Editor editor = prefs.edit();
		if (user == null) {
			editor.remove("configuration_lastloginuser");
		} else {
			String json = null;
			try {
				json = JsonUtil.toJson(user);
				json = CryptoUtil.encrypt(CryptoUtil.getKey(), json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When json is null at this point, the old entry is removed and committed, and the
			// method returns before the shared commit below.
			if (json == null) {// crypto failed!
				editor.remove("configuration_lastloginuser");
				editor.commit();
				return;
			}
			editor.putString("configuration_lastloginuser", json);
		}
		editor.commit();
	}

	@Override
	public String getSmsPlatformRemark() {
		return prefs.getString("configuration_sms_platform_remark", "");
	}

	@Override
	public String getFailedLogoutUser() {
		return prefs.getString("configuration_failedtologout_user", null);
	}

	@Override
	public void setFailedLogoutUser(String value) {
		Editor editor = prefs.edit();
		// Null or empty clears the entry, so getFailedLogoutUser returns null in both cases.
		if (TextUtils.isEmpty(value)) {
			editor.remove("configuration_failedtologout_user");
		} else {
			editor.putString("configuration_failedtologout_user", value);
		}
		editor.commit();
	}

	@Override
	public String getSipServer() {
		return getStringPref("configuration_sip_server", HotappViewIds.default_sip_server);
	}

	@Override
	public void setSipServer(String value) {
		Editor editor = prefs.edit();
		// Stored as given; clearAdvConfig removes it, which returns the getter to
		// default_sip_server.
		editor.putString("configuration_sip_server", value);
		editor.commit();
	}

	@Override
	public boolean isLandcallEnabled() {
		return getBoolPref("configuration_landcall_enabled", HotappViewIds.default_landcall_enabled);
	}

	@Override
	public void setLandcallEnabled(boolean value) {
		Editor editor = prefs.edit();
		editor.putBoolean("configuration_landcall_enabled", value);
		editor.commit();
	}

	@Override
	public boolean isCallbackEnabled() {
		return getBoolPref("configuration_callback_enabled", HotappViewIds.default_callback_enabled);
	}

	@Override
	public void setCallbackEnabled(boolean value) {
		Editor editor = prefs.edit();
		editor.putBoolean("configuration_callback_enabled", value);
		editor.commit();
	}

	@Override
	public boolean isInnetCallEnabled() {
		return getBoolPref("configuration_innet_call_enabled", HotappViewIds.default_innetcall_enabled);
	}

	@Override
	public void setInnetCallEnabled(boolean value) {
		Editor editor = prefs.edit();
		editor.putBoolean("configuration_innet_call_enabled", value);
		editor.commit();
	}

	@Override
	public String getDeviceToken() {
		// Returns null until a non-empty token is stored; setDeviceToken clears the entry on null
		// or empty input.
		return prefs.getString("configuration_device_token", null);
	}

	@Override
	public void setDeviceToken(String value) {
		Editor editor = prefs.edit();
		if (TextUtils.isEmpty(value)) {
			editor.remove("configuration_device_token");
		} else {
			editor.putString("configuration_device_token", value);
		}
		editor.commit();
	}

	@Override
	public String getLanguage() {
		// Returns the literal "default" when no language is stored; setLanguage with null or empty
		// input brings that back.
		return prefs.getString("configuration_language", "default");
	}

	@Override
	public void setLanguage(String value) {
		Editor editor = prefs.edit();
		if (TextUtils.isEmpty(value)) {
			editor.remove("configuration_language");
		} else {
			editor.putString("configuration_language", value);
		}
		editor.commit();
	}

	@Override
	public String getTempAccountUserId() {
		// Returns null until setTempAccountUserId has stored a value.
		return prefs.getString(tempAccountUserIdKey, null);
	}

	@Override
	public void setTempAccountUserId(String value) {
		Editor editor = prefs.edit();
		editor.putString(tempAccountUserIdKey, value);
		editor.commit();
	}
}
