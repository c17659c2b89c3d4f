/*
 * Static wrapper around Bugly's CrashReport. initCrashReport builds a strategy with the crash
 * callback, channel, version and native crash monitoring, starts reporting, and then sets the
 * initialized flag. The user-data setters do nothing until that flag is set, so values passed
 * earlier are dropped rather than queued.
 */
package cc.velroro.crash;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public class CrashReporter {

	// 是否初始化完成
	private static volatile boolean initialized = false;

	// 生命周期回调，当前为空实现
	public static void onActivityResumed(Activity activity) {
	}

	public static void onActivityPaused(Activity activity) {
	}

	public static void onFragmentResumed(Fragment fragment) {
	}

	public static void onFragmentPaused(Fragment fragment) {
	}

	public static void setUserId(Context context, String userId) {
		if (initialized) {
			// A null id removes the UserId entry; any other value, including an empty string,
			// replaces it.
			if (userId == null) {
				com.tencent.bugly.crashreport.CrashReport.removeUserData(context, "UserId");
			} else {
				com.tencent.bugly.crashreport.CrashReport.putUserData(context, "UserId", userId);
			}
		}
	}


	public static void setUserNumber(Context context, String userNumber) {
		if (initialized) {
			// Same rule as setUserId, under the UserNumber key.
			if (userNumber == null) {
				com.tencent.bugly.crashreport.CrashReport.removeUserData(context, "UserNumber");
			} else {
				com.tencent.bugly.crashreport.CrashReport.putUserData(context, "UserNumber", userNumber);
			}
		}
	}

	public static void initCrashReport(CrashApplication application, String appId, String appVersion, String appChannel) {
		com.tencent.bugly.crashreport.CrashReport.UserStrategy crashConf = new com.tencent.bugly.crashreport.CrashReport.UserStrategy(application);
		crashConf.setCrashHandleCallback(new CrashReportListener(application));
		crashConf.setAppChannel(appChannel);
		crashConf.setAppVersion(appVersion);
		crashConf.setEnableNativeCrashMonitor(true);
		com.tencent.bugly.crashreport.CrashReport.initCrashReport(application, appId, false, crashConf);
		// Bugly's user id is set to the app version string, separately from the UserId user-data
		// entry that setUserId manages.
		com.tencent.bugly.crashreport.CrashReport.setUserId(appVersion);
		// Set last, so the user-data setters stay disabled until Bugly initialization has
		// returned.
		initialized = true;
	}
}
