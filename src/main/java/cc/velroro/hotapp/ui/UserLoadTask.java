/*
 * Fetches a user's profile by id in the background and, on the UI thread, saves it through
 * UserInfoDao.
 */
package cc.velroro.hotapp.ui;

import android.os.AsyncTask;

import cc.velroro.hotapp.api.ApiRequests2;
import cc.velroro.hotapp.data.UserInfoDao;
import cc.velroro.hotapp.model.UserInfo;

import hk.taldazo.common.net.RequestResult;

import java.util.ArrayList;

class UserLoadTask extends AsyncTask<Void, Void, Boolean> {
	final BaseRegisterActivity activity;
	private String userId;
	private UserInfo loadedUser;

	public UserLoadTask(BaseRegisterActivity activity, String userId) {
		super();
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	protected Boolean doInBackground(Void... v) {
		// The same id is passed as both user arguments.
		RequestResult result = ApiRequests2.getSocialUserInfo(activity, userId,
				userId, null);
		if (result != null && result.isSuccess()) {
			@SuppressWarnings("unchecked")
			ArrayList<UserInfo> users = (ArrayList<UserInfo>) result.getData();
			// A successful call with an empty list still returns true, but loadedUser stays null,
			// so nothing is saved.
			if (users != null && users.size() > 0) {
				loadedUser = users.get(0);
			}
			return true;
		} else
			return false;
	}

	@Override
	protected void onPostExecute(Boolean succ) {
		onUserLoaded(succ);
	}

	protected void onUserLoaded(Boolean succ) {
		// Saving needs both a true result and a loaded user.
		if (succ != null && succ && loadedUser != null) {
			loadedUser.getName();
			UserInfoDao.saveUserInfo(loadedUser, activity);
		}
		super.onPostExecute(succ);
	}
}
