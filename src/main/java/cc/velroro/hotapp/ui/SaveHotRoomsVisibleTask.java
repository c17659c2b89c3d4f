/*
 * Saves the user's hot-room visibility to the server in the background. Only when the server
 * reports success does it update the local privacy settings to match.
 */
package cc.velroro.hotapp.ui;

import android.os.AsyncTask;

import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.api.CircleVisibilityApi;
import hk.taldazo.common.net.RequestResult;

class SaveHotRoomsVisibleTask extends AsyncTask {
	final PrivacySettingActivity activity;

	SaveHotRoomsVisibleTask(PrivacySettingActivity activity, boolean blockHotRooms) {
		this.activity = activity;
		// Blocking maps to flag 0 and showing maps to 1, and this one flag drives both the request
		// and the local setting.
		visibleFlag = blockHotRooms ? 0 : 1;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		return saveVisibility();
	}

	protected Boolean saveVisibility(Void... params) {
		RequestResult result = CircleVisibilityApi.setHotRoomsVisible(activity, UserSession.getUserAccount(activity.userInfo), visibleFlag);
		// A null result counts as failure, so the method returns only true or false and never
		// null, and the unboxing in onPostExecute cannot meet null.
		return result != null && result.isSuccess() ? true : false;
	}
	
	protected void applyHotRoomsVisible(Boolean saved) {
		if (saved) {
			activity.privacySettings.setNotShareHotrooms(visibleFlag == 1 ? false : true);
		}
	}
	
	private final int visibleFlag;
	
	@Override
	protected  void onPostExecute(Object result) {
		applyHotRoomsVisible((Boolean)result);
	}
}
