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
            // A declined dialog does nothing. With skipAccount set the circle is deleted and no
            // exit is sent; otherwise the session account exits it.
            if (activity.skipAccount) {
                activity.memberUpdater.deleteCircle(activity, activity.circleInfo.getGroupId());
                return;
            }
            activity.memberUpdater.exitCircle(activity, UserSession.getUserAccount(activity.accountStore),
                    activity.circleInfo.getGroupId());
        }
    }
}
