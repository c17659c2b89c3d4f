package cc.velroro.hotapp.contacts;

import android.content.Context;

import cc.velroro.hotapp.group.GroupController;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Started by MessageStore.saveGroupMessages for groups that are missing locally or whose sender
 * is not a stored member: fetches each group once from the server, which also stores the group
 * and its members.
 */
class GroupMemberAddTask implements Runnable {
    final List groupIds;
    final Context context;
    final String cloudUserNo;

    GroupMemberAddTask(List groupIds, Context context, String cloudUserNo) {
        this.groupIds = groupIds;
        this.context = context;
        this.cloudUserNo = cloudUserNo;
    }

    @Override
    public void run() {
        Set done = new HashSet();
        for (Iterator it = groupIds.iterator(); it.hasNext();) {
            String groupId = (String) it.next();
            if (!done.add(groupId)) {
                continue;
            }
            try {
                GroupController.queryGroupInfo(context, cloudUserNo, groupId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
