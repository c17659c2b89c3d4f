/*
 * Handles a tap on a notification row's agree button. It reads the parsed message array that
 * NotificationAdapter stored as the button's tag, builds one GroupMember from it and asks
 * GroupController to add that member to the circle, with AcceptCallback updating the notification
 * afterwards.
 */
package cc.velroro.hotapp.adapter;

import android.content.Context;
import android.view.View;

import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.group.GroupController;
import cc.velroro.hotapp.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击通过按钮触发的事件
 */
class AcceptClickListener implements View.OnClickListener{


    final NotificationAdapter adapter;
    final String sender;
    final Context context;
    final String notificationId;

    AcceptClickListener(NotificationAdapter adapter, String sender, Context context, String notificationId) {
        this.adapter = adapter;
        this.sender = sender;
        this.context = context;
        this.notificationId = notificationId;
    }

    @Override
    public void onClick(View v) {
		String[] tag = null;
		if (v.getTag() != null) {
			tag = (String[]) v.getTag();
		}
		if (tag != null) {
			// Needs at least six fields, indices 0 to 5; a null or shorter tag makes the tap do
			// nothing.
			if (tag.length > 5) {

				// Stays empty when there is no current user.
				String userName = "";
				if (UserSession.hasCurrentUser(adapter.settings)) {
					userName = UserSession.getCurrentUser(adapter.settings).getName();
				}
				
				String messageType = "#" + tag[0] + "#";
				String circleId = tag[1];
				List members = new ArrayList();
				GroupMember member = new GroupMember();
				// Only for a CircleRequest is the member id set, to the notification's sender;
				// other types leave it unset.
				if(messageType.equals("#CircleRequest#")){
					member.setMemberId(sender);
				}
				member.setPortraitThumbnailUrl(tag[5]);
				member.setPortraitUrl(tag[5]);
				member.setMemberName(tag[4]);
				members.add(member);
				GroupController controller = new GroupController(context, new AcceptCallback(adapter, context, notificationId,tag), adapter.settings);
				controller.addMembersToGroup(adapter.activity, userName, circleId, members, 1, 1, true);
			}
		}
    }
}
