package com.app.quote.protocol;

/** Constants of the alert (预警) packets. */
public class AlertConstants {
	/** Default alert category. */
	public static final short DEFAULT = 0;
	/** warnType: trigger when the price rises to upperPrice. */
	public static final byte WARN_UPPER = 1;
	/** warnType: trigger when the price falls to lowerPrice. */
	public static final byte WARN_LOWER = 2;
}
