/*
 * Sends two find-me flags to the server in one request and, on success, copies them into the local
 * privacy settings. The first constructor flag controls finding by hotapp number and the second
 * controls finding by phone number.
 */
package cc.velroro.hotapp.ui;

import android.os.AsyncTask;

import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.api.CircleVisibilityApi;
import hk.taldazo.common.net.RequestResult;

class SavePrivacyFlagsTask extends AsyncTask {
	final PrivacySettingActivity activity;

	SavePrivacyFlagsTask(PrivacySettingActivity activity, boolean visibleState, boolean idVisibleState) {
		this.activity = activity;
		// True becomes 1 and false becomes 0, in the same order that setIdAndNumVisible receives
		// them.
		visibleFlag = visibleState ? 1 : 0;
		searchableFlag = idVisibleState ? 1 : 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		return saveFlags();
	}

	protected Boolean saveFlags(Void... params) {
		RequestResult result = CircleVisibilityApi.setIdAndNumVisible(activity, UserSession.getUserAccount(activity.userInfo), visibleFlag,
				searchableFlag);
		// A null response counts as failure, so the local settings stay unchanged.
		return result != null  &&result.isSuccess() ? true : false;
	}

	protected void applyFlagResult(Boolean saved) {
		super.onPostExecute(saved);
		if (saved) {
			activity.privacySettings.setFindByHotappNo(visibleFlag == 1);
			activity.privacySettings.setFindByPhoneNo(searchableFlag == 1);
		}
	}

	private final int visibleFlag;
	private final int searchableFlag;
	
	@Override
	protected  void onPostExecute(Object result) {
		applyFlagResult((Boolean) result);
	}
}
