/*
 * Reads the device ID from DeviceIdProvider and saves it as the account's device token; a null or
 * empty ID leaves the stored token unchanged.
 */
package cc.velroro.hotapp.service;

import android.text.TextUtils;

import hk.taldazo.push.amazon.DeviceIdProvider;

class DeviceInfoTask implements Runnable {

	final HotAppCoreService service;

	DeviceInfoTask(HotAppCoreService service) {
		this.service = service;
	}

	@Override
	public void run() {
		final String deviceId = DeviceIdProvider.getDeviceId(service
				.getApplicationContext());
		if (!TextUtils.isEmpty(deviceId)) {
			service.accountStore.setDeviceToken(deviceId);
		}
	}
}
