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
import com.app.quote.protocol.StockRecord;
import com.app.quote.protocol.StockPacket;
import com.app.quote.protocol.SubscribeRequest;
import com.app.quote.protocol.QuoteRequest;
import com.app.quote.protocol.AuthMessage;
import com.app.quote.protocol.TradeSlot;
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
import com.app.quote.protocol.DetailRecord;
import com.app.quote.protocol.MessageChannel;
import com.app.quote.protocol.MessageResponse;
import com.app.quote.protocol.OrderEntry;
import com.app.quote.protocol.SecurityInfo;
import com.app.quote.protocol.StoreEntry;
import com.app.quote.protocol.StorePath;
import com.app.quote.protocol.SubscribeItem;
import com.app.quote.protocol.TickHeader;
import com.app.quote.protocol.TickRecord;
import com.app.quote.protocol.TradeRecord;
import com.app.quote.protocol.ConfigStore;
import com.quarinex.settings.NameIndex;
import com.quarinex.settings.SpecEntry;
import com.quarinex.settings.SpecEntryComparator;
import com.lorsaren.market.JQuoteEWS;
import com.lorsaren.market.JQuoteKlineNorm;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import com.app.quote.protocol.AlertListHead;
import com.app.quote.protocol.AlertRecord;
import com.app.quote.protocol.CodeEntry;
import com.app.quote.protocol.CodeListParser;
import com.app.quote.protocol.CodeQueryRequest;
import com.app.quote.protocol.CommandInfo;
import com.app.quote.protocol.DataSet;
import com.app.quote.protocol.IndexItem;
import com.app.quote.protocol.IndexRequest;
import com.app.quote.protocol.ItemRequest;
import com.app.quote.protocol.JsonRequest;
import com.app.quote.protocol.ListEntry;
import com.app.quote.protocol.SimpleRequest;
import com.app.quote.protocol.CodeNode;
import com.settings.DataReader;
import com.settings.TimeStamp;
import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.app.cache.CachedSnapshot;
import com.app.cache.QuoteCache;
import com.app.quote.protocol.AuthRequest;
import com.app.quote.protocol.ColumnListRequest;
import com.app.quote.protocol.DayInfo;
import com.app.quote.protocol.EntryGroup;
import com.app.quote.protocol.HistoryQuery;
import com.app.quote.protocol.HistoryRequest;
import com.app.quote.protocol.InfoRequest;
import com.app.quote.protocol.ListQueryBody;
import com.app.quote.protocol.ListQueryCode;
import com.app.quote.protocol.ListQueryPacket;
import com.app.quote.protocol.MinuteRequest;
import com.app.quote.protocol.NameQueryPacket;
import com.app.quote.protocol.ParamWriter;
import com.app.quote.protocol.RangeQueryPacket;
import com.app.quote.protocol.TextRequest;
import com.app.quote.protocol.TickRequest;
import com.common.KlineTime;
import com.lorsaren.ScreenMetrics;
import com.lorsaren.market.ChartQuoteView;
import android.content.Intent;
import android.content.SharedPreferences;
import com.app.push.InfoCache;
import com.app.data.InfoDatabase;
import com.app.quote.protocol.BaseTime;
import com.app.quote.protocol.DataPacket;
import com.app.quote.protocol.ErrorPacket;
import com.app.quote.protocol.InfoItem;
import com.app.quote.protocol.ItemListPacket;
import com.app.quote.protocol.OrderPacket;
import com.app.quote.protocol.PushMessage;
import com.app.quote.protocol.QuoteListRequest;
import com.app.quote.protocol.RawPacket;
import com.app.quote.protocol.ResponseItem;
import com.app.quote.protocol.StatusPacket;
import com.app.quote.protocol.TokenPacket;
import com.app.quote.protocol.VersionPacket;
import com.app.util.ParamMap;
import com.lorsaren.JMain;
import com.app.quote.protocol.CodeListRequest;
import com.app.quote.protocol.KeyValueMessage;
import com.app.quote.protocol.QueryRequest;
import com.app.quote.protocol.QuoteSubscription;
import com.app.quote.protocol.ResponseHeader;
import com.app.quote.protocol.TagValue;
import com.app.quote.protocol.JsonBuilder;
import com.app.quote.protocol.PushRequest;
import com.app.quote.protocol.RawRequest;
import com.quarinex.MessageCodec;
import android.app.ActivityManager;
import com.app.quote.protocol.InfoEntry;
import com.app.quote.protocol.KLineQuery;
import com.app.quote.protocol.MarketRegistry;
import com.app.quote.protocol.ProtocolHeader;
import com.app.quote.protocol.RequestBuilder;
import com.app.quote.protocol.TrendRequest;
import com.quarinex.settings.PeriodGroup;
import com.lorsaren.market.JViewQuote;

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
	public String[] codes = null;
	public ContractInfo[] contracts = null;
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
	public byte byteFlag = 0;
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
	public String lastMessage;
	public String title;
	public String subtitle;
	public String summary;
	public String remark;
	public String footnote;
	public int connectState;
	public HashMap contractMap;
	public ArrayList addedList;
	public ArrayList removedList;
	public ArrayList historyList;
	private HashMap cacheMap;
	public ComboGroup[] comboGroups;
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
		dataList = new ArrayList();
		ackMap = new HashMap();
		lastPushId = "";
		cacheMap = new HashMap();
		comboGroups = null;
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
	public static StockRecord buildStockRecord(String marketId, byte[] code,
			String prevClose, String open, String high, String low, String price,
			String totalVolume, String lastVolume, String type, int ud_k_type) {
		StockRecord record = new StockRecord();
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
			TradeConfig.getTradeClient().marketStore.load();
			realMsg = TradeConfig.getTradeClient().marketStore.config;
		}
		// Credentials come from stored login only when no account is set yet. The password is
		// assumed to be set along with it.
		if (account == null) {
			TradeConfig.getTradeClient().account.load();
			account = TradeConfig.getTradeClient().account.savedName;
			password = TradeConfig.getTradeClient().account.savedPwd;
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
		request.header.command.code = 2;

		request.header.command.subCode = 0;

		return request;
	}

	/**
	 * Same as buildStockRecord, except the code is parsed as a short and the market int is cut to
	 * a short.
	 */
	public static StockPacket buildStockPacket(int 市场, String 代码, byte[] 名称,
			String 昨收, String 今开, String 最高, String 最低, String 现价,
			String 总量, String 单量, String 类型, int 结构) {
		StockPacket record = new StockPacket();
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
		String current = StringUtil.formatDecimal(item.lastPrice, dec);
		// Best ask and bid are read only when the book side has entries. Otherwise they stay
		// empty.
		if (item.askCount != 0) {
			sellPrice = StringUtil.formatDecimal(item.asks[0].price, dec);
		}
		if (item.bidCount != 0) {
			buyPrice = StringUtil.formatDecimal(item.bids[0].price, dec);
		}
		String name = new String(item.info.name);
		String code = StringUtil.toText(item.info.code);

		String market = String.valueOf(getMarketType(item.info.key.marketId));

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

		String change = StringUtil.formatDecimal(chg, dec);
		stringBuffer.delete(0, stringBuffer.length());
		stringBuffer.append(
				StringUtil.formatDecimal(chg * 100f / item.prevClose, 2));

		if((item.prevClose == 0 || item.lastPrice == 0))
		{
			stringBuffer.delete(0, stringBuffer.length());
			stringBuffer.insert(0, " -");
		}

		String changeRatio = stringBuffer.toString();
		String pos = String.valueOf(item.openInterest);
		String prevClose = StringUtil.formatDecimal(item.prevClose, dec);
		String posChg = String.valueOf(item.openInterest - item.prevOpenInterest);

		PriceSnapshot smb = new PriceSnapshot();
		smb.code = StringUtil.toText(item.info.key.code);
		smb.symbol = code;
		smb.marketName = marketName(item.info.key.marketId);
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
		JMarketView.instance.session.setQuote(smb);
	}

	private void sendOrder(OrderRequest request) {
		OrderItem[] requests = new OrderItem[1];
		requests[0] = new OrderItem();
		requests[0].copyFrom(request.key);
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
					TradeConfig.getTradeClient().optionStore.reload();
				} else if (control_type.equals("010")) {
					TradeConfig.tradeEnabled = true;
				}
			}
			if (TradeConfig.tradeEnabled == false)
				TradeConfig.token = "";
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
			// Groups 9 and 12 use the bar count the user chose (JQuoteKlineNorm.customPeriod). Groups 7 and 8 use fixed
			// values. All others use the shorter overload.
			if (groupNum == 7)
				isOk = sendFlaggedRequest(1, 120, 2, mkNum, len, 0);
			else if (groupNum == 8)
				isOk = sendFlaggedRequest(1, 240, 2, mkNum, len, 0);
			else if (groupNum == 9)
				isOk = sendFlaggedRequest(1, JQuoteKlineNorm.customPeriod, 2, mkNum, len, 0);
			else if (groupNum == 12)
				isOk = sendFlaggedRequest(0, JQuoteKlineNorm.customPeriod, 2, mkNum, len, 0);
			else
				isOk = sendTimedRequest(groupNum, 2, mkNum, len, 0);
		}
		return isOk;
	}

	static boolean sendHeartbeat(TradeSession owner) {
		// Counted on every call, even when nothing is sent.
		owner.pageIndex++;
		HeartbeatRequest request = new HeartbeatRequest();
		request.header = new PacketHeader();
		request.header.command.code = 1;
		request.header.command.clientId = owner.clientId;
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
			if (SecurityRegistry.getInstance().find(item.info.key.marketId) == null) {
				itemList.removeElementAt(i);
			}
		}

		ResponseList polList = new ResponseList();
		new QuoteResponse();
		TradeConfig.getTradeClient().marketStore.load();
		QuoteResponse cr = TradeConfig.getTradeClient().marketStore.config;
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
				deepSectionElements[0].type = 1;
				deepSectionElements[0].id = -1999;
				deepSectionElements[0].subOrder = 0;
				deepSectionElements[0].order = 0;
				deepSectionElements[0].name = "期货期权";
				deepSectionElements[0].groupCode = 0;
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
					futureSectionElements[i].groupCode = Short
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
					TradeConfig.getTradeClient().serverSettings.serverType = Integer.parseInt(p.serverType);
					TradeConfig.getTradeClient().serverSettings.save();
				}
			}
			// rates, sub-markets and trading times (57, then 56 and 59) of the new connection
			requestMarketStatus();

			if (session.connection != null
					&& !TradeConfig.isSilentMode) {
				ToastUtil.send(36);
				TradeConfig.isConnected = true;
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
					TradeConfig.getTradeClient().serverSettings.serverType = Integer.parseInt(p.serverType);
					TradeConfig.getTradeClient().serverSettings.save();
					System.out.println("=====重连 success====" + TradeConfig.getTradeClient().serverSettings.serverType);
				}
			}
			if(TradeConfig.getTradeClient().serverSettings.dealCount > 0){
				Log.e("fool", "=======requestDealInfo=======");
				requestMarketStatus();
			}
			ToastUtil.send(87);

			connectState = 1;

			session.reconnecting = false;

			TradeConfig.isConnected = true;
			if (TradeConfig.marketReady == false) {
				resend(false);
				ToastUtil.send(6);
			} else {
				// Restoring a subscription returns early, which skips the poll restart and the
				// final toast.
				if (TradeConfig.restoreSubscription) {
					if (selectedItem != null) {
						sendChunk(selectedItem.info.key);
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
    public String accountName;
    public String inputText = "";
    public String searchKey = "";
    public ContractSet contractSet = null;
    PriceSpec[] specs = null;
    public SpecEntry[] specEntries = null;
    public List specEntryList = null;
    private String[] labels = null;
    public boolean loggedIn;
    public BlockItem currentItem;
    private BlockItem[] extraRecords;
    private String[][] conditionRows;
    private String[][] changeTable;
    private int resultType;
    public LinkedList entryList;
    public int entryIndex;
    public HashMap cache;
    private ArrayList channels;
    private HashMap ackMap;
    private boolean onPriceUpdate(DataInputStream in, PacketHeader hdr) {
        boolean updated = false;
        int remaining = hdr.length - 15;
        if (remaining != 0) {
            Vector list = new Vector();
            if (ProtocolConstants.version <= 2) {
                boolean done = false;
                while (!done) {
                    OrderRequest pb60 = new OrderRequest();
                    pb60.read(in);
                    list.addElement(pb60);
                    remaining -= OrderRequest.size();
                    if (remaining <= 0) done = true;
                }
            } else {
                boolean done = false;
                while (!done) {
                    TickRecord tick = new TickRecord();
                    tick.read(in);
                    list.addElement(tick.request);
                    remaining -= tick.length;
                    if (remaining <= 0) done = true;
                }
            }
            int cnt = list.size();
            for (int i = 0; i < cnt; ++i) {
                OrderRequest pb60 = new OrderRequest();
                pb60.copyFrom((OrderRequest) list.elementAt(i));
                if (resultType == 2) {
                    if (changeTable == null || i >= changeTable.length) break;
                    changeTable[i][2] = com.quarinex.settings.StringUtil.formatDecimal(Float.valueOf(changeTable[i][2]).floatValue(), pb60.decimals);
                } else if (resultType == 1) {
                    if (conditionRows == null || i >= conditionRows.length) break;
                    conditionRows[i][2] = com.quarinex.settings.StringUtil.formatDecimal(Float.valueOf(conditionRows[i][2]).floatValue(), pb60.decimals);
                    conditionRows[i][3] = com.quarinex.settings.StringUtil.formatDecimal(Float.valueOf(conditionRows[i][3]).floatValue(), pb60.decimals);
                    conditionRows[i][9] = com.quarinex.settings.StringUtil.formatDecimal(Float.valueOf(conditionRows[i][9]).floatValue(), pb60.decimals);
                }
            }
            if (com.lorsaren.market.JQuoteEWS.instance != null && com.lorsaren.market.JQuoteEWS.instance.table != null) {
                if (resultType == 2) {
                    com.lorsaren.market.JQuoteEWS.instance.showTriggeredAlerts(changeTable);
                } else if (resultType == 1) {
                    com.lorsaren.market.JQuoteEWS.instance.showConditionAlerts(conditionRows);
                }
            }
            list.clear();
            updated = true;
        }
        return updated;
    }
    private boolean parseSettings(byte[] data) {
        MessageResponse tnews = new MessageResponse(1);
        tnews.parse(data);
        Iterator it = tnews.channelMap.keySet().iterator();
        if (cache == null) {
            cache = new HashMap();
        } else {
            cache.clear();
        }
        cache.putAll(tnews.channelMap);
        channels = new ArrayList();
        while (it.hasNext()) {
            String key = (String) it.next();
            String val = (String) tnews.channelMap.get(key);
            MessageChannel channel = new MessageChannel();
            channel.id = key;
            channel.title = val;
            channels.add(channel);
        }
        ToastUtil.send(1157);
        return true;
    }
    private boolean sendRequest(SubscribeItem[] dates) {
        int len = dates.length;
        com.app.quote.protocol.SubscribeItem[] req = new com.app.quote.protocol.SubscribeItem[len];
        for (int i = 0; i < len; i++) {
            req[i] = new com.app.quote.protocol.SubscribeItem();
            req[i].market = dates[i].market;
            req[i].code = dates[i].code;
        }
        int reqLen = req.length;
        com.app.quote.protocol.SubscribePacket pk = new com.app.quote.protocol.SubscribePacket(reqLen);
        pk.header = new PacketHeader();
        pk.items = req;
        int totalLen = 0;
        for (int i = 0; i < reqLen; i++) {
            totalLen += ProtocolConstants.codeLength + 2;
        }
        pk.header.length = totalLen += 15;
        pk.header.command.code = 51;
        pk.header.command.clientId = clientId;
        if (TradeConfig.useProxy) {
            return sendRequest(pk);
        }
        return true;
    }
    private static PriceSpec[] sortStocks(PriceSpec[] items, int order) {
        if (items == null || items.length == 0) {
            return null;
        }
        int num = items.length;
        if (order == -1) {
            for (int i = 0; i < num; i++) {
                for (int j = num - 1; j > i; j--) {
                    float fPreClose = Integer.parseInt(items[j].capacity);
                    float mval = (float) Integer.parseInt(items[j].load) / fPreClose;
                    fPreClose = Integer.parseInt(items[j - 1].capacity);
                    float tmp = (float) Integer.parseInt(items[j - 1].load) / fPreClose;
                    if (mval < tmp) {
                        PriceSpec pb22 = items[j];
                        items[j] = items[j - 1];
                        items[j - 1] = pb22;
                    }
                }
            }
        } else {
            for (int i = 0; i < num; i++) {
                for (int j = num - 1; j > i; j--) {
                    float mval = calculateRatio(items[j]);
                    float tmp = calculateRatio(items[j - 1]);
                    if (mval < tmp) {
                        PriceSpec pb22 = items[j];
                        items[j] = items[j - 1];
                        items[j - 1] = pb22;
                    }
                }
            }
        }
        return items;
    }
    private static ContractInfo[] filterEntries(ContractInfo[] items) {
        ArrayList clist = new ArrayList();
        for (ContractInfo item : items) {
            if (item.typeCode == 3009 && item.flag == 1) continue;
            clist.add(item);
        }
        return (ContractInfo[]) clist.toArray(new ContractInfo[clist.size()]);
    }
    private void cleanCache(BlockItem item) {
        SecurityInfo stock = new SecurityInfo();
        if (item == null || item.info == null || item.info.key == null) return;
        stock.copyFrom(SecurityRegistry.getInstance().find(item.info.key.marketId));
        short market = item.dataType;
        int fid = item.groupId;
        StoreEntry qObj = ConfigStore.load(StorePath.root, stock, market);
        if (fid > 0) {
            int level = qObj.level;
            ComboGroup kl = instance.findKLineById(fid);
            if (kl != null) {
                stock.copyFrom(kl.getInfo(level));
                qObj = ConfigStore.load(StorePath.root, stock, market);
            }
            long newQts = qObj.version;
            long oldQts = SecurityRegistry.getInstance().getKeyVersion(item.info.key);
            if (oldQts == 0) {
                SecurityRegistry.getInstance().setKeyVersion(item.info.key, newQts);
                oldQts = newQts;
            }
            if (newQts != oldQts) {
                refreshViews();
                SecurityRegistry.getInstance().setKeyVersion(item.info.key, newQts);
                sendDeleteRequest(item.info.key.marketId);
            }
        } else {
            long oldQts = SecurityRegistry.getInstance().getMarketVersion(stock.marketId);
            long newQts = qObj.version;
            if (oldQts == 0) {
                SecurityRegistry.getInstance().setMarketVersion(stock.marketId, newQts);
                oldQts = newQts;
            }
            if (newQts != oldQts) {
                android.util.Log.e("Upgrade", "=======清理市场缓存数据=======" + stock.marketId);
                refreshViews();
                SecurityRegistry.getInstance().setMarketVersion(stock.marketId, newQts);
                Object exts = ackMap.get(stock.marketId);
                if (exts == null) {
                    sendDeleteRequest(stock.marketId);
                }
            }
        }
    }
    private static void applyStockConfig(PriceSpec item) {
        TradeConfig.serverHost = item.host;
        if (TradeConfig.useProxy) {
            TradeConfig.serverPort = item.port;
        } else {
            TradeConfig.serverPort = item.backupPort;
        }
        TradeConfig.activeHost = TradeConfig.serverHost;
        TradeConfig.activePort = TradeConfig.serverPort;
    }
    // Builds the entry list from the specs; entries matching the search key come first, marked with "#".
    static void rebuildSpecEntries(TradeSession session) {
        System.currentTimeMillis();
        if (session.specs != null) {
            int cnt = session.specs.length;
            for (int i = 0; i < cnt; i++) {
                if (session.specs[i] != null) {
                    String name = session.specs[i].name;
                    session.specEntries[i] = new SpecEntry(name, session.specs[i].host, session.specs[i].port,
                            NameIndex.initials(StringUtil.normalize(name)), NameIndex.fullSpelling(name),
                            NameIndex.sortKey(name));
                    if (session.specs[i] != null && session.specs[i].port != null && "0".equals(session.specs[i].port)) {
                        session.specEntries[i].setBackupPort(session.specs[i].backupPort);
                    }
                }
            }
            if (session.specEntries != null) {
                Arrays.sort(session.specEntries, new SpecEntryComparator());
                session.specEntryList = Arrays.asList(session.specEntries);
            }
            ArrayList all = new ArrayList();
            all.addAll(session.specEntryList);
            ArrayList matches = new ArrayList();
            String key = session.searchKey;
            for (SpecEntry entry : (ArrayList<SpecEntry>) all) {
                if (entry != null && entry.name.contains(key) && !key.equals("")) {
                    SpecEntry marked = new SpecEntry();
                    marked.copyFrom(entry);
                    marked.name = "#" + entry.name;
                    matches.add(marked);
                }
            }
            TradeConfig.getTradeClient().selectedServer.init(TradeConfig.getTradeClient().context);
            TradeConfig.getTradeClient().selectedServer.load();
            if (matches.size() > 0) {
                String name = StringUtil.clean(((SpecEntry) matches.get(0)).name);
                String host = ((SpecEntry) matches.get(0)).getHost();
                String port = ((SpecEntry) matches.get(0)).getPort();
                if (TradeConfig.getTradeClient().selectedServer.name.equals("")) {
                    TradeConfig.getTradeClient().selectedServer.name = name;
                    TradeConfig.getTradeClient().selectedServer.host = host;
                    TradeConfig.getTradeClient().selectedServer.port = port;
                    TradeConfig.getTradeClient().selectedServer.save();
                }
            }
            session.specEntryList = new ArrayList();
            session.specEntryList.addAll(matches);
            session.specEntryList.addAll(all);
            ToastUtil.send(883);
        }
    }
    private boolean onAck(DataInputStream in) {
        SecurityInfo ack = new SecurityInfo();
        try {
            ack.read(in);
            com.quarinex.settings.PacketWriter writer = new com.quarinex.settings.PacketWriter();
            writer.begin();
            writer.finish();
            ConfigStore.save(ConfigStore.serialize(writer), ack, 0, 0);
            SecurityRegistry.getInstance().register(ack);
            ackMap.put(ack.marketId, ack.marketId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        short error = ack.marketId;
        switch (state & 0xFF00) {
            case 0x8400:
                if (accountHandler != null) {
                    accountHandler.onMarketLoaded(accountHandler.handler, error);
                }
                break;
            case 0x8900:
                if (listHandler != null) {
                    listHandler.onMarketLoaded(listHandler.handler, error);
                }
                break;
        }
        return true;
    }
    private boolean onDetailList(DataInputStream in, PacketHeader hdr) {
        if (hdr.length - 15 < 5) {
            ToastUtil.send(87);
            ToastUtil.show("输入的代码不存在,或当前用户无此权限,请重新输入！");
            return false;
        }
        int count = (hdr.length - 15) / (OrderRequest.size() + 16 + 4);
        DetailRecord[] detail = new DetailRecord[count];
        BlockItem[] blocks = new BlockItem[count];
        for (int i = 0; i < count; i++) {
            detail[i] = new DetailRecord();
            detail[i].read(in);
            blocks[i] = new BlockItem();
            blocks[i].load(detail[i]);
        }
        count = blocks.length;
        extraRecords = new BlockItem[count];
        for (int i = 0; i < count; i++) {
            extraRecords[i] = new BlockItem();
            extraRecords[i].copyFrom(blocks[i]);
        }
        JMarketView.instance.quoteList.updateItems(blocks);
        return true;
    }
    private boolean onNewMessages(byte[] data) {
        MessageResponse rs = new MessageResponse(1);
        rs.parse(data);
        String action = rs.direction;
        int size = rs.items.length;
        String tid = rs.channelId;
        int idx = -1;
        int cnt = channels == null ? 0 : channels.size();
        for (int i = 0; i < cnt; ++i) {
            MessageChannel tnotify = (MessageChannel) channels.get(i);
            if (tid.equals(tnotify.id)) {
                entryList = tnotify.messages;
                idx = i;
            }
        }
        boolean isempty = true;
        for (int i = 0; i < size; ++i) {
            if (rs.items[i] == null) {
                continue;
            }
            if (rs.items[i].id == null) {
                isempty &= true;
                continue;
            }
            int newIdx = Integer.parseInt(rs.items[i].id);
            boolean found = false;
            if (entryList != null) {
                cnt = entryList.size();
                for (int j = 0; j < cnt; ++j) {
                    if (newIdx == Integer.parseInt(((InfoEntry) entryList.get(j)).id)) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found && idx != -1) {
                if (action.equals("0")) {
                    entryList.addFirst(rs.items[i]);
                    if (entryList.size() > 200) {
                        entryList.removeLast();
                    }
                } else if (action.equals("1")) {
                    if (entryList.size() < 200) {
                        entryList.addLast(rs.items[i]);
                    }
                }
            }
            isempty &= false;
        }
        entryIndex = rs.position;
        priceText = tid == null ? "" : tid;
        if (idx != -1) {
            ((MessageChannel) channels.get(idx)).position = entryIndex;
            ((MessageChannel) channels.get(idx)).messages = entryList;
        }
        if (size > 0 && isempty) {
            ToastUtil.show("没有新消息！");
        }
        ToastUtil.send(872);
        return true;
    }
    private static boolean skipInt(DataInputStream in) {
        try {
            in.readInt();
        } catch (Exception ex) {
        }
        return true;
    }
    private boolean onWatchUpdate(DataInputStream in, PacketHeader hdr) {
        boolean updated = false;
        int remaining = hdr.length - 15;
        if (remaining != 0) {
            Vector list = new Vector();
            if (ProtocolConstants.version <= 2) {
                boolean done = false;
                while (!done) {
                    com.app.quote.protocol.QuoteUpdate pb48 = new com.app.quote.protocol.QuoteUpdate();
                    pb48.read(in);
                    list.addElement(pb48);
                    remaining -= pb48.length;
                    if (remaining <= 0) done = true;
                }
                for (int i = 0; i < list.size(); ++i) {
                    com.app.quote.protocol.QuoteUpdate pb = (com.app.quote.protocol.QuoteUpdate) list.get(i);
                    if (extraRecords != null) {
                        int cnt = extraRecords.length;
                        for (int j = 0; j < cnt; ++j) {
                            if (pb.key.matches(extraRecords[j].info.key)) {
                                extraRecords[j].applyUpdate(pb);
                            }
                        }
                    }
                    if (pb.key.matches(currentItem.info.key)) {
                        currentItem.applyUpdate(pb);
                        reportQuote(currentItem);
                    }
                }
            } else {
                boolean done = false;
                while (!done) {
                    TickRecord pb48 = new TickRecord();
                    pb48.read(in);
                    list.addElement(pb48);
                    remaining -= pb48.length;
                    if (remaining <= 0) done = true;
                }
                for (int i = 0; i < list.size(); ++i) {
                    TickRecord tick = (TickRecord) list.get(i);
                    if (extraRecords != null) {
                        for (int j = 0; j < extraRecords.length; ++j) {
                            if (tick.request.key.matches(extraRecords[j].info.key)) {
                                extraRecords[j].applyTick(tick);
                            }
                        }
                    }
                    if (tick.request.key.matches(currentItem.info.key)) {
                        currentItem.applyTick(tick);
                        reportQuote(currentItem);
                    }
                }
            }
            list.removeAllElements();
            JMarketView.instance.quoteList.updateItems(extraRecords);
            updated = true;
        }
        return updated;
    }
    private boolean onQuoteDetail(DataInputStream in, PacketHeader hdr) {
        int clen;
        int blen = hdr.length;
        clen = blen - 15;
        if (hdr.length > clen && clen != 0) clen = hdr.length;
        if (clen < 5) {
            ToastUtil.send(87);
            ToastUtil.show("输入的代码不存在,或当前用户无此权限,请重新输入！");
            return false;
        }
        DetailRecord detail = new DetailRecord();
        detail.read(in);
        PriceSnapshot ds = new PriceSnapshot();
        int cnt = 0;
        for (int i = 0; i <= cnt; ++i) {
            if (com.quarinex.settings.StringUtil.toText(detail.request.name).equals(accountName2)) {
                continue;
            }
            currentItem.load(detail);
            BlockItem item = new BlockItem();
            item.copyFrom(currentItem);
            String min = "";
            String max = "";
            String vol = "";
            String inte = "";
            byte pos = item.info.decimals;
            String k = com.quarinex.settings.StringUtil.formatDecimal(item.lastPrice, pos);
            if (item.bidCount != 0) {
                min = com.quarinex.settings.StringUtil.formatDecimal(item.bids[0].price, pos);
            }
            if (item.askCount != 0) {
                max = com.quarinex.settings.StringUtil.formatDecimal(item.asks[0].price, pos);
            }
            String name = new String(item.info.name);
            String code = com.quarinex.settings.StringUtil.toText(item.info.code);
            String type_mark = String.valueOf(getMarketType(item.info.key.marketId));
            if (item.bidCount != 0) {
                vol = String.valueOf(item.bids[0].volume);
            }
            if (item.askCount != 0) {
                inte = String.valueOf(item.asks[0].volume);
            }
            float change = item.lastPrice - item.prevClose;
            String zs = "0";
            if (item.prevClose != 0 && item.lastPrice != 0) {
                zs = com.quarinex.settings.StringUtil.formatDecimal(change, pos);
            }
            StringBuffer dwPriceClose = new StringBuffer();
            dwPriceClose.delete(0, dwPriceClose.length());
            dwPriceClose.append(com.quarinex.settings.StringUtil.formatDecimal(change * 100 / item.prevClose, 2));
            if (item.prevClose == 0 || item.lastPrice == 0) {
                dwPriceClose.delete(0, dwPriceClose.length());
                dwPriceClose.insert(0, " -");
            }
            String zf = dwPriceClose.toString();
            String cjl = String.valueOf(item.volume);
            String dwclose = com.quarinex.settings.StringUtil.formatDecimal(item.prevClose, pos);
            String cjs = String.valueOf(item.volume - item.lastVolume);
            ds.code = com.quarinex.settings.StringUtil.toText(item.info.key.code);
            ds.symbol = code;
            ds.marketId = marketName(item.info.key.marketId);
            ds.name = name;
            ds.marketType = type_mark;
            ds.lastPrice = k;
            ds.bidPrice = min;
            ds.askPrice = max;
            ds.bidVolume = vol;
            ds.askVolume = inte;
            ds.change = zs;
            ds.changeRate = zf;
            ds.volume = cjl;
            ds.prevClose = dwclose;
            ds.currentVolume = cjs;
        }
        if (!loggedIn) {
            JMarketView.instance.quoteList.openSnapshot(ds);
        } else {
            JMarketView.instance.quoteList.updateSnapshot(ds);
            refreshQuote(currentItem.info);
        }
        return true;
    }
    private boolean onTickData(DataInputStream in, PacketHeader hdr) {
        Vector list = new Vector();
        boolean done = false;
        if (ProtocolConstants.version <= 2) {
            TickHeader pb51 = new TickHeader();
            pb51.read(in);
            int remaining = hdr.length - 15 - 2;
            while (!done) {
                TradeRecord pb52 = new TradeRecord();
                pb52.read(in, pb51.reference, currentItem.info);
                remaining -= pb52.head.length;
                if (pb52.head.length >= 0) list.addElement(pb52);
                if (remaining <= 0) done = true;
            }
            int size = list.size();
            TradeRecord[] pb52s = new TradeRecord[size];
            for (int i = 0; i < size; ++i) {
                pb52s[i] = new TradeRecord();
                pb52s[i] = (TradeRecord) list.elementAt(i);
                currentItem.applyTrade(pb52s[i]);
            }
        } else {
            done = false;
            int remaining = hdr.length - 15;
            while (!done) {
                TickRecord pb03 = new TickRecord();
                pb03.read(in);
                list.addElement(pb03);
                remaining -= pb03.length;
                if (remaining <= 0) done = true;
            }
            int size = list.size();
            TickRecord pb03s = new TickRecord();
            for (int i = 0; i < size; ++i) {
                pb03s = new TickRecord();
                pb03s = (TickRecord) list.elementAt(i);
                currentItem.applyTick(pb03s);
            }
        }
        BlockItem item = new BlockItem();
        item.copyFrom(currentItem);
        String min = "";
        String max = "";
        String vol = "";
        String inte = "";
        byte pos = item.info.decimals;
        String k = com.quarinex.settings.StringUtil.formatDecimal(item.lastPrice, pos);
        if (item.bidCount != 0) {
            min = com.quarinex.settings.StringUtil.formatDecimal(item.bids[0].price, pos);
        }
        if (item.askCount != 0) {
            max = com.quarinex.settings.StringUtil.formatDecimal(item.asks[0].price, pos);
        }
        String name = new String(item.info.name);
        String code = com.quarinex.settings.StringUtil.toText(item.info.code);
        String zs = "0";
        String type_mark = String.valueOf(getMarketType(item.info.key.marketId));
        if (item.bidCount != 0) {
            vol = String.valueOf(item.bids[0].volume);
        }
        if (item.askCount != 0) {
            inte = String.valueOf(item.asks[0].volume);
        }
        float change = item.lastPrice - item.prevClose;
        if (item.prevClose != 0 && item.lastPrice != 0) {
            zs = com.quarinex.settings.StringUtil.formatDecimal(change, pos);
        }
        StringBuffer dwPriceClose = new StringBuffer();
        dwPriceClose.delete(0, dwPriceClose.length());
        dwPriceClose.append(com.quarinex.settings.StringUtil.formatDecimal(change * 100 / item.prevClose, 2));
        if (item.prevClose == 0 || item.lastPrice == 0) {
            dwPriceClose.delete(0, dwPriceClose.length());
            dwPriceClose.insert(0, " -");
        }
        String zf = dwPriceClose.toString();
        String cjl = String.valueOf(item.volume);
        String dwclose = com.quarinex.settings.StringUtil.formatDecimal(item.prevClose, pos);
        String cjs = String.valueOf(item.volume - item.lastVolume);
        PriceSnapshot ds = new PriceSnapshot();
        ds.code = com.quarinex.settings.StringUtil.toText(item.info.key.code);
        ds.symbol = code;
        ds.marketId = marketName(item.info.key.marketId);
        ds.name = name;
        ds.marketType = type_mark;
        ds.lastPrice = k;
        ds.bidPrice = min;
        ds.askPrice = max;
        ds.bidVolume = vol;
        ds.askVolume = inte;
        ds.change = zs;
        ds.changeRate = zf;
        ds.volume = cjl;
        ds.prevClose = dwclose;
        ds.currentVolume = cjs;
        JMarketView.instance.quoteList.updateSnapshot(ds);
        return true;
    }
    public ContractInfo[] marketGroups = null;
    public boolean active = true;
    public boolean tradeMode = false;
    public short sequence = 0;
    public byte mode = 0;
    public int startIndex = 0;
    public int pageSize = 0;
    public DataSet[] dataSets;
    private String header;

    private boolean loadItems(String text) {
        BlockItem[] objArr2;
        //判断是否XML格式
        boolean xmlFormat = false;
        CodeListParser xmlParser = new CodeListParser();

        DataInputStream stream = null;
        int byteLength = 0;

        if (TradeConfig.getTradeClient().quoteConfig.localMode == 1) {
            byte[] arr;
            arr = TradeConfig.getTradeClient().msgStore.getData();
            if (arr == null) {
                return false;
            }
            xmlFormat = new String(arr).contains("<");
            if (xmlFormat) {
                xmlParser.parse(arr);
                byteLength = xmlParser.items.size();
            } else {
                ByteArrayInputStream arrIS = new ByteArrayInputStream(arr);
                stream = new DataInputStream(arrIS);
                // 二进制格式每条记录35字节
                byteLength = arr.length / 35;
            }
        } else {
            byte[] tText = DataReader.read(text);
            try {
                String tmp = new String(tText, "UTF-8");
                System.out.println(tmp);
                text = tmp;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            xmlFormat = text.contains("<");
            if (xmlFormat) {
                xmlParser.parse(tText);
                byteLength = xmlParser.items.size();
            } else {
                ByteArrayInputStream arrIS = new ByteArrayInputStream(tText);
                stream = new DataInputStream(arrIS);
                byteLength = tText.length / 35;
            }
        }

        this.itemList.removeAllElements();
        int cnt = 0;
        if (xmlFormat) {
            objArr2 = new BlockItem[byteLength];
            cnt = 0;
            while (cnt < byteLength) {
                CodeNode node = (CodeNode) xmlParser.items.get(cnt);
                objArr2[cnt] = new BlockItem();
                try {
                    objArr2[cnt].info.key.code = node.getCode().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    objArr2[cnt].info.key.marketId = Short.parseShort(node.getItemId());
                } catch (Exception e2) {
                }

                try {
                    objArr2[cnt].info.name = node.getName().trim().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                objArr2[cnt].info.code = node.getLabel().getBytes();

                try {
                    objArr2[cnt].info.kind = Byte.parseByte(node.getKind());
                    objArr2[cnt].quoteIndex = Integer.parseInt(node.getQuoteIndex());
                    objArr2[cnt].decimals = Short.parseShort(node.getDecimals());
                } catch (Exception e2) {
                }

                this.itemList
                        .addElement(objArr2[cnt]);
                cnt++;
            }
        } else {
            CodeEntry[] objArr1 = new CodeEntry[byteLength];
            if (stream == null) {
                return false;
            }
            cnt = 0;
            while (cnt < byteLength) {
                objArr1[cnt] = new CodeEntry();
                objArr1[cnt].read(stream);
                BlockItem record = new BlockItem();
                record.loadEntry(objArr1[cnt]);
                this.itemList.addElement(record);
                cnt++;
            }
            this.parsed = true;
        }
        return true;
    }

    private boolean parseStatusResponse(DataInputStream stream, PacketHeader header) {
        int myCnt;
        AlertListHead list = new AlertListHead();
        list.read(stream);

        int cnt = Math.max(0, (header.length - 15 - 18)
                / (ProtocolConstants.nameLength + 53
                + ProtocolConstants.codeLength + ProtocolConstants.labelSize));
        AlertRecord[] objArr = new AlertRecord[cnt];
        for (myCnt = 0; myCnt < cnt; myCnt++) {
            objArr[myCnt] = new AlertRecord();
            objArr[myCnt].read(stream);
        }

        if (list.kind == 1) {
            conditionRows = null;
            if (cnt != 0) {
                conditionRows = new String[cnt][14];
            }

            ToastUtil.send(87);
            for (myCnt = 0; myCnt < cnt; myCnt++) {
                this.conditionRows[myCnt][0] = StringUtil.
                        toText(objArr[myCnt].code).trim();
                this.conditionRows[myCnt][1] = StringUtil
                        .toText(objArr[myCnt].name);
                this.conditionRows[myCnt][2] = String
                        .valueOf(objArr[myCnt].upperPrice);
                this.conditionRows[myCnt][3] = String
                        .valueOf(objArr[myCnt].lowerPrice);
                this.conditionRows[myCnt][4] = String
                        .valueOf((int) objArr[myCnt].volumeLimit);
                this.conditionRows[myCnt][5] = String
                        .valueOf((int) objArr[myCnt].handLimit);
                TimeStamp tmp = new TimeStamp();
                tmp.decode(objArr[myCnt].startTime);
                Calendar calendar = Calendar.getInstance();
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                calendar.setTime(new Date(tmp.year, tmp.month - 1,
                        tmp.day, tmp.hour, tmp.minute, tmp.second));
                calendar.add(Calendar.DAY_OF_YEAR, objArr[myCnt].validDays);
                this.conditionRows[myCnt][6] = StringUtil.toDisplayTime(
                        StringUtil.normalize(df.format(calendar.getTime())));
                this.conditionRows[myCnt][7] = new StringBuilder(String
                        .valueOf(objArr[myCnt].id)).toString();
                this.conditionRows[myCnt][8] = new StringBuilder(String
                        .valueOf(objArr[myCnt].groupId)).toString();
                this.conditionRows[myCnt][9] = new StringBuilder(String
                        .valueOf(objArr[myCnt].value)).toString();
                this.conditionRows[myCnt][10] = String.valueOf(objArr[myCnt].market);
                this.conditionRows[myCnt][11] = String.valueOf(objArr[myCnt].riseRange);
                this.conditionRows[myCnt][12] = String.valueOf(objArr[myCnt].fallRange);
                this.conditionRows[myCnt][13] = String.valueOf(objArr[myCnt].validDays);
            }
            if (cnt > 0) {
                requestAlertDetails(objArr);
                this.resultType = 1;
            }
            JQuoteEWS.instance.showConditionAlerts(conditionRows);
            return true;
        } else if (list.kind == 2) {
            changeTable = null;
            if (TradeConfig.getTradeClient().notifyState.warnFlag == 1) {
                TradeConfig.getTradeClient().notifyState.warnFlag = 0;
                TradeConfig.getTradeClient().notifyState.save();
            }
            if (cnt != 0) {
                changeTable = new String[cnt][6];
            }
            ToastUtil.send(87);
            for (myCnt = 0; myCnt < cnt; myCnt++) {
                TimeStamp tmp = new TimeStamp();
                tmp.decode(objArr[myCnt].triggerTime);
                this.changeTable[myCnt][0] = StringUtil.toDisplayTime(
                        StringUtil.normalize(tmp.toText()));
                this.changeTable[myCnt][1] = StringUtil
                        .toText(objArr[myCnt].name);
                this.changeTable[myCnt][2] = String
                        .valueOf(objArr[myCnt].value);
                String alertType = "";
                if ((objArr[myCnt].reasonFlags & 1) == 1) {
                    alertType =  "达到价格上限 ";
                }
                if ((objArr[myCnt].reasonFlags & 2) == 2) {
                    alertType = "达到价格下限 ";
                }
                if ((objArr[myCnt].reasonFlags & 4) == 4) {
                    alertType = "达到现手上限 ";
                }
                if ((objArr[myCnt].reasonFlags & 8) == 8) {
                    alertType = "达到成交量上限 ";
                }
                if ((objArr[myCnt].reasonFlags & 16) == 16) {
                    alertType = "达到持仓上限 ";
                }
                if ((objArr[myCnt].reasonFlags & 32) == 32) {
                    alertType = "达到金额上限 ";
                }
                this.changeTable[myCnt][3] = alertType;
                this.changeTable[myCnt][5] = String.valueOf(objArr[myCnt].id);
                String alertStatus = "";
                if (objArr[myCnt].status == 0) {
                    alertStatus = "未知";
                } else if (objArr[myCnt].status == 1) {
                    alertStatus = "未触发";
                } else if (objArr[myCnt].status == 2) {
                    alertStatus = "已触发";
                } else if(objArr[myCnt].status == 3) {
                    alertStatus = "已过期";
                }
                this.changeTable[myCnt][4] = alertStatus;
            }
            if (cnt > 0) {
                requestAlertDetails(objArr);
                this.resultType = 2;
            }
            JQuoteEWS.instance.showTriggeredAlerts(changeTable);
            return true;
        } else {
            return true;
        }
    }

    private boolean sendRequest(String text) {
        // 先停止自动刷新
        stopRefresh();

        // 记录行情的字符串
        quoteText = text;

        CodeQueryRequest requestBO = new CodeQueryRequest();
        requestBO.header = new PacketHeader();
        requestBO.header.command.code = 54;
        requestBO.header.command.clientId = this.clientId;
        requestBO.header.length = ProtocolConstants.codeLength + 15;

        byte[] temp = text.getBytes();
        int length = temp.length;
        for (int i = 0; i < length; i++)
            requestBO.code[i] = temp[i];

        boolean isTrue = true;
        if (TradeConfig.useProxy) {
            isTrue = sendRequest(requestBO);
        }
        return isTrue;
    }

    private boolean parseCodeQueryResult(DataInputStream stream, PacketHeader packetHeader) {
        boolean found = false;
        int remaining = packetHeader.length - 15;
        if (remaining >= 5 && remaining != 0) {
            ToastUtil.send(881);
            try {
                int count;
                if (ProtocolConstants.version <= 2) {
                    cachedItems = null;
                    count = remaining / OrderRequest.packedSize();
                    cachedItems = new BlockItem[count];
                    for (int i = 0; i < count; i++) {
                        cachedItems[i] = new BlockItem();
                        cachedItems[i].info.read(stream);
                    }
                } else {
                    Vector<ListEntry> entries = new Vector<ListEntry>();
                    boolean isLast = false;
                    while (!isLast) {
                        ListEntry entry = new ListEntry();
                        entry.read(stream);
                        entries.addElement(entry);
                        remaining -= entry.length;
                        if (entry.length <= 0 || remaining <= 0) {
                            isLast = true;
                        }
                    }
                    count = entries.size();
                    cachedItems = null;
                    cachedItems = new BlockItem[count];
                    for (int i = 0; i < count; i++) {
                        cachedItems[i] = new BlockItem();
                        cachedItems[i].loadListEntry(entries.elementAt(i));
                    }
                }
                if (state != 36864) {
                    if (count == 1) {
                        ToastUtil.send(83);
                    } else if (count > 1) {
                        ToastUtil.send(84);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            found = true;
        } else {
            ToastUtil.send(87);
            ToastUtil.show("\u8f93\u5165\u7684\u4ee3\u7801\u4e0d\u5b58\u5728,\u6216\u5f53\u524d\u7528\u6237\u65e0\u6b64\u6743\u9650,\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
        }
        return found;
    }

    public static boolean hasContract(int itemId) {
        return SecurityRegistry.getInstance().getContractInfoByItemId(itemId) != null;
    }

    private boolean parseGroupList(DataInputStream stream, PacketHeader packetHeader) {
        int cnt = packetHeader.length - 15;
        ComboGroup myTmp = null;
        Vector<ComboGroup> myList = new Vector<ComboGroup>();
        int i = 0;
        boolean isLast = false;
        while (!isLast) {
            myTmp = new ComboGroup();
            myTmp.read(stream);
            myList.addElement(myTmp);

            // 每个组合13字节，另加各条腿的数据
            int length = 13;
            if (myTmp.legCount > 0) {
                length = myTmp.legCount * (myTmp.series[0].pointCount * 4 + 14) + 13;
            }
            cnt -= length;
            if (length <= 0 || cnt <= 0) {
                isLast = true;
            }
        }
        int size = myList.size();
        if (size > 0)
            comboGroups = new ComboGroup[size];
        for (; i < size; i++) {
            comboGroups[i] = (ComboGroup) myList.get(i);
        }

        ToastUtil.send(1106);

        String json = serializeCombos(comboGroups);
        TradeConfig.getTradeClient().storage.update(json);
        return true;
    }

    private boolean parseMarketRecords(DataInputStream dataInputStream, PacketHeader paramPacketHeader)
    {
        int paramInt2;
        int i = paramPacketHeader.length - 15;
        int j = Math.max(0, i / (ProtocolConstants.labelSize + 4 + ProtocolConstants.descSize + ProtocolConstants.codeLength));
        this.dataSets = new DataSet[j];

        int length = this.dataSets.length;

        for (paramInt2 = 0; paramInt2 < length; paramInt2++) {
            this.dataSets[paramInt2] = new DataSet();
            DataSet dataSet = this.dataSets[paramInt2];
            try {
                dataSet.marketId = dataInputStream.readShort();
                dataSet.category = dataInputStream.readShort();
                dataInputStream.read(dataSet.label);
                dataInputStream.read(dataSet.desc);
                dataInputStream.read(dataSet.code);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ToastUtil.send(1105);

        if (ProtocolConstants.version > 2)
        {
            int[] arrayOfInt = new int[1];
            arrayOfInt[0] = 0;

            if (ProtocolConstants.version > 2)
            {
                int k = arrayOfInt.length;
                IndexRequest indexRequest = new IndexRequest();
                indexRequest.header = new PacketHeader();
                indexRequest.items = new IndexItem[k];

                for (int l = 0; l < k; ++l)
                {
                    indexRequest.items[l] = new IndexItem();
                    indexRequest.items[l].id = arrayOfInt[l];
                }
                indexRequest.header.command = new CommandInfo();
                indexRequest.header.length = k * 20 + 15;
                indexRequest.header.command.code = 59;
                indexRequest.header.command.clientId = this.clientId;

                sendRequest(indexRequest);

                return true;
            }
        }
        else
        {
            this.comboGroups = null;
        }
        return true;
    }

    public static String marketName(int paramInt) {
        String marketName = null;
        if (paramInt == 1)
            marketName = "上证Ａ股";
        else if (paramInt == 2)
            marketName = "上证Ｂ股";
        else if (paramInt == 1001)
            marketName = "深证Ａ股";
        else  if (paramInt == 1002)
            marketName = "深证Ｂ股";
        else if (paramInt == 5)
            marketName = "上证债券";
        else if (paramInt == 1006)
            marketName = "深证债券";
        else if (paramInt == 3)
            marketName = "上证基金";
        else if (paramInt == 1003)
            marketName = "深证基金";
        return marketName;
    }

    /**
     * 根据交易市场ID返回交易市场类型
     */
    public static int marketFlag(int marketId) {
        int type = 0;
        switch (marketId) {
            case 0:
            case 5:
            case 8:
            case 9:
            case 11:
            case 20:
                type = 1;
                break;
        }
        return type;
    }

    private static boolean isSelfSelectable(int paramInt)
    {
        ContractInfo localObject = SecurityRegistry.getInstance().getContractInfoByItemId(paramInt);
        return (localObject != null) && (localObject.category == 20);
    }

    private static String describeResult(int paramInt)
    {
        String msgStr = "";
        switch (paramInt)
        {
            case 1:
                msgStr = "该品种已存在于自选中！";
                break;
            case 0:
                msgStr = "成功添加该品种到自选中！";
                break;
            case 2:
                msgStr = "成功添加该品种到自选中！";
                break;
            case -2:
                msgStr = "该功能只在自选中有效！";
                break;
            case -1:
                msgStr = "该品种已存在于自选中！";
                break;
            case 3:
                msgStr = "已经是第一个，无法继续上移！";
                break;
            case 4:
                msgStr = "已经最后一个，无法继续下移！";
                break;
            case 5:
                msgStr = "上传自选失败！";
                break;
            case 6:
                msgStr = "已超过最大自选数（最多50个自选）！";
                break;
        }
        if ((paramInt == 0) || (paramInt == 2))
            ToastUtil.send(869);
        return msgStr;
    }

    /**
     * 返回市场ID所属的交易所类型
     * @param market
     * @return
     */
    private int getMarketType(int market) {
        int type = 0;
        int[] SHMarket = context.getResources().getIntArray(com.lorsaren.donghaiqihuo.R.array.SHMarket);
        int length = SHMarket.length;
        for (int i = 0; i < length; i++) {
            if (SHMarket[i] == market) {
                type = 0;
                break;
            }
        }
        int[] DLMarket = context.getResources().getIntArray(com.lorsaren.donghaiqihuo.R.array.DLMarket);
        length = DLMarket.length;
        for (int i = 0; i < length; i++) {
            if (DLMarket[i] == market) {
                type = 1;
                break;
            }
        }
        int[] ZZMarket = context.getResources().getIntArray(com.lorsaren.donghaiqihuo.R.array.ZZMarket);
        length = ZZMarket.length;
        for (int i = 0; i < length; i++) {
            if (ZZMarket[i] == market) {
                type = 2;
                break;
            }
        }
        int[] ZJMarket = context.getResources().getIntArray(com.lorsaren.donghaiqihuo.R.array.ZJMarket);
        length = ZJMarket.length;
        for (int i = 0; i < length; i++) {
            if (ZJMarket[i] == market) {
                type = 3;
                break;
            }
        }
        return type;
    }

    private boolean sendDeleteRequest(int itemId) {
        ItemRequest requestBO = new ItemRequest();
        requestBO.header = new PacketHeader();
        requestBO.itemId = (short) itemId;
        requestBO.header.length = 17;
        requestBO.header.command.code = 50;
        requestBO.header.command.clientId = this.clientId;
        boolean isTrue = true;
        if (TradeConfig.useProxy) {
            isTrue = sendRequest(requestBO);
        }
        return isTrue;
    }

    public static synchronized void stopPolling() {
        instance = null;
        synchronized (TradeSession.class) {
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
                heartbeatTask = null;
            }
        }
    }

    public final void resetOrders() {
        state = 28928;
        if (this.accountHandler2 == null) {
            this.accountHandler2 = new AccountController(this);
        }
        if (this.accountHandler2.items.size() > 0)
            this.accountHandler2.items.clear();
        requestInfo(false, 50, 0, 20);
    }

    public final void stopRefresh() {
        synchronized (this) {
            if (this.pollTimer != null) {
                this.pollTimer.cancel();
                this.pollTimer = null;
                this.pollTask = null;
            }
        }
    }

    public final void sendSelected() {
        if (this.currentItem != null)
            sendChunk(this.currentItem.info.key);
    }

    public final void submitWatchList() {
        if (extraRecords != null) {
            int length = extraRecords.length;
            OrderItem[] orderItems = new OrderItem[length];
            for (int i = 0; i < length; i++) {
                orderItems[i] = new OrderItem();
                orderItems[i]
                        .copyFrom(extraRecords[i].info.key);
            }
            sendQuoteRequest(orderItems, 1);
        }
    }

    public final boolean handleResponse() {
        OrderItem[] arrayOfOrders = null;
        if (TradeConfig.isAutoLogin) {
            if (this.currentItem != null) {
                ToastUtil.send(1096);
            } else {
                sendChunk((OrderItem) null);
            }
        } else {
            switch (this.state & 0xff00) {
                case 28672:
                case 34816: {
                    OrderRequest[] orderRequest = alertHandler.getRequests();
                    if (TradeConfig.useProxy) {
                        if (orderRequest != null) {
                            int size = orderRequest.length;
                            arrayOfOrders = new OrderItem[size];
                            for (int j = 0; j < size; j++) {
                                arrayOfOrders[j] = new OrderItem();
                                if (orderRequest[j] != null) {
                                    arrayOfOrders[j] = orderRequest[j].key;
                                } else {
                                    arrayOfOrders[j] = null;
                                }
                            }
                        }
                        sendQuoteRequest(arrayOfOrders, 9);
                    }
                    break;
                }
                case 28928:
                    sendChunk((OrderItem) null);
                    break;
                case 29184:
                    sendQuoteRequest(orderHandler.getOrderItems(), 9);
                    break;
                case 33792:
                case 35072:
                case 36608:
                    if (this.currentConnection != null) {
                        sendChunk(this.currentConnection.info.key);
                        break;
                    }
                    sendChunk((OrderItem) null);
                    break;
                default:
                    sendChunk((OrderItem) null);
                    break;
            }
        }
        return true;
    }

    public final void resetStock() {
        this.state = 28672;
        if (this.alertHandler != null)
            this.alertHandler.selection = null;
        refreshLines(false);
    }

    public final String getHeader() {
        return this.header;
    }

    public final void clearHeader() {
        this.header = "";
    }

    /**
     * 行情当前的代码
     * @return
     */
    public final String getCurrentQuoteCode(){
        return String.valueOf(this.getCurrentItem().info.key.marketId);
    }

    /**
     * 当前交易品种名称
     * @return
     */
    public final String getCurrentName(){
        return StringUtil
                .toText(this.getCurrentItem().info.key.code);
    }

    public final boolean requestMarketStatus() {
        SimpleRequest request = new SimpleRequest();
        request.header = new PacketHeader();
        request.header.command.code = 57;
        request.header.command.subCode = 57;
        request.header.command.clientId = clientId;
        request.header.length = 19;

        boolean isTrue = true;
        if (TradeConfig.useProxy) {
            isTrue = sendRequest(request);
        }
        return isTrue;
    }

    public final boolean requestTradeDate() {
        SimpleRequest request = new SimpleRequest();
        request.header = new PacketHeader();
        request.header.command.code = 4;
        request.header.command.clientId = clientId;
        request.header.length = 19;
        request.header.command.subCode = 126;

        boolean isTrue = true;
        if (TradeConfig.useProxy) {
            isTrue = sendRequest(request);
        }
        return isTrue;
    }

    /**
     * Json获取市场的信息
     * @return
     */
    public final boolean sendMarketJson() {
        boolean isOk = false;
        if ((ProtocolConstants.version > 2) && (this.detailGroups != null)) {
            try {
                int length = detailGroups.length;
                JSONObject rootJson = new JSONObject();
                JSONArray reqObj = new JSONArray();
                for (int i = 0; i < length; i++) {
                    JSONObject json1 = new JSONObject();
                    json1.put("market", detailGroups[i].id);
                    reqObj.put(i, json1);
                }
                rootJson.put("req", reqObj);
                rootJson.toString();

                JsonRequest requestBO = new JsonRequest();
                requestBO.header = new PacketHeader();
                requestBO.body = rootJson.toString();
                requestBO.header.length = requestBO.body
                        .getBytes().length + 15;
                requestBO.header.command.code = 60;
                requestBO.header.command.clientId = this.clientId;

                // send 请求市场信息
                sendRequest(requestBO);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            isOk = true;
        }

        return isOk;
    }
    public String lastPayload;
    public int sessionState;
    public BlockItem klineContract = null;
    public int savedIndex = 0;
    public short listTag = 0;
    public int lastCommand = 0;
    public String message;
    public boolean pendingNameQuery;
    private String queryName;
    public int entryType;
    private String firstEntryName;
    private ArrayList groups;

    public final int getStatusCode() {
        int viewType = alertHandler != null ? alertHandler.viewType : -1;
        int status;
        // The upper byte of the request type selects the active screen
        switch ((state & 0xff00) == 29184 ? orderHandler.getViewType() : viewType) {
            case 0:
            case 5:
            case 8:
            case 9:
            case 11:
                status = 1;
                break;
            case 1:
            case 4:
            case 6:
            case 7:
                status = 2;
                break;
            case 2:
                status = 3;
                break;
            case 3:
            case 10:
                status = 4;
                break;
            case 20:
                status = 5;
                break;
            case 8888:
                status = 0;
                break;
            default:
                status = 1;
                break;
        }
        return status;
    }

    public final void flushPending() {
        int index = 0;
        try {
            switch (state & 0xff00) {
                case 28672:
                    {
                        ListHandler list = alertHandler;
                        if (list.contracts != null) {
                            int count = list.getCount();
                            for (; index < count; index++) {
                                QuoteCache.instance.store(list.getItems()[index], list.contracts[index]);
                            }
                        }
                        break;
                    }
                case 33792:
                    accountHandler.update();
                    break;
                case 34816:
                    {
                        ListHandler list = alertHandler;
                        int nextPage = list.pageIndex + 1;
                        if (nextPage <= 5 && ScreenMetrics.level >= ScreenMetrics.minLevel && list.pendingCount <= 0 && list.contracts != null) {
                            int count = list.getCount();
                            OrderItem[] codes = new OrderItem[count];
                            for (; index < count; index++) {
                                QuoteCache.instance.store(list.getItems()[index], list.contracts[index]);
                                codes[index] = new OrderItem();
                                codes[index].copyFrom(list.getItems()[index].key);
                            }
                            if (list.snapshotMode) {
                                QuoteCache.instance.saveSnapshot(list.session.currentCode, codes, list.pageIndex, list.total, list.filterType, list.filterFlag);
                                list.snapshotSaved = list.loaded;
                            } else {
                                if (!list.refreshing) {
                                    QuoteCache.instance.history.save(list.session.currentCode, list.session.byteFlag, codes, list.pageIndex, list.total, ScreenMetrics.level);
                                }
                                list.historySaved = list.loaded;
                            }
                        }
                        break;
                    }
                case 35072:
                    listHandler.refresh();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final float getRate() {
        float rate = 0.0F;
        if (indexItems != null && currentItem != null) {
            int length = indexItems.length;
            short market = currentItem.info.key.marketId;
            String contractName = StringUtil.toText(currentItem.info.name).replaceAll("[0-9 ]", "");
            for (int i = 0; i < length; i++) {
                String prefix = StringUtil.toText(indexItems[i].name).substring(0, 2);
                if (market == indexItems[i].market && prefix.equalsIgnoreCase(contractName.trim())) {
                    rate = indexItems[i].rate;
                }
            }
        }
        return rate;
    }

    public final void resendRecords() {
        if ((state & 0xff00) != 36608) {
            int size = QuoteCache.instance.pendingBlocks.size();
            for (int i = 0; i < size; i++) {
                MessageBuffer buffer = (MessageBuffer) QuoteCache.instance.pendingBlocks.elementAt(i);
                processRecords(buffer.items.size(), buffer);
            }
            int keyCount = QuoteCache.instance.pendingKeys.size();
            for (int i = 0; i < keyCount; i++) {
                String[] parts = QuoteCache.splitKey((String) QuoteCache.instance.pendingKeys.elementAt(i));
                if (parts != null) {
                    short market = (short) Integer.parseInt(parts[0]);
                    MessageBuffer buffer = QuoteCache.instance.findBlock(market, false);
                    if (buffer != null) {
                        processRecords(buffer.items.size(), buffer);
                    }
                }
            }
            return;
        }
        BlockItem item = new BlockItem();
        item.copyFrom(getCurrentItem());
        requestContract(item);
    }

    public final int lookupValue(String name, int market) {
        short value = 0;
        if (indexItems != null) {
            int length = indexItems.length;
            String target = name.replaceAll("[0-9 ]", "").trim();
            for (int i = 0; i < length; i++) {
                if (StringUtil.toText(indexItems[i].name).trim().trim().toUpperCase().equals(target.trim().toUpperCase()) && market == indexItems[i].market) {
                    value = indexItems[i].value;
                }
            }
        }
        return value;
    }

    public final void setLevel(int level) {
        if ((state & 0xff00) == 35072) {
            listHandler.select(level);
        }
        listHandler.periodCount = ChartQuoteView.shownIndicators.length;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void filterTdEntries(PriceSpec[] specs) {
        if (specs != null) {
            int length = specs.length;
            Vector entries = new Vector<>();
            for (int i = 0; i < length; i++) {
                if (specs[i].type.equals("TD")) {
                    entries.addElement(specs[i]);
                }
            }
            int size = entries.size();
            if (size > 0) {
                kLines = new PriceSpec[size];
                quoteItems = new QuoteItem[size];
            }
            for (int i = 0; i < size; i++) {
                kLines[i] = new PriceSpec();
                kLines[i] = (PriceSpec) entries.elementAt(i);
            }
            entries.removeAllElements();
            ToastUtil.send(884);
            return;
        }
    }

    public final boolean init() {
        state = -1;
        if (alertHandler == null) {
            alertHandler = new ListHandler(this);
        }
        if (accountHandler == null) {
            accountHandler = new ProtocolSettings(this);
        }
        if (listHandler == null) {
            listHandler = new QuoteTradeHandler(this);
        }
        if (chartHandler == null) {
            chartHandler = new ChartHandler(this);
        }
        if (accountHandler2 == null) {
            accountHandler2 = new AccountController(this);
        }
        if (orderHandler == null) {
            orderHandler = new OrderController(this);
        }
        return true;
    }

    public final boolean sendQuery(byte queryType, byte direction, int start, int count) {
        alertHandler.queryMode = 2;
        return sendTrade((byte) 1, (short) currentCode, queryType, direction, start, count);
    }

    public final boolean sendTrade(byte kind, short market, byte queryType, byte direction, int start, int count) {
        if (start == 0) {
            alertHandler.pendingCount = 0;
        }
        state = 34817;
        if (alertHandler.queryMode == 2) {
            alertHandler.refreshing = true;
        } else {
            alertHandler.refreshing = false;
        }
        int column;
        switch (queryType) {
            case 1:
                column = 15;
                break;
            case 2:
                column = 2;
                break;
            case 3:
                column = 1;
                break;
            case 4:
                column = 9;
                break;
            case 5:
                column = 14;
                break;
            case 6:
                column = 3;
                break;
            case 7:
                column = 4;
                break;
            case 8:
                column = 7;
                break;
            case 9:
                column = 10;
                break;
            case 10:
                column = 31;
                break;
            case 11:
                column = 11;
                break;
            case 12:
                column = 12;
                break;
            case 13:
                column = 19;
                break;
            case 14:
                column = 18;
                break;
            case 15:
                column = 26;
                break;
            case 16:
                column = 29;
                break;
            case 17:
                column = 30;
                break;
            case 18:
                column = 27;
                break;
            case 19:
                column = 28;
                break;
            case 21:
                column = 13;
                break;
            case 22:
                column = 8;
                break;
            case 23:
                column = 25;
                break;
            default:
                column = 0;
                break;
        }
        if (column != alertHandler.columnType && start == 0) {
            alertHandler.columnType = column;
            alertHandler.resetList(true);
        }
        if (alertHandler.snapshotMode) {
            if (!alertHandler.snapshotSaved) {
                ListHandler list = alertHandler;
                int page = alertHandler.pageIndex;
                int filterType = alertHandler.filterType;
                byte filterFlag = alertHandler.filterFlag;
                int cached;
                if (page + 1 > 5) {
                    cached = 0;
                } else if (ScreenMetrics.level < ScreenMetrics.minLevel) {
                    cached = 0;
                } else if (list.pendingCount > 0) {
                    cached = 0;
                } else {
                    int missing = 0;
                    CachedSnapshot snapshot = QuoteCache.instance.loadSnapshot(market, page, filterType, filterFlag);
                    if (snapshot == null) {
                        cached = 0;
                    } else {
                        OrderItem[] codes = snapshot.getCodes();
                        if (codes != null) {
                            int length = codes.length;
                            BlockItem[] contracts = new BlockItem[length];
                            OrderRequest[] quotes = new OrderRequest[length];
                            for (int i = 0; i < length; i++) {
                                contracts[i] = QuoteCache.instance.findContract(codes[i]);
                                quotes[i] = QuoteCache.instance.findQuote(codes[i]);
                                if (contracts[i] == null || quotes[i] == null) {
                                    missing = 1;
                                    break;
                                }
                            }
                            long savedAt = snapshot.getTime();
                            long now = System.currentTimeMillis();
                            // A cached page is reused only while it is at most three minutes old
                            if (now - savedAt <= 180000L && missing == 0) {
                                list.contracts = null;
                                list.contracts = contracts;
                                list.total = snapshot.getTotal();
                                list.refresh();
                                list.session.sendQuoteRequest(codes, 1);
                                list.fromCache = true;
                                cached = 1;
                            } else {
                                cached = 0;
                            }
                        } else {
                            list.contracts = null;
                            cached = 0;
                        }
                    }
                }
                if (cached != 0) {
                    return false;
                }
            }
        } else if (!alertHandler.historySaved && alertHandler.loadFromCache(market, kind, alertHandler.pageIndex)) {
            return false;
        }
        ListQueryPacket packet = new ListQueryPacket();
        packet.header = new PacketHeader();
        packet.body = new ListQueryBody();
        savedIndex = alertHandler.pageIndex;
        alertHandler.listTag = listTag;
        packet.body.queryType = queryType;
        packet.body.direction = direction;
        packet.body.start = (short) start;
        packet.body.count = (short) count;
        packet.body.version = 1;
        packet.body.protocol = 53;
        packet.body.codeCount = 1;
        packet.body.codes = new ListQueryCode[1];
        packet.body.codes[0] = new ListQueryCode();
        packet.body.codes[0].kind = kind;
        packet.body.codes[0].market = market;
        packet.header.length = packet.body.codeCount * 3 + 13 + 15;
        packet.header.command.code = 53;
        packet.header.command.clientId = clientId;
        lastCommand = packet.header.command.code;
        return sendRequest(packet);
    }

    public final boolean sendCancel(int begin, int end, byte tag) {
        RangeQueryPacket packet = new RangeQueryPacket();
        packet.header = new PacketHeader();
        packet.header.length = 51;
        packet.header.command.code = 61;
        packet.header.command.clientId = clientId;
        packet.header.command.subCode = tag;
        packet.begin = begin;
        packet.end = end;
        packet.tag = tag;
        packet.offset = 0;
        packet.limit = 1000;
        packet.step = 1;
        packet.reserved = 0;
        sendRequest(packet);
        return true;
    }

    public final boolean sendTimedRequest(int count, int period, int date, int time, int tag) {
        boolean result = false;
        KlineTime parts = new KlineTime();
        parts.setPacked(date);
        if (parts.year < 2037 && parts.year > 1980) {
            if (count <= 0) {
                count = 10;
            }
            if (klineContract == null) {
                if (listHandler.currentContract == null) {
                    return result;
                }
                klineContract = new BlockItem();
                klineContract.copyFrom(listHandler.currentContract);
            }
            HistoryRequest request = new HistoryRequest();
            request.header = new PacketHeader();
            request.body = new HistoryQuery();
            request.header.command.code = 150;
            request.header.length = ProtocolConstants.codeLength + 2 + 12 + 15;
            request.header.command.clientId = clientId;
            request.header.command.subCode = tag;
            request.body.code = new OrderItem();
            request.body.code.copyFrom(klineContract.info.key);
            request.body.count = (byte) count;
            request.body.direction = 0;
            request.body.protocol = 53;
            request.body.period = (byte) period;
            request.body.date = date;
            request.body.time = time;
            result = TradeConfig.useProxy ? sendRequest(request) : true;
        }
        return result;
    }

    public final boolean sendFlaggedRequest(int type, int count, int flag, int date, int time, int tag) {
        TickRequest request = new TickRequest();
        request.header = new PacketHeader();
        request.header.command.code = 156;
        request.header.length = ProtocolConstants.codeLength + 2 + 14 + 15;
        request.header.command.clientId = clientId;
        request.header.command.subCode = tag;
        request.code = new OrderItem();
        request.code.copyFrom(klineContract.info.key);
        request.protocol = 53;
        request.type = (byte) type;
        request.count = (short) count;
        request.offset = 0;
        request.flag = (byte) flag;
        request.date = date;
        request.time = time;
        return TradeConfig.useProxy ? sendRequest(request) : true;
    }

    public final boolean sendBatchSetup(int type, int count, int[] columns) {
        int index = 0;
        stopRefresh();
        ColumnListRequest request = new ColumnListRequest();
        request.header = new PacketHeader();
        request.header.command.code = 552;
        request.header.command.clientId = clientId;
        request.type = (short) type;
        if (type == 2 && changeTable != null) {
            int length = changeTable.length;
            request.count = (short) length;
            request.columns = new short[length];
            if (columns != null) {
                for (; index < length; index++) {
                    request.columns[index] = Short.parseShort(changeTable[index][5]);
                }
            }
        } else {
            request.count = (short) count;
            request.columns = new short[count];
            if (columns != null) {
                for (; index < count; index++) {
                    request.columns[index] = (short) columns[index];
                }
            }
        }
        request.header.length = request.count * 2 + 20 + 15;
        return TradeConfig.useProxy ? sendRequest(request) : true;
    }

    public final boolean sendInfoIndex(int kind, String infoIndex, int count, String market, String code) {
        boolean result = true;
        StringBuffer buffer = new StringBuffer();
        if (kind == 1) {
            buffer.append("5");
        } else {
            buffer.append("3");
        }

        buffer.append('\u0001');
        buffer.append("0");
        buffer.append('\u0001');
        buffer.append("0");
        buffer.append('\u0001');
        buffer.append("InfoIndex");
        buffer.append('\u0001');
        if (kind == 1) {
            buffer.append("Market");
            buffer.append('\u0001');
            buffer.append("Code");
            buffer.append('\u0001');
        }

        buffer.append("BeginPos");
        buffer.append('\u0001');
        buffer.append("Count");
        buffer.append('\u0001');
        buffer.append(infoIndex);
        buffer.append('\u0001');
        if (kind == 1) {
            buffer.append(market);
            buffer.append('\u0001');
            buffer.append(code);
            buffer.append('\u0001');
        }

        buffer.append(String.valueOf(0));
        buffer.append('\u0001');
        buffer.append(String.valueOf(count));
        buffer.append('\u0001');
        byte[] body = StringUtil.toBytes(buffer.toString());
        TextRequest request = new TextRequest();
        request.header = new PacketHeader();
        request.header.length = body.length + 15;
        request.header.command = new CommandInfo();
        request.header.command.code = 1001;
        request.header.command.clientId = clientId;
        request.header.command.subCode = 1001;
        request.body = body;
        return TradeConfig.useProxy ? sendRequest(request) : result;
    }

    public final boolean sendPayload(int type, byte[] data) {
        stopRefresh();
        lastPayload = StringUtil.toText(data);
        AuthRequest request = new AuthRequest();
        request.header = new PacketHeader();
        request.header.command.code = 58;
        request.header.command.clientId = clientId;
        request.header.length = ProtocolConstants.codeLength + 2 + ProtocolConstants.nameLength + ProtocolConstants.dataLength + 15;
        request.type = (short) type;
        request.data = data;
        return TradeConfig.useProxy ? sendRequest(request) : true;
    }

    public final boolean sendOrder(BlockItem contract, int begin, int end, int tag) {
        accountHandler.ready = false;
        MinuteRequest request = new MinuteRequest();
        request.header.length = ProtocolConstants.codeLength + 2 + 10 + 15;
        request.header.command.code = 152;
        request.header.command.clientId = clientId;
        request.header.command.subCode = tag;
        request.body.code.copyFrom(contract.info.key);
        request.body.protocol = 53;
        DayInfo dayInfo = accountHandler.getDayInfo();
        KlineTime parts = new KlineTime();
        ConfigStore.toDate(dayInfo.day, parts);
        request.body.date = parts.getDateValue();
        request.body.offset = 0;
        request.body.begin = (short) begin;
        request.body.end = (short) end;
        accountHandler.ready = false;
        accountHandler.setRequest(request.body);
        accountHandler.setDayInfo(dayInfo);
        return TradeConfig.useProxy ? sendRequest(request) : true;
    }

    public final boolean sendUpdate(StockData source) {
        stopRefresh();
        StockData request = new StockData();
        request.header = new PacketHeader();
        request.header.command.code = 551;
        request.header.command.clientId = clientId;
        request.header.length = ProtocolConstants.codeLength + 33 + ProtocolConstants.extraLength + 15;
        request.header.command.subCode = 230;
        request.market = source.market;
        System.arraycopy(source.contractId, 0, request.contractId, 0, source.contractId.length);
        request.upperPrice = source.upperPrice;
        request.lowerPrice = source.lowerPrice;
        request.riseRange = source.riseRange;
        request.fallRange = source.fallRange;
        request.volumeLimit = source.volumeLimit;
        request.amountLimit = source.amountLimit;
        request.category = source.category;
        request.validDays = source.validDays;
        request.warnType = source.warnType;
        System.arraycopy(source.extra, 0, request.extra, 0, source.extra.length);
        return TradeConfig.useProxy ? sendRequest((Request) request) : true;
    }

    public final boolean sendChunk(OrderItem code) {
        int mode = 1;
        boolean result;
        if (!TradeConfig.useProxy) {
            result = false;
        } else {
            OrderItem[] codes = null;
            if (code != null) {
                codes = new OrderItem[]{new OrderItem()};
                codes[0].copyFrom(code);
            }

            if (orderHandler.isDualMode() && ((state & 0xff00) == 33792 || (state & 0xff00) == 35072)) {
                codes = new OrderItem[2];
                codes[0] = new OrderItem();
                codes[0].copyFrom(code);
                OrderItem second = orderHandler.getSecondCode();
                if (second != null) {
                    codes[1] = new OrderItem();
                    codes[1].copyFrom(second);
                }
            }

            switch (state & 0xff00) {
                case 36608:
                    if (!TradeConfig.isAutoLogin) {
                        mode = 2;
                    }
                    break;
                default:
                    break;
            }
            result = sendQuoteRequest(codes, mode);
        }

        return result;
    }

    public final boolean sendSnapshot(OrderRequest2 source) {
        stopRefresh();
        OrderRequest2 request = new OrderRequest2();
        request.header = new PacketHeader();
        request.header.command.code = 553;
        request.header.command.clientId = clientId;
        request.header.length = ProtocolConstants.codeLength + 1 + ProtocolConstants.extraLength + 6 + 28 + 15;
        request.type = source.type;
        request.market = source.market;
        System.arraycopy(source.contractId, 0, request.contractId, 0, source.contractId.length);
        request.upperPrice = source.upperPrice;
        request.lowerPrice = source.lowerPrice;
        request.riseRange = source.riseRange;
        request.fallRange = source.fallRange;
        request.volumeLimit = source.volumeLimit;
        request.amountLimit = source.amountLimit;
        request.category = source.category;
        request.validDays = source.validDays;
        request.warnType = source.warnType;
        System.arraycopy(source.extra, 0, request.extra, 0, source.extra.length);
        return TradeConfig.useProxy ? sendRequest((Request) request) : true;
    }

    public final boolean selectEntry(String name) {
        boolean result = false;
        if (channels != null && name != null) {
            for (int i = 0; i < channels.size(); i++) {
                if (name.equals(((MessageChannel) channels.get(i)).id)) {
                    entryList = ((MessageChannel) channels.get(i)).messages;
                    entryType = ((MessageChannel) channels.get(i)).type;
                    if (entryList.size() == 0) {
                        return result;
                    }
                }
            }

            if (entryList != null && entryList.size() > 0) {
                firstEntryName = ((InfoEntry) entryList.get(0)).name;
            }

            return true;
        }

        return result;
    }

    public final boolean sendInfoRequest(String infoType, String infoId, String back, String count) {
        boolean result = true;
        ParamWriter params = new ParamWriter(10);
        params.put("InfoType", infoType);
        params.put("UserID", String.valueOf(userInfo.userId));
        params.put("InfoID", infoId);
        params.put("Count", count);
        params.put("Back", back);
        InfoRequest request = new InfoRequest();
        request.header = new PacketHeader();
        request.body = params.toBytes();
        request.header.command.code = 601;
        request.header.command.clientId = clientId;
        request.header.length = request.body.length + 15;
        request.header.flags = 1;
        return TradeConfig.useProxy ? sendRequest(request) : result;
    }

    public final boolean sendNameRequest(String name, boolean notify) {
        boolean result = true;
        if (name != null) {
            queryName = name;
        }

        pendingNameQuery = notify;
        stopRefresh();
        NameQueryPacket packet = new NameQueryPacket(1);
        packet.header = new PacketHeader();
        packet.header.command.code = 154;
        packet.header.command.clientId = clientId;
        packet.header.length = packet.getBodyLength() + 15;
        packet.header.command.subCode = 222;

        for (int i = 0; i <= 0; i++) {
            packet.entries[0].type = 1;
            byte[] bytes = queryName.getBytes();
            int length = bytes.length;

            for (int j = 0; j < length; j++) {
                packet.entries[0].name[j] = bytes[j];
            }
        }

        return TradeConfig.useProxy ? sendRequest(packet) : result;
    }
	public String[] extraData = null;
	public boolean isRefresh = false;
	public short requestCode = 0;
	public byte requestMarket = 0;
	public int requestType = 0;
	public int defaultCode = 0;
	private String infoContent;
	private String lastPushId;
	public String infoType;
	/** Channel (InfoType) of the message-centre list reply just parsed; "" = any. */
	public String priceText = "";
	public String amountText;
	public String infoTitle;
	public String codeText;
	public ArrayList dataList;
	public ArrayList noticeList;

	public final boolean requestQuoteList(short code, byte market, int start, int count) {
		boolean sent = false;
		// markets 0 and 2 are looked up in the cache by the default code
		short cacheCode = market != 0 && market != 2 ? code : (short) defaultCode;
		if (start == 0) {
			alertHandler.startIndex = 0;
		}
		state = 34817;
		if (alertHandler.status == 2) {
			alertHandler.reloading = true;
		} else {
			alertHandler.reloading = false;
		}
		if (isRefresh) {
			alertHandler.clear();
			alertHandler.refresh();
		}
		if (!isRefresh && alertHandler.isCached(cacheCode, market, alertHandler.count)) {
			ToastUtil.send(87);
			handleResponse(); // shown from memory: its quotes anew, as the poll asks them (and the poll goes on)
		} else {
			alertHandler.stale = false;
			alertHandler.status = 1;
			alertHandler.reset();
			QuoteListRequest request = new QuoteListRequest();
			request.header = new PacketHeader();
			request.body = new ResponseItem();
			request.header.length = 24;
			request.header.command.code = 52;
			request.header.command.clientId = clientId;
			requestType = request.header.command.code;
			request.body.spec.code = code;
			request.body.spec.market = market;
			requestCode = code;
			requestMarket = market;
			alertHandler.code = requestCode;
			currentPage = alertHandler.count;
			request.body.start = (short) start;
			request.body.count = (short) count;
			request.body.mode = 1;
			request.body.sortType = 53;
			sent = TradeConfig.useProxy ? sendRequest(request) : true;
		}
		return sent;
	}

	public final boolean resend(boolean refresh) {
		boolean sent = true;
		if (TradeConfig.isAutoLogin) {
			if (currentItem != null) {
				sendChunk(currentItem.info.key);
			} else {
				subscribeCodes((String[]) null, false);
			}
		} else {
			isRefresh = refresh;
			boolean handled;
			// repeat the request that belongs to the current state
			switch (this.state & 0xff00) {
			case 28672: {
				alertHandler.setItems(itemList);
				handled = true;
				break;
			}
			case 28928:
				handled = !refresh;
				break;
			case 29184:
				orderHandler.refresh();
				handled = true;
				break;
			case 33792:
				accountHandler.pending = 0;
				handled = requestCurrentTrend();
				break;
			case 34816: {
				alertHandler.clearSelection();
				alertHandler.selectedIndex = -2;
				refreshCurrent();
				handled = true;
				break;
			}
			case 35072: {
				listHandler.requested = false;
				int type = TaskInfo.taskId;
				listHandler.selected = 0;
				int total = listHandler.total;
				int first = listHandler.firstIndex;
				int last = listHandler.lastIndex;
				if (first >= total || last >= total) {
					listHandler.firstIndex = 0;
					listHandler.lastIndex = total - 1;
				}
				requestByType(type, last + 1 < total ? last + 1 : total, false);
				handled = true;
				break;
			}
			case 36608:
				handled = openChartView();
				break;
			default:
				ToastUtil.send(87);
				return false;
			}
			isRefresh = false;
			if (!handled) {
				ToastUtil.send(87);
			}
		}
		return sent;
	}

	public final boolean requestInfo(boolean useCache, int infoIndex, int beginPos, int count) {
		boolean sent = true;
		if (useCache && accountHandler2.hasCached(infoIndex, count)) {
			sent = false;
		} else {
			AccountController.lastRequestTime = System.currentTimeMillis();
			state = 28928;
			byte[] body = StringUtil.toBytes(new StringBuffer().append("3").append('\u0001').append("0").append('\u0001')
					.append("0").append('\u0001').append("InfoIndex").append('\u0001').append("BeginPos")
					.append('\u0001').append("Count").append('\u0001').append(String.valueOf(infoIndex)).append('\u0001')
					.append(String.valueOf(beginPos)).append('\u0001').append(String.valueOf(count)).append('\u0001')
					.append('\u0001').toString());
			RawPacket request = new RawPacket();
			request.header = new PacketHeader();
			request.header.length = body.length + 15;
			request.header.command = new CommandInfo();
			request.header.command.code = 1001;
			request.header.command.clientId = clientId;
			request.body = body;
			if (TradeConfig.useProxy) {
				sent = sendRequest(request);
			}
		}
		return sent;
	}

	/** Quote reply (153) on a chart page: the shown contract's row updates currentConnection and the minute chart's latest minute. */
	private boolean onChartQuote(DataInputStream in) {
		try {
			in.readShort();
			for (int n = in.readShort(); n > 0; n--) {
				BlockItem row = new BlockItem();
				row.read(in);
				if (currentConnection != null && currentConnection.info.key.matches(row.info.key)) {
					currentConnection.copyFrom(row);
					if ((state & 0xff00) == 33792 && accountHandler != null)
						accountHandler.applyQuote(row);
				}
			}
		} catch (IOException e) {
			return false;
		}
		ToastUtil.send(89);
		return true;
	}

	protected final boolean handlePacket(byte[] raw, PacketHeader packet) {
		boolean result = false;
		TradeConfig.getTradeClient().traffic.update(session.beginIndex, session.beginPage, session.endIndex,
				session.endPage, session.totalCount, false);
		session.beginIndex = 0;
		session.endIndex = 0;
		session.beginPage = 0;
		session.endPage = 0;
		session.totalCount = 0;

		if (TradeConfig.getTradeClient().traffic.historyStartTime == 0L)
			TradeConfig.getTradeClient().traffic.historyStartTime = BaseTime.origin;

		if ((packet.flags & 240) > 0) {
			raw = StringUtil.decrypt(raw);
		}
		if ((packet.flags & 15) > 0) {
			raw = StringUtil.decode(raw, packet.length - 15);
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(raw);
		DataInputStream stream = new DataInputStream(bais);
		if (packet.command.code == 51)
			result = processInitData(stream, packet);
		else if (packet.command.code == 50)
			result = onAck(stream);
		//300错误包到
		else if (packet.command.code == 300) {
			ToastUtil.send(87);

			ErrorPacket err = new ErrorPacket();
			try {
				err.errorNo = stream.readShort();
				err.errorType = stream.readByte();
				err.length = stream.readShort();
				err.data = new byte[Math.max(0, Math.min(err.length, stream.available()))];
				stream.read(err.data);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (err.errorType == 2) {
				String temp = StringUtil.toText(err.data);
				System.out.println(packet.command.subCode + "提示您需要登录,并不是踢线-->"
						+ temp);
				session.close();
				if (JMain.sessionActive) {
					JMarketView.instance.finishAndExit();
				}
			}
			else if (packet.command.subCode == 126) {
				// reset the protocol version and send the login request again
				TradeConfig.getTradeClient().connection.protocolVersion = 0;
				TradeConfig.getTradeClient().connection.apply();

				ProtocolConstants.setVersion(1);
				RequestPacket req = buildQuotePacket(TradeConfig.getTradeClient().marketStore.config);
				session.send(req);
			}
			else if (packet.command.subCode == 12) {
				// sub code 12 needs no handling
			}
			else if (packet.command.subCode == 604) {
				String temp = StringUtil.toText(err.data);
				System.out.println("Error-SetDeviceToken->" + temp);
			}
			else {
				String temp = StringUtil.toText(err.data);

				System.out.println(packet.command.subCode + "");
				System.out.println("错误-->" + temp);
				if (temp.equals("你已经登录")) {
					//重复登录
					if (TradeSession.instance.session != null) {
						if (TradeSession.instance.session.channel != null) {
							TradeSession.instance.session.channel.connected = false;
							TradeSession.instance.session.channel.retrying = false;
							TradeSession.instance.session.reset();
							TradeSession.instance.session.release();
						}
						TradeSession.instance.session.close();
					}
				}
				else {
					if (packet.command.subCode == 230 && err.errorNo == 551 && err.errorType == 100 && temp.contains("too much warn")) {
						ToastUtil.show("超出最大数量，请先删除预警单！");
					} else {
						ToastUtil.show(temp);
					}
				}
			}
			result = true;
		} else if (packet.command.code == 2)
			result = onLoginReply(stream);
		else {
			if (packet.command.code == 3) {
				ToastUtil.send(87);

				JMain.sessionActive = false;
				JMarketView.instance.finishAndExit();
			} else if (packet.command.code == 4) {
				VersionPacket vrs = new VersionPacket();
				System.out.println("++协议版本号+++" + (int) packet.getVersion());
				ProtocolConstants.setVersion(packet.getVersion());

				try {
					vrs.version = stream.readShort();
					TradeConfig.getTradeClient().connection.protocolVersion = vrs.version;
					TradeConfig.getTradeClient().connection.apply();

					RequestPacket req = buildQuotePacket(TradeConfig.getTradeClient().marketStore.config);
					session.send(req);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else if (packet.command.code == 1) {
				try {
					sessionId = stream.readInt();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else if (packet.command.code == 59) {
				Log.e("fool", "===回包=enPRTReqTradeTime==========");
				return this.parseGroupList(stream, packet);
			} else if (packet.command.code == 157) {
				return alertHandler.handle(stream, packet);
			} else if (packet.command.code == 351) {
				StatusPacket kick = new StatusPacket();
				kick.read(stream);
				TradeConfig.isAutoLogin = false;
				TradeConfig.isSilentMode = false;

				if (ToastUtil.activity != null && kick.text.length() > 0) // logged in elsewhere: JQuoteKick shows the server's text
					ToastUtil.activity.runOnUiThread(() -> ToastUtil.activity.startActivity(new Intent(ToastUtil.activity, com.lorsaren.market.JQuoteKick.class).putExtra("strKick", kick.text)));
				else
					ToastUtil.send(80);
				if (instance.session.channel != null) {
					instance.session.channel.connected = false;
					instance.session.channel.loggedOut = false;
					instance.session.channel.retrying = false;
					instance.session.channel.listener = null;
					instance.session.release();
					instance.disconnectAll();
					instance.session.reset();
					instance.session.channel.stop();
					instance.session.channel.worker.stop();
					instance.session.channel.worker = null;
					instance.session.channel = null;
				}
				return false;
			} else if (packet.command.code == 200) {
				new TokenPacket();
				TokenPacket.read(stream);
				return true;
			}
			// code 251 and codes not handled here go on to the dispatch by state below
			else if (packet.command.code == 201) {
				return skipInt(stream);
			} else if (packet.command.code == 202) {
				return skipInt(stream);
			} else if (packet.command.code == 54) {
				return parseCodeQueryResult(stream, packet);
			} else if (packet.command.code == 58) {
				return parseCodeQueryResult(stream, packet);
			} else if (packet.command.code == 53) {
				ToastUtil.send(88);
				result = alertHandler.onStatus(stream, packet);

				ToastUtil.send(87);
				if (result && alertHandler.items != null
						&& alertHandler.items.length != 0) {
					byte group = SecurityRegistry.getInstance().find(
							alertHandler.items[0].info.key.marketId).group;
					if (alertHandler != null) {
						alertHandler.setGroup(group);
						return result;
					}
				}
				return result;
			} else if (packet.command.code == 400) {
				Log.e("Upgrade", "=======上传数据成功...======================");
				parsed = false;
			} else if (packet.command.code == 154) {
				if (currentConnection == null)
					currentConnection = new BlockItem();

				TradeConfig.isSilentMode = true;

				if (packet.command.subCode == 222) {
					return onQuoteDetail(stream, packet);
				}
				return onDetailList(stream, packet);
			}
			else if (TradeConfig.isAutoLogin && packet.command.code == 250) {
				ByteArrayInputStream itemStream = new ByteArrayInputStream(raw);
				onSilentItems(new DataInputStream(itemStream), packet);
			} else if (TradeConfig.isAutoLogin && packet.command.code == 153) {
				onTickData(stream, packet);
				return true;
			}
			else if (packet.command.subCode == 1001 && packet.command.code == 1001) {
				byte[] data = new byte[Math.max(0, Math.min(packet.length - 15, bais.available()))];
				try {
					stream.read(data);
					String response = StringUtil.toText(data);
					ParamMap params = new ParamMap(response);

					if (params.get("ChildDataType", 0, 0).equals("2")) {
						infoContent = "";
						sendInfoIndex(2, params.get("InfoIndex", 0, 0), 10000, "", "");
					} else {
						header = infoContent = params.get("Content", 0, 0);
						ToastUtil.show(infoContent, accountHandler2 != null && accountHandler2.takeDetailRequest() ? 38 : 897);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			}
			else if (packet.command.code == 57) {
				int count = Math.max(0, Math.min(packet.length - 15, bais.available()))
						/ (ProtocolConstants.entrySize + 8);
				indexItems = new OrderSlot[count];
				for (int i = 0; i < count; i++) {
					indexItems[i] = new OrderSlot();
					indexItems[i].read(stream);
				}
				System.out.println();

				OrderPacket req = new OrderPacket();
				req.header = new PacketHeader();
				req.header.command.code = 56;
				req.header.command.subCode = 56;
				req.header.command.clientId = clientId;
				req.header.length = 19;
				if (TradeConfig.useProxy)
					sendRequest(req);
			}
			else if (packet.command.code == 56) {
				return parseMarketRecords(stream, packet);
			}
			else if (packet.command.code == 550) {
				return parseStatusResponse(stream, packet);
			} else if (packet.command.code == 551) {
				ToastUtil.send(1156);
				ItemListPacket req = new ItemListPacket();
				req.read(stream);
				if (JQuoteEWS.instance != null) {
					JQuoteEWS.instance.onDeleted(req.items[0]);
				}
				return true;
			} else if (packet.command.code == 553) {
				ToastUtil.send(1156);
				if (JQuoteEWS.instance != null) {
					JQuoteEWS.instance.onDeleted(0);
				}
				return true;
			} else if (packet.command.code == 552) {
				ToastUtil.send(1152);
				return true;
			} else if (packet.command.code == 605) {
				return parseSettings(raw);
			} else if (packet.command.code == 600) {
				System.out.println(StringUtil.toDebugString(raw));
				PushMessage request = new PushMessage(1);
				request.parse(raw);

				String[] newmsg = new String[]{
						request.title,
						request.content
				};

				Log.e("阿明消息推送：", "两个就说明ID不存在，一个就说明存在" + request.id);
				if (InfoCache.getInstance(context).has(String.valueOf(request.id))) {
					return false;
				}
				Log.e("阿明消息推送：", "广播" + request.id);
				InfoCache.getInstance(context).add(request.id);

				boolean showAppName;
				if (request.type.equals("1")) {
					TradeConfig.getTradeClient().pushState.mainPush = 1;
					if (this.isServiceRunning()) {
						if (TradeConfig.getTradeClient().userSettings.warningAlert == 1) {
							historyList.add(newmsg);
							ToastUtil.send(871);
						} else {
							ToastUtil.send(880);
						}
						showAppName = true;
						iType = 2;
					} else {
						InfoItem infos = new InfoItem(1, 88, request.title,
								request.content, request.time, "");
						InfoDatabase.getInstance(context).save(infos);
						iType = 2;
						showAppName = false;
					}
				} else {
					infoType = request.type;
					// 设置信息编码
					int infoId = request.id;
					SharedPreferences.Editor sharedata = context.getSharedPreferences(
							"strPushInfoType", 0).edit();
					sharedata.putInt("pushid", infoId);
					sharedata.commit();

					this.selectEntry(request.type);
					if (lastPushId.equals("")) {
						lastPushId = "0";
					}

					if (entryList != null && entryList.size() > 0) {
						this.sendInfoRequest(infoType, lastPushId, "0", "1");
					}
					lastPushId = String.valueOf(request.id);
					TradeConfig.getTradeClient().pushState.subPush = 1;
					if (this.isServiceRunning()) {
						if (TradeConfig.getTradeClient().userSettings.messageAlert == 1) {
							String[] pushed = new String[]{request.title,
									request.time + request.content + "", lastPushId
							};
							dataList.add(pushed);
							ToastUtil.show(infoType, 870);
						} else {
							ToastUtil.send(880);
						}
						showAppName = true;
						iType = 424;
					} else {
						InfoItem infos = new InfoItem(2, infoId, request.title,
								request.content, request.time, request.type);
						InfoDatabase.getInstance(context).save(infos);
						iType = 424;
						showAppName = false;
					}
				}

				Intent intent = new Intent(context.getPackageName()
						+ ".action.NEWMESSAGE");
				intent.putExtra("showAppName", showAppName);
				intent.putExtra("infoType", request.type);
				intent.putExtra("iType", iType);
				intent.putExtra("content", request.content);
				intent.putExtra("mInfoTitle", request.title);
				intent.putExtra("iInfoPushID", request.id + "");
				intent.putExtra("mInfoTime", request.time);

				context.sendBroadcast(intent);

				int id = request.id;
				String type = request.type;
				PushMessage req = new PushMessage(13);

				req.put("InfoType", type);
				req.put("UserID", String.valueOf(userInfo.userId));
				req.put("InfoID", String.valueOf(id));
				DataPacket resp = new DataPacket();
				resp.header = new PacketHeader();
				resp.body = req.toBytes();
				resp.header.command.code = 600;
				resp.header.command.clientId = this.clientId;
				resp.header.length = resp.body.length + 15;
				resp.header.flags = 1;
				if (TradeConfig.useProxy)
					return this.sendRequest(resp);
				return true;
			} else if (packet.command.code == 601) {
				return onNewMessages(raw);
			} else if (packet.command.code == 602) {
				PushMessage request = new PushMessage(1);
				request.parse(raw);

				this.amountText = request.time;
				this.infoTitle = request.title;
				this.codeText = request.content;
				ToastUtil.send(873);
				return true;
			} else if (packet.command.code == 603) {
				return true;
			} else if (packet.command.code == 604) {
				return true;
			}

			// a quote (153, the poll's) on a chart page is the shown contract's
			if (packet.command.code == 153 && ((this.state & 0xff00) == 33792 || (this.state & 0xff00) == 35072 || (this.state & 0xff00) == 36608))
				return onChartQuote(stream);

			// hand the packet to the handler of the pending request
			boolean handled = false;
			switch (this.state & 0xff00) {
			case 28672:
			case 34816: {
				if (this.alertHandler != null)
					handled = this.alertHandler.onStatus(stream, packet);
				break;
			}
			case 28928: {
				if (this.accountHandler2 != null)
					handled = this.accountHandler2.handle(stream, packet);
				break;
			}
			case 29184: {
				if (this.orderHandler != null)
					handled = this.orderHandler.handle(stream, packet);
				break;
			}
			case 33792: {
				if (this.accountHandler != null)
					handled = this.accountHandler.handle(stream, packet);
				break;
			}
			case 35072: {
				if (this.listHandler != null)
					handled = this.listHandler.handle(stream, packet);
				break;
			}
			case 36608: {
				if (this.chartHandler != null)
					handled = this.chartHandler.handle(stream, packet);
				break;
			}
			default:
				break;
			}
			if (handled) {
				result = true;
			} else {
				result = true;
			}
		}
		return result;
	}
    public ContractInfo activeContract = null;
    public java.util.ArrayList changeList;
    public String infoId;

    protected final boolean handlePacket(byte[] payload, ResponseHeader header) {
        TradeConfig.getTradeClient().traffic.update(this.accountHandler3.adjustStart, this.accountHandler3.adjustEnd,
            this.accountHandler3.adjustStep, this.accountHandler3.adjustCount, this.accountHandler3.adjustTotal, false);
        this.accountHandler3.adjustStart = 0;
        this.accountHandler3.adjustEnd = 0;
        this.accountHandler3.adjustStep = 0;
        this.accountHandler3.adjustCount = 0;
        this.accountHandler3.adjustTotal = 0;
        this.accountHandler3.apply();

        if (header.type == 0) {
            ToastUtil.send(87);
        } else if (header.type == 1) {
            // 认证数据
            ToastUtil.show("正在处理认证数据...", 1365);
            this.accountHandler3.complete();
            handleLoginResponse(payload, header);
        } else if (header.type == 2) {
            // 设置令牌
            ToastUtil.send(87);
            KeyValueMessage setPassResult = new KeyValueMessage(2);
            byte[] resultPayload = KeyValueMessage.extract(payload, payload.length);
            if ((header.flags & 0xF) > 0) {
                setPassResult.parse(StringUtil.decode(payload, header.key));
            } else {
                setPassResult.parse(resultPayload);
            }
            this.accountHandler3.complete();
            if (setPassResult.resultCode.equals("0")) {
                ToastUtil.show("设置令牌成功！");
            } else {
                ToastUtil.show(setPassResult.resultMessage);
            }
        } else if (header.type == 4) {
            // 密码修改
            ToastUtil.send(87);
            KeyValueMessage changePassResult = new KeyValueMessage(1);
            byte[] resultPayload = KeyValueMessage.extract(payload, payload.length);
            if ((header.flags & 0xF) > 0) {
                changePassResult.parse(StringUtil.decode(payload, header.key));
            } else {
                changePassResult.parse(resultPayload);
            }
            if (changePassResult.resultCode.equals("0")) {
                ToastUtil.show("密码修改成功！", 4);
                TradeConfig.getTradeClient().pendingRequests.changed = true;
                TradeConfig.getTradeClient().pendingRequests.save();
            } else {
                ToastUtil.show(changePassResult.resultMessage);
            }
        } else if (header.type == 7) {
            ToastUtil.send(87);
            KeyValueMessage queryResult = new KeyValueMessage(1);
            byte[] resultPayload = KeyValueMessage.extract(payload, payload.length);
            if ((header.flags & 0xF) > 0) {
                resultPayload = StringUtil.decode(payload, header.key);
            }
            queryResult.parse(resultPayload);
            System.out.println(StringUtil.toText(resultPayload));
            if (queryResult.resultCode.equals("0")) {
                ToastUtil.show(queryResult.resultMessage, 1121);
            } else {
                ToastUtil.show(queryResult.resultMessage);
            }
        } else if (header.type == 50) {
            ToastUtil.send(87);
            KeyValueMessage notifyResult = new KeyValueMessage(2);
            byte[] resultPayload = KeyValueMessage.extract(payload, payload.length);
            if ((header.flags & 0xF) > 0) {
                notifyResult.parse(StringUtil.decode(payload, header.key));
            } else {
                notifyResult.parse(resultPayload);
            }
            System.out.println(notifyResult.getText());
            String content = notifyResult.getText();
            if (content != null) {
                ToastUtil.show(new StringBuffer().append(content).toString(), 37);
            }
        }
        return true;
    }

    public final boolean subscribeQuotes(OrderItem[] items) {
        boolean result = true;
        int count = items.length;
        SubscribeRequest request = new SubscribeRequest();
        request.header = new PacketHeader();
        request.entries = new QuoteSubscription[count];

        for (int i = 0; i < count; i++) {
            request.entries[i] = new QuoteSubscription();
            request.entries[i].flag = 1;
            request.entries[i].item.copyFrom(items[i]);
        }

        request.header.command.code = 200;
        request.header.command.clientId = this.clientId;
        request.header.length = request.entries.length * (ProtocolConstants.codeLength + 2 + 2) + 15;

        if (TradeConfig.useProxy) {
            result = this.sendRequest(request);
        }
        return result;
    }

    public final boolean sendQuoteRequest(OrderItem[] items, int mode) {
        boolean flag = false;
        int messageType = mode == 0 ? 53 : 49;

        if (items == null) {
            ToastUtil.send(87);
        } else {
            int count = items.length;
            if (count > 0) {
                QuoteRequest stockReq = new QuoteRequest();
                stockReq.header = new PacketHeader();
                stockReq.header.command.code = 153;
                stockReq.header.command.clientId = this.clientId;
                this.counter = stockReq.header.command.code;

                if (TradeConfig.useProxy) {
                    stockReq.settings.type = (byte) messageType;
                }

                stockReq.settings.flag = 1;
                stockReq.items = new OrderItem[count];

                for (int i = 0; i < count; i++) {
                    stockReq.items[i] = new OrderItem();
                    stockReq.items[i].copyFrom(items[i]);
                }

                stockReq.header.command.subCode = this.state;
                stockReq.header.length = count * (ProtocolConstants.codeLength + 2) + 15 + 2;

                if (TradeConfig.useProxy) {
                    flag = this.sendRequest(stockReq);
                } else {
                    flag = true;
                }
            } else {
                ToastUtil.send(87);
            }
        }

        return flag;
    }

    public final boolean subscribeCodes(String[] codes, boolean flag) {
        this.loggedIn = true;
        int count;
        if (codes == null) {
            count = this.names.length;
            codes = new String[count];
            for (int i = 0; i < count; i++) {
                codes[i] = new String(this.names[i]);
            }
        } else {
            count = codes.length;
            this.names = new String[count];
            for (int i = 0; i < count; i++) {
                this.names[i] = new String(codes[i]);
            }
        }

        stopRefresh();

        try {
            CodeListRequest req = new CodeListRequest(count);
            req.header = new PacketHeader();
            req.header.command.code = 154;
            req.header.command.clientId = this.clientId;
            req.header.length = req.bodyLength() + 15;
            int msgType = 53;
            if (flag) msgType = 37;

            for (int i = 0; i < count; i++) {
                req.entries[i].type = (byte) msgType;
                byte[] codeBytes = codes[i].getBytes();
                int len = codeBytes.length;
                for (int j = 0; j < len; j++) {
                    req.entries[i].code[j] = codeBytes[j];
                }
            }

            if (TradeConfig.useProxy) {
                return this.sendRequest(req);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void loadPendingIds() {
        int count = 0;
        if (this.changeList == null) {
            this.changeList = new java.util.ArrayList();
            if (TradeConfig.getTradeClient().symbolNames.ids != null) {
                count = TradeConfig.getTradeClient().symbolNames.ids.length;
            }
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    if (TradeConfig.getTradeClient().symbolNames.ids[i] != 0) {
                        this.changeList.add(Integer.valueOf(TradeConfig.getTradeClient().symbolNames.ids[i]));
                    }
                }
                return;
            }
        }
    }
    
    /**
     * Remove self-selected (自选) stock from list
     */
    public final void removeSelfStock(boolean boolean1) {
        if (!TradeConfig.isConnected) {
            ToastUtil.show("操作失败，系统正在重连请稍候操作...");
            return;
        }

        BlockItem currentItem = getCurrentItem();
        if (currentItem == null) {
            return;
        }

        int selfStockIndex = -1;
        
        // Find the current item in the self-selected list
        int size = this.itemList.size();
        for (int i = 0; i < size; i++) {
            BlockItem item = (BlockItem) this.itemList.elementAt(i);
            if (currentItem.info.key.matches(item.info.key)) {
                selfStockIndex = i;
                break;
            }
        }

        if (!boolean1) {
            if (selfStockIndex >= 0) {
                this.itemList.removeElementAt(selfStockIndex);
                boolean result = this.sendRecords(true);
                if (result) {
                    ToastUtil.show("删除自选成功", 868);
                }
            }
            return;
        }

        if (selfStockIndex >= 0) {
            this.itemList.removeElementAt(selfStockIndex);
            boolean result = this.sendRecords(true);
            this.alertHandler.postEvent(8888);

            if (this.itemList.size() <= 0) {
                this.alertHandler.selection = null;
                ToastUtil.show("您当前自选为空，返回主界面！");
                JMarketView.instance.homeView.show();
                return;
            }

            if (this.itemList.size() % (this.alertHandler.visibleRows - 1) == 0 && this.alertHandler.pageIndex != 0) {
                this.alertHandler.pageIndex--;
                this.alertHandler.selectedRow = 1;
            }

            this.refreshLines(true);

            if (result) {
                this.currentConnection.copyFrom(this.getCurrentItem());
            }
        }
    }
    
    /**
     * Open page at index
     */
    public final boolean openPage(int index) {
        ToastUtil.send(86);
        
        if (this.alertHandler != null && this.alertHandler.sortMode) {
            this.alertHandler.exitSort(true);
        }
        
        this.pageOffset = index;
        ContractInfo contractInfo = new ContractInfo();
        
        if (index == -2) {
            contractInfo.type = TradeConfig.shortFlagB;
            contractInfo.name = "主力行情";
            contractInfo.groupCode = TradeConfig.shortFlagA;
        } else if (this.alertHandler.customMode) {
            contractInfo.type = 2;
            contractInfo.name = String.valueOf(JMarketView.instance.getTitle());
            contractInfo.groupCode = (short) this.currentCode;
            contractInfo.id = (short) this.currentCode;
        } else {
            contractInfo = this.contracts[index];
        }
        
        this.byteFlag = (byte) contractInfo.type;
        this.activeContract = new ContractInfo();
        this.activeContract.copyFrom(contractInfo);
        
        if (this.activeContract.type == 1) {
            this.currentCode = this.activeContract.id;
        } else {
            this.currentCode = this.activeContract.groupCode;
        }
        
        SecurityInfo stockInfo = SecurityRegistry.getInstance().find(this.currentCode);
        
        if (this.dataSets != null && !this.alertHandler.customMode) {
            int len = this.dataSets.length;
            ArrayList list = new ArrayList();
            for (int i = 0; i < len; i++) {
                if (this.dataSets[i].marketId == this.errorCode) {
                    list.add(this.dataSets[i]);
                }
            }
            JMarketView.instance.setDataSets(list);
        }
        
        byte marketType = 0;
        if (stockInfo != null) {
            marketType = stockInfo.marketType;
        }
        
        if (index == -2) {
            marketType = 11;
        }
        
        if (this.alertHandler != null) {
            this.alertHandler.setFlag(marketType);
        }
        
        this.sendChunk((OrderItem) null);
        this.state = 34816;
        
        this.alertHandler.loadState = 1;
        if (this.alertHandler != null && this.alertHandler.sortMode) {
            this.errorCode = contractInfo.id;
            System.out.println("============\u6392\u5e8f\u567c\u567c\u556a\u556a\u7830\u7830\u7830==============");
        }
        
        this.alertHandler.scrolled = false;
        this.alertHandler.focusColumn = 1;
        this.alertHandler.sortColumn = -2;
        this.alertHandler.needRefresh = true;
        this.alertHandler.sortMode = false;
        this.alertHandler.resetLayout();
        this.alertHandler.refresh();
        
        if (index == -2) {
            return this.requestQuoteList(TradeConfig.shortFlagA, (byte) TradeConfig.shortFlagB, 0, ScreenMetrics.requestCount);
        } else {
            return this.requestQuoteList(contractInfo.id, this.byteFlag,
                this.alertHandler.pageIndex * ScreenMetrics.pageSize + this.alertHandler.rowOffset, ScreenMetrics.requestCount);
        }
    }

    public final boolean requestInfo(String infoId) {
        boolean result = true;
        
        if (infoId == null) {
            result = false;
        } else {
            this.infoId = infoId;
            KeyValueMessage query = new KeyValueMessage(11);
            query.put("InfoID", infoId);
            query.put("Count", "1000");
            query.put("Begin", "0");

            InfoRequest req = new InfoRequest();
            req.header = new PacketHeader();
            req.body = query.toBytes();
            req.header.command.code = 602;
            req.header.command.clientId = this.clientId;
            req.header.length = req.body.length + 15;
            req.header.flags = 1;

            if (TradeConfig.useProxy) {
                result = this.sendRequest(req);
            }
        }

        return result;
    }

    public final boolean queryStock(String market, String code, String name, String tradeCode) {
        AccountController.lastRequestTime = java.lang.System.currentTimeMillis();
        
        this.state = 28928;
        byte[] data = StringUtil.toBytes(
            new StringBuffer().append("4").append('\u0001').append("0").append('\u0001')
            .append("0").append('\u0001').append("Market").append('\u0001')
            .append("Code").append('\u0001').append("Name").append('\u0001')
            .append("TradeCode").append('\u0001').append(market.trim())
            .append('\u0001').append(code.trim()).append('\u0001')
            .append(name.trim()).append('\u0001').append(tradeCode.trim())
            .append('\u0001').append('\u0001').toString()
        );

        QueryRequest req = new QueryRequest();
        req.header = new PacketHeader();
        req.header.length = data.length + 15;
        req.header.command = new CommandInfo();
        req.header.command.code = 1002;
        req.header.command.clientId = this.clientId;
        req.header.command.subCode = 12;
        req.body = data;

        if (TradeConfig.useProxy) {
            return this.sendRequest(req);
        }
        return true;
    }
    private short marketCodeShort;
    public String detailText;
    private int sessionType;

    /**
     * Parses the login reply, orders the quote lines and starts the quote session. Returns false
     * only when no quote line remains; the forced-upgrade and server-choice paths return true
     * without starting the session.
     */
    public final boolean handleLoginResponse(byte[] authData, ResponseHeader gottenOptions)
    {
        int compressType;
        int orgLength;

        // Without fresh options, the previous login's saved auth data and compression settings are
        // reloaded. With options, the new auth data is persisted for the next start.
        if(gottenOptions == null)
        {
            TradeConfig.getTradeClient().loginInfo.reset();
            compressType = TradeConfig.getTradeClient().loginInfo.compressType;
            orgLength = TradeConfig.getTradeClient().loginInfo.orgLength;
            authData = TradeConfig.getTradeClient().loginInfo.authData;
        }
        else
        {
            compressType = gottenOptions.flags;
            orgLength = gottenOptions.key;
            LoginInfo pref = TradeConfig.getTradeClient().loginInfo;
            byte newCompressType = gottenOptions.flags;
            int newOrgLength = gottenOptions.key;
            String authText = ByteEncoder.encode(authData);
            // remember the authentication data for the next start
            SharedPreferences.Editor editor = pref.owner.context.getSharedPreferences(pref.prefsName, 0).edit();
            editor.putString("aryAuthInfo", authText);
            editor.putInt("iCompress", newCompressType);
            editor.putInt("iOrgLen", newOrgLength);
            editor.putInt("iClientNetType", pref.netType);
            pref.compressType = newCompressType;
            pref.orgLength = newOrgLength;
            editor.commit();
        }
        // Only the stored copy is released here; the local authData still holds the bytes parsed
        // below.
        TradeConfig.getTradeClient().loginInfo.authData = null;
        AuthMessage packet = new AuthMessage(1);
        byte[] data = AuthMessage.pack(authData, authData.length);
        // A non-zero low nibble of compressType means the packed data must be expanded to
        // orgLength bytes before parsing.
        if ((compressType & 0xf) > 0) data = StringUtil.decode(data, orgLength);
        packet.parse(data);

        userInfo = new ContractSet();
        ContractSet info = userInfo;
        TagValue[] tags = packet.entries;
        int tagCount = tags.length;
        // copy the tagged login fields into the contract set
        for (int j = 0; j < tagCount; j++) {
            if (tags[j].key.equals("AuthID")) {
                info.authId = Integer.parseInt(tags[j].value);
            } else if (tags[j].key.equals("Se")) {
                info.se = Integer.parseInt(tags[j].value);
            } else if (tags[j].key.equals("ID")) {
                info.userId = Integer.parseInt(tags[j].value);
            } else if (tags[j].key.equals("Gp")) {
                info.gp = Integer.parseInt(tags[j].value);
            } else if (tags[j].key.equals("GpN")) {
                info.gpName = tags[j].value;
            } else if (tags[j].key.equals("Ol")) {
                info.ol = Integer.parseInt(tags[j].value);
            } else if (tags[j].key.equals("Mx")) {
                info.mx = Integer.parseInt(tags[j].value);
            } else if (tags[j].key.equals("De")) {
                info.de = tags[j].value;
            } else if (tags[j].key.equals("Org")) {
                info.org = Integer.parseInt(tags[j].value);
            } else if (tags[j].key.equals("OrgN")) {
                info.orgName = tags[j].value;
            } else if (tags[j].key.equals("Pro")) {
                info.pro = Integer.parseInt(tags[j].value);
            } else if (tags[j].key.equals("SubPro")) {
                info.subPro = Integer.parseInt(tags[j].value);
            } else if (tags[j].key.equals("Pron")) {
                info.proName = tags[j].value;
            } else if (tags[j].key.equals("Ver")) {
                info.ver = tags[j].value;
            } else if (tags[j].key.equals("TT")) {
                info.tt = tags[j].value;
            } else if (tags[j].key.equals("upAd")) {
                info.upAd = tags[j].value;
            } else if (tags[j].key.equals("MinVer")) {
                info.minVer = tags[j].value;
            } else if (tags[j].key.equals("Tp")) {
                info.tp = tags[j].value;
            } else if (tags[j].key.equals("Tk")) {
                info.tk = tags[j].value;
            } else if (tags[j].key.equals("VT")) {
                info.vt = tags[j].value;
            } else if (tags[j].key.equals("PH")) {
                info.ph = tags[j].value;
            } else if (tags[j].key.equals("Sver")) {
                info.sver = tags[j].value;
            } else if (tags[j].key.equals("CN")) {
                info.cn = tags[j].value;
            } else if (tags[j].key.equals("CNN")) {
                info.cnName = tags[j].value;
            }
        }

        // With sver "1" the network type is taken from the CN tag. This happens after the
        // preferences were committed, so the saved iClientNetType keeps the earlier value.
        // Integer.valueOf throws if CN is not numeric.
        if(userInfo.sver.equals("1")){

            TradeConfig.getTradeClient().loginInfo.netType = Integer.valueOf(userInfo.cn);
            TradeConfig.netTypeFixed = 1;

        }
        TradeConfig.tokenEnabled = userInfo.tp.equals("1");
        TradeConfig.passwordEnabled = userInfo.sver.equals("1") ? 1 : 0;
        orderNo = userInfo.upAd;
        clientVersion = userInfo.ver;
        userName = userInfo.de;
        filterCode = userInfo.orgName;
        TradeConfig.serverVersion = userInfo.ver;
        TradeConfig.upgradeUrl = userInfo.upAd;
        this.allLines = packet.stocks;

        PriceSpec[] stockInfos = this.allLines;
        String cn = userInfo.cn;
        PriceSpec stocklines = null;

        Vector quoteLines = new Vector();

        for (int j = 0; j < stockInfos.length; j++) {
            if (stockInfos[j].type.equals("QT")) {
                quoteLines.addElement(stockInfos[j]);
            }
        }

        int stockSize = quoteLines.size();
        if (stockSize > 0) {

            this.lines = new PriceSpec[stockSize];
            for (int j = 0; j < stockSize; j++) {
                this.lines[j] = (PriceSpec) quoteLines.elementAt(j);
            }


            // iCn stays -1 when cn is missing or non-numeric. Any other number outside 1 to 3 is
            // forced to 1.
            int iCn = -1;
            if (cn != null && !"".equals(cn) && StringUtil.isNumeric(cn)) {
                iCn = Integer.valueOf(cn);
            }
            if (iCn != 1 && iCn != 2 && iCn != 3 && iCn != -1)
                iCn = 1;
            TradeConfig.getTradeClient().quoteConfig.load();
            TradeConfig.quoteFlag = TradeConfig.getTradeClient().quoteConfig.flagValue;
            ArrayList stocklist1 = new ArrayList();
            ArrayList stockList2 = new ArrayList();
            ArrayList stockList3 = new ArrayList();
            ArrayList stockList4 = new ArrayList();
            for (int j = 0; j < stockSize; j++) {
                stocklines = (PriceSpec) quoteLines.elementAt(j);
                // only lines whose current/previous ratio stays below 1 are grouped
                boolean available = !((float) Integer.valueOf(stocklines.load).intValue()
                        / Integer.valueOf(stocklines.capacity).intValue() >= 1.0F);
                // lineType 2 goes to secondaryLines, 3 to tertiaryLines, and 1 or any other number
                // to primaryLines. stocklist1 holds the secondary group and stockList2 the primary
                // one.
                int zhang = Integer.parseInt(stocklines.lineType);
                if (available) {
                    if (zhang == 1) {
                        stockList2.add(stocklines);
                    } else  if (zhang == 2) {
                        stocklist1.add(stocklines);
                    } else if (zhang == 3) {
                        stockList3.add(stocklines);
                    } else {
                        stockList2.add(stocklines);
                    }
                }
            }
            int size = stockList2.size();
            int size1 = stocklist1.size();
            int size2 = stockList3.size();

            this.primaryLines = new PriceSpec[size];
            this.primaryLines = (PriceSpec[])  stockList2.toArray(this.primaryLines);

            this.secondaryLines = new PriceSpec[size1];
            this.secondaryLines  = (PriceSpec[]) stocklist1.toArray( this.secondaryLines );

            this.tertiaryLines = new PriceSpec[size2];
            this.tertiaryLines=   (PriceSpec[]) stockList3.toArray( this.tertiaryLines );

            // The merge loops below still index with size, size1 and size2 taken before this call,
            // so calculateRatio must return arrays at least that long.
            this.primaryLines = sortStocks(this.primaryLines, iCn);
            this.secondaryLines = sortStocks(this.secondaryLines, iCn);
            this.tertiaryLines = sortStocks(this.tertiaryLines, iCn);
            // the preferred group comes first, the other two are interleaved, the rest is appended
            if (iCn == 1 || iCn == -1) {

                for (int j = 0; j < size; j++) {
                    stockList4.add(primaryLines[j]);
                }


                int kong = (size1 > size2) ?size2:size1;

                if(TradeConfig.quoteFlag==3){
                    for (int k = 0; k < kong; k++) {
                        stockList4.add(tertiaryLines[k]);
                        stockList4.add(secondaryLines[k]);
                    }
                }else{
                    for (int k = 0; k < kong; k++) {
                        stockList4.add(secondaryLines[k]);
                        stockList4.add(tertiaryLines[k]);
                    }
                }

                int sub = Math.abs(size1 - size2);
                for (int i2 = 0; i2 < sub; i2++) {
                    int i4 = kong + i2;
                    // kong equals size1 when the secondary group is the shorter one, so leftovers
                    // come from tertiaryLines. With equal sizes sub is 0 and nothing is read.
                    stockList4.add(kong == size1 ? tertiaryLines[i4] : secondaryLines[i4]);
                }
            } else if (iCn == 2) {
                for (int j = 0; j < size1; j++) {
                    stockList4.add(secondaryLines[j]);
                }
                int kong = (size > size2) ?size2: size;
                if(TradeConfig.quoteFlag==3){
                    for (int k = 0; k < kong; k++) {
                        stockList4.add(tertiaryLines[k]);
                        stockList4.add(primaryLines[k]);
                    }
                }else{
                    for (int k = 0; k < kong; k++) {
                        stockList4.add(primaryLines[k]);
                        stockList4.add(tertiaryLines[k]);
                    }
                }
                int sub = Math.abs(size - size2);
                for (int i2 = 0; i2 < sub; i2++) {
                    int i4 = kong + i2;
                    // kong equals size2 when the tertiary group is the shorter one, so leftovers
                    // come from primaryLines.
                    stockList4.add(kong == size2 ? primaryLines[i4] : tertiaryLines[i4]);
                }
            } else if (iCn == 3) {
                for (int j = 0; j < size2; j++) {
                    stockList4.add(tertiaryLines[j]);
                }
                int kong = (size1 > size) ?size: size1;
                // In this branch the pair order flips on quoteFlag 2, not on 3 as in the other two
                // branches.
                if(TradeConfig.quoteFlag==2){
                    for (int k = 0; k < kong; k++) {
                        stockList4.add(secondaryLines[k]);
                        stockList4.add(primaryLines[k]);
                    }
                }else{
                    for (int k = 0; k < kong; k++) {
                        stockList4.add(primaryLines[k]);
                        stockList4.add(secondaryLines[k]);
                    }
                }
                int sub = Math.abs(size1 - size);
                for (int i2 = 0; i2 < sub; i2++) {
                    int i4 = kong + i2;
                    // kong equals size1 when the secondary group is the shorter one, so leftovers
                    // come from primaryLines.
                    stockList4.add(kong == size1 ? primaryLines[i4] : secondaryLines[i4]);
                }
            }
            this.lines = new PriceSpec[stockList4.size()];
            this.lines = (PriceSpec[]) stockList4.toArray(this.lines);

            quoteLines.removeAllElements();

            // This is null when every quote line was filtered out, which leads to the false return
            // below.
            stocklines = this.lines.length > 0 ? this.lines[0] : null;

        } else {
            stocklines = null;
        }

        PriceSpec sline = stocklines;//取出第一个line

        if (sline == null) //第一条记录为空，返回
        {

            ToastUtil.show("当前线上服务器均不能提供您的数据服务，请稍候再试。", 85);
            return false;
        }

        // extra is a nested packet parsed as type 3. extraData is left unchanged when it is
        // absent.
        if(packet.extra != null){
            AuthMessage responsePacket = new AuthMessage(3);
            responsePacket.parse(packet.extra);
            extraData = responsePacket.toStrings();
        }
        if(gottenOptions != null){
            ToastUtil.show("正在处理自选数据...", 1365);
        }
        // Any exception from loadItems is swallowed, so login continues without the stored items.
        try{
            if(packet.config != null)
                loadItems(packet.config);
        }catch(Exception exception){  }

        if(packet.authInfo != null)
        {
            accountKey = packet.authInfo.key;
            accountInfo = packet.authInfo.value;
        }

        TradeConfig.token = userInfo.tk;
        applyStockConfig(sline);

        TradeConfig.getTradeClient().marketStore.config = packet.quoteResponse;
        TradeConfig.getTradeClient().marketStore.save();

        handleStatusFlags(packet.quoteResponse.items);

        // An upgrade is forced only when minVer is non-empty, differs from the app version and is
        // newer. This path returns before the offline flag is saved and before the session starts.
        if(!JMain.appVersion.equals(userInfo.minVer) && !userInfo.minVer.equals("") && StringUtil.isOlder(JMain.appVersion, userInfo.minVer)){

            ToastUtil.show("您的版本过低，必须进行升级，给您带来不便敬请谅解！\n升级地址:\n" + orderNo, 2);
            return true;
        }else{

            if(!TradeConfig.isConnected){
                TradeConfig.getTradeClient().quoteConfig.offline = 1;
            }else{
                TradeConfig.getTradeClient().quoteConfig.offline = 0;
            }
            TradeConfig.getTradeClient().quoteConfig.save();

            TradeConfig.getTradeClient().marketStore.config = packet.quoteResponse;
            TradeConfig.getTradeClient().marketStore.save();
            // With several lines and server choice enabled, the user picks a server in dialog 3
            // instead of starting on the first line.
            if(TradeConfig.chooseServer && lines.length > 1){
                ToastUtil.send(3);
                return true;
            }
            ToastUtil.show(sline.text, 49);

            QuoteResponse qt = packet.quoteResponse;
            if(lines != null)
            {

                applyStockConfig(lines[0]);
                ToastUtil.show("正在登录行情...", 1365);
                session.start(lines, buildQuotePacket(qt));
            }
            return true;

        }

    }

    /**
     * Sends all items as one type-202 packet; a null array sends an entry with no slots. When not
     * connected nothing is sent and true is returned, the same as a successful send.
     */
    public final boolean submitOrders(OrderItem[] orderItems, int side)
    {
        OrderEntry entry = new OrderEntry();
        entry.header = new PacketHeader();

        int orderCount = 0;
        if(orderItems != null)
            orderCount = orderItems.length;
        entry.slots = new TradeSlot[orderCount];
        for(int j = 0; j < orderCount; j++)
        {
            entry.slots[j] = new TradeSlot();
            entry.slots[j].item.copyFrom(orderItems[j]);
            entry.slots[j].side = (byte)side;
        }

        // The length is 15 header bytes plus itemSize + 4 per slot. For example, with itemSize 40
        // and 2 items it is 15 + 2 * 44 = 103.
        entry.header.length =15 + orderCount * (ProtocolConstants.codeLength + 2 + 2);
        entry.header.command.code = 202;
        entry.header.command.clientId = clientId;

        if(TradeConfig.isConnected)
        {
            boolean flag = sendRequest(entry);
            return flag;
        } else
        {       return true;
        }
    }

    /**
     * Each call creates its own Timer, and the task runs once, 500 ms later.
     */
    public final void scheduleKeepAlive()
    {
        Timer timer = new Timer();
        timer.schedule(new KeepAliveTask(this), 500L);
    }



    /**
     * i is the market number including TradeConfig.marketOffset. From sendChunk on, alertHandler
     * is used without a null check, so it must already exist.
     */
    public final boolean openMarket(int i)
    {
        if(alertHandler != null && alertHandler.active)
            alertHandler.stopRefresh(true);
        int j = 0;
        pageOffset = i - TradeConfig.marketOffset;
        currentCode = i - TradeConfig.marketOffset;
        SecurityInfo info = SecurityRegistry.getInstance().find(currentCode);
        if(info != null)
            j = info.marketType;

        // -2 forces flag 11 whatever the lookup returned.
        if(i == -2)j = 11;
        if(alertHandler != null)
            alertHandler.setFlag((byte)j);

        sendChunk((OrderItem)null);
        // 34816 is 0x8800, the high byte that resumePending and isTradeCodeHandled match on.
        state = 34816;
        alertHandler.mode = 1;

        if(alertHandler != null&&alertHandler.active){

            System.out.println("============排序噼噼啪啪砰砰砰==============");

        }

        alertHandler.loading=false;
        alertHandler.sortState =1;
        alertHandler.errorCode= -2;
        alertHandler.needRefresh=true;
        alertHandler.active=false;
        alertHandler.reset();
        alertHandler.refresh();
        String s=null;

        // Only these eight codes have a two-digit form, and selectMarketByCode maps each back to
        // the same code. Any other code leaves s null and selects nothing.
        if(currentCode==1)s="61";
        else if(currentCode==2)s="62";
        else if(currentCode==1001)s="63";
        else if(currentCode==1002)s="64";
        else if(currentCode==5)s="65";
        else if(currentCode==1006)s="66";
        else if(currentCode==3)s="67";
        else if(currentCode==1003)s="68";

        if(s!=null)instance.selectMarketByCode(s);

        return true;
    }

    public final boolean sendDeviceToken(String s)
    {
        RequestBuilder groupPacket = new RequestBuilder(15);
        groupPacket.put("UserID", String.valueOf(userInfo.userId));
        groupPacket.put("ChannelType", "2");
        groupPacket.put("SubProduct", "1");
        groupPacket.put("DeviceTK", s);
        RawRequest request = new RawRequest();
        request.header = new PacketHeader();
        request.body = groupPacket.toBytes();
        request.header.command.code = 604;
        request.header.command.subCode = 604;
        request.header.command.clientId = clientId;
        // The length is the body plus the 15-byte header.
        request.header.length = request.body.length + 15;
        request.header.flags = 1;


        // When offline nothing is sent and true is returned.
        if(TradeConfig.isConnected)
        {
            boolean flag = sendRequest(request);
            return flag;
        } else
        {
            boolean flag2 = true;
            return flag2;
        }
    }

    /**
     * With flag true the list is cleared and loading starts over. With false the list is kept and
     * pageIndex is only corrected if the current page ran empty.
     */
    public final boolean refreshLines(boolean flag)
    {

        state = 28672;
        sendChunk((OrderItem)null);
        if(alertHandler != null)
        {
            alertHandler.loading = false;
            alertHandler.mode =0;
        }
        if(alertHandler == null)
        {
            alertHandler = new ListHandler(this);
            alertHandler.pageIndex = 0;

        }
        ready = false;
        if(flag)
            alertHandler.clear();
        ListHandler handler = alertHandler;
        if(flag) {
            handler.finished = false;
        }
        else
        {
            int size = handler.session.itemList.size();
            // step back one page when the current page has become empty
            if(size - ScreenMetrics.pageSize * handler.pageIndex <= 0)
            {
                handler.pageIndex--;
                if(handler.pageIndex < 0)
                {
                    handler.pageIndex = 0;
                    if(size == 0)
                        handler.items = null;
                } else
                if(handler.finished)
                    handler.finished = false;
            }
        }
        alertHandler.load(itemList);
        return true;


    }

    public final void setSessionType(int sessionType)
    {
        this.sessionType = sessionType;
    }

    public final void selectMarketByCode(String s)
    {

        // Android's default charset is UTF-8, so any non-ASCII character makes the byte count
        // exceed the length and the input is ignored without feedback.
        if(s.getBytes().length == s.length())
        {
            if(s.equals("ZSCFER"))
            {
                ToastUtil.send(881);
                TradeConfig.getTradeClient().quoteConfig.notifyFlag = 1;
                TradeConfig.getTradeClient().quoteConfig.save();
            } else
            if(s.length() > 0 && s.length() < 9)
            {
                boolean flag1 = false;
                if(s.length() == 2)
                {
                    boolean known = true;
                    if(s.equals("61")){
                        marketCodeShort = 1;
                        currentCode = 1;
                        detailText="上证Ａ股";
                    }
                    else if(s.equals("62")){
                        marketCodeShort = 2;
                        currentCode = 2;
                        detailText="上证Ｂ股";
                    }else if(s.equals("63")){
                        detailText="深证Ａ股";
                        marketCodeShort = 1001;
                        currentCode = 1001;
                    }else if(s.equals("64")){
                        marketCodeShort = 1002;
                        currentCode = 1002;
                        detailText="深证Ｂ股";
                    }else if(s.equals("65")){
                        marketCodeShort = 5;
                        currentCode = 5;
                        detailText="上证债券";
                    }
                    else if(s.equals("66")){
                        marketCodeShort = 1006;
                        currentCode = 1006;
                        detailText="深证债券";
                    }
                    else if(s.equals("67")){
                        marketCodeShort = 3;
                        currentCode = 3;
                        detailText="上证基金";
                    }
                    else if(s.equals("68")){
                        marketCodeShort = 1003;
                        currentCode = 1003;
                        detailText="深证基金";
                    }
                    else {
                        known = false;
                    }

                    if(known)
                    {
                        // When the market's business flag is not set, currentCode returns to 0 and
                        // the code is handled as an ordinary search below.
                        if(!isTradeCode(marketCodeShort))
                        {
                            currentCode = 0;
                        } else
                        {
                            alertHandler.active = true;
                            alertHandler.loading = true;
                            ToastUtil.send(881);
                            flag1 = true;
                        }
                    }
                }
                boolean flag;
                if(flag1)
                {
                    byteFlag = 1;
                    errorCode = (short)currentCode;
                    String as[] = TradeConfig.getTradeClient().marketInfo.names;
                    JMarketView.instance.selectedIndex = -1;
                    int j = -1;
                    // When several names match, the last one wins. j stays -1 when none matches.
                    for(int i = 0; i < as.length; i++)
                        if(detailText.trim().equals(as[i].trim()))
                        {
                            JMarketView.instance.selectedIndex = i;
                            j = i;
                        }

                    JMarketView.instance.setSubMarketList((ArrayList)null);
                    alertHandler.listLoaded = false;
                    JMarketView.instance.subMarketSelected = 0;
                    JMarketView.instance.selectListItem(j);
                    if(alertHandler == null)
                        alertHandler = new ListHandler(this);
                    else
                        alertHandler.stopRefresh(true);
                    alertHandler.pageIndex = 0;
                    alertHandler.setLevel(1);
                    alertHandler.mode =2;
                    alertHandler.source = 2;
                    alertHandler.state = 1;
                    alertHandler.ready = true;

                    alertHandler.needRefresh = true;

                    flag = sendQuery((byte)1, (byte)1, 0, ScreenMetrics.requestCount);
                    // On failure the flag is restored from the first loaded item's market, so
                    // items must hold at least one entry here.
                    if(!flag)
                    {
                        byte byte0 = SecurityRegistry.getInstance().find(alertHandler.items[0].info.key.marketId).marketType;
                        if(alertHandler != null)
                            alertHandler.setFlag(byte0);
                        ToastUtil.send(88);
                    }
                    // The code is stored with the offset added back, the inverse of the
                    // subtraction in openMarket.
                    TradeConfig.currentMarket = currentCode + TradeConfig.marketOffset;

                } else
                {
                    flag = sendRequest(s);
                }
                if(flag)
                    ToastUtil.send(86);
            } else
            {
                ToastUtil.show("您输入的代码长度过短！", 0);
            }
        }
    }

    public final boolean resumePending()
    {
        boolean flag = false;
        // Only the high byte of state selects the action; the low byte can carry a sub-state, as
        // set by startTaskById.
        int i = state & 0xff00;
        switch(i)
        {
            case 34816:
                alertHandler.restoreState();
                refreshCurrent();
                flag = true;
                break;

            default:
                flag = false;
                break;
        }
        return flag;
    }

    /**
     * With b false nothing happens and false is returned. An empty itemList still produces an
     * empty JSON payload with a count of 0.
     */
    public final boolean sendRecords(boolean b)
    {
        if(b)
        {
            PushRequest pushstock = new PushRequest();
            pushstock.header = new PacketHeader();
            int orderCount = itemList.size();
            JsonBuilder jsonObject = new JsonBuilder();

            BlockItem orderitem;
            for(int i = 0; i < orderCount; i++)
            {
                orderitem = (BlockItem)itemList.elementAt(i);

                jsonObject.startObject();

                Log.e("add","<><><>");
                Log.e("add",String.valueOf(orderitem.info.key.marketId));
                jsonObject.put("mk",String.valueOf(orderitem.info.key.marketId));
                Log.e("add", StringUtil.escape(orderitem.info.key.code));
                jsonObject.put("cd", StringUtil.escape(orderitem.info.key.code));
                Log.e("add",StringUtil.escape(orderitem.info.name));
                jsonObject.put("nm", StringUtil.escape(orderitem.info.name));
                Log.e("add", StringUtil.escape(orderitem.info.code));
                jsonObject.put("tc", StringUtil.escape(orderitem.info.code));
                Log.e("add",String.valueOf(orderitem.info.decimals));
                jsonObject.put("dc",String.valueOf(orderitem.info.decimals));
                jsonObject.put("ti", String.valueOf(orderitem.quoteIndex));
                jsonObject.put("tt", String.valueOf(orderitem.tradeType));

                jsonObject.endObject();

            }


            // In local mode the JSON is kept in msgStore and is never encoded or sent.
            if(TradeConfig.getTradeClient().quoteConfig.localMode == 1)
            {
                TradeConfig.getTradeClient().msgStore.store(jsonObject.toJson(), orderCount);
                return true;
            }



            byte stockByteBuffer[] = StringUtil.toBytes( MessageCodec.encode(jsonObject.toJson()));
            int stockCount = stockByteBuffer.length;
            pushstock.body = new byte[stockCount];
            System.arraycopy(stockByteBuffer, 0, pushstock.body, 0, stockCount);
            // Example: a 100-byte body gives a length of 101 and a header length of 15 + 6 + 101 =
            // 122.
            pushstock.length = stockCount + 1;
            pushstock.header.length = 15 + (6 + pushstock.length);
            pushstock.header.command.code = 400;
            pushstock.header.command.clientId = clientId;

            if(TradeConfig.isConnected)
            {
                boolean orderResult = sendRequest(pushstock);
                return orderResult;
            } else
            {
                return  true;
            }
        }
        return false;
    }

    /**
     * Dispatches on the high byte of state. Unknown states return false without a dialog. Every
     * known state returns true, after showing dialog 87 when its action failed.
     */
    public final boolean isTradeCodeHandled()
    {
        boolean flag = false;
        int i = state & 0xff00;
        switch(i)
        {
            case 28672:
                flag = alertHandler.load(itemList);
                break;

            case 33792:
                flag = requestCurrentTrend();
                break;

            case 34816:
                // While loading or busy, flag stays false, so dialog 87 is shown.
                if(!alertHandler.loading && !alertHandler.busy)
                {
                    alertHandler.loading = false;
                    alertHandler.active = false;
                    flag = refreshCurrent();
                }
                break;

            case 35072:

                flag =  requestByType(TaskInfo.taskId, listHandler.mode, true);
                break;

            case 36608:
                flag = openChartView();
                break;

            default:
                return flag;
        }
        if(!flag)
            ToastUtil.send(87);
        return true;
    }

    /**
     * i is stored in TaskInfo.taskId before any check, and currentConnection must be non-null. The
     * method returns false without dispatching when stateFor gives a state whose high byte is not
     * 0x89.
     */
    public final boolean startTaskById(int i)
    {
        boolean flag = false;
        TaskInfo.taskId = i;
        if(currentConnection.info == null && getCurrentItem() == null) {
            ToastUtil.send(87);
        } else{
            state = 35072;
            if(listHandler == null){
                listHandler = new QuoteTradeHandler(this);

            }
            listHandler.init();
            listHandler.open(); // the contract shown is the one the bars are asked for
            int i1 = QuoteTradeHandler.stateFor(i);
            if((i1 & 0xff00) == 35072)
            {
                state = i1;
                flag = isTradeCodeHandled();
            }
        }
        return flag;
    }

    public String caption;

    public final void addCurrentToList() {
        try {
            if (!TradeConfig.isConnected) {
                ToastUtil.show("操作失败，系统正在重连请稍候操作...");
            } else {
                int i = -1;
                boolean sendReq = false;
                // The upper byte of state (mask 65280) selects the view mode. In mode 28672
                // nothing is added; the result stays -1 and sendRecords still runs with false.
                if ((state & 65280) != 28672) {
                    BlockItem copy = new BlockItem();
                    copy.copyFrom(getCurrentItem());
                    int size = this.itemList.size();
                    // The list holds at most 50 entries; the 51st add is refused with result 6.
                    if (size > 49) {
                        ToastUtil.show(describeResult(6));
                        return;
                    }
                    int i2 = 0;
                    boolean found;
                    while (true) {
                        if (i2 >= size) {
                            found = false;
                            break;
                        }
                        if (copy.info.sameAs(((BlockItem) this.itemList.elementAt(i2)).info)) {
                            found = true;
                            break;
                        }
                        i2++;
                    }
                    if (!found) {
                        this.itemList.addElement(copy);
                        i = 0;
                        sendReq = true;
                    } else {
                        i = 1;
                    }
                }
                sendRecords(sendReq);
                ToastUtil.show(describeResult(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean requestTrend(int type) {
        stopRefresh();
        TrendRequest request = new TrendRequest();
        request.header = new PacketHeader();
        request.header.command.code = 550;
        request.header.command.clientId = this.clientId;
        // 21 is the fixed packet length for this command.
        request.header.length = 21;
        request.type = (short) type;
        boolean sent = true;
        // Only sent through the proxy; otherwise true is returned without sending.
        if (TradeConfig.useProxy) {
            sent = sendRequest(request);
        }
        return sent;
    }

    public final void addSelectedToList() {
        try {
            if (this.currentItem != null) {
                BlockItem copy = new BlockItem();
                copy.copyFrom(this.currentItem);
                int count = this.itemList.size();
                // Same 50-entry limit as addCurrentToList, but here a full list is skipped
                // silently with no toast.
                if (count <= 49) {
                    boolean exists = false;
                    for (int i = 0; i < count; i++) {
                        if (copy.info.sameAs(((BlockItem) this.itemList.elementAt(i)).info)) {
                            exists = true;
                            break;
                        }
                    }
                    boolean added = false;
                    if (!exists) {
                        this.itemList.addElement(copy);
                        added = true;
                    }
                    sendRecords(added);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * i must be a valid index into entryList. Asks for up to 1000 entries starting at 0.
     */
    public final boolean requestInfoById(int i) {
        if (this.entryList == null) {
            return false;
        }
        this.infoId = ((InfoEntry) this.entryList.get(i)).id;
        RequestBuilder builder = new RequestBuilder(11);
        builder.put("InfoID", this.infoId);
        builder.put("Count", "1000");
        builder.put("Begin", "0");
        DataPacket packet = new DataPacket();
        packet.header = new PacketHeader();
        packet.body = builder.toBytes();
        packet.header.command.code = 602;
        packet.header.command.clientId = this.clientId;
        // header.length counts the body plus 15.
        packet.header.length = packet.body.length + 15;
        packet.header.flags = 1;
        boolean sent = true;
        if (TradeConfig.useProxy) {
            sent = sendRequest(packet);
        }
        return sent;
    }

    public final void moveCurrentUp() {
        int result = -2;
        if ((this.state & 65280) == 28672) {
            BlockItem selected = getCurrentItem();
            if (selected != null) {
                int count = this.itemList.size();
                if (count < 2) {
                    return;
                }
                int index = -1;
                int idx = 0;
                while (true) {
                    if (idx >= count) {
                        break;
                    }
                    if (selected.info.sameAs(((BlockItem) this.itemList.elementAt(idx)).info)) {
                        index = idx;
                        break;
                    }
                    idx++;
                }
                if (index > 0) {
                    // The swapped order is built in a temporary Vector and copied back, so the
                    // itemList instance itself is kept for any holder of it.
                    Vector vector = new Vector();
                    BlockItem item1 = (BlockItem) this.itemList.elementAt(index);
                    BlockItem item2 = (BlockItem) this.itemList.elementAt(index - 1);
                    for (int pos = 0; pos < count; pos++) {
                        if (pos == index - 1) {
                            vector.addElement(item1);
                        } else if (pos == index) {
                            vector.addElement(item2);
                        } else {
                            vector.addElement((BlockItem) this.itemList.elementAt(pos));
                        }
                    }
                    this.itemList.removeAllElements();
                    int newCount = vector.size();
                    for (int pos = 0; pos < newCount; pos++) {
                        this.itemList.addElement((BlockItem) vector.elementAt(pos));
                    }
                    vector.removeAllElements();
                    sendRecords(true);
                    ListHandler handler = this.alertHandler;
                    int subIndex = handler.selectedRow;
                    handler.selectedRow = subIndex - 1;
                    // Moving up from the first row of a page goes to the last row of the previous
                    // page. Example: pageRows 10, page 2 row 1 becomes page 1 row 10. On the first
                    // page it is clamped to page 0 and rowOffset is folded into selectedRow.
                    if (this.alertHandler.selectedRow == 0) {
                        this.alertHandler.selectedRow = ScreenMetrics.pageSize;
                        this.alertHandler.pageIndex--;
                        if (this.alertHandler.pageIndex < 0) {
                            this.alertHandler.pageIndex = 0;
                            this.alertHandler.selectedRow = this.alertHandler.selectedRow - this.alertHandler.rowOffset;
                            this.alertHandler.rowOffset = 0;
                        }
                        refreshLines(false);
                        return;
                    }
                    this.alertHandler.setItems(this.itemList);
                    return;
                }
                // Reached when the item is already first or is not in the list; result 3 is shown
                // as a toast.
                result = 3;
            }
        }
        ToastUtil.show(describeResult(result));
    }

    public final void moveCurrentDown() {
        // -2 is shown when the mode is not 28672 or no current item exists; fewer than two items
        // returns silently.
        int result = -2;
        if ((this.state & 65280) == 28672) {
            BlockItem selected = getCurrentItem();
            if (selected != null) {
                int count = this.itemList.size();
                if (count < 2) {
                    return;
                }
                int idx = -1;
                for (int i = 0; i < count; i++) {
                    if (selected.info.sameAs(((BlockItem) this.itemList.elementAt(i)).info)) {
                        idx = i;
                        break;
                    }
                }
                if (count > 1 && idx != -1 && idx != count - 1) {
                    Vector vector = new Vector();
                    BlockItem item1 = (BlockItem) this.itemList.elementAt(idx);
                    BlockItem item2 = (BlockItem) this.itemList.elementAt(idx + 1);
                    for (int i = 0; i < count; i++) {
                        if (i == idx) {
                            vector.addElement(item2);
                        } else if (i == idx + 1) {
                            vector.addElement(item1);
                        } else {
                            vector.addElement((BlockItem) this.itemList.elementAt(i));
                        }
                    }
                    this.itemList.removeAllElements();
                    int newCount = vector.size();
                    for (int i = 0; i < newCount; i++) {
                        this.itemList.addElement((BlockItem) vector.elementAt(i));
                    }
                    vector.removeAllElements();
                    sendRecords(true);
                    ListHandler handler = this.alertHandler;
                    int subIndex = handler.selectedRow;
                    handler.selectedRow = subIndex + 1;
                    // Moving past the last row of a page goes to row 1 of the next page, only when
                    // the list holds more than one page.
                    if (this.alertHandler.selectedRow == ScreenMetrics.pageSize + 1 && newCount > ScreenMetrics.pageSize) {
                        this.alertHandler.pageIndex++;
                        this.alertHandler.selectedRow = 1;
                        refreshLines(false);
                        return;
                    }
                    this.alertHandler.setItems(this.itemList);
                    return;
                }
                // Reached when the item is already last or is not in the list; result 4 is shown
                // as a toast.
                result = 4;
            }
        }
        ToastUtil.show(describeResult(result));
    }

    public final void selectItem(int i) {
        try {
            // After a reload request this still reads quoteRecords[i]; any exception is only
            // logged below.
            if (this.quoteRecords == null) {
                Log.e("JQuoteDataProcess", "切换合约用的商品数组是空，请求商品下标[" + i + "]");
                JMarketView.instance.quoteView.handleRefresh();
            }
            ToastUtil.send(86);
            this.currentConnection = null;
            this.currentConnection = new BlockItem();
            this.currentConnection.copyFrom(this.quoteRecords[i]);
            Log.e("JQuoteDataProcess", "搜索商品列表点击 " + StringUtil.toText(this.currentConnection.info.name) + "--" + i + "--" + this.currentConnection.status + ((int) this.currentConnection.subType));
            // Each branch resets state to the bare mode, dropping the low byte; any other mode
            // opens the default view as 33792.
            switch (this.state & 65280) {
                case 28928: {
                    instance.state = 28928;
                    JViewQuote jViewQuote = JMarketView.instance.quoteView;
                    switch (JViewQuote.getKeyState().getNewsMode()) {
                        case 3842:
                            jViewQuote.enterTradeMode();
                            break;
                        default:
                            jViewQuote.enterTradeModeNormal();
                            break;
                    }
                    break;
                }
                case 35072:
                    this.state = 35072;
                    if (this.listHandler == null) {
                        this.listHandler = new QuoteTradeHandler(this);
                    }
                    this.listHandler.open();
                    break;
                case 36608:
                    this.state = 36608;
                    this.chartHandler = new ChartHandler(this);
                    this.chartHandler.showContract(this.currentConnection);
                    break;
                default:
                    this.state = 33792;
                    if (this.accountHandler == null) {
                        this.accountHandler = new ProtocolSettings(this);
                    }
                    JMarketView.instance.showSection(com.lorsaren.donghaiqihuo.R.id.quotebutton2);
                    this.accountHandler.open();
                    break;
            }
            isTradeCodeHandled();
        } catch (Exception e) {
            Log.e("JQuoteDataProcess", "查询商品或切换合约出现异常。", e);
        }
    }

    public final void openDefaultView() {
        if (getCurrentItem() != null) {
            this.state = 33792;
            if (this.accountHandler == null) {
                this.accountHandler = new ProtocolSettings(this);
            }
            this.accountHandler.open();
        }
    }

    public final boolean isTradeCode(int i) {
        // These codes count only while the list handler is not disabled.
        if ((i == 1 || i == 2 || i == 1001 || i == 1002 || i == 1003 || i == 1006 || i == 3 || i == 5) && !this.alertHandler.disabled) {
            return true;
        }
        return false;
    }

    /**
     * Returns the shared currentConnection object, not a copy, and overwrites it on every call.
     * Callers that keep the item must copy it, as addCurrentToList and containsCurrent do.
     */
    public final BlockItem getCurrentItem() {
        BlockItem result = null;
        if (this.currentConnection == null) {
            this.currentConnection = new BlockItem();
        }
        switch (this.state & 65280) {
            case 28672: {
                // Example: pageIndex 2, rowCount 11, selectedRow 3, rowOffset 0 gives 2 * 10 + 2 =
                // 22. Pages step by rowCount - 1, while refreshCurrent steps by
                // ScreenMetrics.pageSize.
                int index = this.alertHandler.pageIndex * (this.alertHandler.rowCount - 1) + this.alertHandler.selectedRow - 1 + this.alertHandler.rowOffset;
                if (this.itemList.size() > index) {
                    BlockItem item = (BlockItem) this.itemList.elementAt(index);
                    this.currentConnection.copyFrom(item);
                }
                // This copy runs whatever the itemList lookup above found, so in this mode the
                // returned item always matches rows[selectedRow - 1]; selectedRow must be at least
                // 1.
                this.currentConnection.copyFrom(this.alertHandler.rows[this.alertHandler.selectedRow - 1]);
                break;
            }
            case 28928:
            case 33792:
            case 35072:
            case 36608:
                break;
            case 29184:
                this.currentConnection.copyFrom(this.orderHandler.getSelected());
                break;
            default: {
                BlockItem[] items = this.alertHandler.rows;
                if (items == null) {
                    // With no rows, currentConnection itself becomes null, so later reads of
                    // currentConnection must check for null.
                    this.currentConnection = null;
                    return result;
                }
                int index = this.alertHandler.selectedRow - 1;
                // If the row index is past the rows array, only a toast is shown and
                // currentConnection keeps its previous contents.
                if (index >= this.alertHandler.rows.length) {
                    ToastUtil.show("切换行情过快！");
                } else if (index >= items.length) {
                    ToastUtil.show("切换行情过快！");
                } else {
                    this.currentConnection.copyFrom(this.alertHandler.rows[index]);
                }
                break;
            }
        }
        result = this.currentConnection;
        return result;
    }

    public final ComboGroup findKLineById(int id) {
        ComboGroup found = null;
        if (this.comboGroups != null) {
            int count = this.comboGroups.length;

            // With duplicate ids the last match wins; null when none or no groups.
            for (int index = 0; index < count; ++index) {
                if (id == this.comboGroups[index].id) {
                    found = this.comboGroups[index];
                }
            }
        }

        return found;
    }

    public final PriceSnapshot buildQuoteInfo() {
        PriceSnapshot result = null;
        String askText = null;
        // Locks on this session so the shared currentConnection and currentItem are not replaced
        // mid-build.
        synchronized (this) {
            getCurrentItem();
            PriceSnapshot snapshot = new PriceSnapshot();
            BlockItem block = new BlockItem();
            // Returns null when there are no rows and no detail groups or no selected order.
            if (this.alertHandler.rows == null) {
                if (this.detailGroups == null) {
                    return result;
                } else if (this.orderHandler.getSelected() == null) {
                    return result;
                } else {
                    block.copyFrom(this.orderHandler.getSelected());
                }
            } else {
                block.copyFrom(this.alertHandler.rows[this.alertHandler.selectedRow - 1]);
            }

            // Keys differ when the row under the cursor is not the contract being shown. In mode
            // 36608 only the contract is taken and its codes are requested again.
            if (!this.currentConnection.info.key.matches(block.info.key)) {
                switch (this.state & 65280) {
                    case 33792:
                    case 35072:
                        block.copyFrom(this.currentConnection);
                        break;
                    case 36608:
                        block.info.copyFrom(this.currentConnection.info);
                        subscribeCodes(new String[]{StringUtil.toText(this.currentConnection.info.code)}, false);
                        break;
                    default:
                        break;
                }
            }

            // In these two modes the block is always replaced by currentConnection, even when the
            // keys already matched above.
            switch (this.state & 65280) {
                case 33792:
                case 35072:
                    block.copyFrom(this.currentConnection);
                    break;
                default:
                    break;
            }

            if (this.currentItem == null) {
                this.currentItem = new BlockItem();
            }

            this.currentItem.copyFrom(block);
            this.selectedItem = this.currentItem;
            byte decimals = block.info.decimals;
            snapshot.name = StringUtil.toText(block.info.name);
            // "".endsWith(name) is true only when name is empty, so a contract without a name
            // yields null rather than a snapshot.
            if (!"".endsWith(snapshot.name)) {
                snapshot.code = StringUtil.toText(block.info.key.code);
                snapshot.symbol = StringUtil.toText(block.info.code);
                if (snapshot.symbol != null) {
                    snapshot.symbol = snapshot.symbol.trim();
                }

                snapshot.lastPrice = StringUtil.formatDecimal(block.lastPrice, decimals);
                String bidText;
                if (block.bidCount > 0) {
                    bidText = StringUtil.formatDecimal(block.bids[0].price, decimals);
                    snapshot.bidVolume = String.valueOf(block.bids[0].volume);
                } else {
                    bidText = null;
                }

                if (block.askCount > 0) {
                    askText = StringUtil.formatDecimal(block.asks[0].price, decimals);
                    snapshot.askVolume = String.valueOf(block.asks[0].volume);
                }

                String bidShown = bidText == null ? "-" : bidText;
                String askShown = askText == null ? "-" : askText;

                StringBuffer buffer = new StringBuffer();
                float last = block.lastPrice;
                float base;
                // the market decides whether change is measured against the previous settlement or close
                if (MarketRegistry.getInstance().getMarket(this.currentConnection.info.key.marketId).priceBase == 0) {
                    base = block.prevSettle;
                } else {
                    base = block.prevClose;
                }

                float change = last - base;
                // Change is "0" when either price is 0, so a missing price never shows as a full
                // move.
                String changeText = base != 0.0F && last != 0.0F ? StringUtil.formatDecimal(change, decimals) : "0";

                buffer.delete(0, buffer.length());
                // With base 0 this divides by zero and gives Infinity or NaN text, which the next
                // check replaces with " -". Example: last 105, base 100 gives change 5 and rate
                // "5.00".
                buffer.append(StringUtil.formatDecimal(change * 100.0F / base, 2));
                if (base == 0.0F || last == 0.0F) {
                    buffer.delete(0, buffer.length());
                    buffer.insert(0, " -");
                }

                String changeRate = buffer.toString();
                String volume = String.valueOf(block.volume);
                String baseText = StringUtil.formatDecimal(base, decimals);
                // Volume of the latest tick: total volume minus lastVolume.
                String currentVolume = String.valueOf(block.volume - block.lastVolume);
                String openInterest = String.valueOf(block.openInterest);
                snapshot.bidPrice = bidShown;
                snapshot.askPrice = askShown;
                int marketType = getMarketType(block.info.key.marketId);
                snapshot.marketId = String.valueOf(block.info.key.marketId);
                snapshot.marketType = String.valueOf(marketType);
                snapshot.change = changeText;
                snapshot.changeRate = changeRate;
                snapshot.volume = volume;
                snapshot.prevClose = baseText;
                snapshot.currentVolume = currentVolume;
                snapshot.openInterest = openInterest;
                result = snapshot;
            }

            return result;
        }
    }

    public final ArrayList getItemsByType(int requestedType) {
        ArrayList matchedItems = new ArrayList();
        // Returns an empty list, never null, when no data sets are loaded.
        if (this.dataSets != null) {
            int setCount = this.dataSets.length;

            for (int setIndex = 0; setIndex < setCount; ++setIndex) {
                if (this.dataSets[setIndex].category == requestedType) {
                    matchedItems.add(this.dataSets[setIndex]);
                }
            }

            return matchedItems;
        } else {
            return matchedItems;
        }
    }

    public final boolean refreshCurrent() {
        this.currentPage = this.alertHandler.pageIndex;
        // Start offset is page times pageRows plus rowOffset. Example: pageRows 10, page 2,
        // rowOffset 1 gives 21.
        return this.requestQuoteList(this.errorCode, this.byteFlag, this.currentPage * ScreenMetrics.pageSize + this.alertHandler.rowOffset, ScreenMetrics.requestCount);
    }

    public final boolean requestCurrentTrend() {
        boolean requested = false;
        if (this.busy) {
            this.accountHandler.reset();
            this.accountHandler.open();
        }
        Log.e("请求当前走势", StringUtil.toText(this.currentConnection.info.name));
        // When busy, the handler is reset and reopened, so the cache check is skipped and a fresh
        // request goes out.
        if (!this.busy && this.accountHandler.isCached(this.currentConnection)) {
            return false;
        }
        SecurityInfo security = this.accountHandler.getSessionInfo();
        // Without session info no request is sent and state falls back by list mode: 0 gives
        // 34816, 1 gives 28672, others leave it.
        if (security == null) {
            if (this.alertHandler.mode == 0) {
                this.state = 34816;
            } else if (this.alertHandler.mode == 1) {
                this.state = 28672;
            }
        } else {
            int levelCount = security.sessionCount;
            // sessionCount must be at least 1. The requested range runs from the first session's
            // start to the last session's end.
            short levelCode = security.sessions[levelCount - 1].end;
            short alertCode = security.sessions[0].start;
            requested = sendOrder(this.currentConnection, alertCode, levelCode, 0);
        }
        return requested;
    }

    public final int getTotalCount() {
        return JQuoteKlineNorm.customPeriod;
    }

    public final boolean openChartView() {
        boolean opened = false;
        if (this.currentConnection == null || (this.state & 65280) == 34816 || (this.state & 65280) == 28672) {
            getCurrentItem();
        }
        if (this.currentConnection != null) {
            if (this.currentConnection.info == null || StringUtil.toText(this.currentConnection.info.key.code).trim().isEmpty()) {
                ToastUtil.send(87);
            } else {
                BlockItem contract = this.currentConnection;
                // One more bar than the list fetch count is asked for.
                int fieldCount = ScreenMetrics.requestCount + 1;
                if (this.chartHandler == null) {
                    this.chartHandler = new ChartHandler(this);
                }
                this.chartHandler.clear();
                this.chartHandler.init();
                this.chartHandler.loaded = false;
                if (contract == null) {
                    contract = new BlockItem();
                    contract.copyFrom(getCurrentItem());
                }
                // The chart mode is set before the request, so replies are handled in mode 36608
                // even if sending fails.
                this.state = 36608;
                this.chartHandler.setContract(contract, contract.info.key.marketId);
                PeriodGroup periodGroup = new PeriodGroup();
                ConfigStore.load(this.chartHandler.cursor.last, periodGroup);
                ProtocolHeader packet;
                // No K-line request is built when cursor.first is past cursor.last; the method
                // then returns false.
                if (this.chartHandler.cursor.first <= this.chartHandler.cursor.last) {
                    packet = new ProtocolHeader();
                    packet.header = new PacketHeader();
                    packet.query = new KLineQuery();
                    packet.header.command.code = 151;
                    // The length counts the code field, 2 and 10 bytes of query fields, and 15 for
                    // the header.
                    packet.header.length = ProtocolConstants.codeLength + 2 + 10 + 15;
                    packet.header.command.clientId = this.clientId;
                    packet.query.key = new OrderItem();
                    packet.query.key.copyFrom(contract.info.key);
                    short firstK = (short) 0;
                    if (this.chartHandler.sessionInfo != null) {
                        // endTime is the last session's end, or 0 when the chart has no session
                        // info.
                        firstK = this.chartHandler.sessionInfo.sessions[this.chartHandler.sessionInfo.sessions.length - 1].end;
                    }
                    packet.query.mode = 2;
                    packet.query.endTime = (short) firstK;
                    packet.query.count = (short) fieldCount;
                    packet.query.period = periodGroup.getValue();
                    packet.query.kind = 3;
                    // Without the proxy nothing is sent and the view counts as opened.
                    if (TradeConfig.useProxy) {
                        opened = sendRequest(packet);
                    } else {
                        opened = true;
                    }
                }
            }
        }
        return opened;
    }

    public final boolean requestDetail() {
        OrderItem order = new OrderItem();
        order.copyFrom(this.currentConnection.info.key);
        if (TradeConfig.useProxy) {
            OrderItem[] orders = new OrderItem[]{new OrderItem()};
            orders[0].copyFrom(order);
            sendQuoteRequest(orders, 1);
        }
        // Always true; the request is sent only through the proxy.
        return true;
    }

    public final boolean containsCurrent() {
        if (getCurrentItem() != null) {
            BlockItem target = new BlockItem();
            target.copyFrom(getCurrentItem());
            int count = this.itemList.size();
            for (int i = 0; i < count; i++) {
                if (target.info.sameAs(((BlockItem) this.itemList.elementAt(i)).info)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public final void resetState() {
        TradeConfig.isAutoLogin = false;
        // Clears the quote target and auto-login before the mode is handled.
        setQuoteTarget((OrderItem) null);
        boolean reconnect = false;
        switch (this.state & 65280) {
            case 35072:
                JViewQuote.getKeyState().refreshPending = true;
            // Case 35072 falls through on purpose: it sets refreshPending and then also asks for
            // reconnect.
            case 28672:
            case 33792:
            case 34816:
                reconnect = true;
                break;
            default:
                break;
        }
        resend(reconnect);
        // Cleared so the next buildQuoteInfo creates a fresh currentItem.
        this.currentItem = null;
    }

    public final boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) this.context.getSystemService("activity");
        String pkg = this.context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo proc;
        // A null process list counts as not running. Importance 100 is ActivityManager's
        // foreground level.
        if (processes != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> iter = processes.iterator();
            // looks for the ":zscf" process running in the foreground (importance 100)
            do {
                if (!iter.hasNext()) {
                    return false;
                }
                proc = iter.next();
                proc.processName.equals(pkg);
            } while (!proc.processName.equals(pkg + ":zscf") || proc.importance != 100);
            return true;
        }
        return false;
    }

    public final boolean requestUserInfo() {
        boolean sent = true;
        RequestBuilder request = new RequestBuilder(14);
        // userInfo must be set before this is called.
        request.put("UserID", String.valueOf(this.userInfo.userId));
        DataPacket packet = new DataPacket();
        packet.header = new PacketHeader();
        packet.body = request.toBytes();
        packet.header.command.code = 605;
        packet.header.command.clientId = this.clientId;
        packet.header.length = packet.body.length + 15;
        packet.header.flags = 1;
        if (TradeConfig.useProxy) {
            sent = sendRequest(packet);
        }
        return sent;
    }

    public final ArrayList getListA() {
        return this.dataList;
    }

    public final ArrayList getListB() {
        return this.historyList;
    }

    public final void clearLists() {
        this.dataList.clear();
        this.historyList.clear();
    }

    /**
     * cachedItems must be non-null. Each entry reads as "name(code)", both trimmed.
     */
    public final String[] getItemNames() {
        int count = this.cachedItems.length;
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = StringUtil.toText(this.cachedItems[i].info.name).trim() + "(" + StringUtil.toText(this.cachedItems[i].info.code).trim() + ")";
        }
        return names;
    }

    // ---- members the parts call but none defines (notes/core.md 1.4) ----

    private boolean processInitData(DataInputStream in, PacketHeader header) {
        return processInitData(in);
    }

    /** Login reply (2): short result, then the reason text when the result is not 0. */
    private boolean onLoginReply(DataInputStream in) {
        try {
            short result = in.readShort();
            if (result != 0) {
                byte[] text = new byte[in.available()];
                in.readFully(text);
                session.close();
                ToastUtil.show(StringUtil.toText(text), 85);
                return false;
            }
        } catch (IOException e) {
            // an empty reply counts as accepted
        }
        return true;
    }

    /** Quotes pushed in silent (auto-login) mode (250): short count, count BlockItems; watch-list rows are updated. */
    private boolean onSilentItems(DataInputStream in, PacketHeader header) {
        try {
            int count = Math.max(0, in.readShort());
            for (int i = 0; i < count; i++) {
                BlockItem item = new BlockItem();
                item.read(in);
                for (int j = 0; j < itemList.size(); j++) {
                    BlockItem held = (BlockItem) itemList.elementAt(j);
                    if (held.info.key.matches(item.info.key)) {
                        held.copyFrom(item);
                    }
                }
            }
        } catch (IOException e) {
            return false;
        }
        if (alertHandler != null && (state & 0xff00) == 28672) {
            alertHandler.refresh();
        }
        return true;
    }

    /** Ends the session's poll timer and the auth link (server logout or kick); the session stays the app's. */
    public final void disconnectAll() {
        stopRefresh();
        if (accountHandler3 != null) {
            accountHandler3.complete();
        }
        TradeConfig.isConnected = false;
        connectState = 0;
    }

    /** Asks for the descriptors (price decimals) of the alert contracts (154). */
    private void requestAlertDetails(AlertRecord[] records) {
        if (records == null || records.length == 0) {
            return;
        }
        String[] alertCodes = new String[records.length];
        for (int i = 0; i < records.length; i++) {
            alertCodes[i] = StringUtil.toText(records[i].code).trim();
        }
        subscribeCodes(alertCodes, false);
    }

    /** Asks for a fresh quote of the contract whose detail just arrived. */
    private boolean refreshQuote(OrderRequest request) {
        if (request == null) {
            return false;
        }
        return sendChunk(request.key);
    }

    /** Shows the deal detail of item again (state 0x8F00). */
    private boolean requestContract(BlockItem item) {
        if (item != null) {
            if (currentConnection == null) {
                currentConnection = new BlockItem();
            }
            currentConnection.copyFrom(item);
        }
        return openChartView();
    }

    /** Contract quoted in auto-login mode (null = none); its quote is requested. */
    public final void setQuoteTarget(OrderItem target) {
        if (target == null) {
            currentItem = null;
            return;
        }
        currentItem = new BlockItem();
        currentItem.info.key.copyFrom(target);
        sendChunk(target);
    }

    // JViewQuote: the sub-market button last laid out, related news, option code, trade codes, product notice
    public String blockName = "";
    public String optionCode = "";
    public String[] tradeCodes;
    public String notice = "";
    public Vector<String[]> newsRecords = new Vector<String[]>();

    /** Whether code names one of the blocks that the server's market records (56) define. */
    public final boolean isCustomBlock(int code) {
        return findDataSet(code) != null;
    }

    public static String getCustomBlockName(int code) {
        DataSet set = instance == null ? null : instance.findDataSet(code);
        return set == null ? "" : StringUtil.toText(set.label).trim();
    }

    private DataSet findDataSet(int code) {
        if (dataSets != null) {
            for (int i = 0; i < dataSets.length; i++) {
                if (dataSets[i] != null && dataSets[i].marketId == code) {
                    return dataSets[i];
                }
            }
        }
        return null;
    }

    /** Remembers the contract whose related news are asked for. */
    public final void addNewsRecord(String market, String symbol, String code, String name) {
        newsRecords.addElement(new String[] { market, symbol, code, name });
    }

    /** Hands the selected contract, under its trade code, to the trade account. */
    public final void prepareTrade() {
        PriceSnapshot quote = buildQuoteInfo();
        if (quote != null && tradeCodes != null && tradeCodes.length > 0) {
            quote.code = tradeCodes[0];
            JMarketView.instance.tradeAccount.setQuote(quote);
        }
    }
}
