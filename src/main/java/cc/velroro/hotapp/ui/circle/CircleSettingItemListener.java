package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.contacts.MessageStore;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.ChatOptionListener;

// Deletes the circle's stored data when the first option is picked.
class CircleSettingItemListener implements ChatOptionListener {

    /** Host activity. */
    final CircleSettingActivity activity;

    /**
     * Constructor with params.
     *
     * @param activity Host activity.
     */
    CircleSettingItemListener(CircleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int item) {
        switch (item) {
            // Only option 0 deletes this circle's stored data for the logged-in account; other
            // indices are ignored.
            case 0:
                MessageStore.deleteGroupData(activity, UserSession.getUserAccount(
                        activity.configStore), activity.circleInfo.getGroupId());
                break;
            default:
                break;
        }
    }
}
