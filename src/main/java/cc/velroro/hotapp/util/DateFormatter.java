/*
 * Formats dates with three resource patterns, picked by how close the date is to today, and splits
 * hyphenated date strings. SimpleDateFormat is not thread-safe, so one instance should stay on one
 * thread.
 */
package cc.velroro.hotapp.util;

import android.content.Context;
import android.text.TextUtils;

import cc.velroro.hotapp.StringResourceIds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** 日期格式化 */
public class DateFormatter {
	private SimpleDateFormat dayFormat;
	private SimpleDateFormat yearFormat;
	private SimpleDateFormat fullFormat;

	public DateFormatter(Context context) {
		dayFormat = new SimpleDateFormat(context.getString(StringResourceIds.date_format_current_day));
		yearFormat = new SimpleDateFormat(context.getString(StringResourceIds.date_formant_current_year));
		fullFormat = new SimpleDateFormat(context.getString(StringResourceIds.date_format_all));
	}

	/** 格式化时间 */
	public String formatDate(Date date) {
		// Compares the date with today in local time. The same year, month and day uses the day
		// pattern, the same year alone uses the year pattern, and anything else uses the full
		// pattern. getYear counts from 1900, hence the addition. The date must not be null.
		Calendar calendar = Calendar.getInstance();
		Calendar srcCalendar = Calendar.getInstance();
		srcCalendar.add(Calendar.DATE, -1);
		if (calendar.get(Calendar.YEAR) == date.getYear() + 1900 && calendar.get(Calendar.MONTH) == date.getMonth() && (calendar.get(Calendar.DATE) == date.getDate())) {
			return dayFormat.format(date);
		} else if (calendar.get(Calendar.YEAR) == date.getYear() + 1900)
			return yearFormat.format(date);
		else
			return fullFormat.format(date);
	}

	/*** 按"-"拆分日期字符串 */
	public String[] splitDate(String birthday) {
		// For example, "1990-05-12" gives {"1990", "05", "12"}. Null or empty input gives null,
		// not an empty array.
		if (!TextUtils.isEmpty(birthday))
			return birthday.split("-");
		else
			return null;
	}
}
