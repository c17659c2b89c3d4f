/*
 * Runs after the block or unblock confirmation. When the callback reports success, it resolves the
 * target user id and starts a BlacklistTask, whose result returns to the ContactMenuController.
 */
package cc.velroro.hotapp.session;

import android.app.Activity;
import android.text.TextUtils;

import cc.velroro.hotapp.contacts.BlacklistTask;
import cc.velroro.hotapp.util.LoginElsewhereCallback;

class BlockToggleListener implements LoginElsewhereCallback {
    final boolean blocked;
    final String userId;
    final ContactMenuController owner;

    BlockToggleListener(ContactMenuController session, String userId, boolean block) {
        owner = session;
        this.userId = userId;
        this.blocked = block;
    }

    @Override
    public void onOtherPlaceLogin(boolean suc) {
        if (suc) {
            // Falls back to the ContactStore entry found by using targetUserId as a phone number.
            // No task starts if neither lookup gives an id.
            String targetId = owner.contact.getUserId();

            if (TextUtils.isEmpty(targetId)) {
                targetId = ContactStore.getContactByPhone(owner.context, owner.targetUserId,
                        userId).getUserId();
            }

            if (!TextUtils.isEmpty(targetId)) {
                // blocked is true for a contact that is already blocked, so !blocked requests an
                // unblock, and the reverse.
                BlacklistTask blackListTask = new BlacklistTask((Activity) owner.context, userId,
                        targetId, !blocked,
                        owner);
                blackListTask.execute(new Void[0]);
            }

        }
    }
}
