/*
 * Routes messages for an InCallbackActivity that is held only weakly, so pending messages do not
 * keep it alive. A message whose what is 1 refreshes its countdown, and every other code is
 * ignored.
 */
package cc.velroro.hotapp.call;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class CallActivityHandler extends Handler {

    private final WeakReference activityRef;

    public CallActivityHandler(InCallbackActivity activity) {
    	activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
    	InCallbackActivity activity = (InCallbackActivity) activityRef.get();
    	// Messages that arrive after the activity has been collected are dropped here.
    	if (null == activity) {
    		return;
    	}
    	if (1 == msg.what) {
    		activity.updateCountdown();
    	} else if (2 == msg.what) {
    		
    	} else if (4 == msg.what) {
    		
    	}
    }
}
