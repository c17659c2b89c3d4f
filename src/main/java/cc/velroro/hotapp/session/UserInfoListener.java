/*
 * Callback taking the updated User object after a user-info change.
 */
package cc.velroro.hotapp.session;

import cc.velroro.hotapp.model.User;

public interface UserInfoListener {
	void onUserInfoUpdated(User newUser);
}
