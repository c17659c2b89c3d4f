/*
 * Creates a group in the background behind an activity loading task. It first looks in local
 * storage for a group with the same name, then sends an add request through the controller. On
 * success a separate thread saves the result locally through GroupCreateResultRunnable. The
 * duplicate name and each failure are published as progress values, and the type of each value
 * picks the toast shown on the UI thread.
 */
package cc.velroro.hotapp.group;

import android.app.Activity;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.model.ConfGroupAddResult;
import cc.velroro.hotapp.model.GroupInfo;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.List;

class GroupCreateTask extends
        ActivityLoadingTask<Void, Object, String> {
    final GroupController owner;
    final GroupInfo group;
    /**
     * Sent with the add request, and saved locally when the server returns no member list.
     */
    final List members;

    public GroupCreateTask(GroupController owner,
            Activity activity, GroupInfo group, List members) {
        super(activity);
        this.owner = owner;
        this.group = group;
        this.members = members;
    }

    @Override
    protected String doInBackground(Void... params) {
        ConfGroupAddResult result;
        String finished = null;
        GroupInfo queryItem = GroupContactsDao.getGroupByName(owner.context, owner.userId, group.getName());
        // A duplicate name stops here with no request, and the task returns null.
        if (queryItem != null) {
            publishProgress(queryItem);
        } else {
            result = owner.saveGroupRequest("add", group, members);
            if (result != null && result.getResult().equals("success")) {
                new Thread(new GroupCreateResultRunnable(this, result)).start();
            } else {
                if (result == null) {
                    publishProgress(group.getGroupId());
                } else {
                    publishProgress(result);
                }
            }
            // The group id is returned after a request whether it succeeded or failed, so only the
            // duplicate-name path returns null.
            finished = group.getGroupId();
        }
        return finished;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Only the first value is read, because each publishProgress call in doInBackground passes
        // exactly one object.
        Object progress = values[0];
        // The payload type tells the cases apart. GroupInfo means the name already exists, a
        // String (the group id) means no response came back, and ConfGroupAddResult carries the
        // server's failure text.
        if (progress instanceof GroupInfo) {
            AppVersionUtils.showToast(owner.context,
                    StringResourceIds.group_name_already_exist);
        } else if (progress instanceof String) {
            AppVersionUtils.showToast(owner.context,
                    StringResourceIds.group_creaet_failed);
        } else if (progress instanceof ConfGroupAddResult) {
            ConfGroupAddResult response = (ConfGroupAddResult) progress;
            AppVersionUtils.showToast(owner.context,
                    owner.context.getString(StringResourceIds.group_creaet_failed_format, response.getText()));
        }
    }
}
