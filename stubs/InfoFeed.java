package stubs;

import com.app.quote.protocol.AlertListHead;
import com.app.quote.protocol.AlertRecord;
import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.MessageResponse;
import com.app.quote.protocol.PacketHeader;
import com.app.quote.protocol.ProtocolConstants;
import com.app.quote.protocol.PushMessage;
import com.app.quote.protocol.StatusPacket;
import com.app.quote.protocol.TaggedMessage;
import com.settings.TimeStamp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stands in for the information part of the quote server (peer of TradeSession's news, F10,
 * message-centre, push and price-warning commands; QuoteServer's command switch hands them here):
 * 1001 news lists (InfoIndex 0 = all articles with their Category, a category id = its articles,
 * paged by BeginPos/Count) and, with sub 1001, an article's text or (Market column set) a contract's
 * F10 text; 1002 the news naming a contract; 605 message-centre channels, followed by a push (600)
 * of each "Q" message this user has not acknowledged; 601 a channel's messages (Back "1" older than
 * InfoID, "0" newer), 602 one message; 600 the acknowledgement of a pushed message, 604 device
 * token, 200/202 push subscription; 550 warning
 * lists (1 = set, 2 = triggered), 551 add, 553 modify, 552 delete. A warning fires when the
 * stand-in's own price, its rise or fall (percent), volume or amount (Contracts) crosses it:
 * checked every second, the quote row goes out as 157 and a warning message as 600 (type 1).
 * A second quote login of the same account ends the older connection (351) once the newer one
 * sends any of these commands. Data: stubs/news.txt.
 */
public final class InfoFeed {
	/** One warning of an account (the app's AlertAddRequest fields, plus the trigger). */
	static final class Warning {
		int id;
		short market;
		String code;
		String name;
		float upper, lower, rise, fall, volume, amount;
		int validDays, startTime, triggerTime, reasons;
		float value;
	}

	/** One quote connection seen here. */
	private static final class Conn {
		OutputStream out;
		int clientId;
		String user;
		Contracts contracts;
	}

	static final List<String[]> ROWS = new ArrayList<String[]>();
	static final Map<String, List<Warning>> WARNINGS = new LinkedHashMap<String, List<Warning>>();
	/** Pushed message ids acknowledged, per user. */
	static final Map<String, List<String>> ACKS = new LinkedHashMap<String, List<String>>();
	/** Warning messages (600, type 1) of fired warnings, per user, not yet pushed. */
	static final Map<String, List<String[]>> PUSHES = new LinkedHashMap<String, List<String[]>>();
	private static final Map<Object, Conn> CONNS = new LinkedHashMap<Object, Conn>();
	private static int nextWarning = 1;
	private static Thread ticker;
	/** Ids of the warning messages pushed (600, type 1). */
	private static final java.util.concurrent.atomic.AtomicInteger PUSH_IDS = new java.util.concurrent.atomic.AtomicInteger(9000);

	private InfoFeed() {
	}

	/** Rows of news.txt of one kind (N, A, F, H, M), fields after the kind. */
	static synchronized List<String[]> rows(String kind) {
		if (ROWS.isEmpty()) {
			try {
				File f = new File(new File(System.getProperty("basedir", "."), "stubs"), "news.txt");
				for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
					if (!line.startsWith("#") && line.indexOf('|') > 0)
						ROWS.add(line.split("\\|", -1));
			} catch (IOException e) {
				throw new IllegalStateException("stubs/news.txt", e);
			}
		}
		List<String[]> r = new ArrayList<String[]>();
		for (String[] row : ROWS)
			if (row[0].equals(kind) || kind.equals("M") && (row[0].equals("P") || row[0].equals("Q"))) {
				String[] v = new String[row.length - 1];
				System.arraycopy(row, 1, v, 0, v.length);
				r.add(v);
			}
		return r;
	}

	static void handle(Object lock, OutputStream out, int clientId, String user, PacketHeader h, DataInputStream in,
			int size, Contracts contracts) throws IOException {
		register(lock, out, clientId, user, contracts);
		byte[] raw = new byte[size];
		in.readFully(raw);
		int code = h.command.code;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		TaggedMessage req = new TaggedMessage(0);
		req.parse(raw);
		switch (code) {
		case 1001:
			d.write(h.command.subCode == 1001 ? article(req) : newsList(req));
			break;
		case 1002: {
			TaggedMessage.Table t = new TaggedMessage.Table(0, "InfoIndex", "Title", "Time", "ChildDataType", "Category");
			String key = str(req.get("Code")).toLowerCase(), name = str(req.get("Name"));
			for (String[] a : rows("A"))
				if (a[4].toLowerCase().contains(key) || !name.isEmpty() && a[4].contains(name))
					t.addRow(a[0], a[3], a[2], "1", category(a[1]));
			TaggedMessage m = new TaggedMessage(0);
			m.addTable(t);
			d.write(m.toBytes());
			break;
		}
		case 605: {
			MessageResponse m = new MessageResponse(14);
			m.put("UserID", str(req.get("UserID")));
			TaggedMessage.Table t = new TaggedMessage.Table(2, "ID", "Title");
			for (String[] f : rows("H"))
				t.addRow(f[0], f[1]);
			m.addTable(t);
			d.write(m.toBytes());
			break;
		}
		case 601:
			d.write(messages(str(req.get("InfoType")), num(req.get("InfoID")), "0".equals(req.get("Back")) ? "0" : "1",
					Math.max(1, num(req.get("Count")))));
			break;
		case 602:
			for (String[] f : rows("M"))
				if (f[0].equals(str(req.get("InfoID"))))
					d.write(pushMessage(f));
			if (b.size() == 0)
				d.write(new PushMessage(1).toBytes());
			break;
		case 600:
			synchronized (InfoFeed.class) {
				list(ACKS, user).add(str(req.get("InfoID")));
			}
			return;
		case 604:
		case 200:
		case 202:
			d.writeInt(0);
			if (code == 200)
				d.writeInt(clientId);
			break;
		case 550:
			warningList(d, user, contracts, new DataInputStream(new java.io.ByteArrayInputStream(raw)).readShort());
			break;
		case 551:
		case 553: {
			DataInputStream r = new DataInputStream(new java.io.ByteArrayInputStream(raw));
			int id = code == 553 ? r.readShort() : 0;
			Warning w = null;
			synchronized (InfoFeed.class) {
				for (Warning x : list(WARNINGS, user))
					if (x.id == id)
						w = x;
				if (w == null) {
					w = new Warning();
					w.id = nextWarning++;
					list(WARNINGS, user).add(w);
				}
				read(w, r, contracts);
			}
			if (code == 551) {
				d.writeShort(1);
				d.writeInt(w.id);
			}
			break;
		}
		case 552: {
			DataInputStream r = new DataInputStream(new java.io.ByteArrayInputStream(raw));
			r.readShort();
			int n = r.readShort();
			List<Integer> ids = new ArrayList<Integer>();
			for (int i = 0; i < n; i++)
				ids.add((int) r.readShort());
			synchronized (InfoFeed.class) {
				list(WARNINGS, user).removeIf(x -> ids.contains(x.id));
			}
			break;
		}
		default:
			return;
		}
		send(lock, out, clientId, code, h.command.subCode, b.toByteArray());
		if (code == 605) // the channels are known now: the Q messages this user has not acknowledged follow
			for (String[] f : rows("Q"))
				synchronized (InfoFeed.class) {
					if (!list(ACKS, user).contains(f[0]))
						send(lock, out, clientId, 600, 0, pushMessage(f));
				}
	}

	/** A message row (id, channel, time, title, text) as the body of a push (600) or message (602). */
	static byte[] pushMessage(String[] f) {
		PushMessage p = new PushMessage(1);
		p.put("ID", f[0]);
		p.put("Type", f[1]);
		p.put("Time", f[2]);
		p.put("Title", f[3]);
		p.put("Content", f[4]);
		return p.toBytes();
	}

	/** News list: InfoIndex 0 = categories (ChildDataType 2), a category = its articles. */
	private static byte[] newsList(TaggedMessage req) {
		String index = str(req.get("InfoIndex"));
		int begin = Math.max(0, num(req.get("BeginPos")));
		int count = Math.max(1, num(req.get("Count")));
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] a : rows("A"))
			if (a[1].equals(index) || index.isEmpty() || index.equals("0"))
				rows.add(new String[] { a[0], a[3], a[2], "1", category(a[1]) });
		TaggedMessage.Table t = new TaggedMessage.Table(0, "InfoIndex", "Title", "Time", "ChildDataType", "Category");
		for (int i = begin; i < Math.min(rows.size(), begin + count); i++)
			t.addRow(rows.get(i));
		TaggedMessage m = new TaggedMessage(0);
		m.addTable(t);
		return m.toBytes();
	}

	/** Text of an article; a category asked with a contract (Market column) is answered ChildDataType 2. */
	private static byte[] article(TaggedMessage req) {
		String index = str(req.get("InfoIndex"));
		TaggedMessage m = new TaggedMessage(0);
		m.put("InfoIndex", index);
		String text = "";
		for (String[] f : rows("F"))
			if (f[0].equalsIgnoreCase(str(req.get("Market"))) || f[0].equalsIgnoreCase(str(req.get("Code"))))
				text = f[1];
		if (!str(req.get("Market")).isEmpty()) {
			m.put("ChildDataType", "1");
			m.put("Content", text);
			return m.toBytes();
		}
		for (String[] a : rows("A"))
			if (a[0].equals(index))
				text = a[3] + "\n" + a[2] + "\n\n" + a[4];
		if (text.isEmpty() && req.get("Market") != null && category(index) != null) {
			m.put("ChildDataType", "2");
			m.put("Content", "");
			return m.toBytes();
		}
		if (text.isEmpty())
			for (String[] a : rows("A"))
				if (a[1].equals(index))
					text += a[2] + " " + a[3] + "\n";
		m.put("ChildDataType", "1");
		m.put("Content", text);
		return m.toBytes();
	}

	private static String category(String id) {
		for (String[] n : rows("N"))
			if (n[0].equals(id))
				return n[1];
		return null;
	}

	/** Messages of a channel: back "1" = the newest older than id (id 0 = newest) newest first; "0" = newer, oldest first. */
	public static byte[] messages(String channel, int id, String back, int count) {
		List<String[]> all = new ArrayList<String[]>();
		int total = 0;
		for (String[] f : rows("M"))
			if (f[1].equals(channel) && ++total > 0 && (back.equals("1") ? id == 0 || num(f[0]) < id : num(f[0]) > id))
				all.add(f);
		all.sort((x, y) -> back.equals("1") ? num(y[0]) - num(x[0]) : num(x[0]) - num(y[0]));
		MessageResponse m = new MessageResponse(1);
		m.put("Direction", back);
		m.put("ChannelID", channel);
		TaggedMessage.Table t = new TaggedMessage.Table(3, "ID", "Title", "Time", "Content", "Type");
		for (int i = 0; i < Math.min(count, all.size()); i++) {
			String[] f = all.get(i);
			t.addRow(f[0], f[3], f[2], f[4], f[1]);
		}
		m.put("Position", String.valueOf(total));
		if (!t.rows.isEmpty())
			m.addTable(t);
		return m.toBytes();
	}

	private static void read(Warning w, DataInputStream r, Contracts contracts) throws IOException {
		w.market = r.readShort();
		byte[] code = new byte[ProtocolConstants.codeLength];
		r.readFully(code);
		w.code = Contracts.text(code);
		w.upper = r.readFloat();
		w.lower = r.readFloat();
		w.rise = r.readFloat();
		w.fall = r.readFloat();
		w.volume = r.readFloat();
		w.amount = r.readFloat();
		r.readShort();
		w.validDays = r.readInt();
		Contracts.Contract c = contracts.find(w.market, w.code);
		w.name = c == null ? w.code : c.name;
		w.startTime = now();
		w.triggerTime = 0;
		w.reasons = 0;
	}

	/** 550 reply: AlertListHead + AlertRecord rows (kind 1 = warnings set, 2 = triggered ones). */
	private static void warningList(DataOutputStream d, String user, Contracts contracts, int kind) throws IOException {
		check(user, contracts);
		List<Warning> rows = new ArrayList<Warning>();
		synchronized (InfoFeed.class) {
			for (Warning w : list(WARNINGS, user))
				if ((kind == 2) == (w.reasons != 0))
					rows.add(w);
		}
		AlertListHead head = new AlertListHead();
		head.kind = (short) kind;
		head.total = rows.size();
		head.count = rows.size();
		head.write(d);
		for (Warning w : rows) {
			AlertRecord a = new AlertRecord();
			a.market = w.market;
			a.code = w.code.getBytes(StandardCharsets.UTF_8);
			a.name = w.name.getBytes(StandardCharsets.UTF_8);
			a.id = w.id;
			a.upperPrice = w.upper;
			a.lowerPrice = w.lower;
			a.riseRange = w.rise;
			a.fallRange = w.fall;
			a.volumeLimit = w.volume;
			a.handLimit = w.volume; // the form's 现手上限 (sent as volumeLimit), read back as handLimit
			a.amountLimit = w.amount;
			a.startTime = w.startTime;
			a.validDays = w.validDays;
			a.value = w.value;
			a.triggerTime = w.triggerTime;
			a.reasonFlags = w.reasons;
			a.status = w.reasons != 0 ? 2 : 1; // 已触发 / 未触发
			a.write(d);
		}
	}

	/** Fires the account's warnings that the stand-in's price has crossed; returns their quote rows. */
	static List<BlockItem> check(String user, Contracts contracts) {
		List<BlockItem> fired = new ArrayList<BlockItem>();
		long now = System.currentTimeMillis();
		synchronized (InfoFeed.class) {
			for (Warning w : list(WARNINGS, user)) {
				Contracts.Contract c = contracts.find(w.market, w.code);
				if (c == null || w.reasons != 0)
					continue;
				BlockItem q = contracts.quote(c, now);
				float change = q.prevClose > 0 ? (q.lastPrice - q.prevClose) / q.prevClose * 100 : 0;
				int reasons = (w.upper > 0 && q.lastPrice >= w.upper || w.rise > 0 && change >= w.rise ? 1 : 0)
						| (w.lower > 0 && q.lastPrice <= w.lower || w.fall > 0 && -change >= w.fall ? 2 : 0)
						| (w.volume > 0 && q.volume >= w.volume ? 8 : 0) | (w.amount > 0 && q.amount >= w.amount ? 32 : 0);
				if (reasons != 0) {
					w.reasons = reasons;
					w.value = q.lastPrice;
					w.triggerTime = now();
					fired.add(q);
					list(PUSHES, user).add(new String[] { String.valueOf(PUSH_IDS.incrementAndGet()), "1", time(now), "预警通知",
							w.name + ((reasons & 1) != 0 ? " 达到价格上限 " : (reasons & 2) != 0 ? " 达到价格下限 "
									: (reasons & 8) != 0 ? " 达到成交量上限 " : " 达到金额上限 ") + q.lastPrice });
				}
			}
		}
		return fired;
	}

	private static synchronized void register(Object lock, OutputStream out, int clientId, String user, Contracts contracts) {
		if (CONNS.containsKey(lock))
			return;
		for (Map.Entry<Object, Conn> e : new ArrayList<Map.Entry<Object, Conn>>(CONNS.entrySet()))
			if (e.getValue().user.equals(user)) {
				CONNS.remove(e.getKey());
				kick(e.getKey(), e.getValue());
			}
		Conn c = new Conn();
		c.out = out;
		c.clientId = clientId;
		c.user = user;
		c.contracts = contracts;
		CONNS.put(lock, c);
		if (ticker == null) {
			ticker = new Thread(InfoFeed::tick, "stub-info-ticker");
			ticker.setDaemon(true);
			ticker.start();
		}
	}

	/** The older session of an account logged in again: 351 with the reason, then the connection ends. */
	private static void kick(Object lock, Conn c) {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			StatusPacket s = new StatusPacket();
			s.status = 1;
			s.text = "你的账号已在其他地方登录";
			s.write(new DataOutputStream(b));
			send(lock, c.out, c.clientId, 351, 0, b.toByteArray());
			c.out.close();
		} catch (IOException ignored) {
			// gone already
		}
	}

	private static void tick() {
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			List<Map.Entry<Object, Conn>> conns;
			synchronized (InfoFeed.class) {
				conns = new ArrayList<Map.Entry<Object, Conn>>(CONNS.entrySet());
			}
			for (Map.Entry<Object, Conn> e : conns) {
				List<BlockItem> fired = check(e.getValue().user, e.getValue().contracts);
				List<String[]> pushes;
				synchronized (InfoFeed.class) {
					pushes = new ArrayList<String[]>(list(PUSHES, e.getValue().user));
					list(PUSHES, e.getValue().user).clear();
				}
				try {
					ByteArrayOutputStream b = new ByteArrayOutputStream();
					DataOutputStream d = new DataOutputStream(b);
					d.writeShort(fired.size());
					d.writeShort(fired.size());
					for (BlockItem q : fired)
						q.write(d);
					if (!fired.isEmpty())
						send(e.getKey(), e.getValue().out, e.getValue().clientId, 157, 0, b.toByteArray());
					for (String[] f : pushes) // the messages of the fired warnings (600, type 1)
						send(e.getKey(), e.getValue().out, e.getValue().clientId, 600, 0, pushMessage(f));
				} catch (IOException x) {
					synchronized (InfoFeed.class) {
						CONNS.remove(e.getKey());
					}
				}
			}
		}
	}

	static void send(Object lock, OutputStream out, int clientId, int code, int subCode, byte[] body) throws IOException {
		PacketHeader h = new PacketHeader();
		h.length = PacketHeader.SIZE + body.length;
		h.command.code = code;
		h.command.subCode = subCode;
		h.command.clientId = clientId;
		h.version = (byte) QuoteServer.VERSION;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		h.write(d);
		d.write(body);
		synchronized (lock) {
			out.write(b.toByteArray());
			out.flush();
		}
	}

	/** A moment as the message rows write it (Beijing time). */
	private static String time(long millis) {
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new java.util.Date(millis));
	}

	private static int now() {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		TimeStamp t = new TimeStamp();
		t.year = c.get(Calendar.YEAR);
		t.month = c.get(Calendar.MONTH) + 1;
		t.day = c.get(Calendar.DAY_OF_MONTH);
		t.hour = c.get(Calendar.HOUR_OF_DAY);
		t.minute = c.get(Calendar.MINUTE);
		t.second = c.get(Calendar.SECOND);
		return t.encode();
	}

	/** Forgets the account's acknowledgements of quote-connection pushes (tests: they are pushed again). */
	public static synchronized void clearAcks(String user) {
		list(ACKS, user).clear();
	}

	/** Quote-connection pushes the account has acknowledged (tests). */
	public static synchronized List<String> acks(String user) {
		return new ArrayList<String>(list(ACKS, user));
	}

	/** A message (id, channel, time, title, text) pushed (600) to the account within a second and listed (601) (tests). */
	public static synchronized void push(String user, String... f) {
		rows("M");
		String[] row = new String[f.length + 1];
		row[0] = "M";
		System.arraycopy(f, 0, row, 1, f.length);
		ROWS.add(row);
		list(PUSHES, user).add(f);
	}

	/** Drops the account's warnings (tests start from none). */
	public static synchronized void clearWarnings(String user) {
		list(WARNINGS, user).clear();
	}

	/** Warnings the account holds (tests). */
	public static synchronized int warnings(String user) {
		return list(WARNINGS, user).size();
	}

	/** Another client logs in as user and asks for the channels (tests: the older session is ended). */
	public static void loginElsewhere(String user, String password) throws IOException {
		java.net.Socket s = new java.net.Socket("127.0.0.1", Stubs.QUOTE_PORT);
		DataOutputStream d = new DataOutputStream(s.getOutputStream());
		byte[] body = new byte[2 * ProtocolConstants.nameLength];
		byte[] u = user.getBytes(StandardCharsets.UTF_8), p = password.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(u, 0, body, 0, u.length);
		System.arraycopy(p, 0, body, ProtocolConstants.nameLength, p.length);
		for (int code : new int[] { 2, 605 }) {
			PacketHeader h = new PacketHeader();
			h.command.code = code;
			byte[] b = code == 2 ? body : new byte[0];
			h.length = PacketHeader.SIZE + b.length;
			h.write(d);
			d.write(b);
			d.flush();
			if (code == 2) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				for (int i = 0; i < 2; i++) { // login reply, init data
					PacketHeader r = new PacketHeader();
					r.read(in);
					in.readFully(new byte[r.length - PacketHeader.SIZE]);
				}
			}
		}
		OTHER.add(s);
	}

	private static final List<java.net.Socket> OTHER = new ArrayList<java.net.Socket>();

	static <T> List<T> list(Map<String, List<T>> map, String user) {
		return map.computeIfAbsent(user, k -> new ArrayList<T>());
	}

	private static String str(String s) {
		return s == null ? "" : s.trim();
	}

	static int num(String s) {
		try {
			return Integer.parseInt(str(s));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
