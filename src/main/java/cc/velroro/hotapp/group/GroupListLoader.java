/*
 * Reads the account's visible groups and sorts them by GroupInfo's natural ordering. It then posts
 * the result to the UI thread through GroupListUpdater, because the adapter must be changed there.
 */
package cc.velroro.hotapp.group;

import java.util.Collections;
import java.util.List;

import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.session.UserSession;

/**
 * 加载群列表<br>
 */
class GroupListLoader implements Runnable {
    final GroupListActivity activity;

	GroupListLoader(GroupListActivity _act){
		activity = _act;
	}

	@Override
	public void run(){
		List<GroupInfo> contacts = GroupContactsDao.getVisibleGroups(activity, 
                UserSession.getUserAccount(activity.contactSource));
		// A null result posts nothing, so the list keeps its previous contents.
		if(contacts != null){
			Collections.sort(contacts);
            activity.runOnUiThread(new GroupListUpdater(this, contacts));
		}
	}
}
