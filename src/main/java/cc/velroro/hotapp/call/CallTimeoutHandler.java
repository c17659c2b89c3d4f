/*
 * Schedules delayed answer and ring timeouts for an InCallActivity and acts on them only if no
 * call is running when they fire. Each schedule method removes its pending message first, so at
 * most one of each kind waits at a time. cancelTimeouts drops both.
 */
package cc.velroro.hotapp.call;

import android.os.Handler;
import android.os.Message;

import cc.velroro.cloudphone.CallManager;
import cc.velroro.hotapp.StringResourceIds;

import java.lang.ref.WeakReference;

class CallTimeoutHandler extends Handler {
    static int answerTimeoutWhat = 0;
    static int ringTimeoutWhat = 1;
    /**
     * Weak, so a pending message does not keep a finished activity alive; handleMessage returns
     * quietly once get() yields null.
     */
    private final WeakReference activityRef;

    public CallTimeoutHandler(InCallActivity activity) {
        activityRef = new WeakReference(activity);
    }

    public void cancelTimeouts() {
        removeMessages(answerTimeoutWhat);
        removeMessages(ringTimeoutWhat);
    }

    public void scheduleAnswerTimeout(boolean hangUpOnTimeout) {
        removeMessages(answerTimeoutWhat);
        Message m = obtainMessage(answerTimeoutWhat);
        // arg1 carries the hang-up choice to handleMessage: 1 means hang up when the 60-second
        // wait runs out.
        m.arg1 = hangUpOnTimeout ? 1 : 0;
        sendMessageDelayed(m, 60 * 1000);
    }

    public void scheduleRingTimeout() {
        removeMessages(ringTimeoutWhat);
        sendEmptyMessageDelayed(ringTimeoutWhat, 10 * 1000);
    }

    @Override
    public void handleMessage(Message m) {
        InCallActivity activity = (InCallActivity) activityRef.get();
        if (activity == null)
            return;

        // Both timeouts do nothing when the activity has a call that is running.
        if ((activity.call == null) || !activity.call.isCallRunning()) {
            if (m.what == answerTimeoutWhat) {
                if (m.arg1 == 1) {
                    CallManager.hangUp();
                }
                activity.showState(0, activity.getString(StringResourceIds.call_no_answer), 404);
            } else if (m.what == ringTimeoutWhat) {
                // After the 10-second ring wait, a client that is still unregistered reports no
                // answer, and a registered one retries the dial.
                if (!CallManager.isRegistered()) {
                    activity.showState(0, activity.getString(StringResourceIds.call_no_answer), 404);
                } else {
                    activity.dial();
                }
            }
        }
    }
}
