/*
 * Handles a long press on a group member row. It blocks the user from deleting themselves with a
 * toast; otherwise it shows a confirmation dialog. That dialog hands a DeleteMemberCallback the
 * member's index for removal.
 */
package cc.velroro.hotapp.group;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.DialogManager;
import hk.taldazo.common.util.AppVersionUtils;

/**
 * 群成员列表项长按事件<br>
 */
class GroupDetailLongClickListener implements AdapterView.OnItemLongClickListener {
    final GroupDetailActivity activity;

	GroupDetailLongClickListener(GroupDetailActivity _act){
		activity = _act;
	}
	

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is shifted down by one before indexing members, so row position 3
		// reads members index 2.
		GroupMember member = (GroupMember) activity.members.get(position - 1);
		// A null member skips this check and falls through to the dialog; DeleteMemberCallback
		// then sees the null and sets selectedPosition to -1.
		if(member != null && member.getMemberId().equals(UserSession.getUserAccount(activity.accountManager))) {
			AppVersionUtils.showToast((Context) activity, StringResourceIds.cantnot_del_yourself);
		} 
		else{
			DialogManager dialog = new DialogManager(activity);
			dialog.showMessage(activity.getString(StringResourceIds.delete_member), 
					new DeleteMemberCallback(this, position -1));
		}
		// Returning true consumes the long press, so the list does not also deliver an item click.
		return true;
	}

}
