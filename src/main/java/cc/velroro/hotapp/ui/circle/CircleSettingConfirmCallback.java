package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.LoginElsewhereCallback;

/**
 * Callback of the confirmation dialog.
 */
class CircleSettingConfirmCallback implements LoginElsewhereCallback {

    /** Host activity. */
    final CircleSettingActivity activity;

    /**
     * Constructor with params.
     *
     * @param activity Host activity.
     */
    CircleSettingConfirmCallback(CircleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOtherPlaceLogin(boolean result) {
        if (result) {
            // A declined dialog does nothing. With isFounder set the circle is deleted and no
            // exit is sent; otherwise the session account exits it.
            if (activity.isFounder) {
                activity.groupController.deleteGroup(activity, activity.circleInfo.getGroupId());
                return;
            }
            activity.groupController.quitGroup(activity, UserSession.getUserAccount(activity.configStore),
                    activity.circleInfo.getGroupId());
        }
    }
}
