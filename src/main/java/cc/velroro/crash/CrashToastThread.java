/*
 * Thread started by CrashHandler to show the exit toast away from the crashing thread. It prepares
 * a Looper and shows a message naming the app, or the package if the label lookup returns null. It
 * then loops while CrashHandler sleeps and kills the process.
 */
package cc.velroro.crash;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {

	final CrashHandler owner;

	CrashToastThread(CrashHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Looper.prepare();
		try {
			// Uses the context stored by CrashHandler.init; any exception while building or
			// showing the toast is printed and the thread still enters the loop.
			String appName = CrashHandler.getAppName(owner.context);
			String msg = null;
			if (appName != null) {
				msg = appName + " will exit because of a program error";
			} else {
				msg = owner.context.getPackageName() + " will exit because of a program error";
			}
			Toast.makeText(owner.context, msg, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Looper.loop();
	}

}
