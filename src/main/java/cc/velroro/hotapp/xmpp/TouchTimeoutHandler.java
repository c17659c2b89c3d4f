/*
 * Ends a voice recording when its time limit passes. VoiceTouchListener posts
 * MSG_DOWN_CANCEL_RECORD delayed by INTERVEL_RECORD_TIME, and when it arrives this handler calls
 * finishRecording with a 60-second duration.
 */
package cc.velroro.hotapp.xmpp;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class TouchTimeoutHandler extends Handler{
	final static int MSG_DOWN_CANCEL_RECORD = 100;
	final static int INTERVEL_RECORD_TIME = 60 * 1000;
	/**
	 * Weak references let the activity and the listener be garbage-collected. If either one is
	 * gone, the message is ignored.
	 */
	private final WeakReference activityRef;
	private final WeakReference listenerRef;

	public TouchTimeoutHandler(Activity activity,final VoiceTouchListener touchLinstener) {
		activityRef = new WeakReference(activity);
		listenerRef = new WeakReference(touchLinstener);
	}
	
	@Override
	public void handleMessage(final Message message) {
		final Activity activity = (Activity) activityRef.get();
		final VoiceTouchListener listener = (VoiceTouchListener) listenerRef.get();
		if (activity == null || listener == null) {
			return;
		}
		if (message.what == MSG_DOWN_CANCEL_RECORD) {
			listener.finishRecording(0, INTERVEL_RECORD_TIME);
			
		}
	}
}
