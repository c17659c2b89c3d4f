package hk.taldazo.push.amazon;

import android.content.Context;
import android.os.Build;

/**
 * Amazon Device Messaging (ADM) push identity. ADM is part of Fire OS: its classes
 * (com.amazon.device.messaging) are present only on Amazon devices, so they are reached by
 * reflection and this code runs unchanged everywhere else, where ADM simply counts as missing.
 */
public class DeviceIdProvider {

	private static final String ADM_CLASS = "com.amazon.device.messaging.ADM";

	/**
	 * True when the device is made by Amazon.
	 */
	public static boolean isAmazonDevice(Context context) {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * True when ADM is present and supported on this device, so push can use ADM registration
	 * ids.
	 */
	public static boolean isDeviceIdEnabled(Context context) {
		try {
			Object adm = newAdm(context);
			return (Boolean) adm.getClass().getMethod("isSupported").invoke(adm);
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * The app's ADM registration id, or null when the app has none or ADM is missing.
	 */
	public static String getDeviceId(Context context) {
		try {
			Object adm = newAdm(context);
			return (String) adm.getClass().getMethod("getRegistrationId").invoke(adm);
		} catch (Throwable t) {
			return null;
		}
	}

	private static Object newAdm(Context context) throws Exception {
		Class<?> admClass = Class.forName(ADM_CLASS);
		return admClass.getConstructor(Context.class).newInstance(context.getApplicationContext());
	}
}
