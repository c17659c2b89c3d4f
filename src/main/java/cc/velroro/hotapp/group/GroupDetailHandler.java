/*
 * Runs on the detail activity's handler thread and dispatches by message code. Code 0 refreshes
 * the member list and 1 reruns setupData. Code 2 syncs groups, and 3 drops the row recorded in
 * selectedPosition. Code 6 unpacks loaded members and group info.
 */
package cc.velroro.hotapp.group;

import android.os.Handler;
import android.os.Message;

import cc.velroro.hotapp.model.GroupInfo;
import cc.velroro.hotapp.model.GroupMember;

import java.util.HashMap;
import java.util.List;

/**
 * 群组详情界面消息处理<br>
 */
class GroupDetailHandler extends Handler {
    final GroupDetailActivity activity;

	GroupDetailHandler(GroupDetailActivity _act){
		activity = _act;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
        case 0: {
                if(activity.memberAdapter != null){
                    activity.memberAdapter.notifyDataSetChanged();
                }
                break;
            }

        case 1: {
                activity.setupData();
                break;
            }

        case 2:
            activity.groupController.syncGroups(null);
            return;

        case 3: {
                // selectedPosition is set by DeleteMemberCallback; -1 means no pending removal, so
                // a stray message 3 is ignored.
                if(activity.selectedPosition >= 0){
                    activity.members.remove(activity.selectedPosition);
                    activity.memberAdapter.notifyDataSetChanged();
                    // Resetting to -1 keeps a repeated message 3 from removing a second row.
                    activity.selectedPosition = -1;
                    }
                break;
            }

            // GroupMembersLoader builds this map and only adds keys whose values were non-null. A
            // missing key therefore reaches onGroupInfoLoaded as null, and an empty map yields
            // (null, null).
            case 6: {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> contents = (HashMap<String, Object>) msg.obj;
                List<GroupMember> members = null;
                GroupInfo myGroup = null;
                if (contents.containsKey("member")) {
                    members = (List<GroupMember>) contents.get("member");
                }
                if (contents.containsKey("group")) {
                    myGroup = (GroupInfo) contents.get("group");
                }
                activity.onGroupInfoLoaded(members, myGroup);
                break;
            }

            default: {
                break;
            }
        }
    }
}
