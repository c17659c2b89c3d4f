/*
 * Handles a tap on a group row in one of two modes. When needInfo is set, the list acts as a
 * picker: it returns the group id and name as an OK result and closes. Otherwise it opens a chat
 * with that group.
 */
package cc.velroro.hotapp.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.velroro.hotapp.model.GroupInfo;

/**
 * 列表项点击处理<br>
 */
class GroupListItemClickListener implements AdapterView.OnItemClickListener {
    final GroupListActivity activity;

	GroupListItemClickListener(GroupListActivity _act){
		activity = _act;
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupInfo groupInfo = (GroupInfo) parent.getItemAtPosition(position);
        String groupId = groupInfo.getGroupId();
        String groupName = groupInfo.getName();
        if(activity.needInfo){
            Intent intent = new Intent();
            intent.putExtra("extra_group_id", groupId);
            intent.putExtra("extra_group_name", groupName);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
		} else {
            activity.openChat(groupId, groupName);
		}
	}
}
