/*
 * Handles a tap on the more button. For a signed-in user whose profile is complete, it hides the
 * bottom area and fires the complete listener. For an incomplete profile, it shows a two-button
 * prompt whose answer goes to UserInfoVerifyListener. With no signed-in user, it shows a login
 * prompt.
 */
package cc.velroro.hotapp.ui;

import android.view.View;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.data.UserInfoDao;

/**
 * 点击更多
 */
class UserInfoClickListener implements View.OnClickListener {
    final DetailHeaderView header;
    /**
     * The user loaded when the header was built; null means no one was signed in at that point.
     */
    final User userInfo;

    UserInfoClickListener(DetailHeaderView header, User userInfo) {
        this.header = header;
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        // 自己
        if (userInfo != null) {
            // 用户信息已经完善
            if (userInfo.getUserid() != null
                    && UserInfoDao.isProfileComplete(userInfo.getUserid(), header.activity)) {
                header.bottomDesc.setVisibility(View.GONE);
                if (header.completeListener != null) {
                    header.completeListener.onComplete();
                }
            }
            // 跳转到 用户信息完善界面
            else {
                // The prompt reports back through UserInfoVerifyListener, which opens the profile
                // screen when the flag it gets is true.
                header.dialogHelper.showTwoButtons(
                        header.activity.getString(StringResourceIds.userInfo_checkComplete), null,
                        header.activity.getString(StringResourceIds.userInfo_fillIn),
                        new UserInfoVerifyListener(this));
            }
        }
        // 不是自己
        else {
            header.dialogHelper.showLoginPrompt();
        }
    }
}
