/*
 * One static value, read and written by every chart screen and the session.
 */
package com.app.quote;

/**
 * Current K-line period id (index into ChartQuoteView.shownIndicators), shared by the chart screens
 * and TradeSession.openKlinePeriod / resend.
 */
public class KlinePeriod {

	public static int id = 0;
}
