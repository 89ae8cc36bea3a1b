package com.app.quote;

/**
 * Chart and message-centre settings shared by the quote screens.
 */
public class QuoteConfig {

	/** Sub-panel indicator code of the K-line chart (440..460, 440 = volume). */
	public static int indicator = 440;
	/** K-line period code (1 1分钟 … 10 日线, 11 周线, 12 多日). */
	public static int period = 10;
	/** Indicator shown first in the indicator list. */
	public static int currentNorm = 440;
	/** A pushed message arrived that the message centre has not shown yet. */
	public static boolean hasNewMessage = false;
	/** The message centre was opened from a notification. */
	public static boolean fromNotification = false;
}
