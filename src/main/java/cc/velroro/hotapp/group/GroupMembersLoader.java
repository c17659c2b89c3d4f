/*
 * Loads the detail activity's group members and group record off the UI thread. It sends them to
 * the activity's handler as message 6 in a map keyed "member" and "group".
 */
package cc.velroro.hotapp.group;

import android.os.Message;

import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.session.UserSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载群成员<br>
 */
class GroupMembersLoader implements Runnable {
    final GroupDetailActivity activity;

	GroupMembersLoader(GroupDetailActivity _act){
		activity = _act;
	}

	@Override
	public void run(){
		List<GroupMember> members = GroupContactsDao.getGroupMembers(activity, activity.groupId);
        GroupInfo myGroup = null;
        // The group record is only looked up when members were found, so a null member list also
        // yields no group.
        if (members != null) {
            myGroup = GroupContactsDao.getGroupById(activity,
                    UserSession.getUserAccount(activity.accountManager),
                    activity.groupId);
        }
		// A message is always sent, even when both lookups fail, so the activity is told the load
		// finished.
		Message msg = activity.handler.obtainMessage();
        msg.what = 6;
		Map<String, Object> contents = new HashMap<String, Object>();
		if (members != null) {
            contents.put("member", members);
        }
        if (myGroup != null) {
            contents.put("group", myGroup);
        }
		msg.obj = contents;
        activity.handler.sendMessage(msg);
	}
}
