package cc.velroro.hotapp.util;

import android.os.Build;

/**
 * Static helpers for checking the running platform version.
 */
public class AndroidVersion {

    /**
     * Figures out if this is Android 3.0 or later, while still supporting older versions.
     */
    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
