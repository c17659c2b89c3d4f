/*
 * Configuration contract covering the notification flag, contact-sync reminders, version code, IM
 * server endpoints, the logged-in User, SIP server and call-mode flags, device token, language and
 * temporary account id. SharedPrefsConfigStore implements it, and the preference classes pass one
 * to UserSession.
 */
package cc.velroro.hotapp.account;

import cc.velroro.hotapp.model.User;

public interface ConfigStore {
	boolean isShowNotification();

	void setSyncContact(boolean value);

	boolean isSyncReminded();

	void setSyncReminded(boolean value);

	int getCurrentVersionCode();

	void setCurrentVersionCode(int value);

	/**
	 * SharedPrefsConfigStore implements this by removing a group of server and call-mode entries
	 * in one commit, so their getters fall back to defaults.
	 */
	void clearAdvConfig();

	String getImXmppServer();

	void setImXmppServer(String value);

	int getImXmppServerPort();

	void setImXmppServerPort(int value);

	String getImHttpServer();

	void setImHttpServer(String value);

	User getLoginUser();

	void setLoginUser(User user);

	String getSmsPlatformRemark();

	String getFailedLogoutUser();

	void setFailedLogoutUser(String value);

	String getSipServer();

	void setSipServer(String value);

	boolean isLandcallEnabled();

	void setLandcallEnabled(boolean value);

	boolean isCallbackEnabled();

	void setCallbackEnabled(boolean value);

	boolean isInnetCallEnabled();

	void setInnetCallEnabled(boolean value);

	String getDeviceToken();

	void setDeviceToken(String value);

	String getLanguage();

	void setLanguage(String value);

	String getTempAccountUserId();

	void setTempAccountUserId(String value);
}
