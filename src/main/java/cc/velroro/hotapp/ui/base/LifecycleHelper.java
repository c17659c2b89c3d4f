/*
 * Holds the shared resume and pause work called by both base activity classes. On each call it
 * notifies CrashReporter, refreshes the core service's foreground state if that service exists,
 * and updates LocationService with whether the app is now in the background. Resume always
 * restarts MainActivity's sync. Pause stops that sync only when the whole app has gone to the
 * background.
 */
package cc.velroro.hotapp.ui.base;

import android.app.Activity;

import cc.velroro.crash.CrashReporter;
import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.session.ActivityTracker;
import cc.velroro.hotapp.tab.MainActivity;
import cc.velroro.hotapp.util.location.LocationService;
import hk.taldazo.common.util.AppVersionUtils;

public class LifecycleHelper
{
	public static void onActivityResume(Activity activity)
	{
		CrashReporter.onActivityResumed(activity);
		if (HotAppCoreService.isCreated())
		{
			HotAppCoreService.getInstance().refreshForeground();
		}
		MainActivity mainActivity = (MainActivity) ActivityTracker
				.getMainActivity();
		if (mainActivity != null)
		{
			mainActivity.resumeSync();
		}
		LocationService.getInstance(activity).setBackgroundMode(activity,
				AppVersionUtils.isAppInBackground(activity));
	}

	public static void onActivityPause(Activity activity)
	{
		CrashReporter.onActivityPaused(activity);

		// A finishing activity skips the foreground refresh; the service is only asked to refresh
		// while it has been created.
		if ((!activity.isFinishing())
				&& (HotAppCoreService.isCreated()))
		{
			HotAppCoreService.getInstance()
					.refreshForeground();
		}

		// Switching between screens pauses one activity while the app stays in the foreground, so
		// sync is paused only when the app as a whole is backgrounded.
		if (AppVersionUtils.isAppInBackground(activity))
		{
			MainActivity mainActivity = (MainActivity) ActivityTracker
					.getMainActivity();
			if (mainActivity != null)
			{
				mainActivity.pauseSync();
			}
		}

		LocationService.getInstance(activity).setBackgroundMode(activity,
				AppVersionUtils.isAppInBackground(activity));
	}
}
