/*
 * Uploads the portrait picked during registration off the UI thread and records its URLs through
 * UserInfoDao, showing a toast only on failure.
 */
package cc.velroro.hotapp.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.data.UserInfoDao;
import cc.velroro.hotapp.api.HttpUtils;

import java.io.File;
import java.util.Map;

class PortraitUploadTask extends AsyncTask<Void, Void, Boolean> {
	final BaseRegisterActivity activity;
	final String userId;

	PortraitUploadTask(BaseRegisterActivity activity, String userId) {
		super();
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	protected Boolean doInBackground(Void... v) {
		// Stores the local file path as both portrait and thumbnail before the upload starts.
		UserInfoDao.updatePortraitUrls(activity, activity.phoneNumber,
				activity.portraitPath, activity.portraitPath);
		String apiPath = HttpUtils.buildAuthUrlFromRes(activity,
				StringResourceIds.set_user_portrait_url_v2);
		Map urls = HttpUtils.uploadPortrait(activity, apiPath,
				new File(activity.portraitPath), null, userId);
		if (urls != null) {
			// On success the returned URLs are stored under country code joined to number, e.g.
			// "86" and "12345" give "8612345".
			UserInfoDao.updatePortraitUrls(
					activity,
					activity.countryCode + activity.phoneNumber,
					(String) urls.get("portraitUrl"),
					(String) urls.get("portraitThumbnailUrl"));
			return true;
		} else
			return false;
	}

	@Override
	protected void onPostExecute(Boolean succ) {
		onUploadFinished(succ);
	}

	protected void onUploadFinished(Boolean succ) {
		if (!succ)
			Toast.makeText(activity,
					activity.getResources().getString(
							StringResourceIds.photo_upload_failed), Toast.LENGTH_SHORT).show();

	}

}
