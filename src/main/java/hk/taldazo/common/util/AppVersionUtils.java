package hk.taldazo.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Android helpers used all over the app: toasts, network state, soft keyboard, screen sizes,
 * process and task state, and preparing picked images for upload.
 */
public class AppVersionUtils {

	/**
	 * Held while the keyguard is switched off by setEnabled(context, false).
	 */
	private static KeyguardManager.KeyguardLock keyguardLock;

	/// Toasts

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastRes(Context context, int resId) {
		showToast(context, resId);
	}

	public static void showToastText(Context context, String text) {
		showToast(context, text);
	}

	public static void showToastMessage(Context context, String text) {
		showToast(context, text);
	}

	public static void handleResId(Context context, int resId) {
		showToast(context, resId);
	}

	public static void showMessage(Context context, String text) {
		showToast(context, text);
	}

	public static void showMessage(Context context, int resId) {
		showToast(context, resId);
	}

	/**
	 * Shows the message with the reason on a second line.
	 */
	public static void showMessage(Context context, int resId, int reasonResId) {
		showToast(context, context.getString(resId) + "\n" + context.getString(reasonResId));
	}

	/**
	 * Same as showMessage(Context, int, int).
	 */
	public static void showToastWithReason(Context context, int resId, int reasonResId) {
		showMessage(context, resId, reasonResId);
	}

	/// Network and location

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Same as isNetworkAvailable.
	 */
	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * True when the active network is a connected Wi-Fi network.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * True when the GPS or the network location provider is switched on.
	 */
	public static boolean isLocationEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * The mobile country code of the network the phone is on, e.g. "460" for mainland China, or
	 * null when there is none (no SIM, airplane mode).
	 */
	public static String getMobileCountryCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getNetworkOperator();
		if (operator != null && operator.length() >= 3) {
			return operator.substring(0, 3);
		}
		return null;
	}

	/**
	 * True when no SIM card is ready, so the number can't be verified through the SIM and the
	 * user registers directly.
	 */
	public static boolean shouldRegisterDirectly(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimState() != TelephonyManager.SIM_STATE_READY;
	}

	/// Soft keyboard

	/**
	 * Hides the soft keyboard from the activity's focused view, if any.
	 */
	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			hideSoftInput(activity, view);
		}
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideSoftInputFrom(Activity activity, View view) {
		hideSoftInput(activity, view);
	}

	public static void hideKeyboard(Activity activity) {
		hideSoftInput(activity);
	}

	public static void hideKeyboard(Activity activity, View view) {
		hideSoftInput(activity, view);
	}

	public static void hideSoftKeyboard(Activity activity) {
		hideSoftInput(activity);
	}

	/**
	 * Shows the soft keyboard for the activity's focused view, if any.
	 */
	public static void showSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/// Sizes and views

	/**
	 * dp to pixels, rounded to the nearest pixel.
	 */
	public static int dipToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		return dipToPx(context, dp);
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * The screen width in dp.
	 */
	public static int getScreenWidthDp(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return (int) (dm.widthPixels / dm.density);
	}

	/**
	 * The view's position on screen as {x, y}.
	 */
	public static int[] getLocation(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location;
	}

	public static void applyTypeface(Context context, TextView view) {
		view.setTypeface(Typeface.DEFAULT);
	}

	/**
	 * Removes the background of the view with the given id and recycles its bitmap, if it has
	 * one. Used when a screen with a large background image is destroyed.
	 */
	public static void releaseViewBackground(Activity activity, int viewId) {
		View view = activity.findViewById(viewId);
		if (view == null) {
			return;
		}
		Drawable background = view.getBackground();
		view.setBackgroundDrawable(null);
		if (background instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	public static void releaseView(Activity activity, int viewId) {
		releaseViewBackground(activity, viewId);
	}

	public static void recycleView(Activity activity, int viewId) {
		releaseViewBackground(activity, viewId);
	}

	/// App, process and device state

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppVersionName(Context context) {
		return getVersionName(context);
	}

	/**
	 * The name of the process this code runs in, or null when the system doesn't list it.
	 */
	public static String getCurrentProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			int pid = Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}

	/**
	 * True unless the app's main process is in the foreground (showing an activity).
	 */
	public static boolean isAppInBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.processName.equals(context.getPackageName())) {
					return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return true;
	}

	public static boolean isAppForeground(Context context) {
		return !isAppInBackground(context);
	}

	/**
	 * True when one of the app's tasks exists.
	 */
	public static boolean isAppRunning(Context context) {
		return getTopTaskId(context) > 0;
	}

	/**
	 * The id of the most recent task whose root activity belongs to the app, or -1 when there is
	 * none.
	 */
	public static int getTopTaskId(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		if (tasks != null) {
			for (ActivityManager.RunningTaskInfo task : tasks) {
				if (task.baseActivity != null && context.getPackageName().equals(task.baseActivity.getPackageName())) {
					return task.id;
				}
			}
		}
		return -1;
	}

	/**
	 * True when a service with this class name is running.
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isKeyguardLocked(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return km.isKeyguardLocked();
	}

	/**
	 * false switches the keyguard off (while the callback screen waits for the server's call to
	 * come in); true puts it back.
	 */
	public static synchronized void setEnabled(Context context, boolean enabled) {
		if (!enabled) {
			if (keyguardLock == null) {
				KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
				keyguardLock = km.newKeyguardLock("AppVersionUtils");
				keyguardLock.disableKeyguard();
			}
		} else if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}
	}

	/**
	 * Routes call audio to the speaker or the earpiece and lets the volume keys set the call
	 * volume.
	 */
	public static void applyAudioMode(Activity activity, boolean speakerOn) {
		activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		am.setSpeakerphoneOn(speakerOn);
	}

	/**
	 * Opens the url in the browser or another app that views it.
	 */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/// Files

	/**
	 * Copies a raw resource to the path, replacing the file.
	 */
	public static void copyRawResource(Context context, int rawId, String path) throws IOException {
		InputStream in = context.getResources().openRawResource(rawId);
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * The public pictures folder, where saved images show up in the gallery. The folder is
	 * created if missing, and the path ends with "/".
	 */
	public static String getSavePath() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * Prepares a picked image for upload: see compressImage.
	 */
	public static String getLocalPath(Context context, String srcPath, int dirResId) {
		return compressImage(context, srcPath, dirResId);
	}

	/**
	 * Prepares a picked image for upload: see compressImage.
	 */
	public static String resolvePath(Context context, String srcPath, int dirResId) {
		return compressImage(context, srcPath, dirResId);
	}

	/**
	 * Prepares a picked image for sending: see compressImage.
	 */
	public static String saveToSdPath(Context context, String srcPath, int dirResId) {
		return compressImage(context, srcPath, dirResId);
	}

	/**
	 * Writes a JPEG copy of the image at srcPath, scaled down by a power of two until neither side
	 * exceeds 1280 pixels, into the "image" folder of the app folder named by dirResId (on
	 * external storage when mounted, else in the files directory). Returns the new file's path,
	 * or null when the source can't be decoded or written.
	 */
	public static String compressImage(Context context, String srcPath, int dirResId) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			while (options.outWidth / sample > 1280 || options.outHeight / sample > 1280) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
			if (bitmap == null) {
				return null;
			}
			File dir = new File(StorageHelper.getPathForResource(context, dirResId), "image");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, "img_" + System.currentTimeMillis() + "_" + new File(srcPath).getName().hashCode() + ".jpg");
			OutputStream out = new FileOutputStream(file);
			boolean written;
			try {
				written = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
				bitmap.recycle();
			}
			if (!written) {
				file.delete();
				return null;
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
