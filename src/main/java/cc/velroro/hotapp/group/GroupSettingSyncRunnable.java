/*
 * Sends the group's message-notify flag to the server and mirrors it into the local group record.
 * The flag is 1 when enabled and 0 otherwise. The local value changes only after the server
 * reports success.
 */
package cc.velroro.hotapp.group;

import cc.velroro.hotapp.api.CircleApi;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.session.UserSession;
import hk.taldazo.common.net.RequestResult;

/**
 * 同步群消息提醒设置的线程
 */
class GroupSettingSyncRunnable implements Runnable {
    final GroupSettingActivity activity;
    final boolean flag;

	GroupSettingSyncRunnable(GroupSettingActivity _act, boolean _flag){
		activity = _act;
        flag = _flag;
	}

	@Override
	public void run(){
        if(flag){
            // The server call uses currentUser's id, while the local update keys the group by the
            // session account from contactSource.
            RequestResult result = CircleApi.setNotificationFlag(activity, activity.currentUser.getUserid(), activity.group.getGroupId(), 1);
            // A null or failed result leaves the local setting unchanged.
            if(result != null && result.isSuccess()){
                GroupContactsDao.updateMessageNotify(activity, UserSession.getUserAccount(activity.contactSource), activity.group.getGroupId(), 1);
            }
        } else {
            RequestResult result = CircleApi.setNotificationFlag(activity, activity.currentUser.getUserid(), activity.group.getGroupId(), 0);
            if(result != null && result.isSuccess()){
                GroupContactsDao.updateMessageNotify(activity, UserSession.getUserAccount(activity.contactSource), activity.group.getGroupId(), 0);
                }
		}
	}
}
