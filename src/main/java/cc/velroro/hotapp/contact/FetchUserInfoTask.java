/*
 * Refreshes the signed-in user's own profile from the server and stores it locally. fetchUserInfo
 * requests social info with the current user's id as both ids and takes the first entry of the
 * returned list. A non-empty name from that entry is written back into the stored session user,
 * and the whole entry is saved through UserInfoDao. Any exception, including a missing current
 * user, makes the task return null.
 */
package cc.velroro.hotapp.contact;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.api.ApiRequests2;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.data.UserInfoDao;
import cc.velroro.hotapp.session.UserSession;

import hk.taldazo.common.net.RequestResult;

import java.util.ArrayList;

/**
 * 获取和更新用户个人信息。<br>
 */
public class FetchUserInfoTask extends AsyncTask<Void, Void, UserInfo> {

	private final Context context;
    private final ConfigStore configStore;

    public FetchUserInfoTask(Context context, ConfigStore configStore) {
		this.context = context;
        this.configStore = configStore;
	}

	@Override
	protected UserInfo doInBackground(Void... voids) {
        return fetchUserInfo(voids);
    }

	protected UserInfo fetchUserInfo(Void... voids) {
		try {
            User user = UserSession.getCurrentUser(configStore);
			RequestResult result = ApiRequests2.getSocialUserInfo(context, user.getUserid(), user.getUserid(), null);
			UserInfo info = null;
			// A failed result or an empty list leaves info null, so nothing is written and null is
			// returned.
			if (result != null && result.isSuccess()) {
				ArrayList<UserInfo> list = (ArrayList<UserInfo>) result.getData();
				if (list != null && list.size() > 0) {
					info = list.get(0);
				}
			}
			if (info != null) {
				String name = info.getName();
				// An empty name is not copied, so a blank server value never replaces the stored
				// session name.
				if (!TextUtils.isEmpty(name)) {
					user.setName(name);
                    UserSession.setCurrentUser(context, configStore, user);
				}
				// The profile is saved even when the name was empty.
				UserInfoDao.saveUserInfo(info, context);
			}

			return info;
		} catch (Exception e) {
            e.printStackTrace();
            return null;
        }
	}
}
