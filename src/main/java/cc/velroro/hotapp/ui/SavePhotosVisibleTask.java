/*
 * Saves the user's photo visibility to the server in the background and, only on reported success,
 * records the matching not-share-photos value locally.
 */
package cc.velroro.hotapp.ui;

import android.os.AsyncTask;

import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.api.CircleVisibilityApi;
import hk.taldazo.common.net.RequestResult;

class SavePhotosVisibleTask extends AsyncTask {
	final PrivacySettingActivity activity;
	
	SavePhotosVisibleTask(PrivacySettingActivity activity, boolean blockPhotos) {
		this.activity = activity;
		// A true blockPhotos becomes 0 and false becomes 1; the local setting is then not-share
		// when the flag is 0.
		visibleFlag = blockPhotos ? 0 : 1;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		return saveVisibility();
	}

	protected Boolean saveVisibility(Void... params) {
		RequestResult result = CircleVisibilityApi.setPhotosVisible(activity, UserSession.getUserAccount(activity.userInfo), visibleFlag);
		// A null response is treated as failure, so the returned Boolean is never null.
		return result != null && result.isSuccess() ? true : false;
	}
	
	protected void applyPhotosVisible(Boolean saved) {
		if (saved) {
			activity.privacySettings.setNotSharePhotos(visibleFlag == 1 ? false : true);
		}
	}

	private final int visibleFlag;
	
	@Override
	protected  void onPostExecute(Object result) {
		applyPhotosVisible((Boolean)result);
	}
}
