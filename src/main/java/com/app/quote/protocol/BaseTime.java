/*
 * Holds the wall-clock milliseconds taken when the class is first initialized, in a public,
 * non-final static.
 */
package com.app.quote.protocol;

/** Time (ms) the quote process started; the origin of the traffic statistics. */
public class BaseTime {
	public static long origin = System.currentTimeMillis();
}
