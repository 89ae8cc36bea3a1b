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

/**
 * Traffic statistics screen; each line reads "this session / session plus history".
 */
public class JQuoteGprs extends ActivityInterface
{
	private static JQuoteGprs instance = null;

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
		TradeConfig.getTradeClient().traffic.sentBytes = 0;
		TradeConfig.getTradeClient().traffic.sentBytesHistory = 0;
		TradeConfig.getTradeClient().traffic.receivedBytes = 0;
		TradeConfig.getTradeClient().traffic.receivedBytesHistory = 0;
		TradeConfig.getTradeClient().traffic.sentPackets = 0;
		TradeConfig.getTradeClient().traffic.sentPacketsHistory = 0;
		TradeConfig.getTradeClient().traffic.receivedPackets = 0;
		TradeConfig.getTradeClient().traffic.receivedPacketsHistory = 0;
		TradeConfig.getTradeClient().traffic.dropCount = 0;
		TradeConfig.getTradeClient().traffic.dropCountHistory = 0;
		TradeConfig.getTradeClient().traffic.historyStartTime = ServerClock.baseTime;
		TradeConfig.getTradeClient().traffic.historyOnlineTime = 0;
		TradeConfig.getTradeClient().traffic.sessionStartTime = StringUtil.now();
		TradeConfig.getTradeClient().traffic.update(0, 0, 0, 0, 0, true);
		ToastUtil.send(38);
	}

	private void refreshStats()
	{
		// Shifting by 10 turns bytes into whole kilobytes and drops the remainder: 2047 bytes show
		// as 1kb.
		int sendCakeB = TradeConfig.getTradeClient().traffic.sentBytes >> 10;
		// + binds tighter than >>, so the sum is what gets shifted: 1536 + 1024 = 2560 bytes gives
		// 2kb.
		int iSendCakeA = TradeConfig.getTradeClient().traffic.sentBytesHistory
				+ TradeConfig.getTradeClient().traffic.sentBytes >> 10;
		sendDataView.setText(sendCakeB + "kb" + " / " + iSendCakeA + "kb");

		int receiveCakeB = TradeConfig.getTradeClient().traffic.receivedBytes >> 10;
		int iReceiveCakeA = TradeConfig.getTradeClient().traffic.receivedBytes
				+ TradeConfig.getTradeClient().traffic.receivedBytesHistory >> 10;
		receiveDataView
				.setText(receiveCakeB + "kb" + " / " + iReceiveCakeA + "kb");

		int sendPackageB = TradeConfig.getTradeClient().traffic.sentPackets;
		int sendPackageA = TradeConfig.getTradeClient().traffic.sentPackets
				+ TradeConfig.getTradeClient().traffic.sentPacketsHistory;
		sendPackageView.setText(sendPackageB + " / " + sendPackageA);

		int receivePackageB = TradeConfig.getTradeClient().traffic.receivedPackets;
		int receivePackageA = TradeConfig.getTradeClient().traffic.receivedPackets
				+ TradeConfig.getTradeClient().traffic.receivedPacketsHistory;
		receivePackageView.setText(receivePackageB + " / " + receivePackageA);

		TextView iH = historyStartView;
		DateTime pp = new DateTime();
		// A stored start of 0 means none was recorded, so ServerClock.baseTime is shown instead.
		if (0 == TradeConfig.getTradeClient().traffic.historyStartTime)
			pp.setTime(ServerClock.baseTime);
		else
			pp.setTime(TradeConfig.getTradeClient().traffic.historyStartTime);
		StringBuffer sb = new StringBuffer();
		sb.append(pp.year);
		sb.append("-");
		sb.append(StringUtil.twoDigits(pp.month));
		sb.append("-");
		sb.append(StringUtil.twoDigits(pp.day));
		sb.append(" ");
		sb.append(pp.timeText());
		iH.setText(sb.toString());

		long iDate = 0;
		long iTime = 0;
		long iMinute = 0;
		TextView iL = currentOnlineView;
		long iC = StringUtil.now();
		// With no session start, the elapsed time becomes 0 - 0 = 0 rather than the whole clock
		// value.
		if (0 == TradeConfig.getTradeClient().traffic.sessionStartTime)
			iC = 0;

		// Split the elapsed milliseconds into days, hours and minutes
		iTime = iC - TradeConfig.getTradeClient().traffic.sessionStartTime;
		// Example: 90061000 ms is 1 day, 1 hour and 1 minute; leftover seconds are dropped.
		iDate = iTime / 86400000;
		iTime = iTime % 86400000;
		long end = iTime / 3600000;
		iMinute = iTime % 3600000 / 60000;
		sb = new StringBuffer();
		sb.append(iDate);
		sb.append("天");
		sb.append(end);
		sb.append("时");
		sb.append(iMinute);
		sb.append("分");
		iL.setText(sb.toString());

		TextView iO = historyOnlineView;
		long i = StringUtil.now();
		if (0 == TradeConfig.getTradeClient().traffic.sessionStartTime)
			i = 0;
		i = i - TradeConfig.getTradeClient().traffic.sessionStartTime;
		long start = 0;
		long j = TradeConfig.getTradeClient().traffic.historyOnlineTime + i;
		// The sum is below the session time only when historyOnlineTime is negative or the sum
		// overflows. In that case a negative stored value is reset to 0, and only the session time
		// is shown.
		if (j < i)
		{
			if (0 > TradeConfig.getTradeClient().traffic.historyOnlineTime)
				TradeConfig.getTradeClient().traffic.historyOnlineTime = 0;
			j = i;
		}
		i = j;
		start = start + i / 86400000;
		i = i % 86400000;
		end = i / 3600000;
		iMinute = i % 3600000 / 60000;
		sb = new StringBuffer();
		sb.append(start);
		sb.append("天");
		sb.append(end);
		sb.append("时");
		sb.append(iMinute);
		sb.append("分");
		iO.setText(sb.toString());

		// The byte variables are reused here for the drop counts: the session count, then session
		// plus history.
		iSendCakeA = TradeConfig.getTradeClient().traffic.dropCount;
		iReceiveCakeA = TradeConfig.getTradeClient().traffic.dropCount
				+ TradeConfig.getTradeClient().traffic.dropCountHistory;
		totalDropLineView.setText(iSendCakeA + " / " + iReceiveCakeA);
	}

	@Override
	public final void handleMessage(int paramInt)
	{
		super.handleMessage(paramInt);
		switch (paramInt)
		{
		case 38:
			refreshStats();
			// Each view is invalidated after refreshStats has set its new text.
			sendDataView.invalidate();
			receiveDataView.invalidate();
			sendPackageView.invalidate();
			receivePackageView.invalidate();
			historyStartView.invalidate();
			currentOnlineView.invalidate();
			historyOnlineView.invalidate();
			totalDropLineView.invalidate();
			break;
		case 80:
			if (!isHandled(paramInt))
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
