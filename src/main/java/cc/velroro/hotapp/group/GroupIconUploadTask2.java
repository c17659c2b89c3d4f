/*
 * Uploads the image at the activity's portraitPath as a group icon on a background thread. On a
 * non-null server reply it stores the returned portrait URLs in the local group record. Only a
 * failure is reported to the user, as a toast on the UI thread.
 */
package cc.velroro.hotapp.group;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.Toast;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.session.UserSession;
import hk.taldazo.common.log.Logger;

import java.io.File;
import java.util.Map;

/**
 * 上传群图标<br>
 */
class GroupIconUploadTask2 extends AsyncTask<Void, Void, Boolean> {
    /**
     * The activity also supplies portraitPath and accountManager, which are read while the upload
     * runs.
     */
    final GroupCreateDetailActivity activity;
    /**
     * Holds the value passed as the constructor's group id; it identifies the group in both the
     * upload and the local portrait update.
     */
    final String iconPath;

	GroupIconUploadTask2(GroupCreateDetailActivity _act, String _groupId){
		activity = _act;
		iconPath = _groupId;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
        String url = HttpUtils
                .buildAuthUrl(activity,
                        "/Application/social/confgroup/setgroupicon.do");
        Map<String, String> resultMap = HttpUtils.uploadPortrait(activity, url,
                new File(activity.portraitPath), null,
                UserSession.getUserAccount(activity.accountManager),
                iconPath);
        // Success depends only on getting a map back; missing URL keys still count as success.
        Boolean success = true;
        if (resultMap != null) {
            // Absent keys leave empty strings, so the local record is updated with empty URLs
            // rather than skipped.
            String portraitUrl = "";
            String portraitThumbnailUrl = "";
            if (resultMap.containsKey("portraitUrl")) {
                portraitUrl = resultMap.get("portraitUrl");
            }
            if (resultMap.containsKey("portraitThumbnailUrl")) {
                portraitThumbnailUrl = resultMap.get("portraitThumbnailUrl");
            }

            // The array order is thumbnail first, then full-size URL.
            GroupContactsDao.updateGroupPortrait(activity, iconPath,
                    new String[] { portraitThumbnailUrl, portraitUrl }, null);
        }
        else {
            Logger.e("群组图片上传", "resultMap=null");
            success = false;
        }

		return success;
	}

	@Override
	protected void onPostExecute(Boolean success){
        // onPostExecute runs on the UI thread, which is where the toast must be shown.
        showResult(success);
	}

	protected void showResult(boolean success){
        if (!success) {
            Resources res = activity.getResources();
            Toast.makeText(activity, res.getString(StringResourceIds.photo_upload_failed),
                    Toast.LENGTH_SHORT).show();
        }
	}

}
