/*
 * Fetches the user's profile through the base task. Whatever it returns, including null, is passed
 * to MoreFragment.applyUserInfo, which updates the header and requests the balance.
 */
package cc.velroro.hotapp.tab;

import android.content.Context;

import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.contact.FetchUserInfoTask;

/**
* 异步加载用户信息
*
*/
class UserInfoLoadTask extends FetchUserInfoTask {
	final MoreFragment owner;

	UserInfoLoadTask(MoreFragment owner, Context context, ConfigStore configStore) {
		super(context, configStore);
		this.owner = owner;
	}

	@Override
	protected void onPostExecute(UserInfo userInfo) {
		onUserInfoLoaded(userInfo);
	}

	protected void onUserInfoLoaded(UserInfo result) {
		owner.applyUserInfo(result);
	}
}
