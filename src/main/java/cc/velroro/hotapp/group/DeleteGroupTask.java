/*
 * Deletes one group on the server through GroupController.deleteGroupRequest and removes it from
 * the local group store only on a "success" answer. The task result is TRUE on success and null
 * otherwise. A failure is reported during the run, when publishProgress hands the group id to
 * onPortraitChanged. A success is reported after the run through onTitleChanged. Both notices go
 * only to a GroupSettingCallback.
 */
package cc.velroro.hotapp.group;

import android.app.Activity;

import cc.velroro.hotapp.model.ConfGroupDelete;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;

/**
 * 删除群<br>
 * 操作详细代码来源于{@link GroupController}.
 * 
 * @see GroupController
 */
class DeleteGroupTask extends ActivityLoadingTask {
    final GroupController owner;

    private final String groupId;


    public DeleteGroupTask(GroupController owner, Activity activity, String id) {
        super(activity);
        this.owner = owner;
        this.groupId = id;
    }

    protected Boolean deleteInBackground(Void[] params) {

        ConfGroupDelete confDelResponse = owner.deleteGroupRequest(groupId);
        // A null response, such as after an exception inside deleteGroupRequest, takes the failure
        // branch.
        if (confDelResponse != null
                && confDelResponse.getResult().equals("success")) {

            GroupContactsDao.deleteGroup(owner.context, owner.userId, groupId);

            return true;
        } else {
            // The group id is published so onProgressUpdate can report the failure before the task
            // ends. The null return then skips onTitleChanged.
            publishProgress(groupId);
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (owner.callback != null
                && owner.callback instanceof GroupSettingCallback) {
            ((GroupSettingCallback) owner.callback)
                    .onPortraitChanged(groupId);
        }
    }

    protected void onDeleteResult(Boolean succeeded) {
        super.onPostExecute(succeeded);

        // succeeded is null on failure, so it is checked before unboxing.
        if (succeeded != null && succeeded.booleanValue()) {

            if (owner.callback instanceof GroupSettingCallback)
                ((GroupSettingCallback) owner.callback)
                        .onTitleChanged(groupId);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return deleteInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onDeleteResult((Boolean) result);
    }
}
