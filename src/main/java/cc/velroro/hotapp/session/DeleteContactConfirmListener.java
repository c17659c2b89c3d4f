/*
 * After a confirmed friend deletion, when the callback reports success, starts DeleteFriendTask
 * for the logged-in account and the current contact. The result goes to the controller's
 * onDeleteResult.
 */
package cc.velroro.hotapp.session;

import android.app.Activity;

import cc.velroro.hotapp.contacts.DeleteFriendTask;
import cc.velroro.hotapp.util.LoginElsewhereCallback;

class DeleteContactConfirmListener implements LoginElsewhereCallback {
    final ContactMenuController owner;

    DeleteContactConfirmListener(ContactMenuController owner) {
        this.owner = owner;
    }

    @Override
    public void onOtherPlaceLogin(boolean suc) {
        if (suc) {
            DeleteFriendTask deleteTask = new DeleteFriendTask((Activity) owner.context,
                    UserSession.getUserAccount(owner.account), owner.contact.getUserId(), owner);
            deleteTask.execute(new Void[0]);

        }
    }
}
