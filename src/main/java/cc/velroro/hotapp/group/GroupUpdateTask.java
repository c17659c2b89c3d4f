/*
 * Sends an edited group to the server through the controller in the background. On success a
 * separate thread saves it locally, and onPostExecute tells a GroupNameCallback. A response whose
 * text is "out of date" goes to a GroupSettingCallback's onDescriptionChanged instead of a toast,
 * and any other failure shows a toast.
 */
package cc.velroro.hotapp.group;

import android.os.AsyncTask;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.model.ConfGroupAddResult;
import cc.velroro.hotapp.model.GroupInfo;
import hk.taldazo.common.util.AppVersionUtils;

class GroupUpdateTask extends
        AsyncTask<Void, Object, Boolean> {
    final GroupController owner;
    final GroupInfo group;

    public GroupUpdateTask(GroupController owner, GroupInfo group) {
        this.owner = owner;
        this.group = group;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ConfGroupAddResult result;
        Boolean finished = null;
        result = owner.editGroupInfoRequest(group);
        if (result != null && result.getResult().equals("success")) {
            // The local save runs on its own thread, so onNameChanged can fire before the save
            // finishes.
            new Thread(new GroupUpdateResultRunnable(this, result)).start();
            finished = true;
        } else {
            if (result == null) {
                // No response produces a String payload, which shows a generic failure toast.
                publishProgress(group.getGroupId());
            } else {
                // The text must be non-null and must match "out of date" exactly.
                if (result != null && result.getText().equals("out of date")) {
                    if (owner.callback instanceof GroupSettingCallback) {
                        GroupSettingCallback callback = (GroupSettingCallback) owner.callback;
                        // This callback runs on the background thread.
                        callback.onDescriptionChanged(group.getGroupId());
                    }
                } else {
                    publishProgress(result);
                }
            }
        }
        return finished;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        Object progress = values[0];
        if (progress instanceof String) {
            // The format gets an empty string, so this toast carries no detail.
            AppVersionUtils.showToast(owner.context,
                    owner.context.getString(StringResourceIds.group_update_failed_format, ""));
        } else if (progress instanceof ConfGroupAddResult) {
            ConfGroupAddResult response = (ConfGroupAddResult) progress;
            AppVersionUtils.showToast(owner.context,
                    owner.context.getString(StringResourceIds.group_update_failed_format, response.getText()));
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // finished stays null on every failure, so only a success reaches the callback.
        if (result != null && result && owner.callback instanceof GroupNameCallback) {
            ((GroupNameCallback) owner.callback).onNameChanged(group.getGroupId());
        }
    }

}
