package com.app.quote;

import android.content.Context;
import android.util.Log;

import com.app.cache.MessageBuffer;
import com.app.data.RecordItem;
import com.app.trade.PriceSnapshot;
import com.app.quote.protocol.QuoteResponse;
import com.app.quote.protocol.StatusMessage;
import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.ComboGroup;
import com.app.quote.protocol.ContractInfo;
import com.app.quote.protocol.ContractSet;
import com.app.quote.protocol.HeartbeatRequest;
import com.app.quote.protocol.InitResponse;
import com.app.quote.protocol.JsonWriter;
import com.app.quote.protocol.OrderItem;
import com.app.quote.protocol.OrderRequest;
import com.app.quote.protocol.OrderRequest2;
import com.app.quote.protocol.OrderSlot;
import com.app.quote.protocol.PacketHeader;
import com.app.quote.protocol.PriceLevel;
import com.app.quote.protocol.PriceSpec;
import com.app.quote.protocol.ProtocolConstants;
import com.app.quote.protocol.QuoteDetail;
import com.app.quote.protocol.RequestBody;
import com.app.quote.protocol.RequestPacket;
import com.app.quote.protocol.ResponseList;
import com.app.quote.protocol.SectionEntry;
import com.app.quote.protocol.SecurityRegistry;
import com.app.quote.protocol.StockData;
import com.app.quote.protocol.TradeLeg;
import com.app.quote.protocol.TradeSessionSeries;
import com.quarinex.settings.QuoteItem;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.protocol.Request;
import com.lorsaren.ToastUtil;
import com.lorsaren.market.JMarketView;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

/**
 * Quote and trade session state. Each constructed instance replaces the static instance, so the
 * last one built is the one other code reaches.
 */
public class TradeSession {

	private static Timer heartbeatTimer;
	private static HeartbeatTask heartbeatTask;
	public static TradeSession instance;
	private static int instanceCount = 0;
	public String password;
	public String statusText;
	private PriceSpec[] primaryLines;
	private PriceSpec[] secondaryLines;
	private PriceSpec[] tertiaryLines;
	private Context context;
	public PriceSpec[] allLines;
	public int iType;
	int sessionId;
	int clientId;
	private Timer pollTimer;
	private PollTask pollTask;
	public String account;

	public BlockItem currentConnection = null;
	public int state = 0;
	public ProtocolSettings accountHandler = null;
	public QuoteTradeHandler listHandler = null;
	public ChartHandler chartHandler = null;
	public ListHandler alertHandler = null;
	public OrderController orderHandler = null;
	public AccountController accountHandler2 = null;
	public AdjustController accountHandler3 = null;
	public ConnectionManager session = null;
	public String userName = "";
	public String filterCode = "";
	public ContractSet userInfo = null;
	public String orderNo = null;
	public String clientVersion = null;
	PriceSpec[] kLines = null;
	public QuoteItem[] quoteItems = null;
	public List recordList = null;
	public String[] names = null;
	private String[] codes = null;
	public ContractInfo[] contracts = null;
	public ContractInfo currentContract = null;
	public PriceSpec[] lines = null;
	public String lastCode = "";
	private String accountKey = "";
	public String accountInfo = "";
	public int currentPage = 0;
	public Vector itemList = new Vector();
	public boolean autoRefresh = true;
	public boolean busy = false;
	public BlockItem[] quoteRecords = null;
	public BlockItem[] cachedItems = null;
	public int pageIndex = 0;
	public boolean ready = false;
	public short errorCode = 0;
	public byte statusFlag = 0;
	public int pageOffset = 0;
	public int counter = 0;
	public int currentCode = 0;
	private Timer refreshTimer = null;
	private RefreshTask refreshTask = null;
	private final int maxRetries;
	private short sequenceNo;
	public String quoteText;
	public boolean parsed;
	public boolean pending;
	public QuoteDetail[] details;
	private OrderSlot[] indexItems;
	private String accountName2;
	private int multiplier;
	private String filterText;
	public BlockItem selectedItem;
	public String[] subscribedCodes;
	private BlockItem[] itemBuffer;
	private String[][] primaryTable;
	private String[][] secondaryTable;
	private int tableSize;
	public LinkedList pendingList;
	public int pendingCount;
	public ArrayList resultList;
	private String lastMessage;
	public String title;
	public String subtitle;
	public String summary;
	public String remark;
	public String footnote;
	public int connectState;
	public HashMap contractMap;
	public ArrayList addedList;
	public ArrayList removedList;
	private ArrayList historyList;
	private HashMap cacheMap;
	public ComboGroup[] combos;
	public boolean combosLoaded;
	private HashMap extraMap;
	private int sortMode;
	private ContractInfo[] detailGroups;

	public TradeSession() {
		maxRetries = 60;
		sequenceNo = 0;
		quoteText = "";
		parsed = false;
		pending = false;
		details = null;
		indexItems = null;
		accountName2 = "";
		multiplier = 1;
		filterText = null;
		selectedItem = null;
		subscribedCodes = null;
		itemBuffer = null;
		primaryTable = null;
		secondaryTable = null;
		tableSize = 0;
		pendingList = new LinkedList();
		pendingCount = 0;
		resultList = null;
		lastMessage = "";
		title = "";
		subtitle = "";
		summary = "";
		remark = "";
		footnote = "";
		connectState = 1;
		contractMap = null;
		addedList = new ArrayList();
		removedList = new ArrayList();
		historyList = new ArrayList();
		cacheMap = new HashMap();
		combos = null;
		combosLoaded = false;
		extraMap = new HashMap();
		sortMode = 0;
		detailGroups = null;
		instance = this;
		if (accountHandler3 == null)
			this.accountHandler3 = new AdjustController(this);
		if (session == null)
			session = new ConnectionManager(this);
		// Runs last, after the session and adjust controllers exist.
		loadPendingIds();
	}

	/**
	 * Only one poll timer lives at a time: the old timer is cancelled before a new one starts. The
	 * first run waits delaySeconds, then it repeats every 2000 ms. For example, an interval of 15
	 * gives a first run at 15000 ms.
	 */
	private void restartPolling() {
		synchronized (this) {
			int delaySeconds = 30;
			int period = 2000;

			// Through a proxy, or with no configured interval, the first poll waits 30 s.
			if (TradeConfig.useProxy || TradeConfig.heartbeatIntervalSec == 0) {
				delaySeconds = 30;
			} else {
				delaySeconds = TradeConfig.heartbeatIntervalSec;
			}

			if (pollTimer != null) {
				pollTimer.cancel();
				pollTimer = null;
				pollTask = null;
			}
			pollTimer = new Timer();
			pollTask = new PollTask(this);
			pollTimer.schedule(pollTask, delaySeconds * 1000, period);
		}
	}

	private void refreshViews()
	{
		if (accountHandler != null) {
			accountHandler.refresh();
		}
		if (alertHandler != null) {
			alertHandler.refreshList();
		}
		// Only the upper byte of state is compared, so any low byte still triggers the redraw.
		if ((state & 0xFF00) == 36608 && chartHandler != null)
		{
			chartHandler.redraw();
		}
	}

	// Load ratio of a server entry: 10000 when unknown, 1000 when full.
	private static float calculateRatio(PriceSpec ps) {
		// The result is discarded, but a non-numeric serverType still throws NumberFormatException
		// here.
		Integer.valueOf(ps.serverType).intValue();

		int up = Integer.valueOf(ps.load).intValue();
		int down = Integer.valueOf(ps.capacity).intValue();

		float ration = 0;
		// The assignments only test the values. The result is set below. For example, load 3 of
		// capacity 4 gives 0.75, load 5 of 4 gives 1000, and capacity 0 gives 10000. Any real
		// ratio is therefore below both markers.
		if ((ration = up) < 0 || (ration = down) <= 0) {
			ration = 10000;
		} else {
			ration = (float) up / (float) down;

			ration = (ration >= 1.0) ? 1000 : 0 + ration;
		}
		return ration;
	}

	/**
	 * Empty numeric strings become 0. lastVolume and type have no default, so an empty one throws
	 * NumberFormatException.
	 */
	public static StockData buildStockRecord(String marketId, byte[] code,
			String prevClose, String open, String high, String low, String price,
			String totalVolume, String lastVolume, String type, int ud_k_type) {
		StockData record = new StockData();
		record.marketId = Short.parseShort(marketId.equals("") ? "0" : marketId);
		record.code = code;
		record.prevClose = Float.parseFloat(prevClose.equals("") ? "0" : prevClose);
		record.open = Float.parseFloat(open.equals("") ? "0" : open);
		record.high = Float.parseFloat(high.equals("") ? "0" : high);
		record.low = Float.parseFloat(low.equals("") ? "0" : low);
		record.price = Float.parseFloat(price.equals("") ? "0" : price);
		record.totalVolume = Float.parseFloat(totalVolume.equals("") ? "0" : totalVolume);
		record.kType = (short) ud_k_type;
		record.lastVolume = Integer.parseInt(lastVolume);
		record.type = Byte.parseByte(type);
		return record;
	}

	private RequestPacket buildQuotePacket(QuoteResponse realMsg) {
		if (realMsg == null) {
			TradeConfig.getInstance().marketStore.load();
			realMsg = TradeConfig.getInstance().marketStore.config;
		}
		// Credentials come from stored login only when no account is set yet. The password is
		// assumed to be set along with it.
		if (account == null) {
			TradeConfig.getInstance().serverSettings.load();
			account = TradeConfig.getInstance().loginInfo.account;
			password = TradeConfig.getInstance().loginInfo.password;
		}

		RequestPacket request = new RequestPacket();

		request.header = new PacketHeader();
		request.body = new RequestBody();
		byte[] b = account.getBytes();
		// Text fields are copied into fixed-size arrays. Text that encodes longer than the field
		// throws an IndexOutOfBoundsException.
		System.arraycopy(b, 0, request.body.account, 0, b.length);
		System.arraycopy(password.getBytes(), 0, request.body.password, 0,
				password.getBytes().length);

		int spotitems = 0;
		if (realMsg.spots != null) {
			spotitems = realMsg.spots.length;
		}

		// The count is sent as one byte. More than 127 spots wraps negative.
		request.body.spotCount = (byte) spotitems;
		// spotIds stays null when there are no spots.
		if (spotitems != 0)
			request.body.spotIds = new short[spotitems];
		for (int i = 0; i < spotitems; i++) {
			request.body.spotIds[i] = Short.parseShort(realMsg.spots[i].id);
		}

		int sections = 0;
		if (realMsg.sections != null) {
			sections = realMsg.sections.length;
		}

		request.body.sectionCount = (byte) sections;
		request.body.sections = new SectionEntry[request.body.sectionCount];
		for (int j = 0; j < sections; j++) {
			request.body.sections[j] = new SectionEntry();

			byte[] bytes = StringUtil.toBytes(realMsg.sections[j].name);
			System.arraycopy(bytes, 0, request.body.sections[j].name, 0, bytes.length);

			request.body.sections[j].size = (byte) realMsg.sections[j].items.length;

			request.body.sections[j].count = realMsg.sections[j].items.length;

			request.body.sections[j].levels = new PriceLevel[realMsg.sections[j].items.length];
			for (int k = 0; k < request.body.sections[j].levels.length; k++) {
				request.body.sections[j].levels[k] = new PriceLevel();
				request.body.sections[j].levels[k].id = Short
						.parseShort(realMsg.sections[j].items[k].id);
				byte[] cAlisName_bs = realMsg.sections[j].items[k].alias.getBytes();
				System.arraycopy(cAlisName_bs, 0,
						request.body.sections[j].levels[k].alias, 0, cAlisName_bs.length);
			}
		}
		// userInfo must be non-null by now.
		request.body.screenWidth = userInfo.screenWidth;
		request.body.screenHeight = userInfo.screenHeight;

		request.body.terminalType = userInfo.terminalType;

		request.body.channelId = userInfo.channelId;

		request.body.protocolVersion = userInfo.protocolVersion;

		PacketHeader head = request.header;
		RequestBody data = request.body;

		// Each section: its name plus, per item, a short id and an alias.
		int sizeA = 0;
		// A section of 3 items adds 1 + nameLength + 3 * (2 + aliasLength) bytes.
		for (int k = 0; k < data.sectionCount; k++) {
			SectionEntry subb = data.sections[k];

			sizeA += (1 + ProtocolConstants.nameLength)
					+ subb.count
					* (2 + ProtocolConstants.aliasLength);
		}

		// Spot ids take 2 bytes each. The fixed part is 45 + 2 * nameLength.
		int packageLength = sizeA + data.spotCount * 2 + 20 + 10
				+ 15 + 2 * ProtocolConstants.nameLength;

		head.length = packageLength;

		// Route type 2 marks this packet. Heartbeats use 1.
		request.header.route.type = 2;

		request.header.route.flag = 0;

		return request;
	}

	/**
	 * Same as buildStockRecord, except the code is parsed as a short and the market int is cut to
	 * a short.
	 */
	public static OrderRequest2 buildStockPacket(int 市场, String 代码, byte[] 名称,
			String 昨收, String 今开, String 最高, String 最低, String 现价,
			String 总量, String 单量, String 类型, int 结构) {
		OrderRequest2 record = new OrderRequest2();
		record.market = (short) 市场;
		record.code = Short.parseShort(代码.equals("") ? "0" : 代码);
		record.name = 名称;
		record.prevClose = Float.parseFloat(昨收.equals("") ? "0" : 昨收);
		record.open = Float.parseFloat(今开.equals("") ? "0" : 今开);
		record.high = Float.parseFloat(最高.equals("") ? "0" : 最高);
		record.low = Float.parseFloat(最低.equals("") ? "0" : 最低);
		record.price = Float.parseFloat(现价.equals("") ? "0" : 现价);
		record.totalVolume = Float.parseFloat(总量.equals("") ? "0" : 总量);
		record.structure = (short) 结构;
		record.lastVolume = Integer.parseInt(单量);
		record.type = Byte.parseByte(类型);
		return record;
	}

	/**
	 * A null array gives null. Null groups are skipped, and every non-null group must have
	 * non-null series.
	 */
	public static String serializeCombos(ComboGroup[] values) {
		String combo = null;
		if (values != null) {
			JsonWriter writer = new JsonWriter();
			ComboGroup entry = null;
			for (int i = 0; i < values.length; i++) {
				if (values[i] != null) {
					entry = values[i];
					writer.beginGroup();
					writer.put("ID", String.valueOf(entry.id));
					writer.beginList();
					for (int j = 0; j < entry.series.length; j++) {
						writer.beginEntry();
						TradeSessionSeries series = entry.series[j];
						writer.put("Type", String.valueOf(series.type));
						writer.put("Open", String.valueOf(series.open));
						writer.put("Close", String.valueOf(series.close));
						TradeLeg[] legs = series.legs;
						String legString = null;
						if (legs != null) {
							StringBuffer buffer = new StringBuffer();
							TradeLeg buyer = null;
							for (int v = 0; v < legs.length; v++) {
								if (legs[v] != null) {
									buyer = legs[v];
								}
								// Legs join as "contract,amount" pairs with commas between them. A
								// single leg keeps a trailing comma: "A,1," but "A,1,B,2".
								if (v != legs.length - 1 || v == 0) {
									buffer.append(buyer.contract);
									buffer.append(",");
									buffer.append(buyer.amount);
									buffer.append(",");
								} else {
									buffer.append(buyer.contract);
									buffer.append(",");
									buffer.append(buyer.amount);
								}
							}
							legString = buffer.toString();
						}
						// A series without legs writes a null Trade value.
						writer.put("Trade", legString);
						writer.endEntry();
					}
					writer.endGroup();
				}
			}
			writer.close();
			combo = writer.getText();
		}
		return combo;
	}

	/**
	 * count must not exceed the number of items in the stream.
	 */
	private void processRecords(int count, MessageBuffer stream) {
		new BlockItem();
		for (int i = 0; i < count; i++) {
			onNewMessages(((RecordItem) stream.items
					.elementAt(i)).getItem());
		}
	}

	private void reportQuote(BlockItem item) {
		String sellPrice = "";
		String sellVolume = "";
		String buyPrice = "";
		String buyVolume = "";

		byte dec = item.info.decimals;
		String current = StringUtil.format(item.lastPrice, dec);
		// Best ask and bid are read only when the book side has entries. Otherwise they stay
		// empty.
		if (item.askCount != 0) {
			sellPrice = StringUtil.format(item.asks[0].price, dec);
		}
		if (item.bidCount != 0) {
			buyPrice = StringUtil.format(item.bids[0].price, dec);
		}
		String name = new String(item.info.name);
		String code = StringUtil.toText(item.info.code);

		String market = String.valueOf(getMarketType(item.info.market.id));

		if (item.askCount != 0) {
			sellVolume = String.valueOf(item.asks[0].volume);
		}
		if (item.bidCount != 0) {
			buyVolume = String.valueOf(item.bids[0].volume);
		}

		StringBuffer stringBuffer = new StringBuffer();

		float chg = 0f;
		chg = item.lastPrice - item.prevClose;
		// With no previous close or no last price, the change is shown as 0. The ratio is replaced
		// by " -" instead of a float division by zero. For example, close 100 and last 102 give 2
		// and "2.00".
		if((item.prevClose == 0 || item.lastPrice == 0))
			chg = 0f;

		String change = StringUtil.format(chg, dec);
		stringBuffer.delete(0, stringBuffer.length());
		stringBuffer.append(
				StringUtil.format(chg * 100f / item.prevClose, 2));

		if((item.prevClose == 0 || item.lastPrice == 0))
		{
			stringBuffer.delete(0, stringBuffer.length());
			stringBuffer.insert(0, " -");
		}

		String changeRatio = stringBuffer.toString();
		String pos = String.valueOf(item.openInterest);
		String prevClose = StringUtil.format(item.prevClose, dec);
		String posChg = String.valueOf(item.openInterest - item.prevOpenInterest);

		PriceSnapshot smb = new PriceSnapshot();
		smb.code = code;
		smb.marketName = StringUtil.decodeName(item.info.market.kind);
		smb.name = name.trim();
		smb.marketType = market;
		smb.lastPrice = current;
		smb.askPrice = sellPrice;
		smb.bidPrice = buyPrice;
		smb.askVolume = sellVolume;
		smb.bidVolume = buyVolume;
		smb.change = change;
		smb.changeRate = changeRatio;
		smb.openInterest = pos;
		smb.prevClose = prevClose;
		smb.openInterestChange = posChg;
		// JMarketView.instance must already exist.
		JMarketView.instance.session.update(smb);
	}

	private void sendOrder(OrderRequest request) {
		OrderItem[] requests = new OrderItem[1];
		requests[0] = new OrderItem();
		requests[0].load(request.order);
		submitOrders(requests, 1);
	}

	/**
	 * Types match exactly: "01" enables options and reloads their store, and "010" enables
	 * trading. Flags are only ever set true here. After any non-null list, the token is cleared
	 * unless trading is enabled. A null list changes nothing.
	 */
	private static void handleStatusFlags(StatusMessage[] stateControls) {
		if (stateControls != null) {
			for (StatusMessage stateControl : stateControls) {
				String control_type = stateControl.type;
				if (control_type.equals("01")) {
					TradeConfig.optionEnabled = true;
					TradeConfig.getInstance().optionStore.reload();
				} else if (control_type.equals("010")) {
					TradeConfig.tradeEnabled = true;
				}
			}
			if (TradeConfig.tradeEnabled == false)
				TradeConfig.tradeToken = "";
		}
	}

	private boolean requestByType(int groupNum, int len, boolean newly) {
		boolean isOk = false;
		// A cache hit sends nothing and returns false, even though data was served.
		if (newly && listHandler.loadCached(currentConnection, groupNum))
		{
			listHandler.requestPending = false;
		}
		else
		{
			int mkNum = listHandler.marketNo;
			// Groups 9 and 12 scale by multiplier, which starts at 1. Groups 7 and 8 use fixed
			// values. All others use the shorter overload.
			if (groupNum == 7)
				isOk = sendSnapshot(1, 120, 2, mkNum, len, 0);
			else if (groupNum == 8)
				isOk = sendSnapshot(1, 240, 2, mkNum, len, 0);
			else if (groupNum == 9)
				isOk = sendSnapshot(1, multiplier, 2, mkNum, len, 0);
			else if (groupNum == 12)
				isOk = sendSnapshot(0, multiplier, 2, mkNum, len, 0);
			else
				isOk = sendSnapshot(groupNum, 2, mkNum, len, 0);
		}
		return isOk;
	}

	static boolean sendHeartbeat(TradeSession owner) {
		// Counted on every call, even when nothing is sent.
		owner.pageIndex++;
		HeartbeatRequest request = new HeartbeatRequest();
		request.header = new PacketHeader();
		request.header.route.type = 1;
		request.header.route.clientId = owner.clientId;
		request.header.length = 19;
		request.sessionId = owner.sessionId;
		// Without a proxy nothing is sent, but the call reports success.
		return TradeConfig.useProxy ? owner.sendRequest(request) : true;
	}

	private boolean sendRequest(Request pack) {
		DataOutputStream dot = null;
		ByteArrayOutputStream soot = null;

		boolean success = false;

		// Without a proxy, requests are treated as sent.
		if (!TradeConfig.useProxy) {
			return true;
		} else {
			if(session.connection == null)
			{
				Log.e("ironman", "<--requestData-->fffffffffffff");

				// With no connection yet, this only starts connecting and returns false. The
				// caller must send again.
				session.connect();
				return false;
			}
			else if(!session.connection.isOpen)
			{
				// A closed connection is reopened, and sending continues in the same call.
				session.reconnect();
			}
			stopRefresh();
		}

		if (pack == null)
			return false;
		try {
			soot = new ByteArrayOutputStream();
			dot = new DataOutputStream(soot);
			pack.write(dot);
			success = session.send(soot.toByteArray());
			if (!success) {
				Log.d("JQuoteDataProcess", "requestData() 发送失败。");
				ToastUtil.send(87);
			}

		} catch (Exception e) {
			success = false;
		} finally {
			try {
				if (soot != null) {
					soot.close();
				}
				if (dot != null) {
					dot.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
		}
		if (!success)
			return false;
		// Each successful send restarts the poll delay from now.
		restartPolling();
		return true;
	}

	private boolean processInitData(DataInputStream in) {
		// The init response must be read before anything below uses the session or client ids.
		if (!session.connection.initialized) {
			ToastUtil.show("正在初始化行情...", 1365);
		}
		InitResponse response = new InitResponse();
		response.read(in);
		this.sessionId = response.sessionId;
		this.clientId = response.clientId;
		SecurityRegistry.getInstance().setStocks(response.stocks);
		SecurityRegistry.getInstance().buildIndex();

		// The heartbeat timer is static and created once per process under the class lock. It
		// stays bound to the first session that got here. First tick after 10 s, then every 10 s.
		synchronized (TradeSession.class) {
			if (heartbeatTimer == null) {
				heartbeatTimer = new Timer();
				heartbeatTask = new HeartbeatTask(this);
				heartbeatTimer.schedule(heartbeatTask, 10 * 1000, 10 * 1000);
			}
		}

		// Drop items whose security is no longer known.
		for (int i = itemList.size() - 1; i >= 0; i--) {
			BlockItem item = (BlockItem) itemList.elementAt(i);
			if (SecurityRegistry.getInstance().find(item.info.market.id) == null) {
				itemList.removeElementAt(i);
			}
		}

		ResponseList polList = new ResponseList();
		new QuoteResponse();
		TradeConfig.getInstance().marketStore.load();
		QuoteResponse cr = TradeConfig.getInstance().marketStore.config;
		ContractInfo[] deepSectionElements;
		int spotCount;
		if (cr.spots != null) {
			int length = cr.spots.length;
			polList.load(cr.spots);
			int com = 0;
			for (int i = 0; i < length; i++) {
				if (isSelfSelectable(polList.items[i].kind)) {
					com++;
				}
			}
			// Option markets are grouped under one extra leading entry.
			if (com > 0) {
				// For example, 5 spots with 2 option markets give 4 entries: one group header and
				// 3 plain spots.
				spotCount = length - com + 1;
				detailGroups = new ContractInfo[com];
			} else {
				spotCount = length;
			}
			deepSectionElements = new ContractInfo[spotCount];
			int select;
			if (com > 0) {
				deepSectionElements[0] = new ContractInfo();
				deepSectionElements[0].level = 1;
				deepSectionElements[0].id = -1999;
				deepSectionElements[0].subOrder = 0;
				deepSectionElements[0].order = 0;
				deepSectionElements[0].name = "期货期权";
				deepSectionElements[0].defaultId = 0;
				select = 1;
			} else {
				select = 0;
			}

			int n = 0;
			for (int i = 0; i < length; i++) {
				if (!isSelfSelectable(polList.items[i].kind)) {
					deepSectionElements[select] = new ContractInfo();
					deepSectionElements[select].copyFrom(polList.items[i]);
					select++;
				} else if (detailGroups != null) {
					detailGroups[n] = new ContractInfo();
					detailGroups[n].copyFrom(polList.items[i]);
					n++;
				}
			}
		} else {
			deepSectionElements = null;
			spotCount = 0;
		}

		if (spotCount > 0) {
			// Bubble sort by order, then subOrder. It swaps only on strictly greater, so equal
			// keys keep their order and the header stays ahead of other 0/0 entries.
			for (int sort = 0; sort < spotCount; sort++) {
				for (int i = 0; i < spotCount - sort - 1; i++) {
					boolean b = false;
					ContractInfo a = deepSectionElements[i];
					ContractInfo b2 = deepSectionElements[i + 1];
					if (a.order == b2.order)
						b = a.subOrder <= b2.subOrder;
					else
						b = a.order <= b2.order;

					if (!b) {
						ContractInfo llt = deepSectionElements[i];
						deepSectionElements[i] = deepSectionElements[i + 1];
						deepSectionElements[i + 1] = llt;
					}
				}
			}
		}

		ContractInfo[] futureSectionElements = null;
		int futureCount = 0;
		if (response.futureMarkets != null) {
			futureCount = response.futureMarkets.length;
		}

		if (futureCount != 0) {
			futureSectionElements = new ContractInfo[futureCount];
			for (int i = 0; i < futureCount; i++) {
				futureSectionElements[i] = new ContractInfo();
				futureSectionElements[i]
						.copyFrom(response.futureMarkets[i]);
				// Futures take defaultId and order from the section at the same index. A missing
				// section, no items or a bad number leaves the defaults and moves on.
				try {
					futureSectionElements[i].defaultId = Short
							.parseShort(cr.sections[i].items[0].id);
					futureSectionElements[i].order = Short
							.parseShort(cr.sections[i].sortIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Spot entries come first, then futures.
		contracts = new ContractInfo[futureCount + spotCount];
		if (spotCount != 0) {
			System.arraycopy(deepSectionElements, 0, contracts, 0,
					deepSectionElements.length);
		}
		if (futureCount != 0) {
			System.arraycopy(futureSectionElements, 0,
					contracts, spotCount, futureSectionElements.length);
		}
		// Resolved once. Later calls keep the first choice, even if the version changes.
		if (sortMode == 0)
			sortMode = ProtocolConstants.version <= 2 ? 1 : 2;
		if (sortMode == 2) {
			contracts = filterEntries(contracts);
		}
		this.lastCode = userInfo.lastCode;
		this.parsed = true;
		// First connection. lines must be non-null for the loops in both branches.
		if (!this.session.connection.initialized && !this.session.reconnecting) {

			TradeConfig.serverHost = session.connection.getHost();
			TradeConfig.serverPort = session.connection.getPort();
			// Keyed by host and port joined with no separator.
			cacheMap.put(TradeConfig.serverHost + "" + TradeConfig.serverPort, ProtocolConstants.version);
			for (PriceSpec p : lines) {
				if(TradeConfig.serverHost.equals(p.host) && TradeConfig.serverPort.equals(p.port))
				{
					TradeConfig.getInstance().serverSettings.serverType = Integer.parseInt(p.serverType);
					TradeConfig.getInstance().serverSettings.save();
				}
			}

			if (session.connection != null
					&& !TradeConfig.silentMode) {
				ToastUtil.send(36);
				TradeConfig.connected = true;
				// Calling it again just replaces the timer, so the second call below is harmless.
				restartPolling();

			}
			restartPolling();
			return true;
		} else {
			TradeConfig.serverHost = session.connection.getHost();
			TradeConfig.serverPort = session.connection.getPort();
			cacheMap.put(TradeConfig.serverHost + "" + TradeConfig.serverPort, ProtocolConstants.version);
			for (PriceSpec p : lines) {
				if(TradeConfig.serverHost.equals(p.host) && TradeConfig.serverPort.equals(p.port))
				{
					TradeConfig.getInstance().serverSettings.serverType = Integer.parseInt(p.serverType);
					TradeConfig.getInstance().serverSettings.save();
					System.out.println("=====重连 success====" + TradeConfig.getInstance().serverSettings.serverType);
				}
			}
			if(TradeConfig.getInstance().serverSettings.dealCount > 0){
				Log.e("fool", "=======requestDealInfo=======");
				requestMarketStatus();
			}
			ToastUtil.send(87);

			connectState = 1;

			session.reconnecting = false;

			TradeConfig.connected = true;
			if (TradeConfig.marketReady == false) {
				handleState(false);
				ToastUtil.send(6);
			} else {
				// Restoring a subscription returns early, which skips the poll restart and the
				// final toast.
				if (TradeConfig.restoreSubscription) {
					if (selectedItem != null) {
						subscribeStock(selectedItem.info.market);
						return true;
					}
					subscribeCodes((String[]) null, false);
					return true;
				}
			}
			restartPolling();
			ToastUtil.send(905);

			return true;
		}
	}
}
