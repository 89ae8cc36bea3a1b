package com.app.quote;

import android.content.Context;
import com.app.cache.CachedSnapshot;
import com.app.cache.MessageBuffer;
import com.app.cache.QuoteCache;
import com.app.quote.protocol.AuthRequest;
import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.ColumnListRequest;
import com.app.quote.protocol.CommandInfo;
import com.app.quote.protocol.DayInfo;
import com.app.quote.protocol.EntryGroup;
import com.app.quote.protocol.EntryItem;
import com.app.quote.protocol.HistoryQuery;
import com.app.quote.protocol.HistoryRequest;
import com.app.quote.protocol.InfoRequest;
import com.app.quote.protocol.ListQueryBody;
import com.app.quote.protocol.ListQueryCode;
import com.app.quote.protocol.ListQueryPacket;
import com.app.quote.protocol.MinuteRequest;
import com.app.quote.protocol.NameQueryPacket;
import com.app.quote.protocol.OrderItem;
import com.app.quote.protocol.OrderRequest;
import com.app.quote.protocol.OrderRequest2;
import com.app.quote.protocol.OrderSlot;
import com.app.quote.protocol.PacketHeader;
import com.app.quote.protocol.ParamWriter;
import com.app.quote.protocol.PriceSpec;
import com.app.quote.protocol.ProtocolConstants;
import com.app.quote.protocol.RangeQueryPacket;
import com.app.quote.protocol.StockData;
import com.app.quote.protocol.TextRequest;
import com.app.quote.protocol.TickRequest;
import com.app.quote.protocol.UserInfo;
import com.app.quote.protocol.ConfigStore;
import com.common.DateParts;
import com.common.QuoteItem;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.protocol.Request;
import com.lorsaren.ScreenMetrics;
import com.lorsaren.ToastUtil;
import com.lorsaren.market.ChartQuoteView;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

public class TradeSession {
    public String lastPayload;
    private Context context;
    public int sessionState;
    int sessionId;
    public BlockItem currentContract = null;
    public int requestType = 0;
    public ProtocolSettings protocolSettings = null;
    public QuoteTradeHandler quoteHandler = null;
    public ChartHandler chartHandler = null;
    public ListHandler listHandler = null;
    public OrderController orderController = null;
    public AccountController accountController = null;
    public ServiceHandler serviceHandler = null;
    public UserInfo userInfo = null;
    PriceSpec[] kLines = null;
    public QuoteItem[] quoteItems = null;
    private String[] labels = null;
    public int savedIndex = 0;
    public Vector pendingList = new Vector<>();
    public short listTag = 0;
    public int lastCommand = 0;
    public int currentCode = 0;
    public String message;
    public boolean active;
    public boolean pendingNameQuery;
    private OrderSlot[] rateEntries;
    private String title;
    private String queryName;
    public BlockItem selectedContract;
    private String[][] tableRows;
    public LinkedList entryList;
    public int entryType;
    private String firstEntryName;
    private ArrayList groups;

    public final int getStatusCode() {
        int viewType = listHandler != null ? listHandler.viewType : -1;
        int status;
        // The upper byte of the request type selects the active screen
        switch ((requestType & 0xff00) == 29184 ? orderController.getViewType() : viewType) {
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
            switch (requestType & 0xff00) {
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
                    protocolSettings.update();
                    break;
                case 34816:
                    {
                        ListHandler list = listHandler;
                        int nextPage = list.pageIndex + 1;
                        if (nextPage <= 5 && ScreenMetrics.level >= ScreenMetrics.minLevel && list.pendingCount <= 0 && list.contracts != null) {
                            int count = list.getCount();
                            OrderItem[] codes = new OrderItem[count];
                            for (; index < count; index++) {
                                QuoteCache.instance.store(list.getItems()[index], list.contracts[index]);
                                codes[index] = new OrderItem();
                                codes[index].copyFrom(list.getItems()[index].code);
                            }
                            if (list.snapshotMode) {
                                QuoteCache.instance.saveSnapshot(list.session.currentCode, codes, list.pageIndex, list.total, list.filterType, list.filterFlag);
                                list.snapshotSaved = list.loaded;
                            } else {
                                if (!list.refreshing) {
                                    QuoteCache.instance.history.save(list.session.currentCode, list.session.currentGroup, codes, list.pageIndex, list.total, ScreenMetrics.level);
                                }
                                list.historySaved = list.loaded;
                            }
                        }
                        break;
                    }
                case 35072:
                    quoteHandler.refresh();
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
        if (rateEntries != null && selectedContract != null) {
            int length = rateEntries.length;
            short market = selectedContract.detail.code.market;
            String contractName = StringUtil.toDisplayString(selectedContract.detail.name).replaceAll("[0-9 ]", "");
            for (int i = 0; i < length; i++) {
                String prefix = StringUtil.toDisplayString(rateEntries[i].name).substring(0, 2);
                if (market == rateEntries[i].market && prefix.equalsIgnoreCase(contractName.trim())) {
                    rate = rateEntries[i].rate;
                }
            }
        }
        return rate;
    }

    public final void resendRecords() {
        if ((requestType & 0xff00) != 36608) {
            int size = QuoteCache.instance.pendingBlocks.size();
            for (int i = 0; i < size; i++) {
                MessageBuffer buffer = (MessageBuffer) QuoteCache.instance.pendingBlocks.elementAt(i);
                processRecords(buffer.records.size(), buffer);
            }
            int keyCount = QuoteCache.instance.pendingKeys.size();
            for (int i = 0; i < keyCount; i++) {
                String[] parts = QuoteCache.splitKey((String) QuoteCache.instance.pendingKeys.elementAt(i));
                if (parts != null) {
                    short market = (short) Integer.parseInt(parts[0]);
                    MessageBuffer buffer = QuoteCache.instance.findBlock(market, false);
                    if (buffer != null) {
                        processRecords(buffer.records.size(), buffer);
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
        if (rateEntries != null) {
            int length = rateEntries.length;
            String target = name.replaceAll("[0-9 ]", "").trim();
            for (int i = 0; i < length; i++) {
                if (StringUtil.toDisplayString(rateEntries[i].name).trim().trim().toUpperCase().equals(target.trim().toUpperCase()) && market == rateEntries[i].market) {
                    value = rateEntries[i].value;
                }
            }
        }
        return value;
    }

    public final void setLevel(int level) {
        if ((requestType & 0xff00) == 35072) {
            quoteHandler.select(level);
        }
        quoteHandler.periodCount = ChartQuoteView.periodTypes.length;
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
        requestType = -1;
        if (listHandler == null) {
            listHandler = new ListHandler(this);
        }
        if (protocolSettings == null) {
            protocolSettings = new ProtocolSettings(this);
        }
        if (quoteHandler == null) {
            quoteHandler = new QuoteTradeHandler(this);
        }
        if (chartHandler == null) {
            chartHandler = new ChartHandler(this);
        }
        if (accountController == null) {
            accountController = new AccountController(this);
        }
        if (orderController == null) {
            orderController = new OrderController(this);
        }
        return true;
    }

    public final boolean sendQuery(byte queryType, byte direction, int start, int count) {
        listHandler.queryMode = 2;
        return sendTrade((byte) 1, (short) currentCode, queryType, direction, start, count);
    }

    public final boolean sendTrade(byte kind, short market, byte queryType, byte direction, int start, int count) {
        if (start == 0) {
            listHandler.pendingCount = 0;
        }
        requestType = 34817;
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
        packet.header.command.id = 53;
        packet.header.command.sessionId = sessionId;
        lastCommand = packet.header.command.id;
        return sendPacket(packet);
    }

    public final boolean sendCancel(int begin, int end, byte tag) {
        RangeQueryPacket packet = new RangeQueryPacket();
        packet.header = new PacketHeader();
        packet.header.length = 51;
        packet.header.command.id = 61;
        packet.header.command.sessionId = sessionId;
        packet.header.command.tag = tag;
        packet.begin = begin;
        packet.end = end;
        packet.tag = tag;
        packet.offset = 0;
        packet.limit = 1000;
        packet.step = 1;
        packet.reserved = 0;
        sendPacket(packet);
        return true;
    }

    public final boolean sendTimedRequest(int count, int period, int date, int time, int tag) {
        boolean result = false;
        DateParts parts = new DateParts();
        parts.setPacked(date);
        if (parts.year < 2037 && parts.year > 1980) {
            if (count <= 0) {
                count = 10;
            }
            if (currentContract == null) {
                if (quoteHandler.currentContract == null) {
                    return result;
                }
                currentContract = new BlockItem();
                currentContract.copyFrom(quoteHandler.currentContract);
            }
            HistoryRequest request = new HistoryRequest();
            request.header = new PacketHeader();
            request.body = new HistoryQuery();
            request.header.command.id = 150;
            request.header.length = ProtocolConstants.codeLength + 2 + 12 + 15;
            request.header.command.sessionId = sessionId;
            request.header.command.tag = tag;
            request.body.code = new OrderItem();
            request.body.code.copyFrom(currentContract.detail.code);
            request.body.count = (byte) count;
            request.body.direction = 0;
            request.body.protocol = 53;
            request.body.period = (byte) period;
            request.body.date = date;
            request.body.time = time;
            result = TradeConfig.useProxy ? sendPacket(request) : true;
        }
        return result;
    }

    public final boolean sendFlaggedRequest(int type, int count, int flag, int date, int time, int tag) {
        TickRequest request = new TickRequest();
        request.header = new PacketHeader();
        request.header.command.id = 156;
        request.header.length = ProtocolConstants.codeLength + 2 + 14 + 15;
        request.header.command.sessionId = sessionId;
        request.header.command.tag = tag;
        request.code = new OrderItem();
        request.code.copyFrom(currentContract.detail.code);
        request.protocol = 53;
        request.type = (byte) type;
        request.count = (short) count;
        request.offset = 0;
        request.flag = (byte) flag;
        request.date = date;
        request.time = time;
        return TradeConfig.useProxy ? sendPacket(request) : true;
    }

    public final boolean sendBatchSetup(int type, int count, int[] columns) {
        int index = 0;
        stopRefresh();
        ColumnListRequest request = new ColumnListRequest();
        request.header = new PacketHeader();
        request.header.command.id = 552;
        request.header.command.sessionId = sessionId;
        request.type = (short) type;
        if (type == 2 && tableRows != null) {
            int length = tableRows.length;
            request.count = (short) length;
            request.columns = new short[length];
            if (columns != null) {
                for (; index < length; index++) {
                    request.columns[index] = Short.parseShort(tableRows[index][5]);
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
        return TradeConfig.useProxy ? sendPacket(request) : true;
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
        byte[] body = StringUtil.encode(buffer.toString());
        TextRequest request = new TextRequest();
        request.header = new PacketHeader();
        request.header.length = body.length + 15;
        request.header.command = new CommandInfo();
        request.header.command.id = 1001;
        request.header.command.sessionId = sessionId;
        request.header.command.tag = 1001;
        request.body = body;
        return TradeConfig.useProxy ? sendPacket(request) : result;
    }

    public final boolean sendPayload(int type, byte[] data) {
        stopRefresh();
        lastPayload = StringUtil.decode(data);
        AuthRequest request = new AuthRequest();
        request.header = new PacketHeader();
        request.header.command.id = 58;
        request.header.command.sessionId = sessionId;
        request.header.length = ProtocolConstants.codeLength + 2 + ProtocolConstants.nameLength + ProtocolConstants.dataLength + 15;
        request.type = (short) type;
        request.data = data;
        return TradeConfig.useProxy ? sendPacket(request) : true;
    }

    public final boolean sendOrder(BlockItem contract, int begin, int end, int tag) {
        protocolSettings.ready = false;
        MinuteRequest request = new MinuteRequest();
        request.header.length = ProtocolConstants.codeLength + 2 + 10 + 15;
        request.header.command.id = 152;
        request.header.command.sessionId = sessionId;
        request.header.command.tag = tag;
        request.body.code.copyFrom(contract.detail.code);
        request.body.protocol = 53;
        DayInfo dayInfo = protocolSettings.getDayInfo();
        DateParts parts = new DateParts();
        ConfigStore.toDate(dayInfo.day, parts);
        request.body.date = parts.toPacked();
        request.body.offset = 0;
        request.body.begin = (short) begin;
        request.body.end = (short) end;
        protocolSettings.ready = false;
        protocolSettings.setRequest(request.body);
        protocolSettings.setDayInfo(dayInfo);
        return TradeConfig.useProxy ? sendPacket(request) : true;
    }

    public final boolean sendUpdate(StockData source) {
        stopRefresh();
        StockData request = new StockData();
        request.header = new PacketHeader();
        request.header.command.id = 551;
        request.header.command.sessionId = sessionId;
        request.header.length = ProtocolConstants.codeLength + 33 + ProtocolConstants.extraLength + 15;
        request.header.command.tag = 230;
        request.account = source.account;
        System.arraycopy(source.secret, 0, request.secret, 0, source.secret.length);
        request.name = source.name;
        request.phone = source.phone;
        request.email = source.email;
        request.idCard = source.idCard;
        request.address = source.address;
        request.zipCode = source.zipCode;
        request.company = source.company;
        request.note = source.note;
        request.flags = source.flags;
        System.arraycopy(source.extra, 0, request.extra, 0, source.extra.length);
        return TradeConfig.useProxy ? sendPacket((Request) request) : true;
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

            if (orderController.isDualMode() && ((requestType & 0xff00) == 33792 || (requestType & 0xff00) == 35072)) {
                codes = new OrderItem[2];
                codes[0] = new OrderItem();
                codes[0].copyFrom(code);
                OrderItem second = orderController.getSecondCode();
                if (second != null) {
                    codes[1] = new OrderItem();
                    codes[1].copyFrom(second);
                }
            }

            switch (requestType & 0xff00) {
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
        request.header.command.id = 553;
        request.header.command.sessionId = sessionId;
        request.header.length = ProtocolConstants.codeLength + 1 + ProtocolConstants.extraLength + 6 + 28 + 15;
        request.type = source.type;
        request.account = source.account;
        System.arraycopy(source.secret, 0, request.secret, 0, source.secret.length);
        request.name = source.name;
        request.phone = source.phone;
        request.email = source.email;
        request.idCard = source.idCard;
        request.address = source.address;
        request.zipCode = source.zipCode;
        request.company = source.company;
        request.note = source.note;
        request.flags = source.flags;
        System.arraycopy(source.extra, 0, request.extra, 0, source.extra.length);
        return TradeConfig.useProxy ? sendPacket((Request) request) : true;
    }

    public final boolean selectEntry(String name) {
        boolean result = false;
        if (groups != null && name != null) {
            for (int i = 0; i < groups.size(); i++) {
                if (name.equals(((EntryGroup) groups.get(i)).name)) {
                    entryList = ((EntryGroup) groups.get(i)).entries;
                    entryType = ((EntryGroup) groups.get(i)).type;
                    if (entryList.size() == 0) {
                        return result;
                    }
                }
            }

            if (entryList.size() > 0) {
                firstEntryName = ((EntryItem) entryList.get(0)).name;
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
        request.header.command.id = 601;
        request.header.command.sessionId = sessionId;
        request.header.length = request.body.length + 15;
        request.header.mode = 1;
        return TradeConfig.useProxy ? sendPacket(request) : result;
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
        packet.header.command.id = 154;
        packet.header.command.sessionId = sessionId;
        packet.header.length = packet.getBodyLength() + 15;
        packet.header.command.tag = 222;

        for (int i = 0; i <= 0; i++) {
            packet.entries[0].type = 1;
            byte[] bytes = queryName.getBytes();
            int length = bytes.length;

            for (int j = 0; j < length; j++) {
                packet.entries[0].name[j] = bytes[j];
            }
        }

        return TradeConfig.useProxy ? sendPacket(packet) : result;
    }
}
