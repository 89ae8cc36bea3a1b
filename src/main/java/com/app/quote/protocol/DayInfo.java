/*
 * day packs year, month and day as decimal digits, so day / 10000 is the year and day % 100 the
 * day of the month.
 */
package com.app.quote.protocol;

/** Trading day of the minute data, yyyyMMdd. */
public class DayInfo {
	public int day;
}
