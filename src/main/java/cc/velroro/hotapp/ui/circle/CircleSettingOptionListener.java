package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.ChatOptionListener;

// Submits the picked option of the circle setting list.
class CircleSettingOptionListener implements ChatOptionListener {

    /** Host activity. */
    final CircleSettingActivity activity;
    /** View item text as a string array. */
    final String[] items;

    /**
     * Constructor with params.
     *
     * @param activity Host activity.
     * @param items View item text as a string array.
     */
    CircleSettingOptionListener(CircleSettingActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onOptionSelected(int item) {
        // Only indices 0 to 3 are submitted, so items needs at least four entries. The picked
        // item's text is sent, not its index.
        if (item >= 0 && item <= 3) {
            activity.circleManager.reportCircle(activity, UserSession.getUserAccount(activity.configStore),
                    activity.circleInfo.getGroupId(), items[item]);
        }
    }
}
