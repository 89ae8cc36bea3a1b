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
import com.app.quote.protocol.MarketEntry;
import com.app.quote.protocol.UserInfo;
import com.app.quote.protocol.HeartbeatRequest;
import com.app.quote.protocol.InitResponse;
import com.app.quote.protocol.JsonWriter;
import com.app.quote.protocol.ContractKey;
import com.app.quote.protocol.ContractDescriptor;
import com.app.quote.protocol.AlertModifyRequest;
import com.app.quote.protocol.RateEntry;
import com.app.quote.protocol.PacketHeader;
import com.app.quote.protocol.PriceLevel;
import com.app.quote.protocol.ServerLine;
import com.app.quote.protocol.ProtocolConstants;
import com.app.quote.protocol.BodyRequest;
import com.app.quote.protocol.QuoteDetail;
import com.app.quote.protocol.TaggedMessage;
import com.app.quote.protocol.RequestBody;
import com.app.quote.protocol.RequestPacket;
import com.app.quote.protocol.ResponseList;
import com.app.quote.protocol.SectionEntry;
import com.app.quote.protocol.SecurityRegistry;
import com.app.quote.protocol.AlertAddRequest;
import com.app.quote.protocol.StockRecord;
import com.app.quote.protocol.StockPacket;
import com.app.quote.protocol.SubscribeRequest;
import com.app.quote.protocol.QuoteRequest;
import com.app.quote.protocol.AuthMessage;
import com.app.quote.protocol.TradeSlot;
import com.app.quote.protocol.TradeLeg;
import com.app.quote.protocol.TradeSessionSeries;
import com.quarinex.settings.TradeServerLine;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.protocol.Request;
import com.lorsaren.ActivityInterface;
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
import com.app.quote.protocol.MarketStore;
import com.quarinex.settings.NameIndex;
import com.quarinex.settings.ServerEntry;
import com.quarinex.settings.ServerEntryComparator;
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
import com.app.quote.protocol.SubMarket;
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
import com.app.quote.protocol.PayloadRequest;
import com.app.quote.protocol.AlertDeleteRequest;
import com.app.quote.protocol.DayInfo;
import com.app.quote.protocol.EntryGroup;
import com.app.quote.protocol.HistoryQuery;
import com.app.quote.protocol.HistoryRequest;
import com.app.quote.protocol.ListQueryBody;
import com.app.quote.protocol.ListQueryCode;
import com.app.quote.protocol.ListQueryPacket;
import com.app.quote.protocol.MinuteRequest;
import com.app.quote.protocol.NameQueryPacket;
import com.app.quote.protocol.RangeQueryPacket;
import com.app.quote.protocol.TickRequest;
import com.common.KlineTime;
import com.lorsaren.ScreenMetrics;
import com.lorsaren.market.ChartQuoteView;
import android.content.Intent;
import android.content.SharedPreferences;
import com.app.push.InfoCache;
import com.app.data.InfoDatabase;
import com.app.quote.protocol.BaseTime;
import com.app.quote.protocol.ErrorPacket;
import com.app.quote.protocol.InfoItem;
import com.app.quote.protocol.AlertAddReply;
import com.app.quote.protocol.SubMarketRequest;
import com.app.quote.protocol.PushMessage;
import com.app.quote.protocol.QuoteListRequest;
import com.app.quote.protocol.QuoteListBody;
import com.app.quote.protocol.StatusPacket;
import com.app.quote.protocol.TokenPacket;
import com.app.quote.protocol.VersionPacket;
import com.app.util.ParamMap;
import com.lorsaren.JMain;
import com.app.quote.protocol.CodeListRequest;
import com.app.quote.protocol.KeyValueMessage;
import com.app.quote.protocol.QuoteSubscription;
import com.app.quote.protocol.ResponseHeader;
import com.app.quote.protocol.TagValue;
import com.app.quote.protocol.JsonBuilder;
import com.app.quote.protocol.PushRequest;
import com.quarinex.MessageCodec;
import android.app.ActivityManager;
import com.app.quote.protocol.InfoEntry;
import com.app.quote.protocol.KLineQuery;
import com.app.quote.protocol.MarketRegistry;
import com.app.quote.protocol.KLineRequest;
import com.app.quote.protocol.AlertListRequest;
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
	private ServerLine[] primaryLines;
	private ServerLine[] secondaryLines;
	private ServerLine[] tertiaryLines;
	private Context context;
	public ServerLine[] allLines;
	public int iType;
	int sessionId;
	int clientId;
	private Timer pollTimer;
	private PollTask pollTask;
	public String account;

	public BlockItem currentConnection = null;
	public int state = 0;
	public MinuteHandler minuteHandler = null;
	public KlineHandler klineHandler = null;
	public DealHandler dealHandler = null;
	public ListHandler listHandler = null;
	public OptionHandler optionHandler = null;
	public NewsHandler newsHandler = null;
	public AuthLink authLink = null;
	public ConnectionManager connectionManager = null;
	public String userName = "";
	public String filterCode = "";
	public UserInfo userInfo = null;
	public String orderNo = null;
	public String clientVersion = null;
	ServerLine[] tradeLines = null;
	public TradeServerLine[] quoteItems = null;
	public List recordList = null;
	public String[] names = null;
	public String[] codes = null;
	public MarketEntry[] contracts = null;
	public ServerLine[] lines = null;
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
	private RateEntry[] indexItems;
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
	private MarketEntry[] detailGroups;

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
		if (authLink == null)
			this.authLink = new AuthLink(this);
		if (connectionManager == null)
			connectionManager = new ConnectionManager(this);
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
		if (minuteHandler != null) {
			minuteHandler.refresh();
		}
		if (listHandler != null) {
			listHandler.refreshList();
		}
		// Only the upper byte of state is compared, so any low byte still triggers the redraw.
		if ((state & 0xFF00) == 36608 && dealHandler != null)
		{
			dealHandler.redraw();
		}
	}

	// Load ratio of a server entry: 10000 when unknown, 1000 when full.
	private static float calculateRatio(ServerLine spec) {
		// The result is discarded, but a non-numeric serverType still throws NumberFormatException
		// here.
		Integer.valueOf(spec.serverType).intValue();

		int load = Integer.valueOf(spec.load).intValue();
		int capacity = Integer.valueOf(spec.capacity).intValue();

		float ratio = 0;
		// The assignments only test the values. The result is set below. For example, load 3 of
		// capacity 4 gives 0.75, load 5 of 4 gives 1000, and capacity 0 gives 10000. Any real
		// ratio is therefore below both markers.
		if ((ratio = load) < 0 || (ratio = capacity) <= 0) {
			ratio = 10000;
		} else {
			ratio = (float) load / (float) capacity;

			ratio = (ratio >= 1.0) ? 1000 : 0 + ratio;
		}
		return ratio;
	}

	/**
	 * Empty numeric strings become 0. lastVolume and type have no default, so an empty one throws
	 * NumberFormatException.
	 */
	public static StockRecord buildStockRecord(String marketId, byte[] code,
			String prevClose, String open, String high, String low, String price,
			String totalVolume, String lastVolume, String type, int kType) {
		StockRecord record = new StockRecord();
		record.marketId = Short.parseShort(marketId.equals("") ? "0" : marketId);
		record.code = code;
		record.prevClose = Float.parseFloat(prevClose.equals("") ? "0" : prevClose);
		record.open = Float.parseFloat(open.equals("") ? "0" : open);
		record.high = Float.parseFloat(high.equals("") ? "0" : high);
		record.low = Float.parseFloat(low.equals("") ? "0" : low);
		record.price = Float.parseFloat(price.equals("") ? "0" : price);
		record.totalVolume = Float.parseFloat(totalVolume.equals("") ? "0" : totalVolume);
		record.kType = (short) kType;
		record.lastVolume = Integer.parseInt(lastVolume);
		record.type = Byte.parseByte(type);
		return record;
	}

	private RequestPacket buildQuotePacket(QuoteResponse config) {
		if (config == null) {
			TradeConfig.getSessionState().marketStore.load();
			config = TradeConfig.getSessionState().marketStore.config;
		}
		// Credentials come from stored login only when no account is set yet. The password is
		// assumed to be set along with it.
		if (account == null) {
			TradeConfig.getSessionState().account.load();
			account = TradeConfig.getSessionState().account.savedName;
			password = TradeConfig.getSessionState().account.savedPwd;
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

		int spotCount = 0;
		if (config.spots != null) {
			spotCount = config.spots.length;
		}

		// The count is sent as one byte. More than 127 spots wraps negative.
		request.body.spotCount = (byte) spotCount;
		// spotIds stays null when there are no spots.
		if (spotCount != 0)
			request.body.spotIds = new short[spotCount];
		for (int i = 0; i < spotCount; i++) {
			request.body.spotIds[i] = Short.parseShort(config.spots[i].id);
		}

		int sections = 0;
		if (config.sections != null) {
			sections = config.sections.length;
		}

		request.body.sectionCount = (byte) sections;
		request.body.sections = new SectionEntry[request.body.sectionCount];
		for (int j = 0; j < sections; j++) {
			request.body.sections[j] = new SectionEntry();

			byte[] bytes = StringUtil.toBytes(config.sections[j].name);
			System.arraycopy(bytes, 0, request.body.sections[j].name, 0, bytes.length);

			request.body.sections[j].size = (byte) config.sections[j].items.length;

			request.body.sections[j].count = config.sections[j].items.length;

			request.body.sections[j].levels = new PriceLevel[config.sections[j].items.length];
			for (int k = 0; k < request.body.sections[j].levels.length; k++) {
				request.body.sections[j].levels[k] = new PriceLevel();
				request.body.sections[j].levels[k].id = Short
						.parseShort(config.sections[j].items[k].id);
				byte[] aliasBytes = config.sections[j].items[k].alias.getBytes();
				System.arraycopy(aliasBytes, 0,
						request.body.sections[j].levels[k].alias, 0, aliasBytes.length);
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
			SectionEntry section = data.sections[k];

			sizeA += (1 + ProtocolConstants.nameLength)
					+ section.count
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

		PriceSnapshot snapshot = new PriceSnapshot();
		snapshot.code = StringUtil.toText(item.info.key.code);
		snapshot.symbol = code;
		snapshot.marketName = marketName(item.info.key.marketId);
		snapshot.name = name.trim();
		snapshot.marketType = market;
		snapshot.lastPrice = current;
		snapshot.askPrice = sellPrice;
		snapshot.bidPrice = buyPrice;
		snapshot.askVolume = sellVolume;
		snapshot.bidVolume = buyVolume;
		snapshot.change = change;
		snapshot.changeRate = changeRatio;
		snapshot.openInterest = pos;
		snapshot.prevClose = prevClose;
		snapshot.openInterestChange = posChg;
		// JMarketView.instance must already exist.
		JMarketView.instance.session.setQuote(snapshot);
	}

	private void sendOrder(ContractDescriptor request) {
		ContractKey[] requests = new ContractKey[1];
		requests[0] = new ContractKey();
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
				String type = stateControl.type;
				if (type.equals("01")) {
					TradeConfig.optionEnabled = true;
					TradeConfig.getSessionState().optionStore.reload();
				} else if (type.equals("010")) {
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
		if (newly && klineHandler.loadCached(currentConnection, groupNum))
		{
			klineHandler.requestPending = false;
		}
		else
		{
			int startTime = klineHandler.startTime;
			// Groups 9 and 12 use the bar count the user chose (JQuoteKlineNorm.customPeriod). Groups 7 and 8 use fixed
			// values. All others use the shorter overload.
			if (groupNum == 7)
				isOk = sendFlaggedRequest(1, 120, 2, startTime, len, 0);
			else if (groupNum == 8)
				isOk = sendFlaggedRequest(1, 240, 2, startTime, len, 0);
			else if (groupNum == 9)
				isOk = sendFlaggedRequest(1, JQuoteKlineNorm.customPeriod, 2, startTime, len, 0);
			else if (groupNum == 12)
				isOk = sendFlaggedRequest(0, JQuoteKlineNorm.customPeriod, 2, startTime, len, 0);
			else
				isOk = sendTimedRequest(groupNum, 2, startTime, len, 0);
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

	private boolean sendRequest(Request request) {
		DataOutputStream out = null;
		ByteArrayOutputStream bytes = null;

		boolean success = false;

		// Without a proxy, requests are treated as sent.
		if (!TradeConfig.useProxy) {
			return true;
		} else {
			if(connectionManager.connection == null)
			{
				Log.e("ironman", "<--requestData-->fffffffffffff");

				// With no connection yet, this only starts connecting and returns false. The
				// caller must send again.
				connectionManager.connect();
				return false;
			}
			else if(!connectionManager.connection.isOpen)
			{
				// A closed connection is reopened, and sending continues in the same call.
				connectionManager.reconnect();
			}
			stopRefresh();
		}

		if (request == null)
			return false;
		try {
			bytes = new ByteArrayOutputStream();
			out = new DataOutputStream(bytes);
			request.write(out);
			success = connectionManager.send(bytes.toByteArray());
			if (!success) {
				Log.d("JQuoteDataProcess", "requestData() 发送失败。");
				ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
			}

		} catch (Exception e) {
			success = false;
		} finally {
			try {
				if (bytes != null) {
					bytes.close();
				}
				if (out != null) {
					out.close();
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
		if (!connectionManager.connection.initialized) {
			ToastUtil.show("正在初始化行情...", 1365);
		}
		InitResponse response = new InitResponse();
		response.read(in);
		this.sessionId = response.sessionId;
		this.clientId = response.clientId;
		SecurityRegistry.getInstance().setMarkets(response.markets);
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

		ResponseList spotList = new ResponseList();
		new QuoteResponse();
		TradeConfig.getSessionState().marketStore.load();
		QuoteResponse config = TradeConfig.getSessionState().marketStore.config;
		MarketEntry[] spotEntries;
		int spotCount;
		if (config.spots != null) {
			int length = config.spots.length;
			spotList.load(config.spots);
			int optionCount = 0;
			for (int i = 0; i < length; i++) {
				if (isSelfSelectable(spotList.items[i].kind)) {
					optionCount++;
				}
			}
			// Option markets are grouped under one extra leading entry.
			if (optionCount > 0) {
				// For example, 5 spots with 2 option markets give 4 entries: one group header and
				// 3 plain spots.
				spotCount = length - optionCount + 1;
				detailGroups = new MarketEntry[optionCount];
			} else {
				spotCount = length;
			}
			spotEntries = new MarketEntry[spotCount];
			int select;
			if (optionCount > 0) {
				spotEntries[0] = new MarketEntry();
				spotEntries[0].type = 1;
				spotEntries[0].id = -1999;
				spotEntries[0].subOrder = 0;
				spotEntries[0].order = 0;
				spotEntries[0].name = "期货期权";
				spotEntries[0].groupCode = 0;
				select = 1;
			} else {
				select = 0;
			}

			int n = 0;
			for (int i = 0; i < length; i++) {
				if (!isSelfSelectable(spotList.items[i].kind)) {
					spotEntries[select] = new MarketEntry();
					spotEntries[select].copyFrom(spotList.items[i]);
					select++;
				} else if (detailGroups != null) {
					detailGroups[n] = new MarketEntry();
					detailGroups[n].copyFrom(spotList.items[i]);
					n++;
				}
			}
		} else {
			spotEntries = null;
			spotCount = 0;
		}

		if (spotCount > 0) {
			// Bubble sort by order, then subOrder. It swaps only on strictly greater, so equal
			// keys keep their order and the header stays ahead of other 0/0 entries.
			for (int sort = 0; sort < spotCount; sort++) {
				for (int i = 0; i < spotCount - sort - 1; i++) {
					boolean inOrder = false;
					MarketEntry a = spotEntries[i];
					MarketEntry next = spotEntries[i + 1];
					if (a.order == next.order)
						inOrder = a.subOrder <= next.subOrder;
					else
						inOrder = a.order <= next.order;

					if (!inOrder) {
						MarketEntry swap = spotEntries[i];
						spotEntries[i] = spotEntries[i + 1];
						spotEntries[i + 1] = swap;
					}
				}
			}
		}

		MarketEntry[] futureEntries = null;
		int futureCount = 0;
		if (response.futureMarkets != null) {
			futureCount = response.futureMarkets.length;
		}

		if (futureCount != 0) {
			futureEntries = new MarketEntry[futureCount];
			for (int i = 0; i < futureCount; i++) {
				futureEntries[i] = new MarketEntry();
				futureEntries[i]
						.copyFrom(response.futureMarkets[i]);
				// Futures take defaultId and order from the section at the same index. A missing
				// section, no items or a bad number leaves the defaults and moves on.
				try {
					futureEntries[i].groupCode = Short
							.parseShort(config.sections[i].items[0].id);
					futureEntries[i].order = Short
							.parseShort(config.sections[i].sortIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Spot entries come first, then futures.
		contracts = new MarketEntry[futureCount + spotCount];
		if (spotCount != 0) {
			System.arraycopy(spotEntries, 0, contracts, 0,
					spotEntries.length);
		}
		if (futureCount != 0) {
			System.arraycopy(futureEntries, 0,
					contracts, spotCount, futureEntries.length);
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
		if (!this.connectionManager.connection.initialized && !this.connectionManager.reconnecting) {

			TradeConfig.serverHost = connectionManager.connection.getHost();
			TradeConfig.serverPort = connectionManager.connection.getPort();
			// Keyed by host and port joined with no separator.
			cacheMap.put(TradeConfig.serverHost + "" + TradeConfig.serverPort, ProtocolConstants.version);
			for (ServerLine p : lines) {
				if(TradeConfig.serverHost.equals(p.host) && TradeConfig.serverPort.equals(p.port))
				{
					TradeConfig.getSessionState().serverSettings.serverType = Integer.parseInt(p.serverType);
					TradeConfig.getSessionState().serverSettings.save();
				}
			}
			// rates, sub-markets and trading times (57, then 56 and 59) of the new connection
			requestMarketStatus();

			if (connectionManager.connection != null
					&& !TradeConfig.isSilentMode) {
				ToastUtil.send(36);
				TradeConfig.isConnected = true;
				// Calling it again just replaces the timer, so the second call below is harmless.
				restartPolling();

			}
			restartPolling();
			return true;
		} else {
			TradeConfig.serverHost = connectionManager.connection.getHost();
			TradeConfig.serverPort = connectionManager.connection.getPort();
			cacheMap.put(TradeConfig.serverHost + "" + TradeConfig.serverPort, ProtocolConstants.version);
			for (ServerLine p : lines) {
				if(TradeConfig.serverHost.equals(p.host) && TradeConfig.serverPort.equals(p.port))
				{
					TradeConfig.getSessionState().serverSettings.serverType = Integer.parseInt(p.serverType);
					TradeConfig.getSessionState().serverSettings.save();
					System.out.println("=====重连 success====" + TradeConfig.getSessionState().serverSettings.serverType);
				}
			}
			if(TradeConfig.getSessionState().serverSettings.dealCount > 0){
				Log.e("fool", "=======requestDealInfo=======");
				requestMarketStatus();
			}
			ToastUtil.send(ActivityInterface.HIDE_PROGRESS);

			connectState = 1;

			connectionManager.reconnecting = false;

			TradeConfig.isConnected = true;
			if (TradeConfig.marketReady == false) {
				resend(false);
				ToastUtil.send(6);
			} else {
				// Restoring a subscription returns early, which skips the poll restart and the
				// final toast.
				if (TradeConfig.restoreSubscription) {
					if (selectedItem != null) {
						requestQuote(selectedItem.info.key);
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
    public UserInfo contractSet = null;
    ServerLine[] specs = null;
    public ServerEntry[] specEntries = null;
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
                    ContractDescriptor request = new ContractDescriptor();
                    request.read(in);
                    list.addElement(request);
                    remaining -= ContractDescriptor.size();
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
                ContractDescriptor request = new ContractDescriptor();
                request.copyFrom((ContractDescriptor) list.elementAt(i));
                if (resultType == 2) {
                    if (changeTable == null || i >= changeTable.length) break;
                    changeTable[i][2] = com.quarinex.settings.StringUtil.formatDecimal(Float.valueOf(changeTable[i][2]).floatValue(), request.decimals);
                } else if (resultType == 1) {
                    if (conditionRows == null || i >= conditionRows.length) break;
                    conditionRows[i][2] = com.quarinex.settings.StringUtil.formatDecimal(Float.valueOf(conditionRows[i][2]).floatValue(), request.decimals);
                    conditionRows[i][3] = com.quarinex.settings.StringUtil.formatDecimal(Float.valueOf(conditionRows[i][3]).floatValue(), request.decimals);
                    conditionRows[i][9] = com.quarinex.settings.StringUtil.formatDecimal(Float.valueOf(conditionRows[i][9]).floatValue(), request.decimals);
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
        MessageResponse response = new MessageResponse(1);
        response.parse(data);
        Iterator it = response.channelMap.keySet().iterator();
        if (cache == null) {
            cache = new HashMap();
        } else {
            cache.clear();
        }
        cache.putAll(response.channelMap);
        channels = new ArrayList();
        while (it.hasNext()) {
            String key = (String) it.next();
            String val = (String) response.channelMap.get(key);
            MessageChannel channel = new MessageChannel();
            channel.id = key;
            channel.title = val;
            channels.add(channel);
        }
        ToastUtil.send(1157);
        return true;
    }
    private boolean sendRequest(SubscribeItem[] items) {
        int len = items.length;
        com.app.quote.protocol.SubscribeItem[] req = new com.app.quote.protocol.SubscribeItem[len];
        for (int i = 0; i < len; i++) {
            req[i] = new com.app.quote.protocol.SubscribeItem();
            req[i].market = items[i].market;
            req[i].code = items[i].code;
        }
        int reqLen = req.length;
        com.app.quote.protocol.SubscribePacket packet = new com.app.quote.protocol.SubscribePacket(reqLen);
        packet.header = new PacketHeader();
        packet.items = req;
        int totalLen = 0;
        for (int i = 0; i < reqLen; i++) {
            totalLen += ProtocolConstants.codeLength + 2;
        }
        packet.header.length = totalLen += 15;
        packet.header.command.code = 51;
        packet.header.command.clientId = clientId;
        if (TradeConfig.useProxy) {
            return sendRequest(packet);
        }
        return true;
    }
    private static ServerLine[] sortLines(ServerLine[] items, int order) {
        if (items == null || items.length == 0) {
            return null;
        }
        int num = items.length;
        if (order == -1) {
            for (int i = 0; i < num; i++) {
                for (int j = num - 1; j > i; j--) {
                    float capacity = Integer.parseInt(items[j].capacity);
                    float ratio = (float) Integer.parseInt(items[j].load) / capacity;
                    capacity = Integer.parseInt(items[j - 1].capacity);
                    float prevRatio = (float) Integer.parseInt(items[j - 1].load) / capacity;
                    if (ratio < prevRatio) {
                        ServerLine swap = items[j];
                        items[j] = items[j - 1];
                        items[j - 1] = swap;
                    }
                }
            }
        } else {
            for (int i = 0; i < num; i++) {
                for (int j = num - 1; j > i; j--) {
                    float ratio = calculateRatio(items[j]);
                    float prevRatio = calculateRatio(items[j - 1]);
                    if (ratio < prevRatio) {
                        ServerLine swap = items[j];
                        items[j] = items[j - 1];
                        items[j - 1] = swap;
                    }
                }
            }
        }
        return items;
    }
    private static MarketEntry[] filterEntries(MarketEntry[] items) {
        ArrayList kept = new ArrayList();
        for (MarketEntry item : items) {
            if (item.typeCode == 3009 && item.flag == 1) continue;
            kept.add(item);
        }
        return (MarketEntry[]) kept.toArray(new MarketEntry[kept.size()]);
    }
    private void cleanCache(BlockItem item) {
        SecurityInfo stock = new SecurityInfo();
        if (item == null || item.info == null || item.info.key == null) return;
        stock.copyFrom(SecurityRegistry.getInstance().find(item.info.key.marketId));
        short market = item.dataType;
        int groupId = item.groupId;
        StoreEntry entry = MarketStore.load(StorePath.root, stock, market);
        if (groupId > 0) {
            int level = entry.level;
            ComboGroup group = instance.findKLineById(groupId);
            if (group != null) {
                stock.copyFrom(group.getInfo(level));
                entry = MarketStore.load(StorePath.root, stock, market);
            }
            long newVersion = entry.version;
            long oldVersion = SecurityRegistry.getInstance().getKeyVersion(item.info.key);
            if (oldVersion == 0) {
                SecurityRegistry.getInstance().setKeyVersion(item.info.key, newVersion);
                oldVersion = newVersion;
            }
            if (newVersion != oldVersion) {
                refreshViews();
                SecurityRegistry.getInstance().setKeyVersion(item.info.key, newVersion);
                sendDeleteRequest(item.info.key.marketId);
            }
        } else {
            long oldVersion = SecurityRegistry.getInstance().getMarketVersion(stock.marketId);
            long newVersion = entry.version;
            if (oldVersion == 0) {
                SecurityRegistry.getInstance().setMarketVersion(stock.marketId, newVersion);
                oldVersion = newVersion;
            }
            if (newVersion != oldVersion) {
                android.util.Log.e("Upgrade", "=======清理市场缓存数据=======" + stock.marketId);
                refreshViews();
                SecurityRegistry.getInstance().setMarketVersion(stock.marketId, newVersion);
                Object acked = ackMap.get(stock.marketId);
                if (acked == null) {
                    sendDeleteRequest(stock.marketId);
                }
            }
        }
    }
    private static void applyLine(ServerLine item) {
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
                    session.specEntries[i] = new ServerEntry(name, session.specs[i].host, session.specs[i].port,
                            NameIndex.initials(StringUtil.normalize(name)), NameIndex.fullSpelling(name),
                            NameIndex.sortKey(name));
                    if (session.specs[i] != null && session.specs[i].port != null && "0".equals(session.specs[i].port)) {
                        session.specEntries[i].setBackupPort(session.specs[i].backupPort);
                    }
                }
            }
            if (session.specEntries != null) {
                Arrays.sort(session.specEntries, new ServerEntryComparator());
                session.specEntryList = Arrays.asList(session.specEntries);
            }
            ArrayList all = new ArrayList();
            all.addAll(session.specEntryList);
            ArrayList matches = new ArrayList();
            String key = session.searchKey;
            for (ServerEntry entry : (ArrayList<ServerEntry>) all) {
                if (entry != null && entry.name.contains(key) && !key.equals("")) {
                    ServerEntry marked = new ServerEntry();
                    marked.copyFrom(entry);
                    marked.name = "#" + entry.name;
                    matches.add(marked);
                }
            }
            TradeConfig.getSessionState().selectedServer.init(TradeConfig.getSessionState().context);
            TradeConfig.getSessionState().selectedServer.load();
            if (matches.size() > 0) {
                String name = StringUtil.clean(((ServerEntry) matches.get(0)).name);
                String host = ((ServerEntry) matches.get(0)).getHost();
                String port = ((ServerEntry) matches.get(0)).getPort();
                if (TradeConfig.getSessionState().selectedServer.name.equals("")) {
                    TradeConfig.getSessionState().selectedServer.name = name;
                    TradeConfig.getSessionState().selectedServer.host = host;
                    TradeConfig.getSessionState().selectedServer.port = port;
                    TradeConfig.getSessionState().selectedServer.save();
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
            MarketStore.save(MarketStore.serialize(writer), ack, 0, 0);
            SecurityRegistry.getInstance().register(ack);
            ackMap.put(ack.marketId, ack.marketId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        short marketId = ack.marketId;
        switch (state & 0xFF00) {
            case 0x8400:
                if (minuteHandler != null) {
                    minuteHandler.onMarketLoaded(minuteHandler.handler, marketId);
                }
                break;
            case 0x8900:
                if (klineHandler != null) {
                    klineHandler.onMarketLoaded(klineHandler.handler, marketId);
                }
                break;
        }
        return true;
    }
    private boolean onDetailList(DataInputStream in, PacketHeader hdr) {
        if (hdr.length - 15 < 5) {
            ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
            ToastUtil.show("输入的代码不存在,或当前用户无此权限,请重新输入！");
            return false;
        }
        int count = (hdr.length - 15) / (ContractDescriptor.size() + 16 + 4);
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
        MessageResponse response = new MessageResponse(1);
        response.parse(data);
        String action = response.direction;
        int size = response.items.length;
        String channelId = response.channelId;
        int idx = -1;
        int cnt = channels == null ? 0 : channels.size();
        for (int i = 0; i < cnt; ++i) {
            MessageChannel channel = (MessageChannel) channels.get(i);
            if (channelId.equals(channel.id)) {
                entryList = channel.messages;
                idx = i;
            }
        }
        boolean allEmpty = true;
        for (int i = 0; i < size; ++i) {
            if (response.items[i] == null) {
                continue;
            }
            if (response.items[i].id == null) {
                allEmpty &= true;
                continue;
            }
            int newIdx = Integer.parseInt(response.items[i].id);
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
                    entryList.addFirst(response.items[i]);
                    if (entryList.size() > 200) {
                        entryList.removeLast();
                    }
                } else if (action.equals("1")) {
                    if (entryList.size() < 200) {
                        entryList.addLast(response.items[i]);
                    }
                }
            }
            allEmpty &= false;
        }
        entryIndex = response.position;
        listChannel = channelId == null ? "" : channelId;
        if (idx != -1) {
            ((MessageChannel) channels.get(idx)).position = entryIndex;
            ((MessageChannel) channels.get(idx)).messages = entryList;
        }
        if (size > 0 && allEmpty) {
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
                    com.app.quote.protocol.QuoteUpdate record = new com.app.quote.protocol.QuoteUpdate();
                    record.read(in);
                    list.addElement(record);
                    remaining -= record.length;
                    if (remaining <= 0) done = true;
                }
                for (int i = 0; i < list.size(); ++i) {
                    com.app.quote.protocol.QuoteUpdate update = (com.app.quote.protocol.QuoteUpdate) list.get(i);
                    if (extraRecords != null) {
                        int cnt = extraRecords.length;
                        for (int j = 0; j < cnt; ++j) {
                            if (update.key.matches(extraRecords[j].info.key)) {
                                extraRecords[j].applyUpdate(update);
                            }
                        }
                    }
                    if (update.key.matches(currentItem.info.key)) {
                        currentItem.applyUpdate(update);
                        reportQuote(currentItem);
                    }
                }
            } else {
                boolean done = false;
                while (!done) {
                    TickRecord record = new TickRecord();
                    record.read(in);
                    list.addElement(record);
                    remaining -= record.length;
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
            ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
            ToastUtil.show("输入的代码不存在,或当前用户无此权限,请重新输入！");
            return false;
        }
        DetailRecord detail = new DetailRecord();
        detail.read(in);
        PriceSnapshot snapshot = new PriceSnapshot();
        int cnt = 0;
        for (int i = 0; i <= cnt; ++i) {
            if (com.quarinex.settings.StringUtil.toText(detail.request.name).equals(accountName2)) {
                continue;
            }
            currentItem.load(detail);
            BlockItem item = new BlockItem();
            item.copyFrom(currentItem);
            String bidPrice = "";
            String askPrice = "";
            String bidVolume = "";
            String askVolume = "";
            byte decimals = item.info.decimals;
            String lastPrice = com.quarinex.settings.StringUtil.formatDecimal(item.lastPrice, decimals);
            if (item.bidCount != 0) {
                bidPrice = com.quarinex.settings.StringUtil.formatDecimal(item.bids[0].price, decimals);
            }
            if (item.askCount != 0) {
                askPrice = com.quarinex.settings.StringUtil.formatDecimal(item.asks[0].price, decimals);
            }
            String name = new String(item.info.name);
            String code = com.quarinex.settings.StringUtil.toText(item.info.code);
            String marketType = String.valueOf(getMarketType(item.info.key.marketId));
            if (item.bidCount != 0) {
                bidVolume = String.valueOf(item.bids[0].volume);
            }
            if (item.askCount != 0) {
                askVolume = String.valueOf(item.asks[0].volume);
            }
            float change = item.lastPrice - item.prevClose;
            String changeText = "0";
            if (item.prevClose != 0 && item.lastPrice != 0) {
                changeText = com.quarinex.settings.StringUtil.formatDecimal(change, decimals);
            }
            StringBuffer rateBuffer = new StringBuffer();
            rateBuffer.delete(0, rateBuffer.length());
            rateBuffer.append(com.quarinex.settings.StringUtil.formatDecimal(change * 100 / item.prevClose, 2));
            if (item.prevClose == 0 || item.lastPrice == 0) {
                rateBuffer.delete(0, rateBuffer.length());
                rateBuffer.insert(0, " -");
            }
            String changeRate = rateBuffer.toString();
            String volume = String.valueOf(item.volume);
            String prevClose = com.quarinex.settings.StringUtil.formatDecimal(item.prevClose, decimals);
            String currentVolume = String.valueOf(item.volume - item.lastVolume);
            snapshot.code = com.quarinex.settings.StringUtil.toText(item.info.key.code);
            snapshot.symbol = code;
            snapshot.marketId = marketName(item.info.key.marketId);
            snapshot.name = name;
            snapshot.marketType = marketType;
            snapshot.lastPrice = lastPrice;
            snapshot.bidPrice = bidPrice;
            snapshot.askPrice = askPrice;
            snapshot.bidVolume = bidVolume;
            snapshot.askVolume = askVolume;
            snapshot.change = changeText;
            snapshot.changeRate = changeRate;
            snapshot.volume = volume;
            snapshot.prevClose = prevClose;
            snapshot.currentVolume = currentVolume;
        }
        if (!loggedIn) {
            JMarketView.instance.quoteList.openSnapshot(snapshot);
        } else {
            JMarketView.instance.quoteList.updateSnapshot(snapshot);
            refreshQuote(currentItem.info);
        }
        return true;
    }
    private boolean onTickData(DataInputStream in, PacketHeader hdr) {
        Vector list = new Vector();
        boolean done = false;
        if (ProtocolConstants.version <= 2) {
            TickHeader tickHeader = new TickHeader();
            tickHeader.read(in);
            int remaining = hdr.length - 15 - 2;
            while (!done) {
                TradeRecord trade = new TradeRecord();
                trade.read(in, tickHeader.reference, currentItem.info);
                remaining -= trade.head.length;
                if (trade.head.length >= 0) list.addElement(trade);
                if (remaining <= 0) done = true;
            }
            int size = list.size();
            TradeRecord[] trades = new TradeRecord[size];
            for (int i = 0; i < size; ++i) {
                trades[i] = new TradeRecord();
                trades[i] = (TradeRecord) list.elementAt(i);
                currentItem.applyTrade(trades[i]);
            }
        } else {
            done = false;
            int remaining = hdr.length - 15;
            while (!done) {
                TickRecord tick = new TickRecord();
                tick.read(in);
                list.addElement(tick);
                remaining -= tick.length;
                if (remaining <= 0) done = true;
            }
            int size = list.size();
            TickRecord record = new TickRecord();
            for (int i = 0; i < size; ++i) {
                record = new TickRecord();
                record = (TickRecord) list.elementAt(i);
                currentItem.applyTick(record);
            }
        }
        BlockItem item = new BlockItem();
        item.copyFrom(currentItem);
        String bidPrice = "";
        String askPrice = "";
        String bidVolume = "";
        String askVolume = "";
        byte decimals = item.info.decimals;
        String lastPrice = com.quarinex.settings.StringUtil.formatDecimal(item.lastPrice, decimals);
        if (item.bidCount != 0) {
            bidPrice = com.quarinex.settings.StringUtil.formatDecimal(item.bids[0].price, decimals);
        }
        if (item.askCount != 0) {
            askPrice = com.quarinex.settings.StringUtil.formatDecimal(item.asks[0].price, decimals);
        }
        String name = new String(item.info.name);
        String code = com.quarinex.settings.StringUtil.toText(item.info.code);
        String changeText = "0";
        String marketType = String.valueOf(getMarketType(item.info.key.marketId));
        if (item.bidCount != 0) {
            bidVolume = String.valueOf(item.bids[0].volume);
        }
        if (item.askCount != 0) {
            askVolume = String.valueOf(item.asks[0].volume);
        }
        float change = item.lastPrice - item.prevClose;
        if (item.prevClose != 0 && item.lastPrice != 0) {
            changeText = com.quarinex.settings.StringUtil.formatDecimal(change, decimals);
        }
        StringBuffer rateBuffer = new StringBuffer();
        rateBuffer.delete(0, rateBuffer.length());
        rateBuffer.append(com.quarinex.settings.StringUtil.formatDecimal(change * 100 / item.prevClose, 2));
        if (item.prevClose == 0 || item.lastPrice == 0) {
            rateBuffer.delete(0, rateBuffer.length());
            rateBuffer.insert(0, " -");
        }
        String changeRate = rateBuffer.toString();
        String volume = String.valueOf(item.volume);
        String prevClose = com.quarinex.settings.StringUtil.formatDecimal(item.prevClose, decimals);
        String currentVolume = String.valueOf(item.volume - item.lastVolume);
        PriceSnapshot snapshot = new PriceSnapshot();
        snapshot.code = com.quarinex.settings.StringUtil.toText(item.info.key.code);
        snapshot.symbol = code;
        snapshot.marketId = marketName(item.info.key.marketId);
        snapshot.name = name;
        snapshot.marketType = marketType;
        snapshot.lastPrice = lastPrice;
        snapshot.bidPrice = bidPrice;
        snapshot.askPrice = askPrice;
        snapshot.bidVolume = bidVolume;
        snapshot.askVolume = askVolume;
        snapshot.change = changeText;
        snapshot.changeRate = changeRate;
        snapshot.volume = volume;
        snapshot.prevClose = prevClose;
        snapshot.currentVolume = currentVolume;
        JMarketView.instance.quoteList.updateSnapshot(snapshot);
        return true;
    }
    public MarketEntry[] marketGroups = null;
    public boolean active = true;
    public boolean tradeMode = false;
    public short sequence = 0;
    public byte mode = 0;
    public int startIndex = 0;
    public int pageSize = 0;
    public SubMarket[] dataSets;
    private String header;

    private boolean loadItems(String text) {
        BlockItem[] items;
        //判断是否XML格式
        boolean xmlFormat = false;
        CodeListParser xmlParser = new CodeListParser();

        DataInputStream stream = null;
        int recordCount = 0;

        if (TradeConfig.getSessionState().quoteConfig.localMode == 1) {
            byte[] data;
            data = TradeConfig.getSessionState().msgStore.getData();
            if (data == null) {
                return false;
            }
            xmlFormat = new String(data).contains("<");
            if (xmlFormat) {
                xmlParser.parse(data);
                recordCount = xmlParser.items.size();
            } else {
                ByteArrayInputStream input = new ByteArrayInputStream(data);
                stream = new DataInputStream(input);
                // 二进制格式每条记录35字节
                recordCount = data.length / 35;
            }
        } else {
            byte[] bytes = DataReader.read(text);
            try {
                String tmp = new String(bytes, "UTF-8");
                System.out.println(tmp);
                text = tmp;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            xmlFormat = text.contains("<");
            if (xmlFormat) {
                xmlParser.parse(bytes);
                recordCount = xmlParser.items.size();
            } else {
                ByteArrayInputStream input = new ByteArrayInputStream(bytes);
                stream = new DataInputStream(input);
                recordCount = bytes.length / 35;
            }
        }

        this.itemList.removeAllElements();
        int cnt = 0;
        if (xmlFormat) {
            items = new BlockItem[recordCount];
            cnt = 0;
            while (cnt < recordCount) {
                CodeNode node = (CodeNode) xmlParser.items.get(cnt);
                items[cnt] = new BlockItem();
                try {
                    items[cnt].info.key.code = node.getCode().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    items[cnt].info.key.marketId = Short.parseShort(node.getItemId());
                } catch (Exception e2) {
                }

                try {
                    items[cnt].info.name = node.getName().trim().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                items[cnt].info.code = node.getLabel().getBytes();

                try {
                    items[cnt].info.kind = Byte.parseByte(node.getKind());
                    items[cnt].quoteIndex = Integer.parseInt(node.getQuoteIndex());
                    items[cnt].decimals = Short.parseShort(node.getDecimals());
                } catch (Exception e2) {
                }

                this.itemList
                        .addElement(items[cnt]);
                cnt++;
            }
        } else {
            CodeEntry[] entries = new CodeEntry[recordCount];
            if (stream == null) {
                return false;
            }
            cnt = 0;
            while (cnt < recordCount) {
                entries[cnt] = new CodeEntry();
                entries[cnt].read(stream);
                BlockItem record = new BlockItem();
                record.loadEntry(entries[cnt]);
                this.itemList.addElement(record);
                cnt++;
            }
            this.parsed = true;
        }
        return true;
    }

    private boolean parseStatusResponse(DataInputStream stream, PacketHeader header) {
        int row;
        AlertListHead head = new AlertListHead();
        head.read(stream);

        int cnt = Math.max(0, (header.length - 15 - 18)
                / (ProtocolConstants.nameLength + 53
                + ProtocolConstants.codeLength + ProtocolConstants.labelSize));
        AlertRecord[] records = new AlertRecord[cnt];
        for (row = 0; row < cnt; row++) {
            records[row] = new AlertRecord();
            records[row].read(stream);
        }

        if (head.kind == 1) {
            conditionRows = null;
            if (cnt != 0) {
                conditionRows = new String[cnt][14];
            }

            ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
            for (row = 0; row < cnt; row++) {
                this.conditionRows[row][0] = StringUtil.
                        toText(records[row].code).trim();
                this.conditionRows[row][1] = StringUtil
                        .toText(records[row].name);
                this.conditionRows[row][2] = String
                        .valueOf(records[row].upperPrice);
                this.conditionRows[row][3] = String
                        .valueOf(records[row].lowerPrice);
                this.conditionRows[row][4] = String
                        .valueOf((int) records[row].volumeLimit);
                this.conditionRows[row][5] = String
                        .valueOf((int) records[row].handLimit);
                TimeStamp stamp = new TimeStamp();
                stamp.decode(records[row].startTime);
                Calendar calendar = Calendar.getInstance();
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                calendar.setTime(new Date(stamp.year, stamp.month - 1,
                        stamp.day, stamp.hour, stamp.minute, stamp.second));
                calendar.add(Calendar.DAY_OF_YEAR, records[row].validDays);
                this.conditionRows[row][6] = StringUtil.toDisplayTime(
                        StringUtil.normalize(df.format(calendar.getTime())));
                this.conditionRows[row][7] = new StringBuilder(String
                        .valueOf(records[row].id)).toString();
                this.conditionRows[row][8] = new StringBuilder(String
                        .valueOf(records[row].groupId)).toString();
                this.conditionRows[row][9] = new StringBuilder(String
                        .valueOf(records[row].value)).toString();
                this.conditionRows[row][10] = String.valueOf(records[row].market);
                this.conditionRows[row][11] = String.valueOf(records[row].riseRange);
                this.conditionRows[row][12] = String.valueOf(records[row].fallRange);
                this.conditionRows[row][13] = String.valueOf(records[row].validDays);
            }
            if (cnt > 0) {
                requestAlertDetails(records);
                this.resultType = 1;
            }
            JQuoteEWS.instance.showConditionAlerts(conditionRows);
            return true;
        } else if (head.kind == 2) {
            changeTable = null;
            if (TradeConfig.getSessionState().notifyState.warnFlag == 1) {
                TradeConfig.getSessionState().notifyState.warnFlag = 0;
                TradeConfig.getSessionState().notifyState.save();
            }
            if (cnt != 0) {
                changeTable = new String[cnt][6];
            }
            ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
            for (row = 0; row < cnt; row++) {
                TimeStamp stamp = new TimeStamp();
                stamp.decode(records[row].triggerTime);
                this.changeTable[row][0] = StringUtil.toDisplayTime(
                        StringUtil.normalize(stamp.toText()));
                this.changeTable[row][1] = StringUtil
                        .toText(records[row].name);
                this.changeTable[row][2] = String
                        .valueOf(records[row].value);
                String alertType = "";
                if ((records[row].reasonFlags & 1) == 1) {
                    alertType =  "达到价格上限 ";
                }
                if ((records[row].reasonFlags & 2) == 2) {
                    alertType = "达到价格下限 ";
                }
                if ((records[row].reasonFlags & 4) == 4) {
                    alertType = "达到现手上限 ";
                }
                if ((records[row].reasonFlags & 8) == 8) {
                    alertType = "达到成交量上限 ";
                }
                if ((records[row].reasonFlags & 16) == 16) {
                    alertType = "达到持仓上限 ";
                }
                if ((records[row].reasonFlags & 32) == 32) {
                    alertType = "达到金额上限 ";
                }
                this.changeTable[row][3] = alertType;
                this.changeTable[row][5] = String.valueOf(records[row].id);
                String alertStatus = "";
                if (records[row].status == 0) {
                    alertStatus = "未知";
                } else if (records[row].status == 1) {
                    alertStatus = "未触发";
                } else if (records[row].status == 2) {
                    alertStatus = "已触发";
                } else if(records[row].status == 3) {
                    alertStatus = "已过期";
                }
                this.changeTable[row][4] = alertStatus;
            }
            if (cnt > 0) {
                requestAlertDetails(records);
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

        CodeQueryRequest request = new CodeQueryRequest();
        request.header = new PacketHeader();
        request.header.command.code = 54;
        request.header.command.clientId = this.clientId;
        request.header.length = ProtocolConstants.codeLength + 15;

        byte[] bytes = text.getBytes();
        int length = bytes.length;
        for (int i = 0; i < length; i++)
            request.code[i] = bytes[i];

        boolean sent = true;
        if (TradeConfig.useProxy) {
            sent = sendRequest(request);
        }
        return sent;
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
                    count = remaining / ContractDescriptor.packedSize();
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
            ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
            ToastUtil.show("\u8f93\u5165\u7684\u4ee3\u7801\u4e0d\u5b58\u5728,\u6216\u5f53\u524d\u7528\u6237\u65e0\u6b64\u6743\u9650,\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
        }
        return found;
    }

    public static boolean hasContract(int itemId) {
        return SecurityRegistry.getInstance().getMarketEntry(itemId) != null;
    }

    private boolean parseGroupList(DataInputStream stream, PacketHeader packetHeader) {
        int remaining = packetHeader.length - 15;
        ComboGroup group = null;
        Vector<ComboGroup> received = new Vector<ComboGroup>();
        int i = 0;
        boolean isLast = false;
        while (!isLast) {
            group = new ComboGroup();
            group.read(stream);
            received.addElement(group);

            // 每个组合13字节，另加各条腿的数据
            int length = 13;
            if (group.legCount > 0) {
                length = group.legCount * (group.series[0].pointCount * 4 + 14) + 13;
            }
            remaining -= length;
            if (length <= 0 || remaining <= 0) {
                isLast = true;
            }
        }
        int size = received.size();
        if (size > 0)
            comboGroups = new ComboGroup[size];
        for (; i < size; i++) {
            comboGroups[i] = (ComboGroup) received.get(i);
        }

        ToastUtil.send(1106);

        String json = serializeCombos(comboGroups);
        TradeConfig.getSessionState().storage.update(json);
        return true;
    }

    private boolean parseMarketRecords(DataInputStream dataInputStream, PacketHeader packetHeader)
    {
        int index;
        int bodyLength = packetHeader.length - 15;
        int count = Math.max(0, bodyLength / (ProtocolConstants.labelSize + 4 + ProtocolConstants.descSize + ProtocolConstants.codeLength));
        this.dataSets = new SubMarket[count];

        int length = this.dataSets.length;

        for (index = 0; index < length; index++) {
            this.dataSets[index] = new SubMarket();
            SubMarket dataSet = this.dataSets[index];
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
            int[] ids = new int[1];
            ids[0] = 0;

            if (ProtocolConstants.version > 2)
            {
                int idCount = ids.length;
                IndexRequest indexRequest = new IndexRequest();
                indexRequest.header = new PacketHeader();
                indexRequest.items = new IndexItem[idCount];

                for (int l = 0; l < idCount; ++l)
                {
                    indexRequest.items[l] = new IndexItem();
                    indexRequest.items[l].id = ids[l];
                }
                indexRequest.header.command = new CommandInfo();
                indexRequest.header.length = idCount * 20 + 15;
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

    public static String marketName(int marketId) {
        String marketName = null;
        if (marketId == 1)
            marketName = "上证Ａ股";
        else if (marketId == 2)
            marketName = "上证Ｂ股";
        else if (marketId == 1001)
            marketName = "深证Ａ股";
        else  if (marketId == 1002)
            marketName = "深证Ｂ股";
        else if (marketId == 5)
            marketName = "上证债券";
        else if (marketId == 1006)
            marketName = "深证债券";
        else if (marketId == 3)
            marketName = "上证基金";
        else if (marketId == 1003)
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

    private static boolean isSelfSelectable(int itemId)
    {
        MarketEntry info = SecurityRegistry.getInstance().getMarketEntry(itemId);
        return (info != null) && (info.category == 20);
    }

    private static String describeResult(int result)
    {
        String text = "";
        switch (result)
        {
            case 1:
                text = "该品种已存在于自选中！";
                break;
            case 0:
                text = "成功添加该品种到自选中！";
                break;
            case 2:
                text = "成功添加该品种到自选中！";
                break;
            case -2:
                text = "该功能只在自选中有效！";
                break;
            case -1:
                text = "该品种已存在于自选中！";
                break;
            case 3:
                text = "已经是第一个，无法继续上移！";
                break;
            case 4:
                text = "已经最后一个，无法继续下移！";
                break;
            case 5:
                text = "上传自选失败！";
                break;
            case 6:
                text = "已超过最大自选数（最多50个自选）！";
                break;
        }
        if ((result == 0) || (result == 2))
            ToastUtil.send(869);
        return text;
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
        ItemRequest request = new ItemRequest();
        request.header = new PacketHeader();
        request.itemId = (short) itemId;
        request.header.length = 17;
        request.header.command.code = 50;
        request.header.command.clientId = this.clientId;
        boolean sent = true;
        if (TradeConfig.useProxy) {
            sent = sendRequest(request);
        }
        return sent;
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

    public final void openNewsList() {
        state = 28928;
        if (this.newsHandler == null) {
            this.newsHandler = new NewsHandler(this);
        }
        if (this.newsHandler.items.size() > 0)
            this.newsHandler.items.clear();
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
            requestQuote(this.currentItem.info.key);
    }

    public final void submitWatchList() {
        if (extraRecords != null) {
            int length = extraRecords.length;
            ContractKey[] orderItems = new ContractKey[length];
            for (int i = 0; i < length; i++) {
                orderItems[i] = new ContractKey();
                orderItems[i]
                        .copyFrom(extraRecords[i].info.key);
            }
            sendQuoteRequest(orderItems, 1);
        }
    }

    public final boolean pollQuotes() {
        ContractKey[] orders = null;
        if (TradeConfig.isAutoLogin) {
            if (this.currentItem != null) {
                ToastUtil.send(1096);
            } else {
                requestQuote((ContractKey) null);
            }
        } else {
            switch (this.state & 0xff00) {
                case 28672:
                case 34816: {
                    ContractDescriptor[] requests = listHandler.getRequests();
                    if (TradeConfig.useProxy) {
                        if (requests != null) {
                            int size = requests.length;
                            orders = new ContractKey[size];
                            for (int j = 0; j < size; j++) {
                                orders[j] = new ContractKey();
                                if (requests[j] != null) {
                                    orders[j] = requests[j].key;
                                } else {
                                    orders[j] = null;
                                }
                            }
                        }
                        sendQuoteRequest(orders, 9);
                    }
                    break;
                }
                case 28928:
                    requestQuote((ContractKey) null);
                    break;
                case 29184:
                    sendQuoteRequest(optionHandler.getOrderItems(), 9);
                    break;
                case 33792:
                case 35072:
                case 36608:
                    if (this.currentConnection != null) {
                        requestQuote(this.currentConnection.info.key);
                        break;
                    }
                    requestQuote((ContractKey) null);
                    break;
                default:
                    requestQuote((ContractKey) null);
                    break;
            }
        }
        return true;
    }

    public final void openWatchList() {
        this.state = 28672;
        if (this.listHandler != null)
            this.listHandler.selection = null;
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

        boolean sent = true;
        if (TradeConfig.useProxy) {
            sent = sendRequest(request);
        }
        return sent;
    }

    public final boolean requestTradeDate() {
        SimpleRequest request = new SimpleRequest();
        request.header = new PacketHeader();
        request.header.command.code = 4;
        request.header.command.clientId = clientId;
        request.header.length = 19;
        request.header.command.subCode = 126;

        boolean sent = true;
        if (TradeConfig.useProxy) {
            sent = sendRequest(request);
        }
        return sent;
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
                JSONArray markets = new JSONArray();
                for (int i = 0; i < length; i++) {
                    JSONObject market = new JSONObject();
                    market.put("market", detailGroups[i].id);
                    markets.put(i, market);
                }
                rootJson.put("req", markets);
                rootJson.toString();

                JsonRequest request = new JsonRequest();
                request.header = new PacketHeader();
                request.body = rootJson.toString();
                request.header.length = request.body
                        .getBytes().length + 15;
                request.header.command.code = 60;
                request.header.command.clientId = this.clientId;

                // send 请求市场信息
                sendRequest(request);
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
        int viewType = listHandler != null ? listHandler.viewType : -1;
        int status;
        // The upper byte of the request type selects the active screen
        switch ((state & 0xff00) == 29184 ? optionHandler.getViewType() : viewType) {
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
            case OptionHandler.VIEW_OPTIONS:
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
                        ListHandler list = listHandler;
                        if (list.contracts != null) {
                            int count = list.getCount();
                            for (; index < count; index++) {
                                QuoteCache.instance.store(list.getItems()[index], list.contracts[index]);
                            }
                        }
                        break;
                    }
                case 33792:
                    minuteHandler.update();
                    break;
                case 34816:
                    {
                        ListHandler list = listHandler;
                        int nextPage = list.pageIndex + 1;
                        if (nextPage <= 5 && ScreenMetrics.level >= ScreenMetrics.minLevel && list.pendingCount <= 0 && list.contracts != null) {
                            int count = list.getCount();
                            ContractKey[] codes = new ContractKey[count];
                            for (; index < count; index++) {
                                QuoteCache.instance.store(list.getItems()[index], list.contracts[index]);
                                codes[index] = new ContractKey();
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
                    klineHandler.refresh();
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
            klineHandler.select(level);
        }
        klineHandler.periodCount = ChartQuoteView.shownIndicators.length;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void filterTdEntries(ServerLine[] specs) {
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
                tradeLines = new ServerLine[size];
                quoteItems = new TradeServerLine[size];
            }
            for (int i = 0; i < size; i++) {
                tradeLines[i] = new ServerLine();
                tradeLines[i] = (ServerLine) entries.elementAt(i);
            }
            entries.removeAllElements();
            ToastUtil.send(884);
            return;
        }
    }

    public final boolean init() {
        state = -1;
        if (listHandler == null) {
            listHandler = new ListHandler(this);
        }
        if (minuteHandler == null) {
            minuteHandler = new MinuteHandler(this);
        }
        if (klineHandler == null) {
            klineHandler = new KlineHandler(this);
        }
        if (dealHandler == null) {
            dealHandler = new DealHandler(this);
        }
        if (newsHandler == null) {
            newsHandler = new NewsHandler(this);
        }
        if (optionHandler == null) {
            optionHandler = new OptionHandler(this);
        }
        return true;
    }

    public final boolean sendQuery(byte queryType, byte direction, int start, int count) {
        listHandler.queryMode = 2;
        return requestRanking((byte) 1, (short) currentCode, queryType, direction, start, count);
    }

    public final boolean requestRanking(byte kind, short market, byte queryType, byte direction, int start, int count) {
        if (start == 0) {
            listHandler.pendingCount = 0;
        }
        state = 34817;
        if (listHandler.queryMode == 2) {
            listHandler.refreshing = true;
        } else {
            listHandler.refreshing = false;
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
        if (column != listHandler.columnType && start == 0) {
            listHandler.columnType = column;
            listHandler.resetList(true);
        }
        if (listHandler.snapshotMode) {
            if (!listHandler.snapshotSaved) {
                ListHandler list = listHandler;
                int page = listHandler.pageIndex;
                int filterType = listHandler.filterType;
                byte filterFlag = listHandler.filterFlag;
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
                        ContractKey[] codes = snapshot.getCodes();
                        if (codes != null) {
                            int length = codes.length;
                            BlockItem[] contracts = new BlockItem[length];
                            ContractDescriptor[] quotes = new ContractDescriptor[length];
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
        } else if (!listHandler.historySaved && listHandler.loadFromCache(market, kind, listHandler.pageIndex)) {
            return false;
        }
        ListQueryPacket packet = new ListQueryPacket();
        packet.header = new PacketHeader();
        packet.body = new ListQueryBody();
        savedIndex = listHandler.pageIndex;
        listHandler.listTag = listTag;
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
                if (klineHandler.currentContract == null) {
                    return result;
                }
                klineContract = new BlockItem();
                klineContract.copyFrom(klineHandler.currentContract);
            }
            HistoryRequest request = new HistoryRequest();
            request.header = new PacketHeader();
            request.body = new HistoryQuery();
            request.header.command.code = 150;
            request.header.length = ProtocolConstants.codeLength + 2 + 12 + 15;
            request.header.command.clientId = clientId;
            request.header.command.subCode = tag;
            request.body.code = new ContractKey();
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
        request.code = new ContractKey();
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
        AlertDeleteRequest request = new AlertDeleteRequest();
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
        BodyRequest request = new BodyRequest();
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
        PayloadRequest request = new PayloadRequest();
        request.header = new PacketHeader();
        request.header.command.code = 58;
        request.header.command.clientId = clientId;
        request.header.length = ProtocolConstants.codeLength + 2 + ProtocolConstants.nameLength + ProtocolConstants.dataLength + 15;
        request.type = (short) type;
        request.data = data;
        return TradeConfig.useProxy ? sendRequest(request) : true;
    }

    public final boolean requestMinutes(BlockItem contract, int begin, int end, int tag) {
        minuteHandler.ready = false;
        MinuteRequest request = new MinuteRequest();
        request.header.length = ProtocolConstants.codeLength + 2 + 10 + 15;
        request.header.command.code = 152;
        request.header.command.clientId = clientId;
        request.header.command.subCode = tag;
        request.body.code.copyFrom(contract.info.key);
        request.body.protocol = 53;
        DayInfo dayInfo = minuteHandler.getDayInfo();
        KlineTime parts = new KlineTime();
        MarketStore.toDate(dayInfo.day, parts);
        request.body.date = parts.getDateValue();
        request.body.offset = 0;
        request.body.begin = (short) begin;
        request.body.end = (short) end;
        minuteHandler.ready = false;
        minuteHandler.setRequest(request.body);
        minuteHandler.setDayInfo(dayInfo);
        return TradeConfig.useProxy ? sendRequest(request) : true;
    }

    public final boolean sendUpdate(AlertAddRequest source) {
        stopRefresh();
        AlertAddRequest request = new AlertAddRequest();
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
        return TradeConfig.useProxy ? sendRequest(request) : true;
    }

    public final boolean requestQuote(ContractKey code) {
        int mode = 1;
        boolean result;
        if (!TradeConfig.useProxy) {
            result = false;
        } else {
            ContractKey[] codes = null;
            if (code != null) {
                codes = new ContractKey[]{new ContractKey()};
                codes[0].copyFrom(code);
            }

            if (optionHandler.isDualMode() && ((state & 0xff00) == 33792 || (state & 0xff00) == 35072)) {
                codes = new ContractKey[2];
                codes[0] = new ContractKey();
                codes[0].copyFrom(code);
                ContractKey second = optionHandler.getSecondCode();
                if (second != null) {
                    codes[1] = new ContractKey();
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

    public final boolean sendSnapshot(AlertModifyRequest source) {
        stopRefresh();
        AlertModifyRequest request = new AlertModifyRequest();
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
        return TradeConfig.useProxy ? sendRequest(request) : true;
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
        TaggedMessage params = new TaggedMessage(10);
        params.put("InfoType", infoType);
        params.put("UserID", String.valueOf(userInfo.userId));
        params.put("InfoID", infoId);
        params.put("Count", count);
        params.put("Back", back);
        BodyRequest request = new BodyRequest();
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
	public String listChannel = "";
	public String infoTime;
	public String infoTitle;
	public String infoText;
	public ArrayList dataList;
	public ArrayList noticeList;

	public final boolean requestQuoteList(short code, byte market, int start, int count) {
		boolean sent = false;
		// markets 0 and 2 are looked up in the cache by the default code
		short cacheCode = market != 0 && market != 2 ? code : (short) defaultCode;
		if (start == 0) {
			listHandler.startIndex = 0;
		}
		state = 34817;
		if (listHandler.status == 2) {
			listHandler.reloading = true;
		} else {
			listHandler.reloading = false;
		}
		if (isRefresh) {
			listHandler.clear();
			listHandler.refresh();
		}
		if (!isRefresh && listHandler.isCached(cacheCode, market, listHandler.count)) {
			ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
			pollQuotes(); // shown from memory: its quotes anew, as the poll asks them (and the poll goes on)
		} else {
			listHandler.stale = false;
			listHandler.status = 1;
			listHandler.reset();
			QuoteListRequest request = new QuoteListRequest();
			request.header = new PacketHeader();
			request.body = new QuoteListBody();
			request.header.length = 24;
			request.header.command.code = 52;
			request.header.command.clientId = clientId;
			requestType = request.header.command.code;
			request.body.spec.code = code;
			request.body.spec.market = market;
			requestCode = code;
			requestMarket = market;
			listHandler.code = requestCode;
			currentPage = listHandler.count;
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
				requestQuote(currentItem.info.key);
			} else {
				subscribeCodes((String[]) null, false);
			}
		} else {
			isRefresh = refresh;
			boolean handled;
			// repeat the request that belongs to the current state
			switch (this.state & 0xff00) {
			case 28672: {
				listHandler.setItems(itemList);
				handled = true;
				break;
			}
			case 28928:
				handled = !refresh;
				break;
			case 29184:
				optionHandler.refresh();
				handled = true;
				break;
			case 33792:
				minuteHandler.pending = 0;
				handled = requestCurrentTrend();
				break;
			case 34816: {
				listHandler.clearSelection();
				listHandler.selectedIndex = -2;
				refreshCurrent();
				handled = true;
				break;
			}
			case 35072: {
				klineHandler.requested = false;
				int type = KlinePeriod.id;
				klineHandler.selected = 0;
				int total = klineHandler.total;
				int first = klineHandler.firstIndex;
				int last = klineHandler.lastIndex;
				if (first >= total || last >= total) {
					klineHandler.firstIndex = 0;
					klineHandler.lastIndex = total - 1;
				}
				requestByType(type, last + 1 < total ? last + 1 : total, false);
				handled = true;
				break;
			}
			case 36608:
				handled = openChartView();
				break;
			default:
				ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
				return false;
			}
			isRefresh = false;
			if (!handled) {
				ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
			}
		}
		return sent;
	}

	public final boolean requestInfo(boolean useCache, int infoIndex, int beginPos, int count) {
		boolean sent = true;
		if (useCache && newsHandler.hasCached(infoIndex, count)) {
			sent = false;
		} else {
			NewsHandler.lastRequestTime = System.currentTimeMillis();
			state = 28928;
			byte[] body = StringUtil.toBytes(new StringBuffer().append("3").append('\u0001').append("0").append('\u0001')
					.append("0").append('\u0001').append("InfoIndex").append('\u0001').append("BeginPos")
					.append('\u0001').append("Count").append('\u0001').append(String.valueOf(infoIndex)).append('\u0001')
					.append(String.valueOf(beginPos)).append('\u0001').append(String.valueOf(count)).append('\u0001')
					.append('\u0001').toString());
			BodyRequest request = new BodyRequest();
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
					if ((state & 0xff00) == 33792 && minuteHandler != null)
						minuteHandler.applyQuote(row);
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
		TradeConfig.getSessionState().traffic.update(connectionManager.bytesSent, connectionManager.bytesReceived, connectionManager.packetsSent,
				connectionManager.packetsReceived, connectionManager.sendsDropped, false);
		connectionManager.bytesSent = 0;
		connectionManager.packetsSent = 0;
		connectionManager.bytesReceived = 0;
		connectionManager.packetsReceived = 0;
		connectionManager.sendsDropped = 0;

		if (TradeConfig.getSessionState().traffic.historyStartTime == 0L)
			TradeConfig.getSessionState().traffic.historyStartTime = BaseTime.origin;

		if ((packet.flags & 240) > 0) {
			raw = StringUtil.decrypt(raw);
		}
		if ((packet.flags & 15) > 0) {
			raw = StringUtil.decode(raw, packet.length - 15);
		}
		ByteArrayInputStream input = new ByteArrayInputStream(raw);
		DataInputStream stream = new DataInputStream(input);
		if (packet.command.code == 51)
			result = processInitData(stream, packet);
		else if (packet.command.code == 50)
			result = onAck(stream);
		//300错误包到
		else if (packet.command.code == 300) {
			ToastUtil.send(ActivityInterface.HIDE_PROGRESS);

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
				connectionManager.close();
				if (JMain.sessionActive) {
					JMarketView.instance.finishAndExit();
				}
			}
			else if (packet.command.subCode == 126) {
				// reset the protocol version and send the login request again
				TradeConfig.getSessionState().connection.protocolVersion = 0;
				TradeConfig.getSessionState().connection.apply();

				ProtocolConstants.setVersion(1);
				RequestPacket req = buildQuotePacket(TradeConfig.getSessionState().marketStore.config);
				connectionManager.send(req);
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
					if (TradeSession.instance.connectionManager != null) {
						if (TradeSession.instance.connectionManager.channel != null) {
							TradeSession.instance.connectionManager.channel.connected = false;
							TradeSession.instance.connectionManager.channel.retrying = false;
							TradeSession.instance.connectionManager.reset();
							TradeSession.instance.connectionManager.release();
						}
						TradeSession.instance.connectionManager.close();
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
				ToastUtil.send(ActivityInterface.HIDE_PROGRESS);

				JMain.sessionActive = false;
				JMarketView.instance.finishAndExit();
			} else if (packet.command.code == 4) {
				VersionPacket version = new VersionPacket();
				System.out.println("++协议版本号+++" + (int) packet.getVersion());
				ProtocolConstants.setVersion(packet.getVersion());

				try {
					version.version = stream.readShort();
					TradeConfig.getSessionState().connection.protocolVersion = version.version;
					TradeConfig.getSessionState().connection.apply();

					RequestPacket req = buildQuotePacket(TradeConfig.getSessionState().marketStore.config);
					connectionManager.send(req);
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
				return listHandler.handle(stream, packet);
			} else if (packet.command.code == 351) {
				StatusPacket kick = new StatusPacket();
				kick.read(stream);
				TradeConfig.isAutoLogin = false;
				TradeConfig.isSilentMode = false;

				if (ToastUtil.activity != null && kick.text.length() > 0) // logged in elsewhere: JQuoteKick shows the server's text
					ToastUtil.activity.runOnUiThread(() -> ToastUtil.activity.startActivity(new Intent(ToastUtil.activity, com.lorsaren.market.JQuoteKick.class).putExtra("strKick", kick.text)));
				else
					ToastUtil.send(80);
				if (instance.connectionManager.channel != null) {
					instance.connectionManager.channel.connected = false;
					instance.connectionManager.channel.loggedOut = false;
					instance.connectionManager.channel.retrying = false;
					instance.connectionManager.channel.listener = null;
					instance.connectionManager.release();
					instance.disconnectAll();
					instance.connectionManager.reset();
					instance.connectionManager.channel.stop();
					instance.connectionManager.channel.worker.stop();
					instance.connectionManager.channel.worker = null;
					instance.connectionManager.channel = null;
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
				result = listHandler.onStatus(stream, packet);

				ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
				if (result && listHandler.items != null
						&& listHandler.items.length != 0) {
					byte group = SecurityRegistry.getInstance().find(
							listHandler.items[0].info.key.marketId).group;
					if (listHandler != null) {
						listHandler.setGroup(group);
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
				byte[] data = new byte[Math.max(0, Math.min(packet.length - 15, input.available()))];
				try {
					stream.read(data);
					String response = StringUtil.toText(data);
					ParamMap params = new ParamMap(response);

					if (params.get("ChildDataType", 0, 0).equals("2")) {
						infoContent = "";
						sendInfoIndex(2, params.get("InfoIndex", 0, 0), 10000, "", "");
					} else {
						header = infoContent = params.get("Content", 0, 0);
						ToastUtil.show(infoContent, newsHandler != null && newsHandler.takeDetailRequest() ? 38 : 897);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			}
			else if (packet.command.code == 57) {
				int count = Math.max(0, Math.min(packet.length - 15, input.available()))
						/ (ProtocolConstants.entrySize + 8);
				indexItems = new RateEntry[count];
				for (int i = 0; i < count; i++) {
					indexItems[i] = new RateEntry();
					indexItems[i].read(stream);
				}
				System.out.println();

				SubMarketRequest req = new SubMarketRequest();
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
				AlertAddReply req = new AlertAddReply();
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
					TradeConfig.getSessionState().pushState.mainPush = 1;
					if (this.isServiceRunning()) {
						if (TradeConfig.getSessionState().userSettings.warningAlert == 1) {
							historyList.add(newmsg);
							ToastUtil.send(871);
						} else {
							ToastUtil.send(880);
						}
						showAppName = true;
						iType = 2;
					} else {
						InfoItem info = new InfoItem(1, 88, request.title,
								request.content, request.time, "");
						InfoDatabase.getInstance(context).save(info);
						iType = 2;
						showAppName = false;
					}
				} else {
					infoType = request.type;
					// 设置信息编码
					int infoId = request.id;
					SharedPreferences.Editor editor = context.getSharedPreferences(
							"strPushInfoType", 0).edit();
					editor.putInt("pushid", infoId);
					editor.commit();

					this.selectEntry(request.type);
					if (lastPushId.equals("")) {
						lastPushId = "0";
					}

					if (entryList != null && entryList.size() > 0) {
						this.sendInfoRequest(infoType, lastPushId, "0", "1");
					}
					lastPushId = String.valueOf(request.id);
					TradeConfig.getSessionState().pushState.subPush = 1;
					if (this.isServiceRunning()) {
						if (TradeConfig.getSessionState().userSettings.messageAlert == 1) {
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
						InfoItem info = new InfoItem(2, infoId, request.title,
								request.content, request.time, request.type);
						InfoDatabase.getInstance(context).save(info);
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
				BodyRequest reply = new BodyRequest();
				reply.header = new PacketHeader();
				reply.body = req.toBytes();
				reply.header.command.code = 600;
				reply.header.command.clientId = this.clientId;
				reply.header.length = reply.body.length + 15;
				reply.header.flags = 1;
				if (TradeConfig.useProxy)
					return this.sendRequest(reply);
				return true;
			} else if (packet.command.code == 601) {
				return onNewMessages(raw);
			} else if (packet.command.code == 602) {
				PushMessage request = new PushMessage(1);
				request.parse(raw);

				this.infoTime = request.time;
				this.infoTitle = request.title;
				this.infoText = request.content;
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
				if (this.listHandler != null)
					handled = this.listHandler.onStatus(stream, packet);
				break;
			}
			case 28928: {
				if (this.newsHandler != null)
					handled = this.newsHandler.handle(stream, packet);
				break;
			}
			case 29184: {
				if (this.optionHandler != null)
					handled = this.optionHandler.handle(stream, packet);
				break;
			}
			case 33792: {
				if (this.minuteHandler != null)
					handled = this.minuteHandler.handle(stream, packet);
				break;
			}
			case 35072: {
				if (this.klineHandler != null)
					handled = this.klineHandler.handle(stream, packet);
				break;
			}
			case 36608: {
				if (this.dealHandler != null)
					handled = this.dealHandler.handle(stream, packet);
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
    public MarketEntry activeContract = null;
    public java.util.ArrayList changeList;
    public String infoId;

    protected final boolean handlePacket(byte[] payload, ResponseHeader header) {
        TradeConfig.getSessionState().traffic.update(this.authLink.bytesSent, this.authLink.bytesReceived,
            this.authLink.framesSent, this.authLink.framesReceived, this.authLink.failedConnects, false);
        this.authLink.bytesSent = 0;
        this.authLink.bytesReceived = 0;
        this.authLink.framesSent = 0;
        this.authLink.framesReceived = 0;
        this.authLink.failedConnects = 0;
        this.authLink.apply();

        if (header.type == 0) {
            ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
        } else if (header.type == 1) {
            // 认证数据
            ToastUtil.show("正在处理认证数据...", 1365);
            this.authLink.complete();
            handleLoginResponse(payload, header);
        } else if (header.type == 2) {
            // 设置令牌
            ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
            KeyValueMessage tokenResult = new KeyValueMessage(2);
            byte[] resultPayload = KeyValueMessage.extract(payload, payload.length);
            if ((header.flags & 0xF) > 0) {
                tokenResult.parse(StringUtil.decode(payload, header.key));
            } else {
                tokenResult.parse(resultPayload);
            }
            this.authLink.complete();
            if (tokenResult.resultCode.equals("0")) {
                ToastUtil.show("设置令牌成功！");
            } else {
                ToastUtil.show(tokenResult.resultMessage);
            }
        } else if (header.type == 4) {
            // 密码修改
            ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
            KeyValueMessage changePassResult = new KeyValueMessage(1);
            byte[] resultPayload = KeyValueMessage.extract(payload, payload.length);
            if ((header.flags & 0xF) > 0) {
                changePassResult.parse(StringUtil.decode(payload, header.key));
            } else {
                changePassResult.parse(resultPayload);
            }
            if (changePassResult.resultCode.equals("0")) {
                ToastUtil.show("密码修改成功！", 4);
                TradeConfig.getSessionState().pendingRequests.changed = true;
                TradeConfig.getSessionState().pendingRequests.save();
            } else {
                ToastUtil.show(changePassResult.resultMessage);
            }
        } else if (header.type == 7) {
            ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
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
            ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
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

    public final boolean subscribeQuotes(ContractKey[] items) {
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

    public final boolean sendQuoteRequest(ContractKey[] items, int mode) {
        boolean sent = false;
        int messageType = mode == 0 ? 53 : 49;

        if (items == null) {
            ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
        } else {
            int count = items.length;
            if (count > 0) {
                QuoteRequest request = new QuoteRequest();
                request.header = new PacketHeader();
                request.header.command.code = 153;
                request.header.command.clientId = this.clientId;
                this.counter = request.header.command.code;

                if (TradeConfig.useProxy) {
                    request.settings.type = (byte) messageType;
                }

                request.settings.flag = 1;
                request.items = new ContractKey[count];

                for (int i = 0; i < count; i++) {
                    request.items[i] = new ContractKey();
                    request.items[i].copyFrom(items[i]);
                }

                request.header.command.subCode = this.state;
                request.header.length = count * (ProtocolConstants.codeLength + 2) + 15 + 2;

                if (TradeConfig.useProxy) {
                    sent = this.sendRequest(request);
                } else {
                    sent = true;
                }
            } else {
                ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
            }
        }

        return sent;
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
            if (TradeConfig.getSessionState().readIds.ids != null) {
                count = TradeConfig.getSessionState().readIds.ids.length;
            }
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    if (TradeConfig.getSessionState().readIds.ids[i] != 0) {
                        this.changeList.add(Integer.valueOf(TradeConfig.getSessionState().readIds.ids[i]));
                    }
                }
                return;
            }
        }
    }
    
    /**
     * Remove self-selected (自选) stock from list
     */
    public final void removeSelfStock(boolean watchListShown) {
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

        if (!watchListShown) {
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
            this.listHandler.postEvent(8888);

            if (this.itemList.size() <= 0) {
                this.listHandler.selection = null;
                ToastUtil.show("您当前自选为空，返回主界面！");
                JMarketView.instance.homeView.show();
                return;
            }

            if (this.itemList.size() % (this.listHandler.visibleRows - 1) == 0 && this.listHandler.pageIndex != 0) {
                this.listHandler.pageIndex--;
                this.listHandler.selectedRow = 1;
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
        ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
        
        if (this.listHandler != null && this.listHandler.sortMode) {
            this.listHandler.exitSort(true);
        }
        
        this.pageOffset = index;
        MarketEntry contractInfo = new MarketEntry();
        
        if (index == -2) {
            contractInfo.type = TradeConfig.mainGroupType;
            contractInfo.name = "主力行情";
            contractInfo.groupCode = TradeConfig.mainGroupCode;
        } else if (this.listHandler.customMode) {
            contractInfo.type = 2;
            contractInfo.name = String.valueOf(JMarketView.instance.getTitle());
            contractInfo.groupCode = (short) this.currentCode;
            contractInfo.id = (short) this.currentCode;
        } else {
            contractInfo = this.contracts[index];
        }
        
        this.byteFlag = (byte) contractInfo.type;
        this.activeContract = new MarketEntry();
        this.activeContract.copyFrom(contractInfo);
        
        if (this.activeContract.type == 1) {
            this.currentCode = this.activeContract.id;
        } else {
            this.currentCode = this.activeContract.groupCode;
        }
        
        SecurityInfo stockInfo = SecurityRegistry.getInstance().find(this.currentCode);
        
        if (this.dataSets != null && !this.listHandler.customMode) {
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
        
        if (this.listHandler != null) {
            this.listHandler.setFlag(marketType);
        }
        
        this.requestQuote((ContractKey) null);
        this.state = 34816;
        
        this.listHandler.loadState = 1;
        if (this.listHandler != null && this.listHandler.sortMode) {
            this.errorCode = contractInfo.id;
            System.out.println("============\u6392\u5e8f\u567c\u567c\u556a\u556a\u7830\u7830\u7830==============");
        }
        
        this.listHandler.scrolled = false;
        this.listHandler.focusColumn = 1;
        this.listHandler.sortColumn = -2;
        this.listHandler.needRefresh = true;
        this.listHandler.sortMode = false;
        this.listHandler.resetLayout();
        this.listHandler.refresh();
        
        if (index == -2) {
            return this.requestQuoteList(TradeConfig.mainGroupCode, (byte) TradeConfig.mainGroupType, 0, ScreenMetrics.requestCount);
        } else {
            return this.requestQuoteList(contractInfo.id, this.byteFlag,
                this.listHandler.pageIndex * ScreenMetrics.pageSize + this.listHandler.rowOffset, ScreenMetrics.requestCount);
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

            BodyRequest req = new BodyRequest();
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
        NewsHandler.lastRequestTime = java.lang.System.currentTimeMillis();
        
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

        BodyRequest req = new BodyRequest();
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
    public final boolean handleLoginResponse(byte[] authData, ResponseHeader replyHeader)
    {
        int compressType;
        int orgLength;

        // Without fresh options, the previous login's saved auth data and compression settings are
        // reloaded. With options, the new auth data is persisted for the next start.
        if(replyHeader == null)
        {
            TradeConfig.getSessionState().loginInfo.reset();
            compressType = TradeConfig.getSessionState().loginInfo.compressType;
            orgLength = TradeConfig.getSessionState().loginInfo.orgLength;
            authData = TradeConfig.getSessionState().loginInfo.authData;
        }
        else
        {
            compressType = replyHeader.flags;
            orgLength = replyHeader.key;
            LoginInfo pref = TradeConfig.getSessionState().loginInfo;
            byte newCompressType = replyHeader.flags;
            int newOrgLength = replyHeader.key;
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
        TradeConfig.getSessionState().loginInfo.authData = null;
        AuthMessage packet = new AuthMessage(1);
        byte[] data = AuthMessage.pack(authData, authData.length);
        // A non-zero low nibble of compressType means the packed data must be expanded to
        // orgLength bytes before parsing.
        if ((compressType & 0xf) > 0) data = StringUtil.decode(data, orgLength);
        packet.parse(data);

        userInfo = new UserInfo();
        UserInfo info = userInfo;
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

            TradeConfig.getSessionState().loginInfo.netType = Integer.valueOf(userInfo.cn);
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
        this.allLines = packet.serverLines;

        ServerLine[] allSpecs = this.allLines;
        String cn = userInfo.cn;
        ServerLine line = null;

        Vector quoteLines = new Vector();

        for (int j = 0; j < allSpecs.length; j++) {
            if (allSpecs[j].type.equals("QT")) {
                quoteLines.addElement(allSpecs[j]);
            }
        }

        int quoteLineCount = quoteLines.size();
        if (quoteLineCount > 0) {

            this.lines = new ServerLine[quoteLineCount];
            for (int j = 0; j < quoteLineCount; j++) {
                this.lines[j] = (ServerLine) quoteLines.elementAt(j);
            }


            // preferredGroup stays -1 when cn is missing or non-numeric. Any other number outside 1 to 3 is
            // forced to 1.
            int preferredGroup = -1;
            if (cn != null && !"".equals(cn) && StringUtil.isNumeric(cn)) {
                preferredGroup = Integer.valueOf(cn);
            }
            if (preferredGroup != 1 && preferredGroup != 2 && preferredGroup != 3 && preferredGroup != -1)
                preferredGroup = 1;
            TradeConfig.getSessionState().quoteConfig.load();
            TradeConfig.quoteFlag = TradeConfig.getSessionState().quoteConfig.flagValue;
            ArrayList secondaryList = new ArrayList();
            ArrayList primaryList = new ArrayList();
            ArrayList tertiaryList = new ArrayList();
            ArrayList orderedLines = new ArrayList();
            for (int j = 0; j < quoteLineCount; j++) {
                line = (ServerLine) quoteLines.elementAt(j);
                // only lines whose current/previous ratio stays below 1 are grouped
                boolean available = !((float) Integer.valueOf(line.load).intValue()
                        / Integer.valueOf(line.capacity).intValue() >= 1.0F);
                // lineType 2 goes to secondaryLines, 3 to tertiaryLines, and 1 or any other number
                // to primaryLines. secondaryList holds the secondary group and primaryList the primary
                // one.
                int lineType = Integer.parseInt(line.lineType);
                if (available) {
                    if (lineType == 1) {
                        primaryList.add(line);
                    } else  if (lineType == 2) {
                        secondaryList.add(line);
                    } else if (lineType == 3) {
                        tertiaryList.add(line);
                    } else {
                        primaryList.add(line);
                    }
                }
            }
            int primaryCount = primaryList.size();
            int secondaryCount = secondaryList.size();
            int tertiaryCount = tertiaryList.size();

            this.primaryLines = new ServerLine[primaryCount];
            this.primaryLines = (ServerLine[])  primaryList.toArray(this.primaryLines);

            this.secondaryLines = new ServerLine[secondaryCount];
            this.secondaryLines  = (ServerLine[]) secondaryList.toArray( this.secondaryLines );

            this.tertiaryLines = new ServerLine[tertiaryCount];
            this.tertiaryLines=   (ServerLine[]) tertiaryList.toArray( this.tertiaryLines );

            // The merge loops below still index with primaryCount, secondaryCount and tertiaryCount taken before this call,
            // so sortLines must return arrays at least that long.
            this.primaryLines = sortLines(this.primaryLines, preferredGroup);
            this.secondaryLines = sortLines(this.secondaryLines, preferredGroup);
            this.tertiaryLines = sortLines(this.tertiaryLines, preferredGroup);
            // the preferred group comes first, the other two are interleaved, the rest is appended
            if (preferredGroup == 1 || preferredGroup == -1) {

                for (int j = 0; j < primaryCount; j++) {
                    orderedLines.add(primaryLines[j]);
                }


                int pairCount = (secondaryCount > tertiaryCount) ?tertiaryCount:secondaryCount;

                if(TradeConfig.quoteFlag==3){
                    for (int k = 0; k < pairCount; k++) {
                        orderedLines.add(tertiaryLines[k]);
                        orderedLines.add(secondaryLines[k]);
                    }
                }else{
                    for (int k = 0; k < pairCount; k++) {
                        orderedLines.add(secondaryLines[k]);
                        orderedLines.add(tertiaryLines[k]);
                    }
                }

                int sub = Math.abs(secondaryCount - tertiaryCount);
                for (int i2 = 0; i2 < sub; i2++) {
                    int index = pairCount + i2;
                    // pairCount equals secondaryCount when the secondary group is the shorter one, so leftovers
                    // come from tertiaryLines. With equal sizes sub is 0 and nothing is read.
                    orderedLines.add(pairCount == secondaryCount ? tertiaryLines[index] : secondaryLines[index]);
                }
            } else if (preferredGroup == 2) {
                for (int j = 0; j < secondaryCount; j++) {
                    orderedLines.add(secondaryLines[j]);
                }
                int pairCount = (primaryCount > tertiaryCount) ?tertiaryCount: primaryCount;
                if(TradeConfig.quoteFlag==3){
                    for (int k = 0; k < pairCount; k++) {
                        orderedLines.add(tertiaryLines[k]);
                        orderedLines.add(primaryLines[k]);
                    }
                }else{
                    for (int k = 0; k < pairCount; k++) {
                        orderedLines.add(primaryLines[k]);
                        orderedLines.add(tertiaryLines[k]);
                    }
                }
                int sub = Math.abs(primaryCount - tertiaryCount);
                for (int i2 = 0; i2 < sub; i2++) {
                    int index = pairCount + i2;
                    // pairCount equals tertiaryCount when the tertiary group is the shorter one, so leftovers
                    // come from primaryLines.
                    orderedLines.add(pairCount == tertiaryCount ? primaryLines[index] : tertiaryLines[index]);
                }
            } else if (preferredGroup == 3) {
                for (int j = 0; j < tertiaryCount; j++) {
                    orderedLines.add(tertiaryLines[j]);
                }
                int pairCount = (secondaryCount > primaryCount) ?primaryCount: secondaryCount;
                // In this branch the pair order flips on quoteFlag 2, not on 3 as in the other two
                // branches.
                if(TradeConfig.quoteFlag==2){
                    for (int k = 0; k < pairCount; k++) {
                        orderedLines.add(secondaryLines[k]);
                        orderedLines.add(primaryLines[k]);
                    }
                }else{
                    for (int k = 0; k < pairCount; k++) {
                        orderedLines.add(primaryLines[k]);
                        orderedLines.add(secondaryLines[k]);
                    }
                }
                int sub = Math.abs(secondaryCount - primaryCount);
                for (int i2 = 0; i2 < sub; i2++) {
                    int index = pairCount + i2;
                    // pairCount equals secondaryCount when the secondary group is the shorter one, so leftovers
                    // come from primaryLines.
                    orderedLines.add(pairCount == secondaryCount ? primaryLines[index] : secondaryLines[index]);
                }
            }
            this.lines = new ServerLine[orderedLines.size()];
            this.lines = (ServerLine[]) orderedLines.toArray(this.lines);

            quoteLines.removeAllElements();

            // This is null when every quote line was filtered out, which leads to the false return
            // below.
            line = this.lines.length > 0 ? this.lines[0] : null;

        } else {
            line = null;
        }

        ServerLine firstLine = line;//取出第一个line

        if (firstLine == null) //第一条记录为空，返回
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
        if(replyHeader != null){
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
        applyLine(firstLine);

        TradeConfig.getSessionState().marketStore.config = packet.quoteResponse;
        TradeConfig.getSessionState().marketStore.save();

        handleStatusFlags(packet.quoteResponse.items);

        // An upgrade is forced only when minVer is non-empty, differs from the app version and is
        // newer. This path returns before the offline flag is saved and before the session starts.
        if(!JMain.appVersion.equals(userInfo.minVer) && !userInfo.minVer.equals("") && StringUtil.isOlder(JMain.appVersion, userInfo.minVer)){

            ToastUtil.show("您的版本过低，必须进行升级，给您带来不便敬请谅解！\n升级地址:\n" + orderNo, 2);
            return true;
        }else{

            if(!TradeConfig.isConnected){
                TradeConfig.getSessionState().quoteConfig.offline = 1;
            }else{
                TradeConfig.getSessionState().quoteConfig.offline = 0;
            }
            TradeConfig.getSessionState().quoteConfig.save();

            TradeConfig.getSessionState().marketStore.config = packet.quoteResponse;
            TradeConfig.getSessionState().marketStore.save();
            // With several lines and server choice enabled, the user picks a server in dialog 3
            // instead of starting on the first line.
            if(TradeConfig.chooseServer && lines.length > 1){
                ToastUtil.send(3);
                return true;
            }
            ToastUtil.show(firstLine.text, 49);

            QuoteResponse quotes = packet.quoteResponse;
            if(lines != null)
            {

                applyLine(lines[0]);
                ToastUtil.show("正在登录行情...", 1365);
                connectionManager.start(lines, buildQuotePacket(quotes));
            }
            return true;

        }

    }

    /**
     * Sends all items as one type-202 packet; a null array sends an entry with no slots. When not
     * connected nothing is sent and true is returned, the same as a successful send.
     */
    public final boolean submitOrders(ContractKey[] orderItems, int side)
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
            return sendRequest(entry);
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
     * market is the market number including TradeConfig.marketOffset. From requestQuote on, listHandler
     * is used without a null check, so it must already exist.
     */
    public final boolean openMarket(int market)
    {
        if(listHandler != null && listHandler.active)
            listHandler.stopRefresh(true);
        int marketType = 0;
        pageOffset = market - TradeConfig.marketOffset;
        currentCode = market - TradeConfig.marketOffset;
        SecurityInfo info = SecurityRegistry.getInstance().find(currentCode);
        if(info != null)
            marketType = info.marketType;

        // -2 forces flag 11 whatever the lookup returned.
        if(market == -2)marketType = 11;
        if(listHandler != null)
            listHandler.setFlag((byte)marketType);

        requestQuote((ContractKey)null);
        // 34816 is 0x8800, the high byte that resumePending and requestStateData match on.
        state = 34816;
        listHandler.mode = 1;

        if(listHandler != null&&listHandler.active){

            System.out.println("============排序噼噼啪啪砰砰砰==============");

        }

        listHandler.loading=false;
        listHandler.sortState =1;
        listHandler.errorCode= -2;
        listHandler.needRefresh=true;
        listHandler.active=false;
        listHandler.reset();
        listHandler.refresh();
        String code=null;

        // Only these eight codes have a two-digit form, and selectMarketByCode maps each back to
        // the same code. Any other code leaves code null and selects nothing.
        if(currentCode==1)code="61";
        else if(currentCode==2)code="62";
        else if(currentCode==1001)code="63";
        else if(currentCode==1002)code="64";
        else if(currentCode==5)code="65";
        else if(currentCode==1006)code="66";
        else if(currentCode==3)code="67";
        else if(currentCode==1003)code="68";

        if(code!=null)instance.selectMarketByCode(code);

        return true;
    }

    public final boolean sendDeviceToken(String token)
    {
        TaggedMessage params = new TaggedMessage(15);
        params.put("UserID", String.valueOf(userInfo.userId));
        params.put("ChannelType", "2");
        params.put("SubProduct", "1");
        params.put("DeviceTK", token);
        BodyRequest request = new BodyRequest();
        request.header = new PacketHeader();
        request.body = params.toBytes();
        request.header.command.code = 604;
        request.header.command.subCode = 604;
        request.header.command.clientId = clientId;
        // The length is the body plus the 15-byte header.
        request.header.length = request.body.length + 15;
        request.header.flags = 1;


        // When offline nothing is sent and true is returned.
        if(TradeConfig.isConnected)
        {
            return sendRequest(request);
        } else
        {
            return true;
        }
    }

    /**
     * With flag true the list is cleared and loading starts over. With false the list is kept and
     * pageIndex is only corrected if the current page ran empty.
     */
    public final boolean refreshLines(boolean flag)
    {

        state = 28672;
        requestQuote((ContractKey)null);
        if(listHandler != null)
        {
            listHandler.loading = false;
            listHandler.mode =0;
        }
        if(listHandler == null)
        {
            listHandler = new ListHandler(this);
            listHandler.pageIndex = 0;

        }
        ready = false;
        if(flag)
            listHandler.clear();
        ListHandler handler = listHandler;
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
        listHandler.load(itemList);
        return true;


    }

    public final void setSessionType(int sessionType)
    {
        this.sessionType = sessionType;
    }

    public final void selectMarketByCode(String code)
    {

        // Android's default charset is UTF-8, so any non-ASCII character makes the byte count
        // exceed the length and the input is ignored without feedback.
        if(code.getBytes().length == code.length())
        {
            if(code.equals("ZSCFER"))
            {
                ToastUtil.send(881);
                TradeConfig.getSessionState().quoteConfig.notifyFlag = 1;
                TradeConfig.getSessionState().quoteConfig.save();
            } else
            if(code.length() > 0 && code.length() < 9)
            {
                boolean isMarket = false;
                if(code.length() == 2)
                {
                    boolean known = true;
                    if(code.equals("61")){
                        marketCodeShort = 1;
                        currentCode = 1;
                        detailText="上证Ａ股";
                    }
                    else if(code.equals("62")){
                        marketCodeShort = 2;
                        currentCode = 2;
                        detailText="上证Ｂ股";
                    }else if(code.equals("63")){
                        detailText="深证Ａ股";
                        marketCodeShort = 1001;
                        currentCode = 1001;
                    }else if(code.equals("64")){
                        marketCodeShort = 1002;
                        currentCode = 1002;
                        detailText="深证Ｂ股";
                    }else if(code.equals("65")){
                        marketCodeShort = 5;
                        currentCode = 5;
                        detailText="上证债券";
                    }
                    else if(code.equals("66")){
                        marketCodeShort = 1006;
                        currentCode = 1006;
                        detailText="深证债券";
                    }
                    else if(code.equals("67")){
                        marketCodeShort = 3;
                        currentCode = 3;
                        detailText="上证基金";
                    }
                    else if(code.equals("68")){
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
                            listHandler.active = true;
                            listHandler.loading = true;
                            ToastUtil.send(881);
                            isMarket = true;
                        }
                    }
                }
                boolean flag;
                if(isMarket)
                {
                    byteFlag = 1;
                    errorCode = (short)currentCode;
                    String marketNames[] = TradeConfig.getSessionState().marketInfo.names;
                    JMarketView.instance.selectedIndex = -1;
                    int selected = -1;
                    // When several names match, the last one wins. selected stays -1 when none matches.
                    for(int i = 0; i < marketNames.length; i++)
                        if(detailText.trim().equals(marketNames[i].trim()))
                        {
                            JMarketView.instance.selectedIndex = i;
                            selected = i;
                        }

                    JMarketView.instance.setSubMarketList((ArrayList)null);
                    listHandler.listLoaded = false;
                    JMarketView.instance.subMarketSelected = 0;
                    JMarketView.instance.selectListItem(selected);
                    if(listHandler == null)
                        listHandler = new ListHandler(this);
                    else
                        listHandler.stopRefresh(true);
                    listHandler.pageIndex = 0;
                    listHandler.setLevel(1);
                    listHandler.mode =2;
                    listHandler.source = 2;
                    listHandler.state = 1;
                    listHandler.ready = true;

                    listHandler.needRefresh = true;

                    flag = sendQuery((byte)1, (byte)1, 0, ScreenMetrics.requestCount);
                    // On failure the flag is restored from the first loaded item's market, so
                    // items must hold at least one entry here.
                    if(!flag)
                    {
                        byte marketType = SecurityRegistry.getInstance().find(listHandler.items[0].info.key.marketId).marketType;
                        if(listHandler != null)
                            listHandler.setFlag(marketType);
                        ToastUtil.send(88);
                    }
                    // The code is stored with the offset added back, the inverse of the
                    // subtraction in openMarket.
                    TradeConfig.currentMarket = currentCode + TradeConfig.marketOffset;

                } else
                {
                    flag = sendRequest(code);
                }
                if(flag)
                    ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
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
        // set by openKlinePeriod.
        int i = state & 0xff00;
        switch(i)
        {
            case 34816:
                listHandler.restoreState();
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
    public final boolean sendRecords(boolean send)
    {
        if(send)
        {
            PushRequest packet = new PushRequest();
            packet.header = new PacketHeader();
            int orderCount = itemList.size();
            JsonBuilder jsonObject = new JsonBuilder();

            BlockItem item;
            for(int i = 0; i < orderCount; i++)
            {
                item = (BlockItem)itemList.elementAt(i);

                jsonObject.startObject();

                Log.e("add","<><><>");
                Log.e("add",String.valueOf(item.info.key.marketId));
                jsonObject.put("mk",String.valueOf(item.info.key.marketId));
                Log.e("add", StringUtil.escape(item.info.key.code));
                jsonObject.put("cd", StringUtil.escape(item.info.key.code));
                Log.e("add",StringUtil.escape(item.info.name));
                jsonObject.put("nm", StringUtil.escape(item.info.name));
                Log.e("add", StringUtil.escape(item.info.code));
                jsonObject.put("tc", StringUtil.escape(item.info.code));
                Log.e("add",String.valueOf(item.info.decimals));
                jsonObject.put("dc",String.valueOf(item.info.decimals));
                jsonObject.put("ti", String.valueOf(item.quoteIndex));
                jsonObject.put("tt", String.valueOf(item.tradeType));

                jsonObject.endObject();

            }


            // In local mode the JSON is kept in msgStore and is never encoded or sent.
            if(TradeConfig.getSessionState().quoteConfig.localMode == 1)
            {
                TradeConfig.getSessionState().msgStore.store(jsonObject.toJson(), orderCount);
                return true;
            }



            byte body[] = StringUtil.toBytes( MessageCodec.encode(jsonObject.toJson()));
            int bodyLength = body.length;
            packet.body = new byte[bodyLength];
            System.arraycopy(body, 0, packet.body, 0, bodyLength);
            // Example: a 100-byte body gives a length of 101 and a header length of 15 + 6 + 101 =
            // 122.
            packet.length = bodyLength + 1;
            packet.header.length = 15 + (6 + packet.length);
            packet.header.command.code = 400;
            packet.header.command.clientId = clientId;

            if(TradeConfig.isConnected)
            {
                return sendRequest(packet);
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
    public final boolean requestStateData()
    {
        boolean flag = false;
        int i = state & 0xff00;
        switch(i)
        {
            case 28672:
                flag = listHandler.load(itemList);
                break;

            case 33792:
                flag = requestCurrentTrend();
                break;

            case 34816:
                // While loading or busy, flag stays false, so dialog 87 is shown.
                if(!listHandler.loading && !listHandler.busy)
                {
                    listHandler.loading = false;
                    listHandler.active = false;
                    flag = refreshCurrent();
                }
                break;

            case 35072:

                flag =  requestByType(KlinePeriod.id, klineHandler.barsPerRequest, true);
                break;

            case 36608:
                flag = openChartView();
                break;

            default:
                return flag;
        }
        if(!flag)
            ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
        return true;
    }

    /**
     * periodId is stored in KlinePeriod.id before any check, and currentConnection must be non-null. The
     * method returns false without dispatching when stateFor gives a state whose high byte is not
     * 0x89.
     */
    public final boolean openKlinePeriod(int periodId)
    {
        boolean flag = false;
        KlinePeriod.id = periodId;
        if(currentConnection.info == null && getCurrentItem() == null) {
            ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
        } else{
            state = 35072;
            if(klineHandler == null){
                klineHandler = new KlineHandler(this);

            }
            klineHandler.init();
            klineHandler.open(); // the contract shown is the one the bars are asked for
            int periodState = KlineHandler.stateFor(periodId);
            if((periodState & 0xff00) == 35072)
            {
                state = periodState;
                flag = requestStateData();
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
                int result = -1;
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
                    int index = 0;
                    boolean found;
                    while (true) {
                        if (index >= size) {
                            found = false;
                            break;
                        }
                        if (copy.info.sameAs(((BlockItem) this.itemList.elementAt(index)).info)) {
                            found = true;
                            break;
                        }
                        index++;
                    }
                    if (!found) {
                        this.itemList.addElement(copy);
                        result = 0;
                        sendReq = true;
                    } else {
                        result = 1;
                    }
                }
                sendRecords(sendReq);
                ToastUtil.show(describeResult(result));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean requestTrend(int type) {
        stopRefresh();
        AlertListRequest request = new AlertListRequest();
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
        TaggedMessage builder = new TaggedMessage(11);
        builder.put("InfoID", this.infoId);
        builder.put("Count", "1000");
        builder.put("Begin", "0");
        BodyRequest packet = new BodyRequest();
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
                            vector.addElement(this.itemList.elementAt(pos));
                        }
                    }
                    this.itemList.removeAllElements();
                    int newCount = vector.size();
                    for (int pos = 0; pos < newCount; pos++) {
                        this.itemList.addElement(vector.elementAt(pos));
                    }
                    vector.removeAllElements();
                    sendRecords(true);
                    ListHandler handler = this.listHandler;
                    int subIndex = handler.selectedRow;
                    handler.selectedRow = subIndex - 1;
                    // Moving up from the first row of a page goes to the last row of the previous
                    // page. Example: pageRows 10, page 2 row 1 becomes page 1 row 10. On the first
                    // page it is clamped to page 0 and rowOffset is folded into selectedRow.
                    if (this.listHandler.selectedRow == 0) {
                        this.listHandler.selectedRow = ScreenMetrics.pageSize;
                        this.listHandler.pageIndex--;
                        if (this.listHandler.pageIndex < 0) {
                            this.listHandler.pageIndex = 0;
                            this.listHandler.selectedRow = this.listHandler.selectedRow - this.listHandler.rowOffset;
                            this.listHandler.rowOffset = 0;
                        }
                        refreshLines(false);
                        return;
                    }
                    this.listHandler.setItems(this.itemList);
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
                            vector.addElement(this.itemList.elementAt(i));
                        }
                    }
                    this.itemList.removeAllElements();
                    int newCount = vector.size();
                    for (int i = 0; i < newCount; i++) {
                        this.itemList.addElement(vector.elementAt(i));
                    }
                    vector.removeAllElements();
                    sendRecords(true);
                    ListHandler handler = this.listHandler;
                    int subIndex = handler.selectedRow;
                    handler.selectedRow = subIndex + 1;
                    // Moving past the last row of a page goes to row 1 of the next page, only when
                    // the list holds more than one page.
                    if (this.listHandler.selectedRow == ScreenMetrics.pageSize + 1 && newCount > ScreenMetrics.pageSize) {
                        this.listHandler.pageIndex++;
                        this.listHandler.selectedRow = 1;
                        refreshLines(false);
                        return;
                    }
                    this.listHandler.setItems(this.itemList);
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
            ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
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
                    if (this.klineHandler == null) {
                        this.klineHandler = new KlineHandler(this);
                    }
                    this.klineHandler.open();
                    break;
                case 36608:
                    this.state = 36608;
                    this.dealHandler = new DealHandler(this);
                    this.dealHandler.showContract(this.currentConnection);
                    break;
                default:
                    this.state = 33792;
                    if (this.minuteHandler == null) {
                        this.minuteHandler = new MinuteHandler(this);
                    }
                    JMarketView.instance.showSection(com.lorsaren.donghaiqihuo.R.id.quotebutton2);
                    this.minuteHandler.open();
                    break;
            }
            requestStateData();
        } catch (Exception e) {
            Log.e("JQuoteDataProcess", "查询商品或切换合约出现异常。", e);
        }
    }

    public final void openDefaultView() {
        if (getCurrentItem() != null) {
            this.state = 33792;
            if (this.minuteHandler == null) {
                this.minuteHandler = new MinuteHandler(this);
            }
            this.minuteHandler.open();
        }
    }

    public final boolean isTradeCode(int market) {
        // These codes count only while the list handler is not disabled.
        if ((market == 1 || market == 2 || market == 1001 || market == 1002 || market == 1003 || market == 1006 || market == 3 || market == 5) && !this.listHandler.disabled) {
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
                int index = this.listHandler.pageIndex * (this.listHandler.rowCount - 1) + this.listHandler.selectedRow - 1 + this.listHandler.rowOffset;
                if (this.itemList.size() > index) {
                    BlockItem item = (BlockItem) this.itemList.elementAt(index);
                    this.currentConnection.copyFrom(item);
                }
                // This copy runs whatever the itemList lookup above found, so in this mode the
                // returned item always matches rows[selectedRow - 1]; selectedRow must be at least
                // 1.
                this.currentConnection.copyFrom(this.listHandler.rows[this.listHandler.selectedRow - 1]);
                break;
            }
            case 28928:
            case 33792:
            case 35072:
            case 36608:
                break;
            case 29184:
                this.currentConnection.copyFrom(this.optionHandler.getSelected());
                break;
            default: {
                BlockItem[] items = this.listHandler.rows;
                if (items == null) {
                    // With no rows, currentConnection itself becomes null, so later reads of
                    // currentConnection must check for null.
                    this.currentConnection = null;
                    return result;
                }
                int index = this.listHandler.selectedRow - 1;
                // If the row index is past the rows array, only a toast is shown and
                // currentConnection keeps its previous contents.
                if (index >= this.listHandler.rows.length) {
                    ToastUtil.show("切换行情过快！");
                } else if (index >= items.length) {
                    ToastUtil.show("切换行情过快！");
                } else {
                    this.currentConnection.copyFrom(this.listHandler.rows[index]);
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
            if (this.listHandler.rows == null) {
                if (this.detailGroups == null) {
                    return result;
                } else if (this.optionHandler.getSelected() == null) {
                    return result;
                } else {
                    block.copyFrom(this.optionHandler.getSelected());
                }
            } else {
                block.copyFrom(this.listHandler.rows[this.listHandler.selectedRow - 1]);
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
        this.currentPage = this.listHandler.pageIndex;
        // Start offset is page times pageRows plus rowOffset. Example: pageRows 10, page 2,
        // rowOffset 1 gives 21.
        return this.requestQuoteList(this.errorCode, this.byteFlag, this.currentPage * ScreenMetrics.pageSize + this.listHandler.rowOffset, ScreenMetrics.requestCount);
    }

    public final boolean requestCurrentTrend() {
        boolean requested = false;
        if (this.busy) {
            this.minuteHandler.reset();
            this.minuteHandler.open();
        }
        Log.e("请求当前走势", StringUtil.toText(this.currentConnection.info.name));
        // When busy, the handler is reset and reopened, so the cache check is skipped and a fresh
        // request goes out.
        if (!this.busy && this.minuteHandler.isCached(this.currentConnection)) {
            return false;
        }
        SecurityInfo security = this.minuteHandler.getSessionInfo();
        // Without session info no request is sent and state falls back by list mode: 0 gives
        // 34816, 1 gives 28672, others leave it.
        if (security == null) {
            if (this.listHandler.mode == 0) {
                this.state = 34816;
            } else if (this.listHandler.mode == 1) {
                this.state = 28672;
            }
        } else {
            int sessionCount = security.sessionCount;
            // sessionCount must be at least 1. The requested range runs from the first session's
            // start to the last session's end.
            short endTime = security.sessions[sessionCount - 1].end;
            short startTime = security.sessions[0].start;
            requested = requestMinutes(this.currentConnection, startTime, endTime, 0);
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
                ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
            } else {
                BlockItem contract = this.currentConnection;
                // One more bar than the list fetch count is asked for.
                int barCount = ScreenMetrics.requestCount + 1;
                if (this.dealHandler == null) {
                    this.dealHandler = new DealHandler(this);
                }
                this.dealHandler.clear();
                this.dealHandler.init();
                this.dealHandler.loaded = false;
                if (contract == null) {
                    contract = new BlockItem();
                    contract.copyFrom(getCurrentItem());
                }
                // The chart mode is set before the request, so replies are handled in mode 36608
                // even if sending fails.
                this.state = 36608;
                this.dealHandler.setContract(contract, contract.info.key.marketId);
                PeriodGroup periodGroup = new PeriodGroup();
                MarketStore.load(this.dealHandler.cursor.last, periodGroup);
                KLineRequest packet;
                // No K-line request is built when cursor.first is past cursor.last; the method
                // then returns false.
                if (this.dealHandler.cursor.first <= this.dealHandler.cursor.last) {
                    packet = new KLineRequest();
                    packet.header = new PacketHeader();
                    packet.query = new KLineQuery();
                    packet.header.command.code = 151;
                    // The length counts the code field, 2 and 10 bytes of query fields, and 15 for
                    // the header.
                    packet.header.length = ProtocolConstants.codeLength + 2 + 10 + 15;
                    packet.header.command.clientId = this.clientId;
                    packet.query.key = new ContractKey();
                    packet.query.key.copyFrom(contract.info.key);
                    short endTime = (short) 0;
                    if (this.dealHandler.sessionInfo != null) {
                        // endTime is the last session's end, or 0 when the chart has no session
                        // info.
                        endTime = this.dealHandler.sessionInfo.sessions[this.dealHandler.sessionInfo.sessions.length - 1].end;
                    }
                    packet.query.mode = 2;
                    packet.query.endTime = endTime;
                    packet.query.count = (short) barCount;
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
        ContractKey order = new ContractKey();
        order.copyFrom(this.currentConnection.info.key);
        if (TradeConfig.useProxy) {
            ContractKey[] orders = new ContractKey[]{new ContractKey()};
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
        setQuoteTarget((ContractKey) null);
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
        TaggedMessage request = new TaggedMessage(14);
        // userInfo must be set before this is called.
        request.put("UserID", String.valueOf(this.userInfo.userId));
        BodyRequest packet = new BodyRequest();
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

    public final ArrayList getMessages() {
        return this.dataList;
    }

    public final ArrayList getWarnings() {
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
                connectionManager.close();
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
        if (listHandler != null && (state & 0xff00) == 28672) {
            listHandler.refresh();
        }
        return true;
    }

    /** Ends the session's poll timer and the auth link (server logout or kick); the session stays the app's. */
    public final void disconnectAll() {
        stopRefresh();
        if (authLink != null) {
            authLink.complete();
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
    private boolean refreshQuote(ContractDescriptor request) {
        if (request == null) {
            return false;
        }
        return requestQuote(request.key);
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
    public final void setQuoteTarget(ContractKey target) {
        if (target == null) {
            currentItem = null;
            return;
        }
        currentItem = new BlockItem();
        currentItem.info.key.copyFrom(target);
        requestQuote(target);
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
        SubMarket set = instance == null ? null : instance.findDataSet(code);
        return set == null ? "" : StringUtil.toText(set.label).trim();
    }

    private SubMarket findDataSet(int code) {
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
