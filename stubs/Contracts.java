package stubs;

import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.MarketEntry;
import com.app.quote.protocol.DetailRecord;
import com.app.quote.protocol.ContractDescriptor;
import com.app.quote.protocol.PriceLevel;
import com.app.quote.protocol.SecurityInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the exchanges' market data behind the quote server: the markets and contracts of
 * stubs/contracts.txt and the price rule that moves them. A contract's price at a moment is a
 * function of the Beijing date, the seconds since Beijing midnight and the contract's code (three
 * sine waves around the day's previous close, rounded to the tick); volume grows with the time of
 * day at a rate of the day, open interest drifts; high, low and average are taken over the day's minutes so far.
 */
final class Contracts {

	static final class Market {
		short id;
		String name;
		String alias;
		int[][] sessions;
		short exchange;
	}

	static final class Contract {
		short market;
		String code;
		String name;
		byte decimals;
		double tick;
		double base;
		int lotsPerMinute;
		int openInterest;
		int multiplier;
		boolean main;
		int seed;
	}

	/** The moment the prices are held at (0: they move with the clock). */
	static volatile long heldAt;

	/** The stand-ins' time: the clock, or the moment the prices are held at. */
	static long now() {
		return heldAt != 0 ? heldAt : System.currentTimeMillis();
	}

	final List<Market> markets = new ArrayList<Market>();
	final List<Contract> contracts = new ArrayList<Contract>();

	static Contracts load(File file) throws IOException {
		Contracts book = new Contracts();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.trim().split("\\|", -1);
			if (f[0].equals("M")) {
				Market m = new Market();
				m.id = Short.parseShort(f[1]);
				m.name = f[2];
				m.alias = f[3];
				String[] parts = f[4].split(",");
				m.sessions = new int[parts.length][2];
				for (int i = 0; i < parts.length; i++) {
					String[] se = parts[i].split("-");
					m.sessions[i][0] = minutes(se[0]);
					m.sessions[i][1] = minutes(se[1]);
				}
				m.exchange = Short.parseShort(f[5]);
				book.markets.add(m);
			} else if (f[0].equals("C")) {
				Contract c = new Contract();
				c.market = Short.parseShort(f[1]);
				c.code = f[2];
				c.name = f[3];
				c.decimals = Byte.parseByte(f[4]);
				c.tick = Double.parseDouble(f[5]);
				c.base = Double.parseDouble(f[6]);
				c.lotsPerMinute = Integer.parseInt(f[7]);
				c.openInterest = Integer.parseInt(f[8]);
				c.multiplier = Integer.parseInt(f[9]);
				c.main = f[10].equals("1");
				c.seed = Math.abs(c.code.hashCode()) % 1000;
				book.contracts.add(c);
			}
		}
		return book;
	}

	/** "HH:mm" Beijing time as minutes relative to 08:00 Beijing (the app's session unit). */
	private static int minutes(String hhmm) {
		String[] p = hhmm.trim().split(":");
		int m = Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
		return ((m - 8 * 60) % 1440 + 1440) % 1440;
	}

	Contract find(int market, String code) {
		for (Contract c : contracts)
			if (c.market == market && c.code.equalsIgnoreCase(code.trim()))
				return c;
		return null;
	}

	Contract findByName(String name) {
		for (Contract c : contracts)
			if (c.name.equals(name.trim()) || c.code.equalsIgnoreCase(name.trim()))
				return c;
		return null;
	}

	Market market(int id) {
		for (Market m : markets)
			if (m.id == id)
				return m;
		return null;
	}

	/** Contracts of a block: 0 = the main contracts of all markets (menu group 0), else one market's. */
	List<Contract> block(int market) {
		List<Contract> list = new ArrayList<Contract>();
		for (Contract c : contracts)
			if (market == 0 ? c.main : c.market == market)
				list.add(c);
		return list;
	}

	/** Contracts whose code or name contains the typed text (letters of the code, or its digits). */
	List<Contract> search(String text) {
		List<Contract> list = new ArrayList<Contract>();
		String t = text.trim().toLowerCase();
		if (t.isEmpty())
			return list;
		for (Contract c : contracts)
			if (c.code.toLowerCase().contains(t) || c.name.contains(text.trim()))
				list.add(c);
		return list;
	}

	/** The first contract of each product (the letters of its code) of every market, in file order. */
	List<Contract> products() {
		List<Contract> list = new ArrayList<Contract>();
		List<String> seen = new ArrayList<String>();
		for (Contract c : contracts)
			if (!seen.contains(c.market + ":" + product(c))) {
				seen.add(c.market + ":" + product(c));
				list.add(c);
			}
		return list;
	}

	/** The product of a contract: the letters of its code ("cu" of cu2702). */
	static String product(Contract c) {
		return c.code.replaceAll("[0-9]", "");
	}

	// ---- the market records the init reply carries ----

	SecurityInfo securityInfo(Market m) {
		SecurityInfo s = new SecurityInfo();
		s.marketId = m.id;
		s.marketType = 0; // futures (TradeSession.marketFlag 1: open interest)
		s.group = (byte) m.id;
		s.category = 10;
		s.name = m.name;
		s.unit = 1;
		s.volumeUnit = 1;
		s.priceBase = 0;
		s.sessionCount = m.sessions.length;
		s.sessions = new SecurityInfo.Session[m.sessions.length];
		for (int i = 0; i < m.sessions.length; i++)
			s.sessions[i] = new SecurityInfo.Session(m.sessions[i][0], m.sessions[i][1]);
		return s;
	}

	/** The futures menu of the init reply: the main-contract group (id 0, type 2), then one entry per market. */
	MarketEntry[] menu() {
		MarketEntry[] menu = new MarketEntry[markets.size() + 1];
		menu[0] = new MarketEntry();
		menu[0].id = 0;
		menu[0].name = MAIN;
		menu[0].type = 2;
		menu[0].typeCode = 1;
		menu[0].kind = 1;
		for (int i = 0; i < markets.size(); i++)
			menu[i + 1] = menuEntry(markets.get(i), i + 1);
		return menu;
	}

	static final String MAIN = "主力合约";

	MarketEntry menuEntry(Market m, int order) {
		MarketEntry c = new MarketEntry();
		c.id = m.id;
		c.name = m.name;
		c.type = 1;
		c.groupCode = m.id;
		c.order = (short) order;
		c.subOrder = 0;
		c.typeCode = 1;
		c.category = 10;
		c.kind = 1;
		return c;
	}

	// ---- the price rule ----

	static final long DAY = 86400L;
	static final long BEIJING = 8 * 3600L;

	/** Previous close of the Beijing day (days since 1970), a slow wave around the base price. */
	double prevClose(Contract c, long day) {
		return round(c, c.base * (1 + 0.03 * Math.sin(day * 0.7 + c.seed)));
	}

	/** Price at second s of the Beijing day. */
	double price(Contract c, long day, long s) {
		double p = prevClose(c, day);
		double period = 3600 * (1.3 + (c.seed % 7) / 10.0);
		double move = 0.012 * Math.sin(2 * Math.PI * s / period + c.seed)
				+ 0.006 * Math.sin(2 * Math.PI * s / 600 + c.seed * 3)
				+ 0.002 * Math.sin(2 * Math.PI * s / 47 + c.seed)
				- 0.012 * Math.sin(c.seed) - 0.006 * Math.sin(c.seed * 3) - 0.002 * Math.sin(c.seed);
		return round(c, p * (1 + move));
	}

	/** Lots traded from midnight to second s of the Beijing day: always growing, faster on some days. */
	int volume(Contract c, long day, long s) {
		return (int) Math.floor(c.lotsPerMinute * (1 + 0.3 * Math.sin(day * 1.3 + c.seed))
				* (s / 60.0 + Math.sin(s / 97.0 + c.seed) - Math.sin(c.seed)));
	}

	int openInterest(Contract c, long s) {
		return (int) (c.openInterest * (1 + 0.02 * Math.sin(s / 5000.0 + c.seed)));
	}

	private static double round(Contract c, double p) {
		return Math.round(p / c.tick) * c.tick;
	}

	/** The quote row of a contract at the given time (epoch milliseconds). */
	BlockItem quote(Contract c, long nowMs) {
		long t = nowMs / 1000 + BEIJING;
		long day = t / DAY;
		long s = t % DAY;
		BlockItem q = new BlockItem();
		q.info = descriptor(c);
		q.decimals = c.decimals;
		q.prevClose = (float) prevClose(c, day);
		q.prevSettle = q.prevClose;
		q.open = (float) price(c, day, 0);
		double high = q.open, low = q.open, sum = 0;
		int n = 0;
		for (long m = 0; m <= s; m += 60) {
			double p = price(c, day, m);
			high = Math.max(high, p);
			low = Math.min(low, p);
			sum += p;
			n++;
		}
		double last = price(c, day, s);
		q.lastPrice = (float) last;
		q.high = (float) Math.max(high, last);
		q.low = (float) Math.min(low, last);
		q.averagePrice = (float) round(c, sum / Math.max(1, n));
		q.volume = volume(c, day, s);
		q.lastVolume = volume(c, day, Math.max(0, s - 3));
		q.currentVolume = q.volume - q.lastVolume;
		q.amount = (float) (q.volume * (double) q.averagePrice * c.multiplier);
		q.prevOpenInterest = openInterest(c, 0);
		q.openInterest = openInterest(c, s);
		q.positionChange = q.openInterest - q.prevOpenInterest;
		q.innerVolume = (int) (q.volume * (0.5 + 0.05 * Math.sin(s / 400.0 + c.seed)));
		q.outerVolume = q.volume - q.innerVolume;
		q.volumeRatio = (float) (1 + 0.3 * Math.sin(s / 1800.0 + c.seed));
		q.bidCount = 5;
		q.askCount = 5;
		q.bids = new PriceLevel[5];
		q.asks = new PriceLevel[5];
		for (int i = 0; i < 5; i++) {
			q.bids[i] = new PriceLevel((float) round(c, last - (i + 1) * c.tick), 1 + (int) ((s * 7 + i * 13 + c.seed) % 60));
			q.asks[i] = new PriceLevel((float) round(c, last + (i + 1) * c.tick), 1 + (int) ((s * 11 + i * 17 + c.seed) % 60));
		}
		return q;
	}

	DetailRecord detail(Contract c, long nowMs) {
		BlockItem q = quote(c, nowMs);
		DetailRecord d = new DetailRecord();
		d.request = q.info;
		d.lastPrice = q.lastPrice;
		d.prevClose = q.prevClose;
		d.volume = q.volume;
		d.bidPrice = q.bids[0].price;
		d.askPrice = q.asks[0].price;
		return d;
	}

	static ContractDescriptor descriptor(Contract c) {
		ContractDescriptor r = new ContractDescriptor();
		r.key.marketId = c.market;
		r.key.code = utf8(c.code);
		r.name = utf8(c.name);
		r.code = utf8(c.code.toUpperCase());
		r.decimals = c.decimals;
		r.kind = 1;
		return r;
	}

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/** Text of a zero-padded UTF-8 field. */
	static String text(byte[] b) {
		int n = 0;
		while (n < b.length && b[n] != 0)
			n++;
		return new String(b, 0, n, StandardCharsets.UTF_8).trim();
	}
}
