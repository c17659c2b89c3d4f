/*
 * Tells the server whether the signed-in user's location should be visible, then stores the same
 * choice in local settings. updateVisibility runs in the background and reduces the request result
 * to true or false. handleResult runs on the UI thread and writes the setting only on true, so a
 * failed request leaves the local choice unchanged.
 */
package cc.velroro.hotapp.contact;

import android.content.Context;
import android.os.AsyncTask;

import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.MoreSettingsPrefs;
import cc.velroro.hotapp.api.LocationVisibilityApi;
import cc.velroro.hotapp.session.UserSession;

import hk.taldazo.common.net.RequestResult;

/**
 * 对外(附近用户)展示位置信息的异步任务的封装类。
 */
public class ShareLocationTask extends AsyncTask<Void, Void, Boolean> {
	private final Context context;
    private final ConfigStore configStore;
	/**
	 * The requested visibility, sent to the server and saved locally only after success.
	 */
	private final boolean shareLocation;

	@Override
	protected Boolean doInBackground(Void... params) {
        return updateVisibility(params);
    }

	protected Boolean updateVisibility(Void... params) {
        String account = UserSession.getUserAccount(configStore);
		RequestResult result = LocationVisibilityApi.setVisible(context, account, shareLocation);
        if (result != null && result.isSuccess()) {
            return true;
        } else {
            return false;
        }
	}

	@Override
	protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

	protected void handleResult(Boolean result) {
		// The null check guards against unboxing a null Boolean.
		if (result != null && result) {
			new MoreSettingsPrefs(context).setShareLocation(shareLocation);
		}
	}

    public ShareLocationTask(Context context, ConfigStore configStore, boolean shareLocation) {
		this.context = context;
		this.shareLocation = shareLocation;
        this.configStore = configStore;
	}
}
