/*
 * Receives the results of ProfileEditor's contact loads and field updates.
 */
package cc.velroro.hotapp.util;

import cc.velroro.hotapp.model.UserInfo;

public interface FetchCallback {
	void onContactLoaded(UserInfo userInfo);
	void onFieldUpdated(int requestCode, String fieldValue, String result);
}
