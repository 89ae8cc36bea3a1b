/*
 * Measures how long a TCP connect to each trade line takes and reorders the session's trade lines
 * by that time. The lines are probed one after another on the timer thread, so one run can take up
 * to three seconds for each unreachable line.
 */
package com.app.quote;

import com.app.quote.protocol.ServerLine;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TimerTask;

/**
 * Run once, 500 ms after the trade (TD) lines are known (TradeSession.scheduleKeepAlive): probes
 * every trade line with a TCP connect and orders TradeSession.tradeLines so that the reachable lines
 * come first, fastest first; unreachable lines keep their order at the end.
 */
public class KeepAliveTask extends TimerTask {

	private static final int TIMEOUT_MS = 3000;

	private final TradeSession owner;

	public KeepAliveTask(TradeSession owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ServerLine[] lines = owner != null ? owner.tradeLines : null;
		if (lines == null || lines.length == 0) {
			return;
		}
		// cost is indexed by the original position, and order holds those positions, so the sort
		// moves indexes rather than lines.
		final long[] cost = new long[lines.length];
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < lines.length; i++) {
			cost[i] = probe(lines[i]);
			order.add(Integer.valueOf(i));
		}
		// List.sort is stable, so lines with equal cost, including every unreachable one at
		// Long.MAX_VALUE, keep their original order.
		order.sort(new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Long.compare(cost[a.intValue()], cost[b.intValue()]);
			}
		});
		ServerLine[] sorted = new ServerLine[lines.length];
		for (int i = 0; i < sorted.length; i++) {
			sorted[i] = lines[order.get(i).intValue()];
		}
		// The array is replaced only when the order changed, and it holds the same line objects as
		// before.
		if (!Arrays.equals(sorted, lines)) {
			owner.tradeLines = sorted;
		}
	}

	/** Connect time in ms, Long.MAX_VALUE when the line cannot be reached. */
	private static long probe(ServerLine line) {
		if (line == null || line.host == null || line.port == null) {
			return Long.MAX_VALUE;
		}
		Socket socket = new Socket();
		long start = System.currentTimeMillis();
		try {
			// A port that is not a number makes parseInt throw, which counts as unreachable, like
			// a failed or timed-out connect.
			socket.connect(new InetSocketAddress(line.host, Integer.parseInt(line.port.trim())), TIMEOUT_MS);
			return System.currentTimeMillis() - start;
		} catch (Exception e) {
			return Long.MAX_VALUE;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
				// ignored
			}
		}
	}
}
