/*
 * Process-wide uncaught-exception handler used when no crash-reporting app id is set. init stores
 * the context and installs the singleton as the default handler. On a crash it prints the trace,
 * starts a toast thread and writes the stack trace to a timestamped file on external storage. It
 * then sleeps three seconds while the toast thread runs and kills the process. Errors while
 * logging are caught, so the kill still happens.
 */
package cc.velroro.crash;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 异常处理工具类
 *
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = CrashHandler.class.getName();

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");

	/**
	 * Set by init and read by CrashToastThread and the log writer; null until init runs.
	 */
	Context context;

	private static CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		this.handleException(ex);
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Kill and exit run on the crashing thread after the three-second sleep.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	private boolean handleException(Throwable ex) {
		// A null throwable skips both the toast and the log and returns false.
		if (ex == null) {
			return false;
		}
		new CrashToastThread(this).start();	// 显示提示信息
		try {
			saveCrashLog(this.context, ex); // 保存错误报告
			dumpStackTrace(this.context, ex);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * 保存错误日志
	 */
	private void saveCrashLog(Context context, Throwable ex) {
		// Nothing is written unless external storage is mounted. The log goes under
		// Cloudlog/<package name> beneath the external storage root, and missing directories are
		// created first.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String filePath = Environment.getExternalStorageDirectory().getAbsoluteFile() +
				File.separator + "Cloudlog" +
				File.separator + context.getPackageName();
			File filedir = new File(filePath);
			if (!filedir.exists()){
				filedir.mkdirs();
			}
			// The file name is a minute-resolution timestamp plus .log. A second crash in the same
			// minute reuses that name, and the non-appending FileOutputStream overwrites it.
			filePath = filePath + File.separator + getTimestamp() + ".log";
			PrintWriter writer;
			try {
				File file = new File(filePath);
				file.createNewFile();
				// Autoflush writer. I/O errors are printed and swallowed, so uncaughtException
				// still reaches the kill.
				writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filePath)), true);
				ex.printStackTrace(writer);
				writer.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static String getTimestamp() {
		return dateFormat.format(new Date());
	}

	private void dumpStackTrace(Context context, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
	}

	/**
	 * Returns the label from the package manager, or null if the lookup throws; the toast thread
	 * then falls back to the package name.
	 */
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
