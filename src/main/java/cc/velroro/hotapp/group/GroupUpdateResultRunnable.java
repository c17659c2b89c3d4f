/*
 * Saves an edited group locally after the server accepts it. The group is first stamped with the
 * update time from the server response, and null is passed for the member list.
 */
package cc.velroro.hotapp.group;

import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.model.ConfGroupAddResult;

class GroupUpdateResultRunnable implements Runnable {

    final GroupUpdateTask task;
    final ConfGroupAddResult response;

    GroupUpdateResultRunnable(GroupUpdateTask task, ConfGroupAddResult result) {
        this.task = task;
        this.response = result;
    }

    @Override
    public void run() {
        task.group.setUpdateTime(response.getUpdateTime());
        GroupContactsDao.updateGroupWithMembers(task.owner.context,
                task.owner.userId, task.group, null);
    }
}
