package cc.velroro.hotapp.ui.circle;

import android.os.Handler;

/**
 * Handler bound to the circle setting screen.
 */
class CircleSettingHandler extends Handler {
    /**
     * Holds the activity; no messages are handled here.
     */
    final CircleSettingActivity activity;

    CircleSettingHandler(CircleSettingActivity activity) {
        this.activity = activity;
    }
}
