package hk.taldazo.common.log;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. Each method logs the message under the tag at the level its
 * name gives; log and debug are both DEBUG, e and error are both ERROR.
 */
public class Logger {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * Logs the message with the stack trace of tr.
	 */
	public static void error(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
