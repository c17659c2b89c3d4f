/*
 * Bugly crash callback. When Bugly starts handling a crash, it spawns a CrashExitThread that shows
 * the exit toast and later ends the process. It then returns whatever the base callback returns,
 * so the reported map and extra data are those of the base class. Both callbacks are synchronized
 * on this listener, so concurrent crash callbacks run one at a time.
 */
package cc.velroro.crash;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.text.SimpleDateFormat;
import java.util.Map;

class CrashReportListener extends com.tencent.bugly.crashreport.CrashReport.CrashHandleCallback {

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");

	/**
	 * Read by CrashExitThread for the toast context and the app label lookup.
	 */
	final CrashApplication application;

	CrashReportListener(CrashApplication application) {
		this.application = application;
	}

	@Override
	synchronized public Map onCrashHandleStart(int type, String errorType, String errorMessage, String errorStack) {
		showCrashToast(type, errorType, errorMessage, errorStack);
		return super.onCrashHandleStart(type, errorType, errorMessage, errorStack);
	}

	@Override
	synchronized public byte[] onCrashHandleStart2GetExtraDatas(int type, String errorType, String errorMessage, String errorStack) {
		return super.onCrashHandleStart2GetExtraDatas(type, errorType, errorMessage, errorStack);
	}

	/**
	 * All crash arguments are ignored; the method only starts the exit thread and returns true.
	 */
	private boolean showCrashToast(int type, String errorClass, String errorMessage, String errorStack) {
		new CrashExitThread(this).start();
		return true;
	}

	static String getAppName(Context context) {
		String pkgName = context.getPackageName();
		String appName = null;
		try {
			ApplicationInfo aInfo = context.getPackageManager().getApplicationInfo(pkgName, 128);
			appName = context.getPackageManager().getApplicationLabel(aInfo)
					.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appName;
	}

}
