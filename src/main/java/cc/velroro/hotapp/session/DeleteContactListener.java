/*
 * After confirmation, when the callback reports success, starts a BlacklistTask that adds the
 * current contact for the given user. The controller's onBlacklistChanged then handles the result
 * as a block.
 */
package cc.velroro.hotapp.session;

import android.app.Activity;

import cc.velroro.hotapp.contacts.BlacklistTask;
import cc.velroro.hotapp.util.LoginElsewhereCallback;

class DeleteContactListener implements LoginElsewhereCallback {
    final String userId;
    final ContactMenuController owner;

    DeleteContactListener(ContactMenuController owner, String userId) {
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public void onOtherPlaceLogin(boolean suc) {
        if (suc) {
            BlacklistTask blackListTask = new BlacklistTask((Activity) owner.context, userId,
                    owner.contact.getUserId(), true, owner);
            blackListTask.execute(new Void[0]);
        }
    }
}
