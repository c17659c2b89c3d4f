/*
 * Receives the answer of the profile-completion prompt: when the flag is true and a user is still
 * signed in, it opens the user-info screen and finishes the current activity.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;

import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.LoginElsewhereCallback;

class UserInfoVerifyListener implements LoginElsewhereCallback {
    final UserInfoClickListener parent;

    UserInfoVerifyListener(UserInfoClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onOtherPlaceLogin(boolean otherPlace) {
        // Reads the header's config store, so the header must have been built with sections
        // enabled.
        if (otherPlace && UserSession.hasCurrentUser(parent.header.account)) {
            parent.header.activity.startActivity(new Intent(parent.header.activity,
                    UserInfoActivity.class));
            parent.header.activity.finish();
        }
    }
}
