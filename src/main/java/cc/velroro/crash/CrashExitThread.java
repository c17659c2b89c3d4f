/*
 * Thread started by CrashReportListener when Bugly begins handling a crash. It prepares its own
 * Looper so a Toast can be shown off the main thread. The toast names the app, or the package when
 * the label lookup returns null. After the loop returns, the thread sleeps three seconds and kills
 * the process.
 */
package cc.velroro.crash;

import android.os.Looper;
import android.widget.Toast;

class CrashExitThread extends Thread {

	final CrashReportListener listener;

	CrashExitThread(CrashReportListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Toast.makeText needs a Looper on the calling thread; without prepare it would throw
		// here.
		Looper.prepare();
		try {
			String appName = CrashReportListener.getAppName(listener.application);
			String msg = null;
			if (appName != null) {
				msg = appName + " will exit because of a program error";
			} else {
				msg = listener.application.getPackageName() + " will exit because of a program error";
			}
			Toast.makeText(listener.application, msg, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Looper.loop();
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
}
