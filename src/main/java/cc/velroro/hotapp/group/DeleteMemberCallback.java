/*
 * After the user confirms a deletion, asks the group controller to remove the member at the stored
 * index. It then records that index in selectedPosition; a null member sets -1 instead. A failed
 * confirmation does nothing.
 */
package cc.velroro.hotapp.group;

import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.util.LoginElsewhereCallback;

/**
 * 删除成员回调<br>
 */
class DeleteMemberCallback implements LoginElsewhereCallback{
    final GroupDetailLongClickListener parent;
    final int position;

	DeleteMemberCallback(GroupDetailLongClickListener _adpt, int _position){
		parent = _adpt;
		position = _position;
	}

	@Override
	public void onOtherPlaceLogin(boolean sucess) {
		if(sucess){
			// The index was already shifted by one in the long-click listener, so it points into
			// members directly.
			if(parent.activity.members != null){
				GroupMember mem = (GroupMember) parent.activity.members.get(position);
				if(mem != null){
					// The current member count is passed along with the member.
					parent.activity.groupController.removeMember(parent.activity, parent.activity.groupId, mem, parent.activity.members.size());
                    // GroupDetailHandler's message 3 reads this index to drop the row, and -1
                    // makes it skip.
                    parent.activity.selectedPosition = position;
				}
				else{
                    parent.activity.selectedPosition = -1;
				}
			}
		}
	}

}
