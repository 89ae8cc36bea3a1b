package stubs;

import com.app.quote.protocol.ContractKey;
import com.common.KlineTime;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the quote server's chart data (used by QuoteServer's command switch): minute data
 * 152, K-lines 150 (fixed periods) and 156 (N minutes / N days), deal detail 151, each request read
 * as TradeSession writes it and each reply written as MinuteHandler / KlineHandler /
 * DealHandler read it. Every value comes from Contracts' price rule (price, volume and open
 * interest at a second of a Beijing day); every day is a trading day, minutes are those of the
 * market's sessions (minutes relative to 08:00 Beijing).
 */
final class ChartFeed {

	private final Contracts contracts;

	ChartFeed(Contracts contracts) {
		this.contracts = contracts;
	}

	/** Writes the reply body of command code into d; false when the request names no contract. */
	boolean answer(int code, DataInputStream in, DataOutputStream d, long nowMs) throws IOException {
		long t = nowMs / 1000 + Contracts.BEIJING;
		switch (code) {
		case 152: { // ContractKey | byte protocol | int date | byte offset | short begin | short end
			ContractKey key = new ContractKey();
			key.read(in);
			Contracts.Contract c = contract(key);
			if (c == null)
				return false;
			minutes(d, key, c, t);
			return true;
		}
		case 150: { // ContractKey | byte period code | byte direction | byte protocol | byte 2 | int end | int count
			ContractKey key = new ContractKey();
			key.read(in);
			int period = in.readByte() & 0xff;
			in.readByte();
			in.readByte();
			in.readByte();
			int end = in.readInt();
			int count = in.readInt();
			Contracts.Contract c = contract(key);
			if (c == null)
				return false;
			int minutes = period == 1 ? 1 : period == 4 ? 3 : period == 2 ? 5 : period == 5 ? 15 : period == 6 ? 30
					: period == 3 ? 60 : period == 7 ? 120 : period == 8 ? 240 : 0;
			int days = period == 20 ? -30 : period == 11 ? -7 : 1;
			bars(d, key, c, t, minutes, days, end, count);
			return true;
		}
		case 156: { // ContractKey | byte protocol | byte type (1 minutes, 0 days) | short n | byte offset | byte flag | int end | int count
			ContractKey key = new ContractKey();
			key.read(in);
			in.readByte();
			int type = in.readByte();
			int n = Math.max(1, in.readShort());
			in.readByte();
			in.readByte();
			int end = in.readInt();
			int count = in.readInt();
			Contracts.Contract c = contract(key);
			if (c == null)
				return false;
			bars(d, key, c, t, type == 1 ? n : 0, type == 1 ? 1 : n, end, count);
			return true;
		}
		case 151: { // KLineQuery: ContractKey | byte mode | short endTime | short count | int period | byte kind
			ContractKey key = new ContractKey();
			key.read(in);
			in.readByte();
			in.readShort();
			int count = Math.max(1, in.readShort());
			Contracts.Contract c = contract(key);
			if (c == null)
				return false;
			deals(d, key, c, t, count);
			return true;
		}
		default:
			return false;
		}
	}

	private Contracts.Contract contract(ContractKey key) {
		return contracts.find(key.marketId, Contracts.text(key.code));
	}

	/** Minutes of the market's sessions relative to 08:00, in order (the app's minute slots). */
	private List<Integer> slots(Contracts.Contract c) {
		List<Integer> list = new ArrayList<Integer>();
		Contracts.Market m = contracts.market(c.market);
		for (int i = 0; i < m.sessions.length; i++)
			for (int x = i == 0 ? m.sessions[i][0] : m.sessions[i][0] + 1; x <= m.sessions[i][1]; x++)
				list.add(x);
		return list;
	}

	private static long second(int relMinute) {
		return ((relMinute + 8 * 60) % 1440) * 60L;
	}

	private static int packed(long day, long s) {
		java.time.LocalDate date = java.time.LocalDate.ofEpochDay(day);
		return KlineTime.pack(date.getYear(), date.getMonthValue(), date.getDayOfMonth(), (int) (s / 3600),
				(int) (s % 3600 / 60), (int) (s % 60));
	}

	/** Trading day shown: today's minutes so far, or yesterday's whole day before today's first minute. */
	private void minutes(DataOutputStream d, ContractKey key, Contracts.Contract c, long t) throws IOException {
		long day = t / Contracts.DAY;
		long now = t % Contracts.DAY;
		List<Integer> slots = slots(c);
		int n = 0;
		while (n < slots.size() && second(slots.get(n)) <= now)
			n++;
		if (n == 0) {
			day--;
			n = slots.size();
		}
		key.write(d);
		d.writeInt(packed(day, 0));
		d.writeFloat((float) contracts.prevClose(c, day));
		d.writeShort(n);
		double sum = 0;
		long lots = 0;
		for (int i = 0; i < n; i++) {
			long s = second(slots.get(i));
			double price = contracts.price(c, day, s);
			int volume = Math.max(0, contracts.volume(c, day, s) - contracts.volume(c, day, Math.max(0, s - 60)));
			sum += price * Math.max(1, volume);
			lots += Math.max(1, volume);
			d.writeShort(i);
			d.writeFloat((float) price);
			d.writeFloat((float) (sum / lots));
			d.writeInt(volume);
			d.writeInt(contracts.openInterest(c, s));
		}
	}

	/**
	 * count bars (oldest first) starting before the packed time end: minutes > 0 gives N-minute bars
	 * of the session minutes, else days > 0 N-day bars, days -7 weeks, -30 months.
	 */
	private void bars(DataOutputStream d, ContractKey key, Contracts.Contract c, long t, int minutes, int days, int end,
			int count) throws IOException {
		count = Math.max(1, Math.min(count, 2000));
		long today = t / Contracts.DAY;
		long now = t % Contracts.DAY;
		List<Integer> slots = slots(c);
		List<double[]> bars = new ArrayList<double[]>(); // time, open, high, low, close, volume, position; newest first
		double[] bar = null;
		for (long day = today; day > today - 3000 && bars.size() < count; day--) {
			if (minutes > 0) {
				for (int i = slots.size() - 1; i >= 0 && bars.size() < count; i--) {
					long s = second(slots.get(i));
					if (day == today && s > now)
						continue;
					// bar k of the day holds slots [k*minutes, (k+1)*minutes)
					double p = contracts.price(c, day, s);
					int v = Math.max(0, contracts.volume(c, day, s) - contracts.volume(c, day, Math.max(0, s - 60)));
					if (bar == null) {
						bar = new double[] { 0, p, p, p, p, 0, contracts.openInterest(c, s) };
					}
					bar[1] = p;
					bar[2] = Math.max(bar[2], p);
					bar[3] = Math.min(bar[3], p);
					bar[5] += v;
					if (i % minutes == 0) {
						bar[0] = packed(day, s);
						if (bar[0] < end || end == 0)
							bars.add(bar);
						bar = null;
					}
				}
			} else {
				long last = day == today ? now : Contracts.DAY - 1;
				long first = second(slots.get(0));
				if (last < first)
					continue;
				boolean starts = days > 0 ? (today - day) % days == days - 1 || day == today - 2999
						: days == -7 ? java.time.LocalDate.ofEpochDay(day).getDayOfWeek().getValue() == 1
								: java.time.LocalDate.ofEpochDay(day).getDayOfMonth() == 1;
				double open = contracts.price(c, day, first);
				double close = contracts.price(c, day, Math.min(last, second(slots.get(slots.size() - 1))));
				double high = Math.max(open, close), low = Math.min(open, close);
				for (int i = 0; i < slots.size() && second(slots.get(i)) <= last; i += 5) {
					double p = contracts.price(c, day, second(slots.get(i)));
					high = Math.max(high, p);
					low = Math.min(low, p);
				}
				long endS = Math.min(last, second(slots.get(slots.size() - 1)));
				if (bar == null)
					bar = new double[] { 0, open, high, low, close, 0, contracts.openInterest(c, endS) };
				bar[1] = open;
				bar[2] = Math.max(bar[2], high);
				bar[3] = Math.min(bar[3], low);
				bar[5] += contracts.volume(c, day, endS);
				if (starts || days == 1) {
					bar[0] = packed(day, 0);
					if (bar[0] < end || end == 0)
						bars.add(bar);
					bar = null;
				}
			}
		}
		key.write(d);
		d.writeShort(bars.size());
		for (int i = bars.size() - 1; i >= 0; i--) {
			double[] b = bars.get(i);
			d.writeInt((int) b[0]);
			d.writeFloat((float) b[1]);
			d.writeFloat((float) b[2]);
			d.writeFloat((float) b[3]);
			d.writeFloat((float) b[4]);
			d.writeInt((int) b[5]);
			d.writeInt((int) b[6]);
		}
	}

	/** The last count trades, one every 3 seconds up to now, oldest first. */
	private void deals(DataOutputStream d, ContractKey key, Contracts.Contract c, long t, int count) throws IOException {
		long day = t / Contracts.DAY;
		long now = t % Contracts.DAY - t % 3;
		count = (int) Math.min(count, Math.max(1, now / 3 - 1));
		key.write(d);
		d.writeShort(count);
		for (int i = count - 1; i >= 0; i--) {
			long s = now - 3L * i;
			double p = contracts.price(c, day, s);
			double before = contracts.price(c, day, s - 3);
			d.writeInt(packed(day, s));
			d.writeFloat((float) p);
			d.writeInt(Math.max(1, contracts.volume(c, day, s) - contracts.volume(c, day, s - 3)));
			d.writeInt(contracts.openInterest(c, s) - contracts.openInterest(c, s - 3));
			d.writeByte(p > before ? 1 : p < before ? 2 : 0);
		}
	}
}
