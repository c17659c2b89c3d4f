/*
 * Handles timer messages for HotAppCoreService through a weak reference, so queued messages do
 * nothing once the service has been collected.
 */
package cc.velroro.hotapp.service;

import android.os.Handler;
import android.os.Message;

import cc.velroro.hotapp.account.MoreSettingsPrefs;
import hk.taldazo.common.log.Logger;

import java.lang.ref.WeakReference;

class XMPPTimerHandler extends Handler {
	private final WeakReference serviceRef;

	XMPPTimerHandler(HotAppCoreService coreSevice) {
		serviceRef = new WeakReference(coreSevice);
	}

	@Override
	public void handleMessage(Message message) {
		HotAppCoreService service = (HotAppCoreService) serviceRef.get();
		Logger.debug(HotAppCoreService.TAG,
				"XMPPTimerHandler#handleMessage#service="
						+ service + ";what=" + message.what
						+ ";service=" + service);
		if (service != null) {
			// A what of 4 flushes pending messages, and 3 plays the notification sound only when
			// the alert-sound setting is on; other codes are ignored.
			if (message.what == 4) {
				service.flushPendingMessages();
			} else if (message.what == 3) {
				MoreSettingsPrefs settings = new MoreSettingsPrefs(service);
				if (settings.isAlertSound()) {
					service.playNotificationSound();
				}

			}
		}
	}
}
