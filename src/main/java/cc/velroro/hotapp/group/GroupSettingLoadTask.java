/*
 * Loads one group's record and members in the background into the settings activity's fields. On
 * the UI thread it then sets the checkboxes, the add-member row and the delete or exit label.
 * These depend on whether the current user founded the group.
 */
package cc.velroro.hotapp.group;

import android.os.AsyncTask;
import android.view.View;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.contacts.GroupContactsDao;

/**
 * 加载群信息<br>
 */
class GroupSettingLoadTask extends AsyncTask<Void, Void, GroupInfo> {
    final GroupSettingActivity activity;

	GroupSettingLoadTask(GroupSettingActivity _act){
		activity = _act;
	}

	@Override
	protected GroupInfo doInBackground(Void... param){
        // Both results are written straight into activity fields, so later code in the activity
        // reads them from there.
        activity.group = GroupContactsDao.getGroupById(activity,
                activity.currentUser.getUserid(), activity.groupId);
        activity.members = GroupContactsDao.getGroupMembers(activity, activity.groupId);
		return activity.group;
	}
	
	@Override
	protected void onPostExecute(GroupInfo result){
		showGroupInfo(result);
	}

	protected void showGroupInfo(GroupInfo info){
		// AsyncTask's own onPostExecute does nothing, so this call has no effect on the display.
		super.onPostExecute(info);
		// A missing group leaves every control as it was, including a hidden deleteText.
		if(info == null){
			return;
		}
		if(activity.currentUser.getUserid().equals(info.getFounderId())) {
			activity.allowAddLayout.setVisibility(View.VISIBLE);
        }
        else {
        	activity.allowAddLayout.setVisibility(View.GONE);
        }
		// Checkboxes are set before their listeners are attached, so loading stored values does
		// not fire the activity's change handling.
		activity.messageNotifyBox.setChecked(info.getMessageNotify() == 1);
        // Only the exact type "private" checks the box; any other value, or null, leaves it
        // unchecked.
        activity.privateBox.setChecked("private".equals(info.getGroupType()));
        activity.allowAddBox.setChecked(info.getAllowAddMember() == 1);
        activity.messageNotifyBox.setOnCheckedChangeListener(activity);
        activity.privateBox.setOnCheckedChangeListener(activity);
        activity.allowAddBox.setOnCheckedChangeListener(activity);
        // Non-founders get the exit label in place of delete, and isOwner false.
        if (!activity.currentUser.getUserid().equals(info.getFounderId())) {
        	activity.isOwner = false;
        	activity.deleteText.setText(activity.getString(StringResourceIds.exit_group));
        }
        else{
            activity.isOwner = true;
        }
        activity.deleteText.setVisibility(View.VISIBLE);
	}
}
