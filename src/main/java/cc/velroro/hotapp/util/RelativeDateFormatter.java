/*
 * Turns a Date into a short label relative to now. Dates in the current day show minutes or hours
 * ago, yesterday gets its own string, and earlier days in the current week show a weekday name.
 * Older dates this year show month-day, and last year's dates, plus any other year through a
 * fallback, show a full date. The two private helpers give only the hours and minutes remainders
 * of the gap, which formatRelativeDate reads one after the other.
 */
package cc.velroro.hotapp.util;

import android.content.Context;

import cc.velroro.hotapp.StringResourceIds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RelativeDateFormatter {

	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	private static final SimpleDateFormat MONTH_DAY_TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss");
	private static final SimpleDateFormat FULL_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MM-dd");

	/**
	 * Gives the minutes part of the gap after whole days and hours are removed: 1 day 2 h 15 min
	 * gives 1575 - 1440 - 120 = 15.
	 */
	private static long minutesBetween(Date date) {
		long minutes = 0;
		Date nowDate = new Date();
		try {
			long now = nowDate.getTime();
			long dateMillis = date.getTime();
			long gap = now < dateMillis ? dateMillis - now : now - dateMillis;
			minutes = gap / (60 * 1000) - gap / (24 * 60 * 60 * 1000) * 24 * 60
					- (gap / (60 * 60 * 1000) - gap / (24 * 60 * 60 * 1000) * 24) * 60;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Math.abs(minutes);
	}

	/**
	 * Gives the hours part of the gap after whole days are removed: 1 day 2 h gives 26 - 24 = 2.
	 */
	private static long hoursBetween(Date date) {
		long hours = 0;
		Date nowDate = new Date();
		try {
			long now = nowDate.getTime();
			long dateMillis = date.getTime();
			long gap = now < dateMillis ? dateMillis - now : now - dateMillis;
			hours = gap / (60 * 60 * 1000) - gap / (24 * 60 * 60 * 1000) * 24;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Math.abs(hours);
	}

	public static String formatRelativeDate(final Context context, final Date date) {
		String dateString = null;

		if (date != null) {
			Date datetime = date;
			try {
				// The index matches Calendar.DAY_OF_WEEK - 1, so index 0 (SUNDAY is 1) holds
				// date_7 and index 1 (MONDAY) holds date_1.
				final String[] arrDays = new String[7];
				arrDays[0] = context.getString(StringResourceIds.date_7);
				arrDays[1] = context.getString(StringResourceIds.date_1);
				arrDays[2] = context.getString(StringResourceIds.date_2);
				arrDays[3] = context.getString(StringResourceIds.date_3);
				arrDays[4] = context.getString(StringResourceIds.date_4);
				arrDays[5] = context.getString(StringResourceIds.date_5);
				arrDays[6] = context.getString(StringResourceIds.date_6);
				Calendar now = Calendar.getInstance();
				Calendar old = Calendar.getInstance();
				old.setTime(datetime);

				int intYear = date.getYear() + 1900;
				int intNowYear = now.get(Calendar.YEAR);

				long span = intNowYear - intYear;

				// Only a one-year gap and the current year are handled here; any other gap leaves
				// dateString null for the fallback below.
				if (span == 1) {
					// 上年
					dateString = DATE_FORMAT.format(datetime);
				} else if (span == 0) {
					int intWeek = now.get(Calendar.DAY_OF_WEEK);

					// friday is the same object as now, so now moves too. It is shifted to the day
					// whose DAY_OF_WEEK is 7, and span becomes the number of days from the given
					// date up to it.
					Calendar friday = now;
					friday.add(Calendar.DAY_OF_YEAR, (7 - intWeek));
					span = friday.get(Calendar.DAY_OF_YEAR) - old.get(Calendar.DAY_OF_YEAR)
							+ (friday.get(Calendar.YEAR) - old.get(Calendar.YEAR)) * old.getActualMaximum(Calendar.DAY_OF_YEAR);
					if (span <= 7) {
						// Example: today is Wednesday (intWeek 4), so the shift is 3 days. A date
						// today gives span 3 and 7 - 3 - 4 = 0; yesterday gives span 4 and -1;
						// Monday gives span 5 and -2, which selects a weekday name.
						span = 7 - span - intWeek;
						if (span == 0) {
							// Hours are checked first. A gap under one hour falls to the minutes
							// remainder, and a gap under one minute gives right_now.
							span = hoursBetween(datetime);
							if (span > 0) {
								if (span > 1)
									dateString = context.getString(StringResourceIds.hours_before, (int) span);
								else
									dateString = context.getString(StringResourceIds.hour_before, (int) span);
							} else {
								span = minutesBetween(datetime);
								if (span > 0) {
									if (span > 1)
										dateString = context.getString(StringResourceIds.minutes_before, (int) span);
									else
										dateString = context.getString(StringResourceIds.minute_before, (int) span);
								} else {
									dateString = context.getString(StringResourceIds.right_now);
								}
							}
						} else {
							if (span == -1)
								dateString = context.getString(StringResourceIds.date_yes);
							else
								dateString = arrDays[old.get(Calendar.DAY_OF_WEEK) - 1];
						}
					} else {
						// 一周前
						dateString = MONTH_DAY_FORMAT.format(datetime);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Every path that left dateString null, including a caught exception, ends here and
			// formats the given date.
			if (dateString == null) {
				try {
					dateString = DATE_FORMAT.format(datetime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return dateString;
	}
}
