package hk.taldazo.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Age checks of a past time against a number of minutes, measured from now, and a date format.
 */
public class DateUtils {

	/**
	 * True when more than minutes minutes have passed since date.
	 */
	public static boolean isExpired(Date date, int minutes) {
		return System.currentTimeMillis() - date.getTime() > minutes * 60000L;
	}

	/**
	 * True while fewer than minutes minutes have passed since date; the opposite of isExpired.
	 */
	public static boolean isWithin(Date date, int minutes) {
		return !isExpired(date, minutes);
	}

	/**
	 * Same as isExpired.
	 */
	public static boolean isOlderThan(Date date, int minutes) {
		return isExpired(date, minutes);
	}

	/**
	 * The day as yyyy-MM-dd in the default time zone, e.g. 2015-03-08.
	 */
	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
