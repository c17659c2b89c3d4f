/*
 * Static facade over a single CallManager2 held in a volatile field. init creates the instance and
 * release destroys its core and clears the field. Every other method first checks the instance,
 * and usually its core, for null, and returns false or null or does nothing when either is
 * missing. Listener registration goes straight to CallDispatcher, so it works before init. Call
 * control, audio routing, DTMF and registration requests are forwarded to the instance or its
 * CloudphoneCore. onNetworkChanged both updates the core and broadcasts the network info to
 * listeners.
 */
package cc.velroro.cloudphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import cc.velroro.cloudphone.core.CallDirection;
import cc.velroro.cloudphone.core.CloudphoneCall;
import cc.velroro.cloudphone.core.CloudphoneCall.State;
import cc.velroro.cloudphone.core.CloudphoneCore;
import cc.velroro.cloudphone.core.CloudphoneCoreException;

public class CallManager {

	/**
	 * Volatile, so a thread reading the field sees the instance once init has published it.
	 */
	private static volatile CallManager2 instance;

	public static void addListener(CallListener listener) {
		CallDispatcher.addListener(listener);
	}

	public static void removeListener(CallListener listener) {
		CallDispatcher.removeListener(listener);
	}

	public static void init(Context context, ClientConfig config) {
		// A second init destroys the previous core before replacing the instance.
		release();
		instance = new CallManager2(context, config);
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	/**
	 * 销毁内核
	 */
	public static void release() {
		// Does nothing when not initialized, so release can run twice in a row or before any init.
		if (instance != null) {
			instance.destroyCore();
			instance = null;
		}
	}

	/**
	 * 注册呼叫账户
	 *
	 * @param number	电话号码
	 * @param password	通话密码
	 * @return	true	成功
	 */
	public static boolean register(String number, String password, String domain, String transport) {
		if (instance == null) {
			return false;
		}
		// The do-while(false) body runs once. success becomes true only if registerAccount returns
		// normally; a CloudphoneCoreException is printed and turned into false.
		boolean success = false;
		do {
			try {
				instance.registerAccount(number, password, domain, transport);
				success = true;
			} catch (CloudphoneCoreException e) {
				e.printStackTrace();
			}
		} while (false);
		return success;
	}

	/**
	 * 注销（或删除）呼叫账户
	 */
	public static void unregister() {
		if (instance != null) {
			instance.clearAccounts();
		}
	}

	/**
	 * 发起一次呼叫，有VOIP和直接呼叫两种。
	 *
	 * @param callType	呼叫方式
	 * @param number	被叫电话
	 */
	public static CloudphoneCall makeCall(CallType callType, String number, String domain) {
		// Returns null when uninitialized, so callers must null-check the returned call.
		return instance != null ? instance.placeCall(callType, number, domain) : null;
	}

	public static boolean hasCalls() {
		boolean hasCalls = false;
		do {
			if (instance == null) {
				break;
			}
			CloudphoneCore core = instance.getCore();
			if (core == null) {
				break;
			}
			// Result is false when uninitialized or when the core is null; otherwise it is true
			// for any positive call count.
			if (core.getCallsNb() > 0) {
				hasCalls = true;
			}
		} while (false);
		return hasCalls;
	}

	public static boolean isInCall() {
		if (instance != null) {
			CloudphoneCore core = instance.getCore();
			if (core != null) {
				return core.isIncall();
			}
		}
		return false;
	}

	/**
	 * 获得活动呼叫实例，包括输出和输入呼叫
	 */
	public static CloudphoneCall getCurrentCall() {
		if (instance != null) {
			CloudphoneCore core = instance.getCore();
			// The core's current call is only asked for when at least one call exists, so zero
			// calls yields null.
			if (core != null && core.getCallsNb() >= 1) {
				return core.getCurrentCall();
			}
		}
		return null;
	}

	/**
	 * 当网络有变更时通知用户
	 */
	static void onNetworkChanged(ConnectivityManager connectivityManager) {
		if (instance != null) {
			// The core is updated before dispatch. Listeners still receive the network event when
			// the manager is uninitialized.
			instance.updateNetworkReachable();
		}
		CallDispatcher.dispatchNetworkInfo(connectivityManager.getActiveNetworkInfo());
	}

	/**
	 * App有切换到前台或后台的变更
	 *
	 * @param state	前台、后台
	 */
	static void onAppActiveChanged(boolean state)
	{
		if (instance != null) {
			instance.setCallsSuspended(state);
			// setCallsSuspended always receives the flag first; only when state is false does
			// pauseCalls also run.
			if (!state) {
				instance.pauseCalls();
			}
		}
	}

	public static boolean isRegistered() {
		// Instance, core and default proxy config must all be non-null; if any is missing the
		// result is false rather than an exception.
		return (instance != null && instance.getCore() != null && instance.getCore().getDefaultProxyConfig() != null) ?
				instance.getCore().getDefaultProxyConfig().isRegistered() : false;
	}

	public static void setSpeakerOn(boolean on) {
		if (instance != null) {
			// Routes through CallManager2's enable/disableSpeaker, unlike setSpeakerEnabled, which
			// toggles the core directly.
			if (on) {
				instance.enableSpeaker();
			} else {
				instance.disableSpeaker();
			}
		}
	}

	public static void setSpeakerEnabled(boolean enabled) {
		if (instance != null && instance.getCore() != null) {
			instance.getCore().enableSpeaker(enabled);
		}
	}

	public static void setMicMuted(boolean muted) {
		if (instance != null && instance.getCore() != null) {
			instance.getCore().muteMic(muted);
		}
	}

	public static boolean isSpeakerEnabled() {
		return (instance != null && instance.getCore() != null) ?
				instance.getCore().isSpeakerEnabled() : false;
	}

	public static boolean isMicMuted() {
		return (instance != null && instance.getCore() != null) ?
				instance.getCore().isMicMuted() : false;
	}

	public static boolean isCallConnected(CloudphoneCall call) {
		boolean connected = false;
		do {
			if (call == null) {
				break;
			}
			State callState = call.getState();
			// Connected, CallRunning and Resuming count as connected; a null call gives false.
			if (callState == State.Connected || callState == State.CallRunning || callState == State.Resuming) {
				connected = true;
			}
		} while (false);
		return connected;
	}

	public static boolean isCallHeldOrActive(CloudphoneCall call) {
		boolean active = false;
		do {
			if (call == null) {
				break;
			}
			State callState = call.getState();
			// Adds the three paused states (Paused, PausedByRemote, Pausing) to the connected set.
			if (isCallConnected(call) || callState == State.Paused || callState == State.PausedByRemote || callState == State.Pausing) {
				active = true;
			}
		} while (false);
		return active;
	}

	public static void hangUp() {
		if (instance != null && instance.getCore() != null) {
			CloudphoneCall currentCall = instance.getCore().getCurrentCall();
			// Ends the current call if the core reports one; otherwise terminates every call
			// through terminateAllCalls.
			if (currentCall != null) {
				instance.getCore().terminateCall(currentCall);
			} else {
				instance.getCore().terminateAllCalls();
			}
		}
	}

	public static void hangUpAll(CloudphoneCall call) {
		if (instance != null && instance.getCore() != null) {
			instance.getCore().terminateAllCalls();
		}
	}

	public static boolean isCallLive(CloudphoneCall call) {
		// Returns acceptCall's result from the instance, or false when uninitialized.
		return instance != null ? instance.acceptCall(call) : false;
	}

	public static void refreshRegistrations() {
		if (instance != null && instance.getCore() != null) {
			instance.getCore().refreshRegisters();
		}
	}

	public static void setCallContext(CallAction callAction, String payload) {
		if (instance != null) {
			instance.sendCommand(callAction, payload);
		}
	}

	public static void sendDtmfTone(char dtmf) {
		if (instance != null && instance.getCore() != null) {
			instance.getCore().sendDtmf(dtmf);
		}
	}

	public static void playDtmfTone(char dtmf) {
		if (instance != null && instance.getCore() != null) {
			instance.getCore().playDtmf(dtmf, -1);
		}
	}

	public static void stopDtmfTone() {
		if (instance != null && instance.getCore() != null) {
			instance.getCore().stopDtmf();
		}
	}

	public static CloudphoneCall getIncomingCall() {
		CloudphoneCall incomingCall = null;
		do {
			if (instance == null || instance.getCore() == null) {
				break;
			}
			CloudphoneCall call = instance.getCore().getCurrentCall();
			if (call == null) {
				break;
			}
			State callState = call.getState();
			// Only an incoming call in IncomingReceived or CallIncomingEarlyMedia is returned.
			// Outgoing calls, and incoming calls in any other state, yield null.
			if (call.getDirection() == CallDirection.Incoming && (callState == State.IncomingReceived || callState == State.CallIncomingEarlyMedia)) {
				incomingCall = call;
			}
		} while (false);
		return incomingCall;
	}

	public static boolean hasPendingInvite() {
		return instance != null && instance.getCore() != null ? instance.getCore().isInComingInvitePending() : false;
	}

	public static boolean handleBackKey(Activity activity, int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) is consumed. It starts the home screen
		// while leaving the activity in place; repeated back events and other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			activity.startActivity(new Intent().setAction(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_HOME));
			return true;
		}
		return false;
	}
}
