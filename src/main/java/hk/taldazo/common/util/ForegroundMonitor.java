package hk.taldazo.common.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps track of which reporting activity is in the foreground: set on resume, cleared when that
 * same activity pauses.
 */
public class ForegroundMonitor {

	private static WeakReference<Activity> foreground;

	public static synchronized void onActivityResumed(Activity activity) {
		foreground = new WeakReference<Activity>(activity);
	}

	public static synchronized void onActivityPaused(Activity activity) {
		if (foreground != null && foreground.get() == activity) {
			foreground = null;
		}
	}
}
