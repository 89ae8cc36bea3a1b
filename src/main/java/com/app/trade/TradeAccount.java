/*
 * Runs a trade-server session and keeps its replies in public fields for the screens. Public
 * methods build a body with msg, which puts the account first, and request hands it to one worker
 * thread; send records the reply's purpose in pending under a reserved sub code. onPacket removes
 * that purpose, parses the reply into fields such as fundsValues, records, tableData, positionRows
 * and conditionOrders, and posts a message code to the main thread. login must succeed first, and
 * a settlement statement also needs sendConfirmation before loginDone sets loggedIn. Table queries
 * share tableType, tablePage and tableSub, so only the newest query's reply is drawn.
 */
package com.app.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.app.data.EntrustRecords;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.trade.QueryTranTable;
import com.quarinex.settings.TradeConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The trade account (JMarketView.instance.session / accountStore): login, funds, positions,
 * orders, fills, cancels, condition orders, bank transfers and password change against the
 * trade server. Requests are fire-and-forget; each reply is parsed into the fields below and
 * announced to the front screen as a message code (text in its messageText) through ToastUtil.
 *
 * Wire: TradeClient framing (15-byte header + TradeMessage text table). Commands (request
 * columns -> reply columns; every reply also has errorNo/errorMsg):
 * 3001 login {account,password,saveFlag,debug,gatewayId,version,terminal} -> {clientName,rights,settlement,banks}
 * 3002 settlement confirm {account} -> {}
 * 3003 funds {account} -> {holdProfit,enableBalance,dynamicEquity,closeProfit,todayProfit}
 * 3004 positions / 3005 orders / 3006 fills / 3007 cancelable {account,page,pageSize,code}
 *      -> rows with the POSITION_KEYS / ORDER_KEYS / DEAL_KEYS / ORDER_KEYS columns
 * 3008 order {account,code,price,amount,direction,offset,priceType,orderMode} -> {entrust_no}
 * 3009 cancel {account,entrust_no,code} -> {entrust_no}
 * 3010 valid open {account,code,price,direction} -> {maxAmount}
 * 3011 condition add {account,code,priceType,price,amount,bs,eo,condType,triggerPrice} -> {cond_no}
 * 3012 condition list {account,triggered} -> rows with COND_KEYS
 * 3013 condition cancel {account,code,cond_no,sys_no} -> {}
 * 3014 transfer {account,direction,amount,bankPassword,fundPassword,bank} -> {serial_no}
 * 3015 transfer history {account,start,count} -> rows with TRANSFER_KEYS
 * 3016 password {account,oldPassword,newPassword} -> {}
 * 3017 logout {account} -> {}
 * server -> client: 3098 forced logout {errorMsg}, 3099 notice {errorMsg}.
 */
public class TradeAccount implements TradeClient.Listener {
	/**
	 * Command codes sent in the frame header; the last two arrive unrequested and are handled in
	 * onPacket before the pending lookup.
	 */
	public static final int CMD_LOGIN = 3001, CMD_CONFIRM = 3002, CMD_FUNDS = 3003, CMD_POSITIONS = 3004,
			CMD_ORDERS = 3005, CMD_DEALS = 3006, CMD_CANCELABLE = 3007, CMD_ORDER = 3008, CMD_CANCEL = 3009,
			CMD_VALID_OPEN = 3010, CMD_COND_ADD = 3011, CMD_COND_LIST = 3012, CMD_COND_CANCEL = 3013,
			CMD_TRANSFER = 3014, CMD_TRANSFER_LIST = 3015, CMD_PASSWORD = 3016, CMD_LOGOUT = 3017,
			CMD_FORCED_LOGOUT = 3098, CMD_NOTICE = 3099;

	/**
	 * Column order of every position row: positionRecord, revalue and queryHoldRows index by
	 * position ([0] code, [2] side, [3] amount, [4] today, [5] closable, [6] average, [7] income,
	 * [8] exchange), so reordering these keys breaks them.
	 */
	public static final String[] POSITION_KEYS = {"stock_code", "stock_name", "entrust_bs", "current_amount", "today_amount",
			"enable_amount", "avg_price", "income", "exchange_type"};
	/**
	 * One title per key; fillTable colours and draws only as many columns as there are titles.
	 */
	public static final String[] POSITION_TITLES = {"合约", "名称", "买卖", "持仓", "今仓", "可平", "均价", "浮动盈亏", "交易所"};
	/**
	 * Three more keys than ORDER_TITLES: entrust_status, sys_no and stock_account stay in records
	 * but trim leaves them out of the drawn table.
	 */
	public static final String[] ORDER_KEYS = {"entrust_no", "stock_code", "stock_name", "entrust_bs", "eo_flag",
			"entrust_price", "entrust_amount", "business_amount", "entrust_status_name", "time", "exchange_type",
			"entrust_status", "sys_no", "stock_account"};
	public static final String[] ORDER_TITLES = {"委托号", "合约", "名称", "买卖", "开平", "委托价", "委托量", "成交量", "状态", "时间", "交易所"};
	public static final String[] DEAL_KEYS = {"business_no", "entrust_no", "stock_code", "stock_name", "entrust_bs", "eo_flag",
			"business_price", "business_amount", "time"};
	public static final String[] DEAL_TITLES = {"成交号", "委托号", "合约", "名称", "买卖", "开平", "成交价", "成交量", "时间"};
	/** Condition order row as getOrderList gives it: [0] code, [6] condition no., [7] system no. */
	public static final String[] COND_KEYS = {"code", "bs", "eo", "amount", "condType", "triggerPrice", "cond_no", "sys_no",
			"price", "priceType", "status", "time"};
	/**
	 * Transfer rows skip fillTable and go straight to QueryTranTable with TRANSFER_TITLES as
	 * header.
	 */
	public static final String[] TRANSFER_KEYS = {"serial_no", "date", "time", "type", "amount", "bank", "money_type", "status", "remark"};
	public static final String[] TRANSFER_TITLES = {"流水号", "日期", "时间", "转账类型", "金额", "银行", "币种", "状态", "备注"};
	/** Answer of a password change, compared literally by the screens. */
	public static final String PASSWORD_CHANGED = "交易密码修改成功， 点确定后将跳转到交易登录界面！";

	// purposes of pending requests (what to do with the reply)
	private static final int P_LOGIN = 1, P_CONFIRM = 2, P_FUNDS = 3, P_TABLE = 4, P_HOLD_ROWS = 5, P_ORDER_ROWS = 6,
			P_VALID_OPEN = 7, P_ORDER = 8, P_LIST_ORDER = 9, P_CANCEL_ONE = 10, P_CANCEL_BATCH = 11, P_COND_ADD = 12,
			P_COND_LIST = 13, P_COND_CANCEL = 14, P_TRANSFER = 15, P_TRANSFER_LIST = 16, P_PASSWORD = 17, P_LOGOUT = 18;

	/** App version code sent with the login (set by JTradeLogin). */
	public static int version;

	/** Connection to the trade server. */
	public final TradeClient tradeClient = new TradeClient(this);
	/** Logged in to the trade server (settlement confirmed). */
	public boolean loggedIn;
	/** A login request is running. */
	public boolean loggingIn;
	/** The trade session is open (socket up and login accepted); cleared on logout. */
	public boolean connected;
	/** The connection broke while logged in; a relogin is needed. */
	public boolean connectionLost;
	/** Login reply: {account, client name, gateway id, banks}; null when logged out. */
	public String[] loginInfo;
	/** Function rights of the account, comma separated numbers (602 transfer, 701 condition orders). */
	public String rights = "";
	/** Order mode taken from the token settings, sent with every order. */
	public String orderMode = "0";
	/** Default hands shown on the order screen. */
	public String defaultHandsText = "1";
	/** Relogin attempts after a lost connection. */
	public int retryCount;
	/** Set to 0 before an order is sent; counts orders sent since. */
	public int orderFlag;
	/** When true, table queries are limited to the current quote's contract. */
	public boolean filterCode;

	/** Funds: [0] holding profit, [1] available, [2] dynamic equity, [3] close profit, [4] today's profit. */
	public String[] fundsValues;

	/** Records of the last table query (one String[] per row, in the table's column order). */
	public String[][] records;
	/** Table the query screens draw (row 0 header). */
	public final TradeTable tableData = new TradeTable();
	/** Selected row of the table, 1-based. */
	public int selectedRow = 1;
	/** Row indexes (text) ticked for cancelling. */
	public Vector<String> cancelIndexes = new Vector<String>();
	/** Collects the results of a batch cancel. */
	public StringBuffer inputBuffer = new StringBuffer();
	/** First record of the next transfer history query. */
	public int queryStart;

	/** Quote of the contract being traded (TradeSession pushes every update through setQuote). */
	public PriceSnapshot currentQuote;
	/** Order prepared by prepareClose for the order screen: {code, name, direction, amount, offset, price}. */
	public String[] closeOrder;
	/** Contract chosen by selectCode. */
	public String selectedCode = "";
	/** Maximum openable amount from the last valid-open query. */
	public String validOpen = "";

	/** Exchange of every contract the account has touched (filled from position and order replies). */
	public final ContractCache contracts = new ContractCache();

	/**
	 * Maps contract code to exchange text for canCloseToday. Empty codes and exchanges are never
	 * stored, so a row without an exchange cannot overwrite a known one, and an unknown code reads
	 * as "", which isCloseTodayExchange rejects.
	 */
	public static final class ContractCache {
		private final Map<String, String> exchanges = new ConcurrentHashMap<String, String>();

		public void put(String code, String exchange) {
			if (code != null && code.length() > 0 && exchange != null && exchange.length() > 0)
				exchanges.put(code, exchange);
		}

		public String getExchange(String code) {
			String e = code == null ? null : exchanges.get(code);
			return e == null ? "" : e;
		}

		public void clearCache() {
			exchanges.clear();
		}
	}

	/**
	 * Every send, and the connect in login, runs here one after another in submission order, so
	 * requests queued after login only go out once its connect has finished.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * All screen notifications (post, toast, chainError, the transfer table) reach the main thread
	 * through this handler.
	 */
	private final Handler ui = new Handler(Looper.getMainLooper());
	/**
	 * Sub code to purpose of each sent request; entries leave when their reply arrives, when the
	 * send fails, or all at once in onConnectionLost and clearLogin.
	 */
	private final Map<Integer, Integer> pending = new ConcurrentHashMap<Integer, Integer>();
	private String account = "";
	private String password = "";
	private String saveFlag = "1";
	/**
	 * Rows per table page and records per transfer-history page; setPageSize ignores values below
	 * 1.
	 */
	private int pageSize = 10;
	/**
	 * 1 positions, 2 orders, 3 deals, 4 cancelable; 0 until the first table query, which keeps
	 * handleResult from re-querying.
	 */
	private int tableType;
	private int tablePage;
	/**
	 * Sub code of the only table reply that will be drawn, -1 for none; each new table query
	 * overwrites it, so a slower reply to an earlier query is dropped. Written on the worker
	 * thread and read in onPacket.
	 */
	private volatile int tableSub = -1;
	/**
	 * While set, refreshQuote still revalues positions but does not redraw; resumeUpdates clears
	 * it.
	 */
	private boolean paused;
	private int totalCount;
	/**
	 * Cancel replies still awaited from cancelOrders; the reply that brings it to zero posts the
	 * collected text.
	 */
	private int batchLeft;
	private String pendingCancelNo = "";
	/**
	 * Positions FastTrade asked for through subscribe, kept with raw codes; refreshQuote revalues
	 * them and queryHoldRows reads them.
	 */
	private TradeMessage positionRows = new TradeMessage(POSITION_KEYS);
	/** Positions of the page the position table shows. */
	private TradeMessage tablePositions = new TradeMessage(POSITION_KEYS);
	/**
	 * Orders from requestOrders, already reordered to ORDER_KEYS, read by getEntrustRecords and
	 * queryWithdrawRows.
	 */
	private TradeMessage orderRows = new TradeMessage(ORDER_KEYS);
	/**
	 * Replaced as a whole by each condition-list reply; getOrderList hands out a read-only copy.
	 */
	private List<String[]> conditionOrders = new ArrayList<String[]>();

	// ---------------------------------------------------------------- events

	/** Posts a code to the front screen, with its text, on the main thread. */
	private void post(final String text, final int code) {
		// A null text sends the bare code, otherwise text and code go together; callers on the
		// worker thread reach the screens only through this main-thread post.
		ui.post(new Runnable() {
			public void run() {
				if (text == null)
					ToastUtil.send(code);
				else
					ToastUtil.show(text, code);
			}
		});
	}

	private void toast(final String text) {
		ui.post(new Runnable() {
			public void run() {
				ToastUtil.show(text);
			}
		});
	}

	/** Shows "text=code" in the front screen's message dialog (FastTrade continues its chain). */
	private void chainError(final String text, final String code) {
		ui.post(new Runnable() {
			public void run() {
				// Only FastTrade runs a request chain; other screens just show the text.
				if (ActivityInterface.current instanceof com.lorsaren.fasttrade.FastTrade)
					ActivityInterface.current.showMessageDialog(text + "=" + code);
				else
					ToastUtil.show(text);
			}
		});
	}

	/** Registers the reply's purpose under a reserved sub code, then sends; -1 when the connection is down. */
	private int send(int command, TradeMessage body, int purpose) {
		// The sub code is reserved and its purpose stored before sending, so a reply that arrives
		// immediately still finds its purpose in pending.
		int sub = tradeClient.reserve();
		pending.put(sub, purpose);
		// Because tableSub is set on the worker thread in send order, the last table query queued
		// is the one whose reply gets drawn.
		if (purpose == P_TABLE)
			tableSub = sub;
		// A failed send removes its entry, so pending never holds a purpose for which no reply can
		// come.
		if (!tradeClient.send(command, sub, body)) {
			pending.remove(sub);
			return -1;
		}
		return sub;
	}

	/** Sends on the worker thread; a broken connection is reported as 34848 (or 34837 while logging in). */
	private void request(final int command, final TradeMessage body, final int purpose) {
		// Returns at once; the send and any failure report happen later on the worker thread.
		worker.execute(new Runnable() {
			public void run() {
				if (send(command, body, purpose) < 0) {
					// send had already pointed tableSub at the failed sub; resetting it leaves no
					// table reply expected.
					if (purpose == P_TABLE)
						tableSub = -1;
					lostConnection("与交易服务器的连接已断开");
				}
			}
		});
	}

	/**
	 * Arguments are taken in name, value order after the account pair; e.g. msg("page", "2") gives
	 * account, the stored account, page, 2.
	 */
	private TradeMessage msg(String... pairs) {
		String[] all = new String[pairs.length + 2];
		all[0] = "account";
		all[1] = account;
		System.arraycopy(pairs, 0, all, 2, pairs.length);
		return TradeMessage.of(all);
	}

	/**
	 * During a login, 34837 ends the attempt; when logged in, connectionLost is set and 34848
	 * posted; in any other state nothing is posted.
	 */
	private void lostConnection(String reason) {
		if (loggingIn) {
			loggingIn = false;
			post("连接交易服务器失败：" + reason, 34837);
		} else if (loggedIn) {
			connectionLost = true;
			post(reason, 34848);
		}
	}

	// ---------------------------------------------------------------- login

	/**
	 * u = {account, password, saveFlag ("0" = save), debug, server "host:port", gateway id}.
	 * Progress comes as 34838/34839, failure as 34837 (network) or 34840, the settlement
	 * statement as 34822 and success as 34821.
	 */
	public void login(final String[] u) {
		account = u[0];
		password = u[1];
		// Without a third element saveFlag is "1", which loginDone treats as not saving the
		// account.
		saveFlag = u.length > 2 ? u[2] : "1";
		loggingIn = true;
		connectionLost = false;
		worker.execute(new Runnable() {
			public void run() {
				post("正在连接交易服务器...", 34838);
				// The port is read from after the last colon of u[4]; without a colon u[5] is
				// parsed as the port. E.g. "host:7001" gives host "host" and port 7001, while
				// "host" with u[5] "7001" also gives port 7001.
				String server = u.length > 4 ? u[4] : "";
				String host = server;
				int port = -1;
				int colon = server.lastIndexOf(':');
				try {
					// A colon at index 0 is not taken as a separator, so ":7001" falls through to
					// u[5].
					if (colon > 0) {
						host = server.substring(0, colon);
						port = Integer.parseInt(server.substring(colon + 1).trim());
					} else if (u.length > 5) {
						port = Integer.parseInt(u[5].trim());
					}
				} catch (NumberFormatException e) {
					// An unparsable port becomes -1 and is rejected just below with 34840.
					port = -1;
				}
				if (host.length() == 0 || port <= 0) {
					loggingIn = false;
					post("交易服务器地址错误：" + server, 34840);
					return;
				}
				try {
					// Connects on the worker thread with the configured timeout; any exception
					// ends the login with 34837.
					tradeClient.connect(host.trim(), port, TradeConfig.connectTimeoutMs);
				} catch (Exception e) {
					loggingIn = false;
					post("连接交易服务器失败，请检查网络设置", 34837);
					return;
				}
				post("正在验证账号密码...", 34839);
				// Registers P_LOGIN before sending; loggingIn stays true until onPacket handles
				// the reply or the connection fails.
				int sub = send(CMD_LOGIN, TradeMessage.of("account", account, "password", password, "saveFlag", saveFlag,
						"debug", u.length > 3 ? u[3] : "0", "gatewayId", u.length > 5 ? u[5] : "",
						"version", String.valueOf(version), "terminal", "android"), P_LOGIN);
				if (sub < 0) {
					loggingIn = false;
					post("连接交易服务器失败，请检查网络设置", 34837);
				}
			}
		});
	}

	/** Confirms the settlement statement; the login then completes with 34821. */
	public void sendConfirmation() {
		request(CMD_CONFIRM, msg(), P_CONFIRM);
	}

	/**
	 * The only place loggedIn becomes true; it runs after a login reply without settlement text,
	 * or after the settlement confirmation succeeds.
	 */
	private void loginDone() {
		loggedIn = true;
		loggingIn = false;
		connected = true;
		connectionLost = false;
		retryCount = 0;
		// The account is remembered for the next login only when "保存账号" was ticked.
		try {
			com.app.quote.SessionState st = TradeConfig.getSessionState();
			// saveFlag "0" means save: autoSaveFlag becomes 0 and the account is stored; any other
			// value stores an empty account.
			boolean save = "0".equals(saveFlag);
			st.tradeSettings.autoSaveFlag = save ? 0 : 1;
			st.tradeSettings.save();
			st.accountStore.setAccount(st.storeKey.value);
			st.accountStore.account = save ? account : "";
			st.accountStore.save();
		} catch (RuntimeException e) {
			// no stored state (no context yet): nothing to remember
		}
		post("登录成功", 34821);
	}

	/** Logs out and closes the connection. */
	public void logout() {
		// The logout request is queued only while the socket is up, and clearLogin is queued after
		// it on the same worker, so the request is sent before the disconnect.
		if (tradeClient.connected)
			request(CMD_LOGOUT, msg(), P_LOGOUT);
		worker.execute(new Runnable() {
			public void run() {
				clearLogin();
			}
		});
	}

	/**
	 * Resets the session but keeps account, rights, contracts, units and FastTrade's caches;
	 * clearing pending makes onPacket ignore replies still in flight.
	 */
	private void clearLogin() {
		tradeClient.disconnect();
		loggedIn = false;
		loggingIn = false;
		connected = false;
		loginInfo = null;
		fundsValues = null;
		records = null;
		pending.clear();
	}

	/** Sends a password change; success logs out with 34849 (PASSWORD_CHANGED), a refusal is toasted. */
	public void changePassword(String oldPassword, String newPassword) {
		request(CMD_PASSWORD, msg("oldPassword", oldPassword, "newPassword", newPassword), P_PASSWORD);
	}

	// ---------------------------------------------------------------- funds and tables

	/** Funds query; answered by 38 with fundsValues. */
	public void queryFunds() {
		request(CMD_FUNDS, msg(), P_FUNDS);
	}

	public void setPageSize(int rows) {
		if (rows > 0)
			pageSize = rows;
	}

	public void queryPositions(int page) {
		queryTable(1, page);
	}

	public void queryOrders(int page) {
		queryTable(2, page);
	}

	public void queryDeals(int page) {
		queryTable(3, page);
	}

	public void queryCancelable(int page) {
		queryTable(4, page);
	}

	/**
	 * Any type other than 1, 2 or 3 maps to the cancelable query. tableType and tablePage are kept
	 * for handleResult, and onPacket picks the columns from tableType when the reply arrives.
	 */
	private void queryTable(int type, int page) {
		tableType = type;
		tablePage = page;
		int cmd = type == 1 ? CMD_POSITIONS : type == 2 ? CMD_ORDERS : type == 3 ? CMD_DEALS : CMD_CANCELABLE;
		// With filterCode on and a quote set, only currentQuote.code is queried; otherwise the
		// code is empty.
		String code = filterCode && currentQuote != null ? currentQuote.code : "";
		request(cmd, msg("page", String.valueOf(page), "pageSize", String.valueOf(pageSize), "code", code), P_TABLE);
	}

	/** Drops the answer of the running table query. */
	public void cancelRequest() {
		tableSub = -1;
	}

	/** Screens call this when they show again: table pushes are drawn again (message 54). */
	public void resumeUpdates() {
		// Redraws only when a table has been loaded.
		paused = false;
		if (records != null)
			post(null, 54);
	}

	/** Re-sends the last table query after a server notice, so the screen shows the new state. */
	public void handleResult(Activity activity) {
		// tableType 0 means no table has been queried yet, so nothing is re-sent.
		if (tableType != 0 && loggedIn)
			queryTable(tableType, tablePage);
	}

	/** Number of records the last table query found; resets the selection as a side effect. */
	public int getTotalCount() {
		selectedRow = 1;
		return totalCount;
	}

	/**
	 * Every position action goes through here: valid only while the position table is the last
	 * table drawn, with row 1 mapping to records[0]. Any other state throws
	 * IndexOutOfBoundsException, which the callers here do not catch.
	 */
	private String[] positionRecord(int row) {
		if (tableType != 1 || records == null || row < 1 || row > records.length)
			throw new IndexOutOfBoundsException("no position row " + row);
		return records[row - 1];
	}

	/**
	 * Accepts the code "0" or the text 买入 because records hold display text after fillTable;
	 * anything else, including 卖出, gives "0".
	 */
	private static String opposite(String bs) {
		return "0".equals(bs) || "买入".equals(bs) ? "1" : "0";
	}

	/**
	 * Codes "0"/"B" and "1"/"S" become text; unknown values, including text already converted,
	 * pass through unchanged.
	 */
	private static String bsText(String bs) {
		return "0".equals(bs) || "B".equals(bs) ? "买入" : "1".equals(bs) || "S".equals(bs) ? "卖出" : bs;
	}

	private static String eoText(String eo) {
		return "0".equals(eo) ? "开仓" : "1".equals(eo) ? "平仓" : "2".equals(eo) ? "平今" : eo;
	}

	/** Closes the selected position (1-based row) at the counter price; result 34833, then 34835. */
	public void quickClose(int row) {
		String[] r = positionRecord(row);
		// Closes the closable amount, falling back to the whole holding when that column is empty.
		String amount = r[5].length() > 0 ? r[5] : r[3];
		String offset = "1";
		// Offset "2" is used only when the row has a nonzero today amount and its exchange
		// distinguishes today's positions; e.g. today "3" on "SHFE" gives "2", today "0" gives
		// "1".
		if (!"0".equals(r[4]) && r[4].length() > 0 && isCloseTodayExchange(r[8]))
			offset = "2";
		// Price "0" with priceType "1" leaves the counter price to the server; P_LIST_ORDER routes
		// the reply to 34833 and 34835.
		placeOrder("0", r[0], amount, opposite(r[2]), offset, "1", P_LIST_ORDER);
	}

	/** Opens the opposite side of the selected position (1-based row) to lock it; result 34833, then 34835. */
	public void quickLock(int row) {
		String[] r = positionRecord(row);
		// Opens ("0") the full current amount on the other side, so both sides end with equal
		// hands.
		placeOrder("0", r[0], r[3], opposite(r[2]), "0", "1", P_LIST_ORDER);
	}

	/** Prepares closeOrder from the selected position (1-based row) for the order screen. */
	public void prepareClose(int row) {
		String[] r = positionRecord(row);
		String amount = r[5].length() > 0 ? r[5] : r[3];
		String offset = !"0".equals(r[4]) && r[4].length() > 0 && isCloseTodayExchange(r[8]) ? "2" : "1";
		String price = "";
		// A price is filled only when the quote is for the same contract: a sell close (opposite
		// "1") takes the bid, a buy close the ask; otherwise it stays empty.
		if (currentQuote != null && r[0].equals(currentQuote.code))
			price = "1".equals(opposite(r[2])) ? currentQuote.bidPrice : currentQuote.askPrice;
		closeOrder = new String[]{r[0], r[1], opposite(r[2]), amount, offset, price};
		selectedCode = r[0];
	}

	/** Cancels the rows listed in cancelIndexes; results collect in inputBuffer (34833), then 34835. */
	public void cancelOrders() {
		// cancelIndexes holds 0-based record indexes as text; out-of-range ones are skipped and
		// non-numeric ones throw NumberFormatException.
		if (records == null || cancelIndexes == null || cancelIndexes.size() == 0)
			return;
		List<String[]> rows = new ArrayList<String[]>();
		for (String idx : cancelIndexes) {
			int i = Integer.parseInt(idx);
			if (i >= 0 && i < records.length)
				rows.add(records[i]);
		}
		// batchLeft is set before any request is queued so every reply can count down; [0] and [1]
		// are entrust_no and stock_code in ORDER_KEYS order. With no valid rows nothing is sent.
		batchLeft = rows.size();
		for (String[] r : rows)
			request(CMD_CANCEL, msg("entrust_no", r[0], "code", r[1]), P_CANCEL_BATCH);
	}

	/** Cancels one order (FastTrade's detail dialog); result text comes as 34833. */
	public void cancelOrder(String entrustNo, String code) {
		pendingCancelNo = entrustNo;
		request(CMD_CANCEL, msg("entrust_no", entrustNo, "code", code), P_CANCEL_ONE);
	}

	// ---------------------------------------------------------------- transfers

	/** First page of the transfer history (queryStart = 0). */
	public void queryFromStart() {
		queryStart = 0;
		queryTransfers();
	}

	/** Transfer history from queryStart; the rows go to QueryTranTable (34834/34835). */
	public void queryTransfers() {
		// Pages by record offset: queryStart is the first record and pageSize the count.
		request(CMD_TRANSFER_LIST, msg("start", String.valueOf(queryStart), "count", String.valueOf(pageSize)), P_TRANSFER_LIST);
	}

	/**
	 * Bank-futures transfer: direction "1" bank to futures, "2" futures to bank. The result text
	 * comes as 1110.
	 */
	public void transfer(String direction, String amount, String bankPassword, String fundPassword, String bank) {
		request(CMD_TRANSFER, msg("direction", direction, "amount", amount, "bankPassword", bankPassword,
				"fundPassword", fundPassword, "bank", bank), P_TRANSFER);
	}

	/** Bank names from the login reply. */
	public String[] getBanks() {
		// loginInfo[3] is the comma-separated banks column of the login reply; an empty array
		// comes back before login or when the server sent none.
		if (loginInfo == null || loginInfo.length < 4 || loginInfo[3].length() == 0)
			return new String[0];
		return loginInfo[3].split(",");
	}

	// ---------------------------------------------------------------- quote and fast trade

	/** Quote of the traded contract (TradeSession pushes each update); a changed price posts 34818. */
	public void setQuote(PriceSnapshot quote) {
		if (quote == null)
			return;
		PriceSnapshot old = currentQuote;
		// Codes from fixed-size fields may carry NUL padding; a tick push may lack the names.
		quote.code = quote.code == null ? "" : quote.code.replace("\0", "").trim();
		// Symbol and name are carried over only for the same code, so switching contracts never
		// shows the old contract's names.
		if (old != null && old.code.equals(quote.code)) {
			if (quote.symbol == null || quote.symbol.length() == 0)
				quote.symbol = old.symbol;
			if (quote.name == null || quote.name.length() == 0)
				quote.name = old.name;
		}
		currentQuote = quote;
		// 34818 follows only an update of the same contract whose last, bid or ask text changed;
		// the first quote and a contract switch post nothing.
		if (old != null && old.code.equals(quote.code) && !(old.lastPrice.equals(quote.lastPrice)
				&& old.bidPrice.equals(quote.bidPrice) && old.askPrice.equals(quote.askPrice)))
			post(null, 34818);
	}

	/**
	 * Re-values the cached positions of the current contract at its last price (income column)
	 * and redraws a shown position table (54).
	 */
	public void refreshQuote() {
		PriceSnapshot q = currentQuote;
		if (q == null)
			return;
		float last;
		try {
			last = Float.parseFloat(q.lastPrice);
		} catch (Exception e) {
			return;
		}
		// An unparsable or zero last price leaves all incomes untouched.
		if (last == 0)
			return;
		// Both caches are revalued, but only the shown page triggers a redraw, and only when the
		// position table is current, has been drawn and updates are not paused.
		revalue(positionRows, q.code, last);
		if (revalue(tablePositions, q.code, last) && tableType == 1 && records != null && !paused) {
			// Rebuilds records and tableData from the revalued rows so the new incomes appear.
			fillTable(tablePositions, POSITION_KEYS, POSITION_TITLES, false);
			post(null, 54);
		}
	}

	/** Income column of the code's positions at price last; true when a row changed. */
	private boolean revalue(TradeMessage positions, String code, float last) {
		// A long row (side "0") gains last - avg, any other avg - last, times amount and unit,
		// written in place into column 7. E.g. long 2 at avg 3500, last 3510, unit 10: 10 * 2 * 10
		// = "200.00". Rows whose numbers do not parse are skipped.
		boolean changed = false;
		for (String[] r : positions.rows) {
			if (!r[0].equals(code))
				continue;
			try {
				float avg = Float.parseFloat(r[6]);
				float amount = Float.parseFloat(r[3]);
				float diff = "0".equals(r[2]) ? last - avg : avg - last;
				r[7] = String.format("%.2f", diff * amount * unitOf(r[0]));
				changed = true;
			} catch (Exception e) {
			}
		}
		return changed;
	}

	/** Contract multiplier kept per code by the server replies ("unit" column); 1 when unknown. */
	private final Map<String, Float> units = new ConcurrentHashMap<String, Float>();

	/**
	 * Units come from the "unit" column stored by cache; without one the income is the price
	 * difference times amount.
	 */
	private float unitOf(String code) {
		Float f = units.get(code);
		return f == null ? 1f : f;
	}

	/** Valid-open query (maximum hands at price); the text comes as 34820. */
	public void queryValidOpen(String code, String price, int direction) {
		request(CMD_VALID_OPEN, msg("code", code, "price", price, "direction", String.valueOf(direction)), P_VALID_OPEN);
	}

	/** Limit order: direction "0" buy / "1" sell, offset "0" open / "1" close / "2" close today. */
	public void sendOrder(String price, String code, String amount, String direction, String offset) {
		placeOrder(price, code, amount, direction, offset, "0", P_ORDER);
	}

	/** Order with a price type ("1" = counter price, the server fills the price). */
	public void sendOrderWithPriceType(String price, String code, String amount, String direction, String offset, String priceType) {
		placeOrder(price, code, amount, direction, offset, priceType, P_ORDER);
	}

	/**
	 * orderFlag counts every order sent, including quick close and lock; orderMode is read at call
	 * time.
	 */
	private void placeOrder(String price, String code, String amount, String direction, String offset, String priceType, int purpose) {
		orderFlag++;
		request(CMD_ORDER, msg("code", code, "price", price, "amount", amount, "direction", direction, "offset", offset,
				"priceType", priceType, "orderMode", orderMode), purpose);
	}

	/** Orders of a contract for FastTrade; answered by 1109 (getEntrustRecords, queryWithdrawRows). */
	public void requestOrders(String code) {
		// Page 0 with 1000 rows fetches the contract's orders in one reply; its own purpose keeps
		// it away from the shown table and tableSub.
		request(CMD_ORDERS, msg("page", "0", "pageSize", "1000", "code", code), P_ORDER_ROWS);
	}

	/** Positions of a contract for FastTrade; answered by 1108 (queryHoldRows). */
	public void subscribe(String code) {
		// Same as requestOrders, for positions; the reply also feeds the exchange and unit caches.
		request(CMD_POSITIONS, msg("page", "0", "pageSize", "1000", "code", code), P_HOLD_ROWS);
	}

	/** Orders of the last requestOrders answer, keyed by counter field names. */
	public EntrustRecords getEntrustRecords() {
		// The list is copied so a later reply cannot change it, but the row arrays are shared.
		List<String[]> rows = new ArrayList<String[]>(orderRows.rows);
		return new EntrustRecords(orderRows.names, rows);
	}

	/** Cancelable orders of a contract as FastTrade rows (keys TradeConfig.withdrawDataNames, [0] "WithDraw"). */
	public ArrayList<HashMap<String, String>> queryWithdrawRows(String code) {
		// Values are matched to TradeConfig.withdrawDataNames by position; nothing is returned
		// when those names are not set.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		String[] k = TradeConfig.withdrawDataNames;
		if (k == null)
			return list;
		for (int i = 0; i < orderRows.rowCount(); i++) {
			if (code != null && code.length() > 0 && !code.equals(orderRows.get("stock_code", i)))
				continue;
			if (!isCancelable(orderRows.get("entrust_status", i)))
				continue;
			String[] v = {"WithDraw", bsText(orderRows.get("entrust_bs", i)), eoText(orderRows.get("eo_flag", i)),
					orderRows.get("entrust_price", i), orderRows.get("entrust_amount", i),
					orderRows.get("entrust_status_name", i), orderRows.get("entrust_no", i)};
			list.add(row(k, v));
		}
		return list;
	}

	/** Positions of a contract as FastTrade rows (keys TradeConfig.holdDataNames, [0] "HoldData"). */
	public ArrayList<HashMap<String, String>> queryHoldRows(String code) {
		// Values go to TradeConfig.holdDataNames by position: side text, amount, today, average,
		// code, income; the income is the one last computed by refreshQuote or sent by the server.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		String[] k = TradeConfig.holdDataNames;
		if (k == null)
			return list;
		for (String[] r : positionRows.rows) {
			if (code != null && code.length() > 0 && !code.equals(r[0]))
				continue;
			String[] v = {"HoldData", bsText(r[2]), r[3], r[4], r[6], r[0], r[7]};
			list.add(row(k, v));
		}
		return list;
	}

	/**
	 * Values beyond the key count are dropped; missing ones become "".
	 */
	private static HashMap<String, String> row(String[] keys, String[] values) {
		HashMap<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < keys.length; i++)
			m.put(keys[i], i < values.length ? values[i] : "");
		return m;
	}

	/** Order states that can still be cancelled: not filled, cancelled or rejected. */
	private static boolean isCancelable(String status) {
		// A null or empty status counts as cancelable.
		return !("6".equals(status) || "8".equals(status) || "9".equals(status) || "5".equals(status));
	}

	/**
	 * Matches exchange codes or display names containing these fragments; null or "" gives false.
	 */
	private static boolean isCloseTodayExchange(String exchange) {
		return exchange != null && (exchange.equals("SHFE") || exchange.equals("INE") || exchange.contains("上期") || exchange.contains("能源"));
	}

	/** Whether the current contract's exchange distinguishes closing today's positions. */
	public boolean canCloseToday() {
		// Falls back to selectedCode without a quote; a contract not yet seen in a position or
		// order reply has no cached exchange and answers false.
		String code = currentQuote != null ? currentQuote.code : selectedCode;
		return isCloseTodayExchange(contracts.getExchange(code));
	}

	public void selectCode(String code) {
		selectedCode = code == null ? "" : code;
	}

	/**
	 * Shows one order (fields in FastTrade's key order: entrust_no, stock_account, stock_name,
	 * stock_code, entrust_bs, entrust_price, entrust_amount, entrust_status, exchange_type, eo_flag,
	 * sys_no, entrust_amount, time, entrust_status_name) with a cancel button.
	 */
	public void showEntrustDetail(final String[] d) {
		// Builds and shows a dialog, so it must run on the main thread; it shows nothing without a
		// current activity or with fewer than 14 fields. d[7] decides whether the cancel button
		// appears, which posts 86 and cancels d[0] on contract d[3].
		Activity a = ActivityInterface.current;
		if (a == null || d == null || d.length < 14)
			return;
		String text = "委托号：" + d[0] + "\n合约：" + d[2] + "(" + d[3] + ")\n方向：" + bsText(d[4]) + "  " + eoText(d[9])
				+ "\n价格：" + d[5] + "\n数量：" + d[6] + "\n状态：" + d[13] + "\n时间：" + d[12];
		AlertDialog.Builder b = new AlertDialog.Builder(a).setTitle("委托详情").setMessage(text).setNegativeButton("返回", null);
		if (isCancelable(d[7]))
			b.setPositiveButton("撤单", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ToastUtil.send(86);
					cancelOrder(d[0], d[3]);
				}
			});
		b.show();
	}

	/** Prepares FastTrade's session state. */
	public void init() {
		// Replaces the caches instead of clearing them, so lists handed out earlier keep their
		// rows.
		orderFlag = 0;
		selectedCode = "";
		positionRows = new TradeMessage(POSITION_KEYS);
		orderRows = new TradeMessage(ORDER_KEYS);
	}

	/** Drops FastTrade's per-contract lists. */
	public void release() {
		selectedCode = "";
		positionRows = new TradeMessage(POSITION_KEYS);
		orderRows = new TradeMessage(ORDER_KEYS);
	}

	// ---------------------------------------------------------------- condition orders

	/** s = {code, priceType "1" market/"0" limit, price, amount, "B"/"S", eo "0"/"1"/"2", condType "1" >= / "0" <=, trigger}; 1113. */
	public void submitConditionOrder(String[] s) {
		// s needs at least eight elements in the order given above.
		request(CMD_COND_ADD, msg("code", s[0], "priceType", s[1], "price", s[2], "amount", s[3], "bs", s[4], "eo", s[5],
				"condType", s[6], "triggerPrice", s[7]), P_COND_ADD);
	}

	public void requestUntriggeredOrders() {
		// Both list requests share P_COND_LIST, so whichever reply arrives last replaces
		// conditionOrders.
		request(CMD_COND_LIST, msg("triggered", "0"), P_COND_LIST);
	}

	public void requestTriggeredOrders() {
		request(CMD_COND_LIST, msg("triggered", "1"), P_COND_LIST);
	}

	/** Condition orders of the last list answer (COND_KEYS order). */
	public List<String[]> getOrderList() {
		return Collections.unmodifiableList(new ArrayList<String[]>(conditionOrders));
	}

	/** Deletes a condition order; 1120 asks the screen to list again. */
	public void cancelConditionOrder(String code, String condNo, String sysNo) {
		request(CMD_COND_CANCEL, msg("code", code, "cond_no", condNo, "sys_no", sysNo), P_COND_CANCEL);
	}

	// ---------------------------------------------------------------- replies

	private void fillTable(TradeMessage m, String[] keys, String[] titles, boolean checkable) {
		// Each reply row is read in keys order, then entrust_bs and eo_flag are replaced by text,
		// so records holds display text, not codes. keys must be at least as long as titles,
		// because colouring indexes keys by title column.
		String[][] recs = new String[m.rowCount()][];
		int[][] colours = new int[m.rowCount()][];
		for (int r = 0; r < recs.length; r++) {
			recs[r] = new String[keys.length];
			colours[r] = new int[titles.length];
			for (int c = 0; c < keys.length; c++)
				recs[r][c] = m.get(keys[c], r);
			String[] shown = recs[r].clone();
			for (int c = 0; c < titles.length; c++) {
				colours[r][c] = 0xFFFFFFFF;
				if ("entrust_bs".equals(keys[c])) {
					shown[c] = bsText(shown[c]);
					// Buy is red, every other value in that column green.
					colours[r][c] = "买入".equals(shown[c]) ? 0xFFFF0000 : 0xFF00FF00;
				} else if ("eo_flag".equals(keys[c])) {
					shown[c] = eoText(shown[c]);
				} else if ("income".equals(keys[c]) && shown[c].startsWith("-")) {
					colours[r][c] = 0xFF00FF00;
				} else if ("income".equals(keys[c]) && shown[c].length() > 0 && !shown[c].matches("0(\\.0*)?")) {
					colours[r][c] = 0xFFFF0000;
				}
			}
			recs[r] = shown;
		}
		// The drawn table gets copies cut to the titles, while records keeps every key column for
		// the actions that read it.
		tableData.fill(titles, trim(recs, titles.length), colours, checkable);
		records = recs;
	}

	/**
	 * Copies the first n columns of each row; a shorter row leaves nulls at the end.
	 */
	private static String[][] trim(String[][] recs, int n) {
		String[][] t = new String[recs.length][];
		for (int i = 0; i < recs.length; i++) {
			t[i] = new String[n];
			System.arraycopy(recs[i], 0, t[i], 0, Math.min(n, recs[i].length));
		}
		return t;
	}

	/**
	 * Reorders one reply row into keys order so later code can index columns by position.
	 */
	private static String[] toKeys(TradeMessage m, String[] keys, int row) {
		String[] r = new String[keys.length];
		for (int c = 0; c < keys.length; c++)
			r[c] = m.get(keys[c], row);
		return r;
	}

	/**
	 * Every position and order reply feeds the exchange cache and the unit map; an unparsable unit
	 * is ignored and an earlier value for that code stays.
	 */
	private void cache(TradeMessage m) {
		for (int i = 0; i < m.rowCount(); i++) {
			String code = m.get("stock_code", i);
			contracts.put(code, m.get("exchange_type", i));
			String unit = m.get("unit", i);
			if (unit.length() > 0) {
				try {
					units.put(code, Float.parseFloat(unit));
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	@Override
	public void onConnectionLost(String reason) {
		// Clearing pending means no reply of the broken connection is matched; connected drops
		// while loggedIn stays set, so lostConnection reports 34848 and marks connectionLost.
		pending.clear();
		connected = false;
		lostConnection("与交易服务器的连接已断开");
	}

	@Override
	public void onPacket(int command, int sub, TradeMessage m) {
		// Server pushes have no pending entry and are handled before the lookup.
		if (command == CMD_NOTICE) {
			post(m.errorMsg(), 34852);
			return;
		}
		if (command == CMD_FORCED_LOGOUT) {
			clearLogin();
			post(m.errorMsg().length() > 0 ? m.errorMsg() : "您已被强制退出交易", 34849);
			return;
		}
		// remove rather than get: each reply is used once, and unknown subs, including those
		// cleared at logout or disconnect, are dropped.
		Integer purpose = pending.remove(sub);
		if (purpose == null)
			return;
		boolean ok = m.errorNo() == 0;
		String err = m.errorMsg().length() > 0 ? m.errorMsg() : "操作失败！";
		switch (purpose) {
		case P_LOGIN:
			// A refused login disconnects. An accepted one stores rights and loginInfo, then
			// either shows the settlement statement with 34822 and waits for sendConfirmation, or
			// completes at once.
			if (!ok) {
				loggingIn = false;
				tradeClient.disconnect();
				post(err, 34840);
				break;
			}
			connected = true;
			rights = m.get("rights");
			loginInfo = new String[]{account, m.get("clientName"), m.get("gatewayId"), m.get("banks")};
			if (m.get("settlement").length() > 0)
				post(m.get("settlement"), 34822);
			else
				loginDone();
			break;
		case P_CONFIRM:
			if (ok)
				loginDone();
			else {
				loggingIn = false;
				post(err, 34840);
			}
			break;
		case P_FUNDS:
			if (!ok) {
				chainError(err, "504");
				break;
			}
			// Missing funds values show as "0.00"; the key order fixes the fundsValues indexes.
			String[] keys = {"holdProfit", "enableBalance", "dynamicEquity", "closeProfit", "todayProfit"};
			String[] f = new String[keys.length];
			for (int i = 0; i < keys.length; i++)
				f[i] = m.get(keys[i]).length() == 0 ? "0.00" : m.get(keys[i]);
			fundsValues = f;
			post(null, 38);
			break;
		case P_TABLE:
			// Only the newest table query's reply is drawn; a superseded or cancelled one stops
			// here, and resetting tableSub keeps the same reply from being drawn twice.
			if (sub != tableSub)
				break;
			tableSub = -1;
			if (!ok) {
				post(err, 81);
				break;
			}
			cache(m);
			totalCount = m.rowCount();
			// Positions are also kept raw in tablePositions for revalue; types 2 and 4 share the
			// order columns, and only 4 gets check boxes.
			if (tableType == 1) {
				tablePositions = positionsOf(m);
				fillTable(m, POSITION_KEYS, POSITION_TITLES, false);
			} else if (tableType == 3) {
				fillTable(m, DEAL_KEYS, DEAL_TITLES, false);
			} else {
				fillTable(m, ORDER_KEYS, ORDER_TITLES, tableType == 4);
			}
			// Keeps the 1-based selection inside a shorter page; an empty page resets it to 1.
			if (selectedRow > records.length)
				selectedRow = records.length == 0 ? 1 : records.length;
			post(null, 6);
			break;
		case P_HOLD_ROWS:
			if (!ok) {
				chainError(err, "503");
				break;
			}
			cache(m);
			positionRows = positionsOf(m);
			post(null, 1108);
			break;
		case P_ORDER_ROWS:
			if (!ok) {
				chainError(err, "508");
				break;
			}
			cache(m);
			TradeMessage o = new TradeMessage(ORDER_KEYS);
			for (int i = 0; i < m.rowCount(); i++)
				o.rows.add(toKeys(m, ORDER_KEYS, i));
			orderRows = o;
			post(null, 1109);
			break;
		case P_VALID_OPEN:
			if (!ok) {
				chainError(err, "310");
				break;
			}
			validOpen = m.get("maxAmount");
			post("可开 " + validOpen + " 手", 34820);
			break;
		case P_ORDER:
			// 87 is always posted first, then either the entrust number (toast and 34821) or the
			// refusal (34852).
			post(null, 87);
			if (ok) {
				toast("委托已提交，委托号：" + m.get("entrust_no"));
				post("委托已提交，委托号：" + m.get("entrust_no"), 34821);
			} else
				post(err, 34852);
			break;
		case P_LIST_ORDER:
			post(ok ? "委托已提交，委托号：" + m.get("entrust_no") : err, 34833);
			post(null, 34835);
			break;
		case P_CANCEL_ONE:
			post(null, 87);
			post(ok ? "撤单成功" : err, 34833);
			break;
		case P_CANCEL_BATCH:
			// Cancel replies append to one shared buffer, so the append and countdown run under
			// its lock; the reply that reaches zero posts the whole text.
			synchronized (inputBuffer) {
				inputBuffer.append("委托号").append(m.get("entrust_no")).append("：").append(ok ? "撤单成功" : err).append("\n");
				if (--batchLeft <= 0) {
					post(inputBuffer.toString(), 34833);
					post(null, 34835);
				}
			}
			break;
		case P_COND_ADD:
			post(null, 87);
			if (ok)
				post("条件单提交成功，条件单号：" + m.get("cond_no"), 1113);
			else
				toast(err);
			break;
		case P_COND_LIST:
			// The list is replaced even after an error, with whatever rows the reply has, and 1112
			// follows either way.
			List<String[]> l = new ArrayList<String[]>();
			for (int i = 0; i < m.rowCount(); i++)
				l.add(toKeys(m, COND_KEYS, i));
			conditionOrders = l;
			if (!ok)
				toast(err);
			post(null, 1112);
			break;
		case P_COND_CANCEL:
			post(null, 87);
			toast(ok ? "条件单已删除" : err);
			post(null, 1120);
			break;
		case P_TRANSFER:
			post(ok ? "转账成功，流水号：" + m.get("serial_no") : err, 1110);
			// A successful transfer queues a funds query, so fundsValues and 38 follow.
			if (ok)
				queryFunds();
			break;
		case P_TRANSFER_LIST:
			final String[][] rows = new String[m.rowCount()][];
			for (int i = 0; i < rows.length; i++)
				rows[i] = toKeys(m, TRANSFER_KEYS, i);
			// Transfer rows replace records and reach QueryTranTable on the main thread; the
			// header is cloned so the screen cannot change TRANSFER_TITLES.
			records = rows;
			ui.post(new Runnable() {
				public void run() {
					if (QueryTranTable.instance != null) {
						QueryTranTable.instance.setHeaderTitles(TRANSFER_TITLES.clone());
						QueryTranTable.instance.setRowData(rows, rows.length);
					}
				}
			});
			if (!ok)
				toast(err);
			break;
		case P_PASSWORD:
			// A successful change drops the session before posting, so the screen finds the
			// account logged out.
			if (ok) {
				clearLogin();
				post(PASSWORD_CHANGED, 34849);
			} else {
				post(null, 87);
				toast(err);
			}
			break;
		case P_LOGOUT:
			break;
		default:
			break;
		}
	}

	/**
	 * Copies a reply into POSITION_KEYS order with raw codes, unlike records, so revalue can test
	 * side "0" and write column 7.
	 */
	private static TradeMessage positionsOf(TradeMessage m) {
		TradeMessage p = new TradeMessage(POSITION_KEYS);
		for (int i = 0; i < m.rowCount(); i++)
			p.rows.add(toKeys(m, POSITION_KEYS, i));
		return p;
	}
}
