/*
 * Acts on the member-delete confirmation for CircleMemberListActivity; a declined dialog or a null
 * member list does nothing.
 */
package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.util.LoginElsewhereCallback;

// Callback of the delete confirmation dialog.
class DeleteConfirmCallback implements LoginElsewhereCallback {

    final CircleMemberDeleteListener parent;

    DeleteConfirmCallback(CircleMemberDeleteListener parent) {
        this.parent = parent;
    }

    @Override
    public void onOtherPlaceLogin(boolean pass) {
        if (pass && parent.activity.members != null) {
            GroupMember member = (GroupMember) parent.activity.members.get(parent.position);
            if (member != null) {
                // remove group member
                parent.activity.groupManager.removeMember(parent.activity, parent.activity.circleId,
                        member, parent.activity.members.size());
                // Records the row for CircleMemberListHandler, which removes that row on message
                // code 3.
                parent.activity.selectedIndex = parent.position;
            } else {
                // A null entry clears the selection, so no row is removed later.
                parent.activity.selectedIndex = -1;
            }
        }
    }
}
