/*
 * Sets a group's portrait from a local image file and uploads it. The local path is first stored
 * as both thumbnail and original, so the new picture shows before the upload ends. When the upload
 * returns a map, the remote thumbnail and original URLs replace the local path. The task returns
 * true only when the upload returned a result.
 */
package cc.velroro.hotapp.group;

import android.content.Context;
import android.os.AsyncTask;

import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.contacts.GroupContactsDao;

import java.io.File;
import java.util.Map;

class GroupIconUploadTask extends AsyncTask<Void, Void, Boolean> {

    final GroupController owner;
    private final String groupId;
    private final String imagePath;
    private final String userId;
    private final Context context;
    private final boolean isCreating;
    private final boolean useNewApi;

    public GroupIconUploadTask(GroupController owner,
            Context context, String userId, String groupId, String imagePath,
            boolean isCreating, boolean useNewApi) {
        this.owner = owner;
        this.context = context;
        this.groupId = groupId;
        this.imagePath = imagePath;
        this.userId = userId;
        this.isCreating = isCreating;
        this.useNewApi = useNewApi;
    }

    @SuppressWarnings({
            "deprecation", "unchecked"
    })
    @Override
    protected Boolean doInBackground(Void... params) {
        // Array order is thumbnail then original, the same order as the update after the upload.
        GroupContactsDao.updateGroupPortrait(context,
                groupId, new String[] {
                        imagePath, imagePath
                }, null);
        // useNewApi chooses between the /Application and /Auth endpoint paths, and buildAuthUrl
        // then turns the chosen path into a full URL.
        String api = useNewApi ? "/Application/social/confgroup/setgroupicon.do" : "/Auth/social/confgroup/setgroupicon.d";
        api = HttpUtils.buildAuthUrl(context, api);
        File file = new File(imagePath);
        Boolean uploadFinished = false;
        Map<String, String> result = HttpUtils.uploadPortrait(context, api, file, null, userId,
                groupId);
        // A null map leaves the local path in storage and returns false. A map without one of the
        // keys passes null for that entry.
        if (result != null) {
            String remoteThumbnailPortraitPath = result.get("portraitThumbnailUrl");
            String remoteOriginalPortraitPath = result.get("portraitUrl");
            GroupContactsDao.updateGroupPortrait(context,
                    groupId, new String[] {
                            remoteThumbnailPortraitPath, remoteOriginalPortraitPath
                    }, null);
            uploadFinished = true;
        }
        return uploadFinished;
    }

}
