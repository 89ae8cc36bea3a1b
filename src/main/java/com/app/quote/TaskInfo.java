package com.app.quote;

/**
 * Current K-line period id (index into ChartQuoteView.shownIndicators), shared by the chart screens
 * and TradeSession.startTaskById / resend.
 */
public class TaskInfo {

	public static int taskId = 0;
}
