/*
 * Handles the choice made in the popup from the group settings screen. Position 0 deletes the
 * current user's stored data for this group and shows a success toast, and any other position does
 * nothing.
 */
package cc.velroro.hotapp.group;

import android.widget.Toast;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.util.ChatOptionListener;

class ClearHistoryListener implements ChatOptionListener {

	final GroupSettingActivity activity;

	ClearHistoryListener(GroupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(int position) {
		if (position == 0) {
			MessageStore.deleteGroupData(activity,
					activity.currentUser.getUserid(), activity.groupId);
			Toast.makeText(activity, StringResourceIds.clearsuccessed,
					Toast.LENGTH_SHORT).show();
		}
	}

}
