/*
 * Schedules and cancels a repeating broadcast alarm through AlarmManager. All three methods build
 * the PendingIntent with the same request code. A cancel therefore matches an alarm only when its
 * intent has the same action, data, type, component and categories; Intent matching ignores extras
 * and flags. Cancelling with a different intent leaves the alarm running.
 */
package hk.taldazo.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmHelper {

	/**
	 * 闹铃周期性发送广播
	 * intervalInMillis 表示间隔intervalInMillis ms
	 */
	public static PendingIntent scheduleRepeating(Context context,
			Intent intent, int intervalInMillis) {
		// Lets the broadcast reach apps that are in the stopped state.
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		// Scheduling again with a matching intent reuses this PendingIntent and replaces the
		// earlier alarm, while FLAG_UPDATE_CURRENT refreshes its extras.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 56608,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// First fires now and then roughly every intervalInMillis; RTC_WAKEUP wakes the device,
		// and an int caps the interval at about 24.8 days (2^31-1 ms).
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), intervalInMillis, alarmIntent);
		return alarmIntent;
	}

	/**
	 * Rebuilds an intent from the action alone, so it matches only alarms whose intent had that
	 * action and no data, type, component or categories.
	 */
	public static void cancelAction(Context context, String action) {
		Intent intent = new Intent(action);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 56608,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(alarmIntent);
	}

	/**
	 * The stopped-packages flag is not added here; flags play no part in matching, so the caller's
	 * intent needs only the same action, data, type, component and categories.
	 */
	public static void cancel(Context context, Intent intent) {
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 56608,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(alarmIntent);
	}
}
