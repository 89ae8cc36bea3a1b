/*
 * Holds one mutable static base time, copied from BaseTime.origin when the class initializes.
 */
package com.app.quote.protocol;

/** Base time (ms) of the traffic history: the start of the quote process. */
public class ServerClock {
	public static long baseTime = BaseTime.origin;
}
