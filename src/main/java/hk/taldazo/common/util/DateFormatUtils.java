package hk.taldazo.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

	/**
	 * The day as yyyy-MM-dd in the default time zone, e.g. 2015-03-08.
	 */
	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
