/*
 * Splits a millisecond timestamp into fields through Calendar, in the default time zone. The
 * no-argument constructor captures the current time, and timeText formats the clock part.
 */
package com.quarinex;

import java.util.Calendar;

/** Calendar fields of a point in time (milliseconds), with the time as text. */
public class DateTime {
	public int year;
	/** 1..12 */
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;

	public DateTime() {
		setTime(System.currentTimeMillis());
	}

	public void setTime(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		year = c.get(Calendar.YEAR);
		// Calendar months count from 0, hence the +1.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);
	}

	/** "HH:mm:ss" */
	public String timeText() {
		return two(hour) + ":" + two(minute) + ":" + two(second);
	}

	private static String two(int v) {
		// Pads single digits: 7 becomes "07" and 12 stays "12".
		return v < 10 ? "0" + v : String.valueOf(v);
	}
}
