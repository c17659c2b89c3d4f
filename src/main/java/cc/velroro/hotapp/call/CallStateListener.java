/*
 * Watches the phone call state. When an incoming call starts ringing, it closes the weakly held
 * watched activity and clears finishOnDestroy on the strongly held one.
 */
package cc.velroro.hotapp.call;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;

class CallStateListener extends PhoneStateListener {
    private final WeakReference activityRef;
    final InCallbackActivity activity;

    public CallStateListener(InCallbackActivity activity, InCallbackActivity watchedActivity) {
		this.activity = activity;
        activityRef = new WeakReference(watchedActivity);
	}

	@Override
    public void onCallStateChanged(int state, String incomingNumber) {
    	super.onCallStateChanged(state, incomingNumber);
    	// This local shadows the field. The weakly held activity is used here, and this.activity
    	// reaches the other one; the local is null once its activity is collected.
    	InCallbackActivity activity = (InCallbackActivity) activityRef.get();
    	if (null == activity) {
    		return;
    	}
    	if (state == TelephonyManager.CALL_STATE_RINGING) {
    		activity.closeActivity(); 
    		this.activity.finishOnDestroy = false;
    	}
    }
}
