/*
 * Runs when the stranger detail screen's confirmation callback returns, and on a true result
 * starts a BlacklistTask for the shown user.
 */
package cc.velroro.hotapp.ui;

import cc.velroro.hotapp.contacts.BlacklistTask;
import cc.velroro.hotapp.session.ContactStore;
import cc.velroro.hotapp.util.LoginElsewhereCallback;

class AddFriendConfirmListener implements LoginElsewhereCallback {
    final StrangerDetailActivity activity;
    final String userId;

    AddFriendConfirmListener(StrangerDetailActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onOtherPlaceLogin(boolean success) {
        if (success) {
            // The boolean argument is true when ContactStore has no entry for userId under the
            // activity's own userId; a false callback starts nothing.
            new BlacklistTask(activity, userId, activity.userId,
                !ContactStore.existsByUserId(activity, activity.userId, userId), activity)
                .execute();
        }
    }
}
