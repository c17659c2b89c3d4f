/*
 * Handles a pick in a chat option list on the circle notification screen; option 0 deletes the
 * current account's circle messages from MessageStore, and any other option does nothing.
 */
package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.ChatOptionListener;

class CircleNotificationClickListener implements ChatOptionListener {

    /** host activity */
    final CircleNotificationActivity activity;

    CircleNotificationClickListener(CircleNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int what) {
        if (what == 0) {
            MessageStore.deleteCircleMessages(activity,
                    UserSession.getUserAccount(activity.accountProvider));
        }
    }
}
