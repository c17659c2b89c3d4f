/*
 * Runs on its own thread after the server accepts a new group. It saves the group and its members
 * to local storage, then tells the controller's callback about the group.
 */
package cc.velroro.hotapp.group;

import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.model.ConfGroupAddResult;
import cc.velroro.hotapp.model.ServerGroupData;

class GroupCreateResultRunnable implements Runnable {

    final GroupCreateTask task;
    final ConfGroupAddResult response;

    GroupCreateResultRunnable(GroupCreateTask task, ConfGroupAddResult result) {
        this.task = task;
        this.response = result;
    }

    @Override
    public void run() {
        ServerGroupData serverGroupData = response.getServerGroupData();
        boolean issuccess;
        // Uses the member list the server returned. If the server sent no group data or no member
        // list, it uses the members the task was created with.
        if (serverGroupData != null && serverGroupData.getMemberList() != null) {
            issuccess = GroupContactsDao.addGroupWithMembers(task.owner.context,
                    task.owner.userId, task.group, serverGroupData.getMemberList());
        } else {
            issuccess = GroupContactsDao.addGroupWithMembers(task.owner.context,
                    task.owner.userId, task.group, task.members);
        }
        // The callback fires only when the local save succeeded and the controller's callback is a
        // GroupInfoCallback. It runs on this worker thread, not on the UI thread.
        if (issuccess && task.owner.callback instanceof GroupInfoCallback) {
            GroupInfoCallback cb = (GroupInfoCallback) task.owner.callback;
            cb.onGroupInfoChanged(task.group.getGroupId(),
                    task.group.getName(),
                    task.group.getGroupType());
        }
    }

}
