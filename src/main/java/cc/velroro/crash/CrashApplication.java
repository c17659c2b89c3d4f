/*
 * Application base that installs crash handling in onCreate. When getAppId is null or empty, it
 * registers the local CrashHandler. Otherwise it starts Bugly reporting through CrashReporter,
 * using the subclass's id, version and channel.
 */
package cc.velroro.crash;

import android.app.Application;
import android.text.TextUtils;

public abstract class CrashApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		if (TextUtils.isEmpty(this.getAppId())) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
		} else {
			CrashReporter.initCrashReport(this, this.getAppId(), this.getAppVersion(), this.getAppChannel());
		}
	}

	protected abstract String getAppId();
	protected abstract String getAppVersion();
	protected abstract String getAppChannel();
}
