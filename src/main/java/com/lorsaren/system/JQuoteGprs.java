/*
 * Shows network traffic statistics, read from TradeConfig.getSessionState().traffic: bytes in KB,
 * packets and drop counts as session / total pairs, plus the history start date and online times.
 * refreshStats formats every view from those counters; it runs in onCreate and whenever
 * handleMessage receives code 38. clearStats changes only the shared counters and then sends code
 * 38, the same code that triggers that refresh.
 */
package com.lorsaren.system;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.app.quote.protocol.ServerClock;
import com.quarinex.DateTime;
import com.quarinex.settings.DialogHelper;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;

public class JQuoteGprs extends ActivityInterface
{
	/**
	 * Static reference to the newest instance, set in onCreate.
	 */
	private static JQuoteGprs instance = null;

	/**
	 * Each count view shows a session value and a total separated by " / ". The history-start and
	 * two online-time views show single values.
	 */
	private TextView sendDataView = null;

	private TextView receiveDataView = null;

	private TextView sendPackageView = null;

	private TextView receivePackageView = null;

	private TextView historyStartView = null;

	private TextView currentOnlineView = null;

	private TextView historyOnlineView = null;

	private TextView totalDropLineView = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_quotegprs);
		// This screen writes 4 to the shared TradeConfig.selectedIndex.
		TradeConfig.selectedIndex = 4;
		this.setTitle("流量统计（本次/历史）");

		instance = this;
		sendDataView = (TextView) this.findViewById(R.id.senddata);
		receiveDataView = (TextView) this.findViewById(R.id.receivedata);
		sendPackageView = (TextView) this.findViewById(R.id.sendpackage);
		receivePackageView = (TextView) this.findViewById(R.id.receivepackage);
		historyStartView = (TextView) this.findViewById(R.id.historystart);
		currentOnlineView = (TextView) this.findViewById(R.id.currentonline);
		historyOnlineView = (TextView) this.findViewById(R.id.historyonline);
		totalDropLineView = (TextView) this.findViewById(R.id.totledropline);

		refreshStats();
		((Button) this.findViewById(R.id.btngprsclear))
				.setOnClickListener(new GprsClearClickListener(this));

		((Button) this.findViewById(R.id.btngprsback))
				.setOnClickListener(new GprsBackClickListener(this));
	}

	/**
	 * Zeroes the session and history counters, restarts the history at ServerClock.baseTime and
	 * the session at now, then posts event 38. handleMessage answers that event by refreshing every
	 * view.
	 */
	public static void clearStats()
	{
		TradeConfig.getSessionState().traffic.sentBytes = 0;
		TradeConfig.getSessionState().traffic.sentBytesHistory = 0;
		TradeConfig.getSessionState().traffic.receivedBytes = 0;
		TradeConfig.getSessionState().traffic.receivedBytesHistory = 0;
		TradeConfig.getSessionState().traffic.sentPackets = 0;
		TradeConfig.getSessionState().traffic.sentPacketsHistory = 0;
		TradeConfig.getSessionState().traffic.receivedPackets = 0;
		TradeConfig.getSessionState().traffic.receivedPacketsHistory = 0;
		TradeConfig.getSessionState().traffic.dropCount = 0;
		TradeConfig.getSessionState().traffic.dropCountHistory = 0;
		TradeConfig.getSessionState().traffic.historyStartTime = ServerClock.baseTime;
		TradeConfig.getSessionState().traffic.historyOnlineTime = 0;
		TradeConfig.getSessionState().traffic.sessionStartTime = StringUtil.now();
		TradeConfig.getSessionState().traffic.update(0, 0, 0, 0, 0, true);
		ToastUtil.send(38);
	}

	private void refreshStats()
	{
		// >> 10 divides by 1024 and drops the remainder, so 5000 bytes shows as 4kb. The total
		// shifts the sum of session and history bytes, because + binds tighter than >>.
		int sentKb = TradeConfig.getSessionState().traffic.sentBytes >> 10;
		int sentKbTotal = TradeConfig.getSessionState().traffic.sentBytesHistory
				+ TradeConfig.getSessionState().traffic.sentBytes >> 10;
		sendDataView.setText(sentKb + "kb" + " / " + sentKbTotal + "kb");

		int receivedKb = TradeConfig.getSessionState().traffic.receivedBytes >> 10;
		int receivedKbTotal = TradeConfig.getSessionState().traffic.receivedBytes
				+ TradeConfig.getSessionState().traffic.receivedBytesHistory >> 10;
		receiveDataView
				.setText(receivedKb + "kb" + " / " + receivedKbTotal + "kb");

		// Packet totals add the session count to the history count: 12 this session and 300 before
		// shows "12 / 312".
		int sentPackets = TradeConfig.getSessionState().traffic.sentPackets;
		int sentPacketsTotal = TradeConfig.getSessionState().traffic.sentPackets
				+ TradeConfig.getSessionState().traffic.sentPacketsHistory;
		sendPackageView.setText(sentPackets + " / " + sentPacketsTotal);

		int receivedPackets = TradeConfig.getSessionState().traffic.receivedPackets;
		int receivedPacketsTotal = TradeConfig.getSessionState().traffic.receivedPackets
				+ TradeConfig.getSessionState().traffic.receivedPacketsHistory;
		receivePackageView.setText(receivedPackets + " / " + receivedPacketsTotal);

		DateTime startTime = new DateTime();
		// A zero historyStartTime falls back to ServerClock.baseTime for display.
		if (0 == TradeConfig.getSessionState().traffic.historyStartTime)
			startTime.setTime(ServerClock.baseTime);
		else
			startTime.setTime(TradeConfig.getSessionState().traffic.historyStartTime);
		StringBuffer sb = new StringBuffer();
		sb.append(startTime.year);
		sb.append("-");
		sb.append(StringUtil.twoDigits(startTime.month));
		sb.append("-");
		sb.append(StringUtil.twoDigits(startTime.day));
		sb.append(" ");
		sb.append(startTime.timeText());
		historyStartView.setText(sb.toString());

		long days = 0;
		long elapsed = 0;
		long minutes = 0;
		long now = StringUtil.now();
		// With no session start recorded (0), now is also set to 0, so the elapsed time is 0
		// rather than the whole clock value.
		if (0 == TradeConfig.getSessionState().traffic.sessionStartTime)
			now = 0;

		// Split the elapsed milliseconds into days, hours and minutes
		elapsed = now - TradeConfig.getSessionState().traffic.sessionStartTime;
		// For example, 90,061,000 ms is 1 day with 3,661,000 ms left, which gives 1 hour and 1
		// minute: 1天1时1分.
		days = elapsed / 86400000;
		elapsed = elapsed % 86400000;
		long hours = elapsed / 3600000;
		minutes = elapsed % 3600000 / 60000;
		sb = new StringBuffer();
		sb.append(days);
		sb.append("天");
		sb.append(hours);
		sb.append("时");
		sb.append(minutes);
		sb.append("分");
		currentOnlineView.setText(sb.toString());

		// The same session span is computed again and added to historyOnlineTime for the total
		// online time.
		long online = StringUtil.now();
		if (0 == TradeConfig.getSessionState().traffic.sessionStartTime)
			online = 0;
		online = online - TradeConfig.getSessionState().traffic.sessionStartTime;
		long totalDays = 0;
		long total = TradeConfig.getSessionState().traffic.historyOnlineTime + online;
		// total < online only when historyOnlineTime is negative or the sum overflows. In that
		// case the history part is dropped and a negative stored value is reset to 0, so a history
		// of -5000 with 60000 online gives 60000.
		if (total < online)
		{
			if (0 > TradeConfig.getSessionState().traffic.historyOnlineTime)
				TradeConfig.getSessionState().traffic.historyOnlineTime = 0;
			total = online;
		}
		online = total;
		// totalDays starts at 0, so it holds only the whole days of the combined time.
		totalDays = totalDays + online / 86400000;
		online = online % 86400000;
		hours = online / 3600000;
		minutes = online % 3600000 / 60000;
		sb = new StringBuffer();
		sb.append(totalDays);
		sb.append("天");
		sb.append(hours);
		sb.append("时");
		sb.append(minutes);
		sb.append("分");
		historyOnlineView.setText(sb.toString());

		// sentKbTotal and receivedKbTotal are reused here for the session drop count and the
		// session-plus-history drop count.
		sentKbTotal = TradeConfig.getSessionState().traffic.dropCount;
		receivedKbTotal = TradeConfig.getSessionState().traffic.dropCount
				+ TradeConfig.getSessionState().traffic.dropCountHistory;
		totalDropLineView.setText(sentKbTotal + " / " + receivedKbTotal);
	}

	@Override
	public final void handleMessage(int code)
	{
		super.handleMessage(code);
		switch (code)
		{
		// Code 38, sent by clearStats, rebuilds all the texts, and then each view is invalidated
		// so it redraws.
		case 38:
			refreshStats();
			sendDataView.invalidate();
			receiveDataView.invalidate();
			sendPackageView.invalidate();
			receivePackageView.invalidate();
			historyStartView.invalidate();
			currentOnlineView.invalidate();
			historyOnlineView.invalidate();
			totalDropLineView.invalidate();
			break;
		// The event dialog appears only when isHandled(code) returns false.
		case 80:
			if (!isHandled(code))
				DialogHelper.showEventDialog(this);
			break;
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

}
