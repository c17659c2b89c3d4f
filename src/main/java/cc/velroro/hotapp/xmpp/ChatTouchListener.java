/*
 * On any touch, hides the soft keyboard and closes the activity's function menu and expression
 * panel when they exist.
 */
package cc.velroro.hotapp.xmpp;

import android.view.MotionEvent;
import android.view.View;

import hk.taldazo.common.util.AppVersionUtils;

class ChatTouchListener implements View.OnTouchListener {
    final ChatActivity activity;

    ChatTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        AppVersionUtils.hideKeyboard(this.activity);
        if (this.activity.functionMenu != null) {
            this.activity.functionMenu.hide();
        }
        if (this.activity.expressionPanel != null) {
            this.activity.expressionPanel.hide();
        }
        // Returning false leaves the touch unconsumed, so the touched view still handles it as
        // usual.
        return false;
    }
}
