package stubs;

import com.app.quote.protocol.BlockItem;
import com.app.trade.TradeMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the futures trade server (peer of com.app.trade.TradeAccount / TradeClient, 127.0.0.1:18003,
 * the "TD" line of the auth reply). Wire as the TradeAccount javadoc gives it: 15-byte big-endian header
 * {int length | short command | short subCode (echoed) | int clientId | flags 0 | version 1 | 0} and a
 * UTF-8 TradeMessage text table; every reply carries errorNo ("0" ok) and errorMsg. Accounts come from
 * stubs/trade-accounts.txt; orders, fills, positions, funds, condition orders and transfers are held in
 * memory per account and computed from the requests and from the quote stand-in's prices (Contracts):
 * a limit order whose price crosses the current price fills at that price, others wait (and fill when
 * the price reaches them, checked at every request) until cancelled; counter-price orders fill at once.
 * Margin is 10% of the contract value. Condition orders trigger the same way. Password change, bank
 * transfers (right 602), paging (page, pageSize; 0-based) and a settlement statement to confirm once
 * per login day.
 */
public final class TradeServer implements Runnable {
	public static final int PORT = 18003;
	static final double MARGIN = 0.1;

	static final String[] POSITION_COLS = {"stock_code", "stock_name", "entrust_bs", "current_amount", "today_amount",
			"enable_amount", "avg_price", "income", "exchange_type", "unit"};
	static final String[] ORDER_COLS = {"entrust_no", "stock_code", "stock_name", "entrust_bs", "eo_flag",
			"entrust_price", "entrust_amount", "business_amount", "entrust_status_name", "time", "exchange_type",
			"entrust_status", "sys_no", "stock_account", "unit"};
	static final String[] DEAL_COLS = {"business_no", "entrust_no", "stock_code", "stock_name", "entrust_bs", "eo_flag",
			"business_price", "business_amount", "time", "exchange_type"};
	static final String[] COND_COLS = {"code", "bs", "eo", "amount", "condType", "triggerPrice", "cond_no", "sys_no",
			"price", "priceType", "status", "time"};
	static final String[] TRANSFER_COLS = {"serial_no", "date", "time", "type", "amount", "bank", "money_type", "status", "remark"};

	/** One position side of a contract. */
	static final class Position {
		String code, bs;
		int amount, today;
		double avg;
	}

	static final class Order {
		String no, code, bs, eo, time;
		double price;
		int amount, filled;
		String status = "2";
	}

	/** One trade account and everything the server keeps for it. */
	public static final class Account {
		final String id, name, rights, bankPassword;
		final String[] banks;
		String password;
		double balance, bankBalance, closeProfit;
		boolean confirmed;
		final Map<String, Position> positions = new LinkedHashMap<String, Position>();
		final List<Order> orders = new ArrayList<Order>();
		final List<String[]> deals = new ArrayList<String[]>();
		final List<String[]> conditions = new ArrayList<String[]>();
		final List<String[]> transfers = new ArrayList<String[]>();

		Account(String[] f) {
			id = f[0];
			password = f[1];
			name = f[2];
			balance = Double.parseDouble(f[3]);
			rights = f[4];
			banks = f[5].split(",");
			bankBalance = Double.parseDouble(f[6]);
			bankPassword = f[7];
		}
	}

	private static final AtomicInteger SEQ = new AtomicInteger(1000);
	private final ServerSocket server;
	private final Contracts contracts;
	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();

	TradeServer(int port, File accountsFile, Contracts contracts) throws IOException {
		for (String line : Files.readAllLines(accountsFile.toPath(), StandardCharsets.UTF_8))
			if (line.trim().length() > 0 && !line.startsWith("#")) {
				Account a = new Account(line.trim().split("\\|", -1));
				accounts.put(a.id, a);
			}
		this.contracts = contracts;
		this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	@Override
	public void run() {
		Stubs.serveEach(server, "stub-trade-client", this::serve);
	}

	private void serve(Socket s) {
		int clientId = SEQ.incrementAndGet();
		Account account = null;
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				int length = in.readInt();
				int cmd = in.readUnsignedShort();
				int sub = in.readUnsignedShort();
				in.readInt();
				in.skipBytes(3);
				byte[] body = new byte[length - 15];
				in.readFully(body);
				TradeMessage req = TradeMessage.parse(new String(body, StandardCharsets.UTF_8));
				TradeMessage reply;
				synchronized (this) {
					if (cmd == 3001) {
						Account a = accounts.get(req.get("account"));
						if (a == null || !a.password.equals(req.get("password")))
							reply = error("资金账号或交易密码错误");
						else {
							account = a;
							String statement = a.confirmed ? "" : statement(a);
							reply = ok("clientName", a.name, "rights", a.rights, "settlement", statement,
									"banks", String.join(",", a.banks), "gatewayId", req.get("gatewayId"));
						}
					} else if (account == null || !account.id.equals(req.get("account")))
						reply = error("请先登录交易");
					else
						reply = handle(account, cmd, req);
				}
				write(out, cmd, sub, clientId, reply);
				if (cmd == 3017)
					break;
			}
		} catch (IOException e) {
			// the app closed the connection
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private static void write(OutputStream out, int cmd, int sub, int clientId, TradeMessage m) throws IOException {
		byte[] b = m.encode().getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bos);
		d.writeInt(15 + b.length);
		d.writeShort(cmd);
		d.writeShort(sub);
		d.writeInt(clientId);
		d.writeByte(0);
		d.writeByte(1);
		d.writeByte(0);
		d.write(b);
		out.write(bos.toByteArray());
		out.flush();
	}

	static TradeMessage error(String text) {
		return TradeMessage.of("errorNo", "-1", "errorMsg", text);
	}

	static TradeMessage ok(String... pairs) {
		String[] all = new String[pairs.length + 4];
		all[0] = "errorNo";
		all[1] = "0";
		all[2] = "errorMsg";
		all[3] = "";
		System.arraycopy(pairs, 0, all, 4, pairs.length);
		return TradeMessage.of(all);
	}

	/** Answer of one request of a logged-in account. */
	TradeMessage handle(Account a, int cmd, TradeMessage r) {
		match(a);
		switch (cmd) {
		case 3002:
			a.confirmed = true;
			return ok();
		case 3003: {
			double[] f = funds(a);
			return ok("holdProfit", money(f[0]), "enableBalance", money(f[1]), "dynamicEquity", money(f[2]),
					"closeProfit", money(a.closeProfit), "todayProfit", money(a.closeProfit + f[0]));
		}
		case 3004: {
			List<String[]> rows = new ArrayList<String[]>();
			for (Position p : a.positions.values())
				if (p.amount > 0 && codeMatches(r, p.code))
					rows.add(positionRow(a, p));
			return page(POSITION_COLS, rows, r);
		}
		case 3005:
		case 3007: {
			List<String[]> rows = new ArrayList<String[]>();
			for (int i = a.orders.size() - 1; i >= 0; i--) {
				Order o = a.orders.get(i);
				if (codeMatches(r, o.code) && (cmd == 3005 || o.status.equals("2")))
					rows.add(orderRow(a, o));
			}
			return page(ORDER_COLS, rows, r);
		}
		case 3006: {
			List<String[]> rows = new ArrayList<String[]>();
			for (int i = a.deals.size() - 1; i >= 0; i--)
				if (codeMatches(r, a.deals.get(i)[2]))
					rows.add(a.deals.get(i));
			return page(DEAL_COLS, rows, r);
		}
		case 3008:
			return order(a, r.get("code"), r.get("price"), r.get("amount"), r.get("direction"), r.get("offset"), r.get("priceType"));
		case 3009: {
			for (Order o : a.orders)
				if (o.no.equals(r.get("entrust_no"))) {
					if (!o.status.equals("2"))
						return error("委托" + o.no + statusName(o.status) + "，不能撤单");
					o.status = "6";
					return ok("entrust_no", o.no);
				}
			return error("委托号不存在");
		}
		case 3010: {
			Contracts.Contract c = contract(r.get("code"));
			if (c == null)
				return error("合约不存在");
			double price = number(r.get("price"));
			if (price <= 0)
				price = last(c);
			return ok("maxAmount", String.valueOf((int) Math.floor(funds(a)[1] / (price * c.multiplier * MARGIN))));
		}
		case 3011: {
			if (!hasRight(a, 701))
				return error("该账户没有条件单权限");
			Contracts.Contract c = contract(r.get("code"));
			if (c == null)
				return error("合约不存在");
			if (number(r.get("triggerPrice")) <= 0)
				return error("请输入正确的触发价格");
			if (!r.get("amount").matches("[1-9][0-9]*"))
				return error("请输入正确的委托数量");
			if ("0".equals(r.get("priceType")) && number(r.get("price")) <= 0)
				return error("请输入正确的委托价格");
			String no = String.valueOf(SEQ.incrementAndGet());
			a.conditions.add(new String[]{c.code, r.get("bs"), r.get("eo"), r.get("amount"), r.get("condType"),
					r.get("triggerPrice"), no, "S" + no, r.get("price"), r.get("priceType"), "0", now("HH:mm:ss")});
			match(a);
			return ok("cond_no", no);
		}
		case 3012: {
			List<String[]> rows = new ArrayList<String[]>();
			for (String[] c : a.conditions)
				if (c[10].equals(r.get("triggered")))
					rows.add(c);
			return table(COND_COLS, rows);
		}
		case 3013:
			for (Iterator<String[]> it = a.conditions.iterator(); it.hasNext();)
				if (it.next()[6].equals(r.get("cond_no"))) {
					it.remove();
					return ok();
				}
			return error("条件单不存在");
		case 3014:
			return transfer(a, r);
		case 3015: {
			List<String[]> rows = new ArrayList<String[]>();
			for (int i = a.transfers.size() - 1; i >= 0; i--)
				rows.add(a.transfers.get(i));
			int start = (int) number(r.get("start")), count = Math.max(1, (int) number(r.get("count")));
			return table(TRANSFER_COLS, rows.subList(Math.min(start, rows.size()), Math.min(start + count, rows.size())));
		}
		case 3016:
			if (!a.password.equals(r.get("oldPassword")))
				return error("原交易密码错误");
			if (!r.get("newPassword").matches("[0-9A-Za-z]{6,16}"))
				return error("新密码须为6到16位字母或数字");
			a.password = r.get("newPassword");
			return ok();
		case 3017:
			return ok();
		default:
			return error("不支持的功能号" + cmd);
		}
	}

	/** Validates and books an order; fills it at once when its price crosses the current price. */
	TradeMessage order(Account a, String code, String priceText, String amountText, String bs, String eo, String priceType) {
		Contracts.Contract c = contract(code);
		if (c == null)
			return error("合约" + code + "不存在");
		if (!amountText.matches("[1-9][0-9]{0,3}"))
			return error("委托数量须为1到9999的整数");
		if (!"0".equals(bs) && !"1".equals(bs))
			return error("买卖方向错误");
		if (!"0".equals(eo) && !"1".equals(eo) && !"2".equals(eo))
			return error("开平标志错误");
		int amount = Integer.parseInt(amountText);
		BlockItem q = contracts.quote(c, Contracts.now());
		double price = "1".equals(priceType) ? ("0".equals(bs) ? q.asks[0].price : q.bids[0].price) : number(priceText);
		if (price <= 0)
			return error("委托价格错误");
		if (Math.abs(price / c.tick - Math.round(price / c.tick)) > 1e-6)
			return error("委托价格须为最小变动价位" + fmt(c.tick) + "的整数倍");
		if (price > q.prevClose * 1.1 + 1e-6 || price < q.prevClose * 0.9 - 1e-6)
			return error("委托价格超出涨跌停板");
		if ("0".equals(eo)) {
			if (price * c.multiplier * amount * MARGIN > funds(a)[1])
				return error("可用资金不足");
		} else {
			if ("2".equals(eo) && c.market != 1)
				return error("该交易所不区分平今");
			Position p = a.positions.get(c.code + "|" + opposite(bs));
			int can = p == null ? 0 : ("2".equals(eo) ? p.today : c.market == 1 ? p.amount - p.today : p.amount) - closing(a, c.code, bs, eo);
			if (amount > can)
				return error("可平仓数量不足");
		}
		Order o = new Order();
		o.no = String.valueOf(SEQ.incrementAndGet());
		o.code = c.code;
		o.bs = bs;
		o.eo = eo;
		o.price = price;
		o.amount = amount;
		o.time = now("HH:mm:ss");
		a.orders.add(o);
		match(a);
		return ok("entrust_no", o.no);
	}

	private static String opposite(String bs) {
		return "0".equals(bs) ? "1" : "0";
	}

	/** Hands of waiting close orders of the same kind (they hold the position). */
	private static int closing(Account a, String code, String bs, String eo) {
		int n = 0;
		for (Order o : a.orders)
			if (o.status.equals("2") && o.code.equals(code) && o.bs.equals(bs) && o.eo.equals(eo))
				n += o.amount;
		return n;
	}

	/** Fills the waiting orders and fires the condition orders whose price the market has reached. */
	void match(Account a) {
		for (String[] k : a.conditions) {
			if (!k[10].equals("0"))
				continue;
			Contracts.Contract c = contract(k[0]);
			double last = last(c), trigger = number(k[5]);
			if ("1".equals(k[4]) ? last >= trigger : last <= trigger) {
				k[10] = "1";
				String bs = "B".equals(k[1]) ? "0" : "1";
				TradeMessage m = order(a, k[0], k[8], k[3], bs, k[2], k[9]);
				k[7] = m.errorNo() == 0 ? m.get("entrust_no") : m.errorMsg();
			}
		}
		for (Order o : a.orders) {
			if (!o.status.equals("2"))
				continue;
			Contracts.Contract c = contract(o.code);
			double last = last(c);
			if ("0".equals(o.bs) ? o.price >= last : o.price <= last)
				fill(a, o, c, o.price);
		}
	}

	private void fill(Account a, Order o, Contracts.Contract c, double price) {
		o.filled = o.amount;
		o.status = "8";
		a.deals.add(new String[]{String.valueOf(SEQ.incrementAndGet()), o.no, c.code, c.name, o.bs, o.eo, fmt(price),
				String.valueOf(o.amount), now("HH:mm:ss"), exchange(c)});
		if ("0".equals(o.eo)) {
			String key = c.code + "|" + o.bs;
			Position p = a.positions.get(key);
			if (p == null) {
				p = new Position();
				p.code = c.code;
				p.bs = o.bs;
				a.positions.put(key, p);
			}
			p.avg = (p.avg * p.amount + price * o.amount) / (p.amount + o.amount);
			p.amount += o.amount;
			p.today += o.amount;
		} else {
			Position p = a.positions.get(c.code + "|" + opposite(o.bs));
			double diff = "1".equals(o.bs) ? price - p.avg : p.avg - price;
			a.closeProfit += diff * o.amount * c.multiplier;
			p.amount -= o.amount;
			// close today takes today's hands; other closes take the older hands first
			p.today = "2".equals(o.eo) ? p.today - o.amount : Math.min(p.today, p.amount);
			if (p.amount == 0)
				a.positions.remove(c.code + "|" + p.bs);
		}
	}

	/** {holding profit, available, dynamic equity}. */
	double[] funds(Account a) {
		double hold = 0, margin = 0;
		for (Position p : a.positions.values()) {
			Contracts.Contract c = contract(p.code);
			double last = last(c);
			hold += ("0".equals(p.bs) ? last - p.avg : p.avg - last) * p.amount * c.multiplier;
			margin += last * p.amount * c.multiplier * MARGIN;
		}
		for (Order o : a.orders)
			if (o.status.equals("2") && "0".equals(o.eo))
				margin += o.price * o.amount * contract(o.code).multiplier * MARGIN;
		double equity = a.balance + a.closeProfit + hold;
		return new double[]{hold, equity - margin, equity};
	}

	private TradeMessage transfer(Account a, TradeMessage r) {
		if (!hasRight(a, 602))
			return error("该账户没有银期转账权限");
		double amount = number(r.get("amount"));
		if (amount <= 0)
			return error("请输入正确的转账金额");
		String dir = r.get("direction");
		if ("1".equals(dir)) {
			if (!a.bankPassword.equals(r.get("bankPassword")))
				return error("银行密码错误");
			if (amount > a.bankBalance)
				return error("银行余额不足");
			a.bankBalance -= amount;
			a.balance += amount;
		} else if ("2".equals(dir)) {
			if (!a.password.equals(r.get("fundPassword")))
				return error("资金密码错误");
			if (amount > funds(a)[1])
				return error("可取资金不足");
			a.balance -= amount;
			a.bankBalance += amount;
		} else
			return error("转账方向错误");
		String no = String.valueOf(SEQ.incrementAndGet());
		String bank = r.get("bank").length() > 0 ? r.get("bank") : a.banks[0];
		a.transfers.add(new String[]{no, now("yyyyMMdd"), now("HH:mm:ss"), "1".equals(dir) ? "银行转期货" : "期货转银行",
				money(amount), bank, "人民币", "成功", ""});
		return ok("serial_no", no);
	}

	private String statement(Account a) {
		double[] f = funds(a);
		return "交易结算单\n客户号：" + a.id + "  客户名称：" + a.name + "\n日期：" + now("yyyyMMdd")
				+ "\n期初结存：" + money(a.balance) + "\n平仓盈亏：" + money(a.closeProfit) + "\n持仓盈亏：" + money(f[0])
				+ "\n客户权益：" + money(f[2]) + "\n可用资金：" + money(f[1]);
	}

	private String[] positionRow(Account a, Position p) {
		Contracts.Contract c = contract(p.code);
		double last = last(c);
		int can = p.amount - closing(a, p.code, opposite(p.bs), "1") - closing(a, p.code, opposite(p.bs), "2");
		return new String[]{c.code, c.name, p.bs, String.valueOf(p.amount), String.valueOf(p.today), String.valueOf(can),
				fmt(p.avg), money(("0".equals(p.bs) ? last - p.avg : p.avg - last) * p.amount * c.multiplier), exchange(c),
				String.valueOf(c.multiplier)};
	}

	private String[] orderRow(Account a, Order o) {
		Contracts.Contract c = contract(o.code);
		return new String[]{o.no, c.code, c.name, o.bs, o.eo, fmt(o.price), String.valueOf(o.amount), String.valueOf(o.filled),
				statusName(o.status), o.time, exchange(c), o.status, "S" + o.no, a.id, String.valueOf(c.multiplier)};
	}

	private static String statusName(String s) {
		return "8".equals(s) ? "已成" : "6".equals(s) ? "已撤" : "9".equals(s) ? "废单" : "已报";
	}

	/** Rows page..page+pageSize of a table; the error columns ride along in every row. */
	private static TradeMessage page(String[] cols, List<String[]> rows, TradeMessage r) {
		int size = Math.max(1, (int) number(r.get("pageSize")));
		int from = Math.min(rows.size(), (int) number(r.get("page")) * size);
		return table(cols, rows.subList(from, Math.min(rows.size(), from + size)));
	}

	private static TradeMessage table(String[] cols, List<String[]> rows) {
		String[] names = new String[cols.length + 2];
		System.arraycopy(cols, 0, names, 0, cols.length);
		names[cols.length] = "errorNo";
		names[cols.length + 1] = "errorMsg";
		TradeMessage m = new TradeMessage(names);
		for (String[] row : rows) {
			String[] v = new String[names.length];
			System.arraycopy(row, 0, v, 0, Math.min(row.length, cols.length));
			v[cols.length] = "0";
			v[cols.length + 1] = "";
			m.addRow(v);
		}
		return m;
	}

	private static boolean codeMatches(TradeMessage r, String code) {
		return r.get("code").length() == 0 || r.get("code").equalsIgnoreCase(code);
	}

	private static boolean hasRight(Account a, int right) {
		return ("," + a.rights + ",").contains("," + right + ",");
	}

	Contracts.Contract contract(String code) {
		for (Contracts.Contract c : contracts.contracts)
			if (c.code.equalsIgnoreCase(code.trim()))
				return c;
		return null;
	}

	/** Current price of a contract (the quote stand-in's rule at this moment). */
	double last(Contracts.Contract c) {
		return contracts.quote(c, Contracts.now()).lastPrice;
	}

	private String exchange(Contracts.Contract c) {
		return contracts.market(c.market).alias;
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	private static String fmt(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf((float) v);
	}

	private static String now(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date());
	}
}
