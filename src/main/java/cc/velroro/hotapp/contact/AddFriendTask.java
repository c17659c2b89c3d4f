/*
 * Looks up a user by a search keyword on a background thread, then on the UI thread opens one of
 * two detail screens or shows a toast. searchUser posts a JSON body holding the keyword to a URL
 * built from a string resource, and UserInfoParser turns the reply into a CloudContact; any
 * exception becomes null. handleResult checks whether the found user id is already a contact of
 * the signed-in account in local storage. If it is, the contact detail screen opens; if not, the
 * stranger detail screen opens with a ContactInfo2 copy.
 */
package cc.velroro.hotapp.contact;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.model.ContactInfo2;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.parser.UserInfoParser;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.ContactDetailActivity;
import cc.velroro.hotapp.ui.StrangerDetailActivity;

import org.json.JSONObject;

public class AddFriendTask extends ActivityLoadingTask<Void, Void, CloudContact> {

	/**
	 * Sent as the "keyword" field of the request; fixed for the life of the task.
	 */
	private final String keyword;

	public AddFriendTask(Activity activity, String keyword) {
		super(activity);
		this.keyword = keyword;
	}

	@Override
	protected CloudContact doInBackground(Void... params) {
        return searchUser(params);
    }

	protected CloudContact searchUser(Void... params) {
        try {
            String url = HttpUtils.buildHttpUrlFromRes(activity, StringResourceIds.search_user_url);
            JSONObject json = new JSONObject();
            json.put("keyword", keyword);
            ApiResult result = new ApiResult(url, json, new UserInfoParser());
            return (CloudContact) HttpUtils.executeRequest(activity, result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

	@Override
	protected void onPostExecute(CloudContact user) {
        handleResult(user);
    }

	protected void handleResult(CloudContact user) {
		// Runs ActivityLoadingTask's own completion handling before the toast or navigation below.
		super.onPostExecute(user);

		if (user != null) {
			// A non-null result with an empty user id means the request returned but matched no
			// user. That case gets its own message, apart from a null result, which is handled in
			// the final else branch.
			if (TextUtils.isEmpty(user.getUserId())) {
				// 查询不到好友信息
				Toast.makeText(activity, activity.getString(StringResourceIds.cannot_search_friend), Toast.LENGTH_LONG).show();
			} else {
                // The signed-in account string is the owner key for the local contact lookup that
                // decides which screen opens.
                String myPhoneNo = UserSession.getUserAccount(new SharedPrefsConfigStore(activity));
				// 判断是否已经是好友
				if (CloudContactDao.hasUserContact(activity, user.getUserId(), myPhoneNo)) {
					// 是好友，进入详情页面
					Intent intent = new Intent(activity, ContactDetailActivity.class);
					// Only the user id and gender go to the contact detail screen; the other
					// search fields are not passed.
					intent.putExtra("cloudconstant_userid", user.getUserId());

					intent.putExtra("grender", user.getGender());
					activity.startActivity(intent);
				} else {
					// 不是好友， 进入陌生人详情页面
					ContactInfo2 userInfo = new ContactInfo2();
					userInfo.setUserId(user.getUserId());
					userInfo.setRegion(user.getRegion());
					userInfo.setName(user.getUsername());
					userInfo.setNote(user.getNote());
					userInfo.setUserNumber(user.getPhoneNumber());
					userInfo.setGender(user.getGender());
					Intent intent = new Intent(activity, StrangerDetailActivity.class);
					intent.putExtra("user_info", userInfo);
					activity.startActivity(intent);
				}
			}
		} else {
			// A null user comes from searchUser catching an exception, or from the request call
			// returning nothing.
			Toast.makeText(activity, activity.getString(StringResourceIds.operation_fail), Toast.LENGTH_LONG).show();
		}
	}
}
