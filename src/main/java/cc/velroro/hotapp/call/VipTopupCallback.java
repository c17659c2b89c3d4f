/*
 * Receives the answer of the two-button VIP dialog built in CallUtil.checkCallAllowed. On ok it
 * reads the current user's new code and opens TopupListActivity when the code equals "86", and
 * TopupCardActivity otherwise. When ok is false, nothing happens.
 */
package cc.velroro.hotapp.call;

import android.content.Intent;

import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.TopupCardActivity;
import cc.velroro.hotapp.ui.TopupListActivity;
import cc.velroro.hotapp.util.LoginElsewhereCallback;

class VipTopupCallback implements LoginElsewhereCallback {
    final CallUtil outer;

    VipTopupCallback(CallUtil outer) {
        this.outer = outer;
    }

    @Override
    public void onOtherPlaceLogin(boolean ok) {
        if (ok) {
            String account = UserSession.getCurrentUser(outer.session).getNewCode();
            if (account.equals("86")) {
                outer.activity.startActivity(new Intent(outer.activity,
                        TopupListActivity.class));
            } else {
                outer.activity.startActivity(new Intent(outer.activity,
                        TopupCardActivity.class));
            }
        }
    }
}
