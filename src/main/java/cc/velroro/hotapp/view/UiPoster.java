/*
 * Sends a Runnable to a shared UiHandler as message 1000, delayed by 1000 / 60 ms.
 */
package cc.velroro.hotapp.view;

import android.os.Handler;
import android.os.Message;

public class UiPoster {
    private static final Handler handler = new UiHandler();
    private static final int MSG_BROADCAST = 1000;

    public static void post(final Runnable performer) {
        final Message msg = new Message();
        msg.what = MSG_BROADCAST;
        msg.obj = performer;

        // Integer division makes the delay 16 ms.
        handler.sendMessageDelayed(msg, 1000 / 60);
    }
}
