package cc.velroro.hotapp.ui.circle;

import cc.velroro.hotapp.api.CircleApi;
import cc.velroro.hotapp.contacts.GroupContactsDao;
import cc.velroro.hotapp.session.UserSession;
import hk.taldazo.common.net.RequestResult;

// update group notification status to local database and service.
class CircleSettingRunnable implements Runnable {

    /** Host activity. */
    final CircleSettingActivity activity;
    /** Add means to set notification on, or means set it off if false. */
    final boolean addMode;

    /**
     * Constructor with params.
     *
     * @param activity Host activity.
     * @param addMode Add means to set notification on,
     *                or means set it off if false.
     */
    CircleSettingRunnable(CircleSettingActivity activity, boolean addMode) {
        this.activity = activity;
        this.addMode = addMode;
    }

    @Override
    public void run() {
        // setNotificationFlag returns its result directly. The local flag (1 on, 0 off) is written
        // only after the server reports success, so a null or failed result leaves the local store
        // unchanged. The server call uses userId, the local row the session account.
        if (addMode) {
            RequestResult result = CircleApi.setNotificationFlag(activity,
                    activity.userId, activity.circleInfo.getGroupId(), 1);
            if (result != null && result.isSuccess()) {
                GroupContactsDao.updateMessageNotify(activity, UserSession.getUserAccount(
                        activity.configStore), activity.circleInfo.getGroupId(), 1);
            }
        } else {
            RequestResult result = CircleApi.setNotificationFlag(activity,
                    activity.userId, activity.circleInfo.getGroupId(), 0);
            if (result != null && result.isSuccess()) {
                GroupContactsDao.updateMessageNotify(activity, UserSession.getUserAccount(
                        activity.configStore), activity.circleInfo.getGroupId(), 0);
            }
        }
    }
}
