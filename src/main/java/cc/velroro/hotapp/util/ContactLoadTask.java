/*
 * Fetches one social user's info off the main thread and stores it as a cloud contact for the
 * current account. It then hands the user to the owning ProfileEditor's listener on the main
 * thread. Only the first entry of the result list is used. On failure, an empty list or any
 * exception, the result is null and the listener is not called.
 */
package cc.velroro.hotapp.util;

import android.os.AsyncTask;

import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.session.ObjectFileCache;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.api.ApiRequests2;

import hk.taldazo.common.net.RequestResult;

import java.util.ArrayList;

class ContactLoadTask extends AsyncTask<Void, Void, UserInfo>{
	private final String userId;
	private final String pageNo;
	
	public ContactLoadTask(ProfileEditor owner,String userId,String pageNo){
		this.owner = owner;
		this.userId = userId;
		this.pageNo = pageNo;
	}
	
	public ContactLoadTask (ProfileEditor owner,String userId,String pageNo,boolean saveLocally) {
		this.owner = owner;
		this.userId = userId;
		this.pageNo = pageNo;
		this.saveLocally = saveLocally;
	}
	/**
	 * Field initializers run before each constructor body, so this default does not override the
	 * value set by the four-argument constructor.
	 */
	private boolean saveLocally = false;
	@Override
	protected UserInfo doInBackground(Void... params) {
		UserInfo rs = null;
		try {
			RequestResult rr = ApiRequests2.getSocialUserInfo (owner.context, pageNo, userId, pageNo);
			if (rr != null) {
				if (rr.isSuccess()) {
					ArrayList<UserInfo> friendsList = (ArrayList<UserInfo>) rr.getData();
					if(friendsList!=null){
						if(friendsList.size()>0){
							if (saveLocally) {
					            ObjectFileCache.saveUserInfo(friendsList.get(0),userId);//保存用户到本地
							}
							//构建本地用户对象
				            CloudContact udf = UserInfo.toContactBean(friendsList.get(0));
				            CloudContactDao.insertFriend (owner.context, udf,
									UserSession.getUserAccount(new SharedPrefsConfigStore (owner.context)));
							// The contact insert happens here in the background, before the
							// listener hears about the user.
							return friendsList.get(0);
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rs;
	}

	protected void onPostExecute(UserInfo result) {
		notifyListener(result);
	};
	
	/**
	 * Null means the load failed or found nothing, and in that case no callback is made.
	 */
	protected void notifyListener(UserInfo rs){
		if(rs==null){
			return;
		}
		if(owner.listener!=null){
			owner.listener.onContactLoaded(rs);
		}
	}
	final ProfileEditor owner;
}
