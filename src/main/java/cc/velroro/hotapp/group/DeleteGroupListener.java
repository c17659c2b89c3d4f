/*
 * Responds to the delete-or-leave dialog on the group settings screen. When the callback gets
 * true, an owner deletes the group and any other member quits it, both through the screen's group
 * controller.
 */
package cc.velroro.hotapp.group;

import cc.velroro.hotapp.util.LoginElsewhereCallback;

class DeleteGroupListener implements LoginElsewhereCallback {
    final GroupSettingActivity activity;

    DeleteGroupListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOtherPlaceLogin(boolean isotherplacelogin) {
        if (isotherplacelogin) {
            if (activity.isOwner) {
                activity.groupManager.deleteGroup(activity, activity.groupId);
            } else {
                activity.groupManager.quitGroup(activity, activity.currentUser.getUserid(), activity.groupId);
            }
        }
    }
}
