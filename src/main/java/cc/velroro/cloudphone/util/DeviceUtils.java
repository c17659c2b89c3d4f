package cc.velroro.cloudphone.util;

import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts for the call core: identifiers sent in the user agent and the audio mode a call
 * needs.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The Wi-Fi MAC address, e.g. "aa:bb:cc:dd:ee:ff", or null when there is none.
     */
    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null ? info.getMacAddress() : null;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * From API 11 on the app sets the audio mode itself (MODE_RINGTONE while ringing,
     * MODE_IN_COMMUNICATION in a call).
     */
    public static boolean isAudioModeRequired() {
        return Build.VERSION.SDK_INT >= 11;
    }

    /**
     * Puts the audio path into call mode for a connected or early-media call.
     */
    public static void configureAudioRoute(AudioManager audioManager) {
        if (isAudioModeRequired()) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }
}
