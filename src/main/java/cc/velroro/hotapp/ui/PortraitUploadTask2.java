/*
 * Uploads a picked image file either as a group icon or as the user's portrait, then saves the
 * returned URLs locally. The activity's isGroupImage chooses the endpoint and the local store. A
 * null response counts as failure, and a toast appears only on failure.
 */
package cc.velroro.hotapp.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.data.UserInfoDao;
import cc.velroro.hotapp.session.UserSession;

import java.io.File;
import java.util.Map;

class PortraitUploadTask2 extends AsyncTask<Void, Void, Boolean> {

	final ViewLargerImageActivity activity;
	final String filePath;

	PortraitUploadTask2(ViewLargerImageActivity activity, String path) {
		this.activity = activity;
		this.filePath = path;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return uploadPortrait(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onUploadResult(result);
	}

	protected Boolean uploadPortrait(Void... params) {
		Boolean result = false;

		// Group icons post to a fixed setgroupicon.do path along with groupId. The user portrait
		// uses a URL taken from a string resource and sends accountId.
		if (activity.isGroupImage) {
			String url = HttpUtils
					.buildAuthUrl(
							activity,
							"/Application/social/confgroup/setgroupicon.do");
			Map<String, String> sparams = HttpUtils.uploadPortrait(activity,
					url, new File(filePath), null,
					UserSession.getUserAccount(activity.settings),
					activity.groupId);
			// Missing keys become empty strings, so rs[0] holds portraitUrl and rs[1] holds
			// portraitThumbnailUrl when the group row is updated.
			if (sparams != null) {
				String[] rs = new String[2];
				if (sparams.containsKey("portraitUrl")) {
					rs[0] = sparams.get("portraitUrl");
				} else {
					rs[0] = "";
				}

				if (sparams.containsKey("portraitThumbnailUrl")) {
					rs[1] = sparams.get("portraitThumbnailUrl");
				} else {
					rs[1] = "";
				}
				GroupContactsDao.updateGroupPortrait(activity,
						activity.groupId, rs, null);
				result = true;
			}
		} else {
			String url = HttpUtils.buildAuthUrlFromRes(activity,
					StringResourceIds.set_user_portrait_url_v2);
			Map<String, String> sparams = HttpUtils.uploadPortrait(activity,
					url, new File(filePath), activity.accountId,
					UserSession.getUserAccount(activity.settings));
			if (sparams != null) {
				// In this branch, missing keys pass null instead of empty strings.
				UserInfoDao.updatePortraitUrls(activity, activity.accountId,
						sparams.get("portraitUrl"),
						sparams.get("portraitThumbnailUrl"));
				result = true;
			}

		}
		return result;
	}

	protected void onUploadResult(Boolean result) {
		// result is never null here, because uploadPortrait always returns a boxed value.
		if (!result) {
			Toast.makeText(activity, StringResourceIds.photo_upload_failed,
					Toast.LENGTH_SHORT).show();
		}
	}
}
