package stubs;

import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.SubMarket;
import com.app.quote.protocol.InitResponse;
import com.app.quote.protocol.ContractKey;
import com.app.quote.protocol.RateEntry;
import com.app.quote.protocol.PacketHeader;
import com.app.quote.protocol.ProtocolConstants;
import com.app.quote.protocol.SecurityInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the quote server (peer of com.app.quote.ConnectionManager, 127.0.0.1:18002, the
 * "QT" line of the auth reply). Packets both ways: 15-byte PacketHeader (length of the whole
 * packet) + body, big-endian, replies echo the request's sub code, flags 0. Answers 4 (protocol
 * version 2), 2 login (checked against Accounts) followed by 51 init data (markets with trading
 * sessions, the futures menu), 1 heartbeat, 52 block pages (market id, or 0 = the main
 * contracts), 53 rankings, 153 quotes of given contracts, 154 contract details (by name with
 * sub 222, else by codes), 54 code search, 400 watch-list upload (kept for the account's next
 * login), 57 rate entries and 56 sub-markets (one per product: tick, multiplier; keypad exchange).
 * Every price comes from Contracts' rule at the moment of the request. Other commands get no reply.
 */
final class QuoteServer implements Runnable {

	static final int VERSION = 2;
	/** -Dstubs.log=true prints every request received. */
	private static final boolean LOG = Boolean.getBoolean("stubs.log");
	private static final AtomicInteger IDS = new AtomicInteger(1000);
	static final AtomicInteger USERS = new AtomicInteger();

	private final ServerSocket server;
	private final Accounts accounts;
	private final Contracts contracts;

	QuoteServer(int port, Accounts accounts, Contracts contracts) throws IOException {
		this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		this.accounts = accounts;
		this.contracts = contracts;
	}

	@Override
	public void run() {
		Stubs.serveEach(server, "stub-quote-client", s -> new Client(s).serve());
	}

	/** One app connection. */
	private final class Client {
		private final Socket socket;
		private OutputStream out;
		private String user = null;
		private int sessionId;
		private int clientId;

		Client(Socket socket) {
			this.socket = socket;
		}

		void serve() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				out = socket.getOutputStream();
				while (true) {
					PacketHeader h = new PacketHeader();
					h.read(in);
					byte[] body = new byte[Math.max(0, h.length - PacketHeader.SIZE)];
					in.readFully(body);
					handle(h, new DataInputStream(new ByteArrayInputStream(body)), body.length);
				}
			} catch (IOException e) {
				// the app closed the connection
			} finally {
				if (user != null)
					USERS.decrementAndGet();
				try {
					socket.close();
				} catch (IOException ignored) {
					// closed already
				}
			}
		}

		private void handle(PacketHeader h, DataInputStream in, int size) throws IOException {
			int code = h.command.code;
			if (LOG)
				System.out.println("stub-quote: command " + code + " sub " + h.command.subCode + " body " + size);
			if (code == 4) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				new DataOutputStream(b).writeShort(VERSION);
				send(h, 4, b.toByteArray());
				return;
			}
			if (code == 2) {
				login(h, in);
				return;
			}
			if (user == null) {
				error(h, 1, "请先登录行情服务器");
				return;
			}
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			switch (code) {
			case 150: case 151: case 152: case 156: // chart data: stubs/ChartFeed
				if (!new ChartFeed(contracts).answer(code, in, d, Contracts.now()))
					return;
				break;
			case 1:
				d.writeInt(sessionId);
				break;
			case 52: {
				short block = in.readShort();
				in.readByte();
				short start = in.readShort();
				short count = in.readShort();
				writeRows(d, contracts.block(block), start, count);
				break;
			}
			case 53: {
				byte queryType = in.readByte();
				byte direction = in.readByte();
				short start = in.readShort();
				short count = in.readShort();
				in.readByte();
				in.readByte();
				int codes = in.readUnsignedByte();
				in.readInt();
				int market = 0;
				if (codes > 0) {
					in.readByte();
					market = in.readShort();
				}
				writeRows(d, ranking(market, queryType, direction), start, count);
				break;
			}
			case 153: {
				in.readByte();
				in.readByte();
				List<BlockItem> rows = new ArrayList<BlockItem>();
				long now = Contracts.now();
				for (int i = 0; i < (size - 2) / ContractKey.size(); i++) {
					ContractKey key = new ContractKey();
					key.read(in);
					Contracts.Contract c = contracts.find(key.marketId, Contracts.text(key.code));
					if (c != null)
						rows.add(contracts.quote(c, now));
				}
				d.writeShort(rows.size());
				d.writeShort(rows.size());
				for (BlockItem r : rows)
					r.write(d);
				break;
			}
			case 154: {
				boolean byName = h.command.subCode == 222;
				int width = 1 + (byName ? ProtocolConstants.nameLength : ProtocolConstants.codeLength);
				long now = Contracts.now();
				for (int i = 0; i < size / width; i++) {
					in.readByte();
					byte[] text = new byte[width - 1];
					in.readFully(text);
					String t = Contracts.text(text);
					Contracts.Contract c = byName ? contracts.findByName(t) : findCode(t);
					if (c != null)
						contracts.detail(c, now).write(d);
					if (byName)
						break;
				}
				break;
			}
			case 54: {
				byte[] text = new byte[Math.min(size, ProtocolConstants.codeLength)];
				in.readFully(text);
				for (Contracts.Contract c : contracts.search(Contracts.text(text)))
					Contracts.descriptor(c).write(d);
				break;
			}
			case 57: // rate entries: a product's name, tick and multiplier
				for (Contracts.Contract c : contracts.products()) {
					RateEntry s = new RateEntry();
					s.name = Contracts.utf8(c.name.replaceAll("[0-9]", ""));
					s.market = c.market;
					s.rate = (float) c.tick;
					s.value = (short) c.multiplier;
					s.write(d);
				}
				break;
			case 56: // sub-markets: the products, under their market's exchange button of the keypad
				for (Contracts.Contract c : contracts.products()) {
					SubMarket s = new SubMarket();
					s.marketId = c.market;
					s.category = contracts.market(c.market).exchange;
					s.label = s.code = Contracts.utf8(Contracts.product(c));
					s.desc = Contracts.utf8(c.name.replaceAll("[0-9]", ""));
					s.write(d);
				}
				break;
			case 400: {
				int length = in.readInt();
				in.readShort();
				byte[] json = new byte[Math.max(0, Math.min(length, size - 6))];
				in.readFully(json);
				accounts.setWatchList(user, watchList(new String(json, StandardCharsets.UTF_8)));
				break;
			}
			case 1001: case 1002: case 550: case 551: case 552: case 553: case 600: case 601: case 602: case 604: case 605: case 200: case 202:
				InfoFeed.handle(this, out, clientId, user, h, in, size, contracts);
				return;
			default:
				return;
			}
			send(h, code, b.toByteArray());
		}

		private void login(PacketHeader h, DataInputStream in) throws IOException {
			byte[] name = new byte[ProtocolConstants.nameLength];
			byte[] pwd = new byte[ProtocolConstants.nameLength];
			in.readFully(name);
			in.readFully(pwd);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			String account = Contracts.text(name);
			if (accounts.check(account, Contracts.text(pwd)) == null) {
				d.writeShort(1);
				d.write("行情登录失败：用户名或密码错误。".getBytes(StandardCharsets.UTF_8));
				send(h, 2, b.toByteArray());
				return;
			}
			if (user == null)
				USERS.incrementAndGet();
			user = account;
			sessionId = IDS.incrementAndGet();
			clientId = IDS.incrementAndGet();
			d.writeShort(0);
			send(h, 2, b.toByteArray());

			InitResponse init = new InitResponse();
			init.sessionId = sessionId;
			init.clientId = clientId;
			init.markets = new SecurityInfo[contracts.markets.size()];
			for (int i = 0; i < init.markets.length; i++)
				init.markets[i] = contracts.securityInfo(contracts.markets.get(i));
			init.futureMarkets = contracts.menu();
			ByteArrayOutputStream ib = new ByteArrayOutputStream();
			init.write(new DataOutputStream(ib));
			PacketHeader ih = new PacketHeader();
			send(ih, 51, ib.toByteArray());
		}

		private Contracts.Contract findCode(String text) {
			for (Contracts.Contract c : contracts.contracts)
				if (c.code.equalsIgnoreCase(text))
					return c;
			return null;
		}

		/** Contracts of the market (0 = main contracts) ordered by the ranked field. */
		private List<BlockItem> ranking(int market, final int queryType, final int direction) {
			long now = Contracts.now();
			List<BlockItem> rows = new ArrayList<BlockItem>();
			for (Contracts.Contract c : contracts.block(market))
				rows.add(contracts.quote(c, now));
			Comparator<BlockItem> byField = new Comparator<BlockItem>() {
				@Override
				public int compare(BlockItem a, BlockItem b) {
					return Double.compare(field(a, queryType), field(b, queryType));
				}
			};
			rows.sort(direction == 1 ? byField : byField.reversed());
			return rows;
		}

		private void writeRows(DataOutputStream d, List<?> list, int start, int count) throws IOException {
			long now = Contracts.now();
			int from = Math.max(0, Math.min(start, list.size()));
			int to = Math.min(list.size(), from + Math.max(0, count));
			d.writeShort(list.size());
			d.writeShort(to - from);
			for (int i = from; i < to; i++) {
				Object o = list.get(i);
				BlockItem row = o instanceof BlockItem ? (BlockItem) o : contracts.quote((Contracts.Contract) o, now);
				row.write(d);
			}
		}

		private void send(PacketHeader request, int code, byte[] body) throws IOException {
			PacketHeader h = new PacketHeader();
			h.length = PacketHeader.SIZE + body.length;
			h.command.code = code;
			h.command.subCode = request.command.subCode;
			h.command.clientId = clientId;
			h.version = VERSION;
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			h.write(d);
			d.write(body);
			synchronized (this) {
				out.write(b.toByteArray());
				out.flush();
			}
		}

		/** Error packet 300 (sub = the failed command): short errorNo | byte errorType | short length | text. */
		private void error(PacketHeader request, int type, String text) throws IOException {
			byte[] t = text.getBytes(StandardCharsets.UTF_8);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			d.writeShort(request.command.code);
			d.writeByte(type);
			d.writeShort(t.length);
			d.write(t);
			PacketHeader h = new PacketHeader();
			h.command.subCode = request.command.code;
			send(h, 300, b.toByteArray());
		}
	}

	/**
	 * The value a ranking sorts by: 1 change rate, 2 last price, 3 change, 4 volume, 5 amount,
	 * 6 open interest, 7 open interest change, 8 current volume; anything else the change rate.
	 */
	static double field(BlockItem q, int queryType) {
		double change = q.prevClose == 0 ? 0 : q.lastPrice - q.prevClose;
		switch (queryType) {
		case 2:
			return q.lastPrice;
		case 3:
			return change;
		case 4:
			return q.volume;
		case 5:
			return q.amount;
		case 6:
			return q.openInterest;
		case 7:
			return q.positionChange;
		case 8:
			return q.currentVolume;
		default:
			return q.prevClose == 0 ? 0 : change / q.prevClose;
		}
	}

	/** "market:code" entries of the uploaded JSON list [{"mk":..,"cd":..},...]. */
	static List<String> watchList(String json) {
		List<String> list = new ArrayList<String>();
		Matcher m = Pattern.compile("\\{[^}]*\\}").matcher(json);
		while (m.find()) {
			String mk = value(m.group(), "mk");
			String cd = value(m.group(), "cd");
			if (mk != null && cd != null && !cd.isEmpty())
				list.add(mk + ":" + cd);
		}
		return list;
	}

	private static String value(String object, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(object);
		return m.find() ? m.group(1).replace("\\\\", "\\").trim() : null;
	}
}
