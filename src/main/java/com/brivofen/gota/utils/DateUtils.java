/*
 * Formats millisecond timestamps and durations as display strings, and numbers with US grouping
 * commas.
 */
package com.brivofen.gota.utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {
	public final static long HOUR = 3600000;// hour in milis
	public final static long DAY = 86400000;// day in milis
	public final static long WEEK = 604800000;// week in milis
	/**
	 * This is thirty days, and the L suffix is needed because the value exceeds the int range.
	 */
	public final static long MONTH = 2592000000L;// month in milis

	public static String getMessageDate(long timestamp) {
		String targetDate = "";
		try {
			SimpleDateFormat dateFormat = null;
			long todayMillis = (new Date()).getTime();

			// Division truncates toward zero, so a timestamp 3.5 days old gives -3, flipped to 3,
			// which selects "d MMM". Anything under a day old, or in the future, shows only the
			// time.
			int daysAgo = (int) ((timestamp - todayMillis) / (1000 * 60 * 60 * 24));
			daysAgo = daysAgo * -1;
			if (daysAgo <= 0) {
				dateFormat = new SimpleDateFormat("HH:mm");
			}
			else if (daysAgo > 0 && daysAgo <= 7) {
				dateFormat = new SimpleDateFormat("d MMM");
			}
			else if (daysAgo > 7) {
				dateFormat = new SimpleDateFormat("d MMM yyyy");
			}

			targetDate = dateFormat.format(timestamp);
		}
		catch (Exception e) {
			targetDate = "";
		}
		return targetDate;
	}

	public static String getBuildTimeString(long timeInMilis) {

		long seconds = (timeInMilis / 1000) % 60;
		long minutes = ((timeInMilis / 1000) / 60) % 60;
		// Hours do not wrap at 24: 90,000,000 ms gives "25:00:00".
		long hours = TimeUnit.MILLISECONDS.toHours(timeInMilis);

		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	public static String getCountDownString(long timeInMilis) {
		String str = "";
		try {
			// Formats the value as total minutes and seconds, independent of time zone. Minutes are
			// not wrapped at 60: 3,725,000 ms gives "62:05".
			long seconds = (timeInMilis / 1000) % 60;
			long minutes = (timeInMilis / 1000) / 60;

			return String.format("%02d:%02d", minutes, seconds);
		}
		catch (Exception e) {
		}
		return str;
	}

	public static String getCommaSeperatedNumber(long amount) {
		// For example, 1234567 becomes "1,234,567" whatever the device locale is.
		return NumberFormat.getInstance(Locale.US).format(amount);
	}
}
