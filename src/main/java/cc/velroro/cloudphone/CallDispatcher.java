/*
 * Fans out call, registration, network and call-log events to each registered listener, choosing
 * listeners by the sub-interface they implement. All dispatch methods share one static
 * copy-on-write list. Each loop walks a snapshot, so adding or removing a listener during a
 * dispatch does not disturb the loop in progress. A listener that implements several
 * sub-interfaces receives every matching event kind.
 */
package cc.velroro.cloudphone;

import android.net.NetworkInfo;

import cc.velroro.cloudphone.core.CloudphoneCall;
import cc.velroro.cloudphone.core.CloudphoneCall.State;
import cc.velroro.cloudphone.core.CloudphoneCallLog;
import cc.velroro.cloudphone.core.CloudphoneCore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CallDispatcher {

	/**
	 * Raw list, cast to List<CallListener> in each loop. add does not check for duplicates, so a
	 * listener added twice is called twice, and remove drops only its first occurrence.
	 */
	private final static List listeners = new CopyOnWriteArrayList();

	static void addListener(CallListener listener) {
		listeners.add(listener);
	}

	static void removeListener(CallListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Only CallStatusListener instances receive onReset; all other listeners are skipped.
	 */
	static void dispatchRefresh() {
		for (CallListener listener : (List<CallListener>) listeners) {
			if (listener instanceof CallStatusListener) {
				((CallStatusListener) listener).onReset();
			}
		}
	}

	/**
	 * The reason is handed unchanged to each CallStatusListener's onFailure.
	 */
	static void dispatchPresence(FailureReason reason) {
		for (CallListener listener : (List<CallListener>)listeners) {
			if (listener instanceof CallStatusListener) {
				((CallStatusListener) listener).onFailure(reason);
			}
		}
	}

	static void dispatchFinished() {
		for (CallListener listener : (List<CallListener>)listeners) {
			if (listener instanceof CallEventListener) {
				((CallEventListener) listener).onCallsPaused();
			}
		}
	}

	static void dispatchCallLog(CloudphoneCallLog callLog) {
		for (CallListener listener : (List<CallListener>)listeners) {
			if (listener instanceof CallEventListener) {
				((CallEventListener) listener).onCallLog(callLog);
			}
		}
	}

	/**
	 * Listeners are called in registration order with no try/catch, so an exception from one
	 * listener propagates out and the listeners after it are not called.
	 */
	static void dispatchCallStateChanged(CloudphoneCall call, State state, int resultCode, String message) {
		for (CallListener listener : (List<CallListener>)listeners) {
			if (listener instanceof CallStateListener) {
				((CallStateListener) listener).onCallStateChanged(call, state, resultCode, message);
			}
		}
	}

	static void dispatchCallTimeout(CloudphoneCall call, int resultCode) {
		for (CallListener listener : (List<CallListener>)listeners) {
			if (listener instanceof CallStateListener) {
				((CallStateListener) listener).onCallTimeout(call, resultCode);
			}
		}
	}

	static void dispatchCallProgress(CloudphoneCall call, int duration) {
		for (CallListener listener : (List<CallListener>)listeners) {
			if (listener instanceof CallStateListener) {
				((CallStateListener) listener).onCallProgress(call, duration);
			}
		}
	}

	static void dispatchGlobalState(CloudphoneCore.GlobalState state, String message) {
		for (CallListener listener : (List<CallListener>)listeners) {
			if (listener instanceof CallEventListener) {
				((CallEventListener) listener).onGlobalState(state, message);
			}
		}
	}

	/**
	 * getActiveNetworkInfo can return null when no network is active; that null is forwarded to
	 * listeners as is.
	 */
	static void dispatchNetworkInfo(NetworkInfo networkInfo) {
		for (CallListener listener : (List<CallListener>)listeners) {
			if (listener instanceof NetworkStateListener) {
				((NetworkStateListener) listener).onNetworkChanged(networkInfo);
			}
		}
	}
}
