/*
 * Once the base CloudPhoneReceiver has handled the intent, this receiver starts or acts on
 * HotAppCoreService depending on the action. Boot completion and the IM action start the service
 * only when a current user is stored. The call action refreshes call registrations if the service
 * already exists. The IM-message action forwards the intent's extras to the service.
 */
package cc.velroro.hotapp.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.velroro.cloudphone.CallManager;
import cc.velroro.cloudphone.CloudPhoneReceiver;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.session.UserSession;
import hk.taldazo.common.log.Logger;

public class HotAppReceiver extends CloudPhoneReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.debug("HotAppReceiver", "onReceive#action="
				+ action);
		// The parent receiver sees every intent first, including actions that none of the branches
		// below handle.
		super.onReceive(context, intent);
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			if (UserSession.hasCurrentUser(new SharedPrefsConfigStore(context))) {
				startCoreService(context);
			}

		} else if (context.getString(HotappViewIds.action_im).equals(action)) {

			if (UserSession.hasCurrentUser(new SharedPrefsConfigStore(context))) {
				// The service is started only when isCreated returns false; a true result
				// skips the start.
				if (!HotAppCoreService.isCreated()) {
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.setClass(context, HotAppCoreService.class);
					context.startService(i);
				}
				// This only logs the registration state when the call manager is initialized and
				// changes nothing.
				if (CallManager.isInitialized()) {
					Logger.debug("HotAppReceiver", "isRegistered="
							+ CallManager.isRegistered());
				}
			}
		} else if (context.getString(HotappViewIds.action_call).equals(action)) {

			// A true isCreated result refreshes registrations without checking for a stored
			// user.
			if (HotAppCoreService.isCreated()) {
				CallManager.refreshRegistrations();
			} else if (UserSession.hasCurrentUser(new SharedPrefsConfigStore(context))) {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setClass(context, HotAppCoreService.class);
				context.startService(i);
			}

		} else if ((context.getString(HotappViewIds.action_immessage).equals(action))) {

			Bundle bundle = intent.getExtras();
			// An intent without extras is dropped, even when a user is stored.
			if (bundle != null) {
				if (UserSession.hasCurrentUser(new SharedPrefsConfigStore(context))) {
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.setClass(context, HotAppCoreService.class);
					i.putExtras(bundle);
					context.startService(i);
				}
			}

		}
	}

	/**
	 * Starts the service with a plain explicit intent that has no action, unlike the ACTION_MAIN
	 * intents built in onReceive.
	 */
	private void startCoreService(Context context) {
		Intent intent = new Intent(context, HotAppCoreService.class);
		context.startService(intent);
	}

}
