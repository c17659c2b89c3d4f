/*
 * Reacts to server error codes and wraps network callbacks so that their responses feed those
 * codes in. handleErrorCode acts only on -407, which sends an "exclusivelogin" system message to
 * HotAppCoreService. Every other code is ignored. wrapListener chooses the result wrapper or the
 * text wrapper by the callback's type.
 */
package cc.velroro.hotapp.api;

import android.content.Intent;

import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.im.xmpp.IXMPPMessage;
import cc.velroro.im.xmpp.MessageCategory;
import cc.velroro.im.xmpp.Orientation;

import hk.taldazo.common.net.Callback;
import hk.taldazo.common.net.ResultCallback;
import hk.taldazo.common.net.TextCallback;

import java.util.Date;

public class ErrorHandler {
	
	public static void handleErrorCode(int errorCode) {
		switch (errorCode) {
		case -407:
			notifyExclusiveLogin();
			break;
        default:
            break;
		}
	}

	/**
	 * Sends HotAppCoreService an incoming "exclusivelogin" system message, but only when
	 * isCreated() returns true.
	 */
	private static void notifyExclusiveLogin() {
		// When the service has not been created, the notification is dropped rather than starting
		// the service.
		if (HotAppCoreService.isCreated()) {
			HotAppCoreService service = HotAppCoreService.getInstance();
			// The message travels to the already running service as an Intent extra named
			// "cloudconstant_data", delivered through startService.
			Intent intent = new Intent(service, HotAppCoreService.class);
			IXMPPMessage msg = new IXMPPMessage(Orientation.IN, new Date());
			msg.setTitle("exclusivelogin");
			msg.setType(MessageCategory.SYSTEM);
			intent.putExtra("cloudconstant_data", msg);
			service.startService(intent);
		}
	}

	/**
	 * Returns null for a null listener. It also returns null for a Callback that is neither a
	 * ResultCallback nor a TextCallback, so callers get no wrapper in either case.
	 */
	public static Callback wrapListener(Callback listener) {
		Callback lis = null;
		if (listener != null) {
			if (listener instanceof ResultCallback) {
				lis = new ErrorCheckingResultListener((ResultCallback) listener);
			} else if (listener instanceof TextCallback) {
				lis = new ErrorCheckingStringListener((TextCallback) listener);
			}
		}
		return lis;
	}
}
