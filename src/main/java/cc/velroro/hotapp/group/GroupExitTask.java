/*
 * Leaves a group in the background. It sends a quit request through the controller and, on
 * success, deletes the group from local storage and then calls onTitleChanged on a
 * GroupSettingCallback. Failures are published as progress, so their toast appears on the UI
 * thread.
 */
package cc.velroro.hotapp.group;

import android.app.Activity;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.model.ConfGroupDelete;
import hk.taldazo.common.util.AppVersionUtils;

class GroupExitTask extends
        ActivityLoadingTask<Void, Object, Boolean> {
    final GroupController owner;
    private final String userId;
    private final String groupId;

    public GroupExitTask(GroupController owner,
            Activity activity, String userId, String groupId) {
        super(activity);
        this.owner = owner;
        this.userId = userId;
        this.groupId = groupId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ConfGroupDelete result;
        // Stays null on every failure, and onPostExecute treats null the same as false.
        Boolean finished = null;
        result = owner.quitGroupRequest(userId, groupId);
        if (result != null && result.getResult().equals("success")) {
            GroupContactsDao.deleteGroup(owner.context, owner.userId, groupId);
            finished = true;
        } else {
            // A missing response is published as the group id String, which gives the generic
            // failure toast. A failed response is published whole so its text can go into the
            // formatted message.
            if (result == null) {
                publishProgress(groupId);
            } else {
                publishProgress(result);
            }
        }
        return finished;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        Object progress = values[0];
        if (progress instanceof String) {
            AppVersionUtils.showToast(owner.context,
                    StringResourceIds.group_exit_failed);
        } else if (progress instanceof ConfGroupDelete) {
            ConfGroupDelete response = (ConfGroupDelete) progress;
            AppVersionUtils.showToast(owner.context,
                    owner.context.getString(StringResourceIds.group_exit_failed_format, response.getText()));
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The null check comes first because unboxing a null Boolean would throw.
        if (result != null && result && owner.callback instanceof GroupSettingCallback) {
            ((GroupSettingCallback) owner.callback).onTitleChanged(groupId);
        }
    }
}
