/*
 * Formats chat timestamps given as date strings, parsed with the Date(String) constructor, and
 * decides whether enough time has passed since the last message or audio playback. needsRefresh
 * compares minute gaps from minutesBetween against fixed thresholds. formatChatTime and
 * formatRelativeDate compare the parsed date with today and yesterday from Calendar, falling back
 * to a plain date or null. Parse failures are caught and printed, not thrown.
 */
package cc.velroro.hotapp.util;

import android.content.Context;

import cc.velroro.hotapp.StringResourceIds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {

	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	private static final SimpleDateFormat MONTH_DAY_TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss");
	private static final SimpleDateFormat FULL_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	/** 当前时间与上条聊天记录的时间 或者上一条消息声音播放的时间 之间的时间差是否达到阈值 */
	public static boolean needsRefresh(final String currentTime, final String lastMsgTime,
			final String lastAudioPlayTIme) {

		// -1 marks a missing time. minutesBetween also returns it on a parse failure, and it is
		// below both thresholds.
		long lastMsgTimeSpan = -1, lastAudioPlayTImeSpan = -1;
		if (lastMsgTime != null)
			lastMsgTimeSpan = minutesBetween(currentTime, lastMsgTime);
		if (lastAudioPlayTIme != null)
			lastAudioPlayTImeSpan = minutesBetween(currentTime, lastAudioPlayTIme);
		// True when at least 1 minute has passed since the last message, or at least 5 since the
		// last audio playback.
		if (lastMsgTimeSpan >= 1 || lastAudioPlayTImeSpan >= 5)
			return true;
		return false;
	}

	/**
	 * Gives the whole gap in minutes: 1 h 3 min gives 63. Returns -1 when
	 * either string fails to parse.
	 */
	private static long minutesBetween(final String firstTime, final String secondTime) {
		long minutes = -1;
		try {
			// The deprecated Date(String) constructor parses through Date.parse and throws
			// IllegalArgumentException on text it cannot read.
			Date firstDate = new Date(firstTime);
			Date secondDate = new Date(secondTime);
			long now = firstDate.getTime();
			long date = secondDate.getTime();
			long gap = now < date ? date - now : now - date;
			minutes = gap / (60 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return minutes;
	}

	public static String formatChatTime(final String date) {
		try {
			Date datetime = new Date(date);

			Calendar today = Calendar.getInstance();
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DATE, -1);

			// getMonth is zero-based like Calendar.MONTH, and getDate is the day of the month, so
			// the fields compare directly.
			if (today.get(Calendar.YEAR) == (datetime.getYear() + 1900)
					&& today.get(Calendar.MONTH) == datetime.getMonth()
					&& today.get(Calendar.DATE) == datetime.getDate()) {
				return TIME_FORMAT.format(datetime);
			} else if (yesterday.get(Calendar.YEAR) == (datetime.getYear() + 1900)
					&& yesterday.get(Calendar.MONTH) == datetime.getMonth()
					&& yesterday.get(Calendar.DATE) == datetime.getDate()) {
				return MONTH_DAY_TIME_FORMAT.format(datetime);
			} else if (today.get(Calendar.YEAR) == (datetime.getYear() + 1900)) {
				return FULL_DATE_TIME_FORMAT.format(datetime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Dates in other years and unparsable text give null.
		return null;
	}

	public static String formatRelativeDate(final Context context, final String date) {
		String dateString = null;

		if (date != null && !date.isEmpty()) {
			try {
				final String[] arrDays = new String[7];
				arrDays[0] = context.getString(StringResourceIds.date_7);
				arrDays[1] = context.getString(StringResourceIds.date_1);
				arrDays[2] = context.getString(StringResourceIds.date_2);
				arrDays[3] = context.getString(StringResourceIds.date_3);
				arrDays[4] = context.getString(StringResourceIds.date_4);
				arrDays[5] = context.getString(StringResourceIds.date_5);
				arrDays[6] = context.getString(StringResourceIds.date_6);
				Date datetime = new Date(date);

				Calendar now = Calendar.getInstance();
				Calendar old = Calendar.getInstance();
				old.setTime(datetime);

				int intYear = datetime.getYear() + 1900;
				int intNowYear = now.get(Calendar.YEAR);

				long span = intNowYear - intYear;

				// Last year: the next line moves now back to 1 January of this year. Example: if
				// that day is a Monday (DAY_OF_WEEK 2) and the date is day 365 of last year, span
				// is 2 - 0 = 2 and date_yes is returned. Day 364 gives 1, which falls through to
				// the full date.
				if (span == 1) {
					// 上年
					now.add(Calendar.DAY_OF_YEAR, -now.get(Calendar.DAY_OF_YEAR) + 1);
					span = now.get(Calendar.DAY_OF_WEEK) - (365 - old.get(Calendar.DAY_OF_YEAR));
					if (span == 2)
						return context.getString(StringResourceIds.date_yes);
					else if (span > 1)
						return arrDays[old.get(Calendar.DAY_OF_WEEK) - 1];
				} else if (span == 0) {
					int intWeek = now.get(Calendar.DAY_OF_WEEK);

					// friday is the same object as now. It moves forward to the day whose
					// DAY_OF_WEEK is 7, and span counts the days from the given date up to it.
					Calendar friday = now;
					friday.add(Calendar.DAY_OF_YEAR, (7 - intWeek));
					span = friday.get(Calendar.DAY_OF_YEAR) - old.get(Calendar.DAY_OF_YEAR)
							+ (friday.get(Calendar.YEAR) - old.get(Calendar.YEAR)) * old.getActualMaximum(Calendar.DAY_OF_YEAR);
					if (span <= 7) {
						// For a Wednesday (intWeek 4), a date today gives 7 - 3 - 4 = 0 and
						// date_today, yesterday gives -1 and date_yes, and Monday gives -2 and a
						// weekday name.
						span = 7 - span - intWeek;
						if (span == 0) {
							return context.getString(StringResourceIds.date_today);
						} else {
							if (span == -1)
								return context.getString(StringResourceIds.date_yes);
							else
								return arrDays[old.get(Calendar.DAY_OF_WEEK) - 1];
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached when no branch returned, e.g. for two or more years back or more than a week
			// ago this year. The string is parsed again and formatted as yyyy-MM-dd.
			if (dateString == null) {
				try {
					dateString = DATE_FORMAT.format(new Date(date));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return dateString;
	}

	/**
	 * 日期格式化， 按照 指定格式 HH:mm 格式化
	 * 
	 * @param date
	 *            Date 对象
	 * @return 失败返回 null
	 */
	public static String formatTime(final Date date) {
		String dateString = null;
		try {
			dateString = TIME_FORMAT.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateString;
	}

}
