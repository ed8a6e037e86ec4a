package org.fenrenor.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the outside framework's date utilities.
 */
public class Dates {

	/**
	 * Today, at 00:00.
	 */
	public static Date createCurrent() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * Moves the given date by the days, in place, and returns it.
	 */
	public static Date addDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, days);
		date.setTime(calendar.getTimeInMillis());
		return date;
	}

}
