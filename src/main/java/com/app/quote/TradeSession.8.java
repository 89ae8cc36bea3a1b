package com.app.quote;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.app.trade.PriceSnapshot;
import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.ComboGroup;
import com.app.quote.protocol.ContractInfo;
import com.app.quote.protocol.ContractSet;
import com.app.quote.protocol.DataPacket;
import com.app.quote.protocol.DataSet;
import com.app.quote.protocol.InfoEntry;
import com.app.quote.protocol.KLineQuery;
import com.app.quote.protocol.MarketRegistry;
import com.app.quote.protocol.OrderItem;
import com.app.quote.protocol.PacketHeader;
import com.app.quote.protocol.PriceSpec;
import com.app.quote.protocol.ProtocolConstants;
import com.app.quote.protocol.ProtocolHeader;
import com.app.quote.protocol.RequestBuilder;
import com.app.quote.protocol.SecurityInfo;
import com.app.quote.protocol.TrendRequest;
import com.app.quote.protocol.ConfigStore;
import com.quarinex.settings.PeriodGroup;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ScreenMetrics;
import com.lorsaren.ToastUtil;
import com.lorsaren.market.JMarketView;
import com.lorsaren.market.JViewQuote;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Holds one quote and trade session: the watch list, the current contract, the view mode in state
 * and the handlers for each view. The static instance is used by selectItem to set state.
 */
public class TradeSession {
    public static TradeSession instance;

    private Context context;

    int clientId;

    public String caption;

    /**
     * Shared current contract, refilled in place by getCurrentItem and selectItem.
     */
    public BlockItem currentConnection = null;

    /**
     * Upper byte is the view mode, read as state & 65280.
     */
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
    public String[] extraData = null;

    private String[] codes = null;

    public PriceSpec[] lines = null;

    public String lastCode = "";

    public String accountInfo = "";
    public int currentPage = 0;

    /**
     * Watch list of BlockItem copies, at most 50, unique by contract.
     */
    public Vector itemList = new Vector();

    public boolean busy = false;

    public BlockItem[] quoteRecords = null;

    public BlockItem[] cachedItems = null;
    public short errorCode = 0;
    public byte byteFlag = 0;
    private short marketCodeShort;
    public DataSet[] dataSets;
    private int multiplier;
    public BlockItem currentItem;
    public LinkedList entryList;

    public String infoId;

    public ArrayList dataList;

    public ArrayList historyList;
    public ComboGroup[] comboGroups;

    private ContractInfo[] detailGroups;

    public final void addCurrentToList() {
        try {
            if (!TradeConfig.isTestMode) {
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
                        if (copy.contract.sameAs(((BlockItem) this.itemList.elementAt(i2)).contract)) {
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
        request.header.info.command = 550;
        request.header.info.clientId = this.clientId;
        // 21 is the fixed packet length for this command.
        request.header.length = 21;
        request.type = (short) type;
        boolean sent = true;
        // Only sent through the proxy; otherwise true is returned without sending.
        if (TradeConfig.useProxy) {
            sent = sendPacket(request);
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
                        if (copy.contract.sameAs(((BlockItem) this.itemList.elementAt(i)).contract)) {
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
        packet.header.info.command = 602;
        packet.header.info.clientId = this.clientId;
        // header.length counts the body plus 15.
        packet.header.length = packet.body.length + 15;
        packet.header.flag = 1;
        boolean sent = true;
        if (TradeConfig.useProxy) {
            sent = sendPacket(packet);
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
                    if (selected.contract.sameAs(((BlockItem) this.itemList.elementAt(idx)).contract)) {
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
                        this.alertHandler.selectedRow = ScreenMetrics.pageRows;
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
                    if (selected.contract.sameAs(((BlockItem) this.itemList.elementAt(i)).contract)) {
                        idx = i;
                        break;
                    }
                }
                if (count > 1 && idx != count - 1) {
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
                    if (this.alertHandler.selectedRow == ScreenMetrics.pageRows + 1 && newCount > ScreenMetrics.pageRows) {
                        this.alertHandler.pageIndex++;
                        this.alertHandler.selectedRow = 1;
                        refreshLines(false);
                        return;
                    }
                    this.alertHandler.setItems(this.itemList);
                    return;
                }
                // Reached when the item is already last; result 4 is shown as a toast.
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
                JMarketView.instance.quoteView.reloadList();
            }
            ToastUtil.send(86);
            this.currentConnection = null;
            this.currentConnection = new BlockItem();
            this.currentConnection.copyFrom(this.quoteRecords[i]);
            Log.e("JQuoteDataProcess", "搜索商品列表点击 " + StringUtil.toText(this.currentConnection.contract.name) + "--" + i + "--" + this.currentConnection.status + ((int) this.currentConnection.subType));
            // Each branch resets state to the bare mode, dropping the low byte; any other mode
            // opens the default view as 33792.
            switch (this.state & 65280) {
                case 28928: {
                    instance.state = 28928;
                    JViewQuote jViewQuote = JMarketView.instance.quoteView;
                    switch (JViewQuote.getCurrent().getPageId()) {
                        case 3842:
                            jViewQuote.showDetail();
                            break;
                        default:
                            jViewQuote.showQuote();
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
                    JMarketView.instance.selectButton(com.lorsaren.donghaiqihuo.R.id.quotebutton2);
                    this.accountHandler.open();
                    break;
            }
            dispatchState();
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
                // ScreenMetrics.pageRows.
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
            if (!this.currentConnection.contract.key.sameAs(block.contract.key)) {
                switch (this.state & 65280) {
                    case 33792:
                    case 35072:
                        block.copyFrom(this.currentConnection);
                        break;
                    case 36608:
                        block.contract.copyFrom(this.currentConnection.contract);
                        requestCodes(new String[]{StringUtil.toCode(this.currentConnection.contract.symbol)}, false);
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
            byte decimals = block.contract.decimals;
            snapshot.name = StringUtil.toText(block.contract.name);
            // "".endsWith(name) is true only when name is empty, so a contract without a name
            // yields null rather than a snapshot.
            if (!"".endsWith(snapshot.name)) {
                snapshot.code = new String(block.contract.key.code);
                snapshot.symbol = new String(block.contract.symbol);
                if (snapshot.symbol != null) {
                    snapshot.symbol = snapshot.symbol.trim();
                }

                snapshot.lastPrice = StringUtil.formatNumber(block.lastPrice, decimals);
                String bidText;
                if (block.bidCount > 0) {
                    bidText = StringUtil.formatNumber(block.bids[0].price, decimals);
                    snapshot.bidVolume = String.valueOf(block.bids[0].volume);
                } else {
                    bidText = null;
                }

                if (block.askCount > 0) {
                    askText = StringUtil.formatNumber(block.asks[0].price, decimals);
                    snapshot.askVolume = String.valueOf(block.asks[0].volume);
                }

                String bidShown = bidText == null ? "-" : bidText;
                String askShown = askText == null ? "-" : askText;

                StringBuffer buffer = new StringBuffer();
                float last = block.lastPrice;
                float base;
                // the market decides whether change is measured against the previous settlement or close
                if (MarketRegistry.getInstance().getMarket(this.currentConnection.contract.key.marketId).priceBase == 0) {
                    base = block.prevSettle;
                } else {
                    base = block.prevClose;
                }

                float change = last - base;
                // Change is "0" when either price is 0, so a missing price never shows as a full
                // move.
                String changeText = base != 0.0F && last != 0.0F ? StringUtil.formatNumber(change, decimals) : "0";

                buffer.delete(0, buffer.length());
                // With base 0 this divides by zero and gives Infinity or NaN text, which the next
                // check replaces with " -". Example: last 105, base 100 gives change 5 and rate
                // "5.00".
                buffer.append(StringUtil.formatNumber(change * 100.0F / base, 2));
                if (base == 0.0F || last == 0.0F) {
                    buffer.delete(0, buffer.length());
                    buffer.insert(0, " -");
                }

                String changeRate = buffer.toString();
                String volume = String.valueOf(block.totalVolume);
                String baseText = StringUtil.formatNumber(base, decimals);
                // Volume of the latest tick: total volume minus lastVolume.
                String currentVolume = String.valueOf(block.totalVolume - block.lastVolume);
                String openInterest = String.valueOf(block.openInterest);
                snapshot.bidPrice = bidShown;
                snapshot.askPrice = askShown;
                int marketType = getMarketType(block.contract.key.marketId);
                snapshot.marketId = String.valueOf(block.contract.key.marketId);
                snapshot.marketType = String.valueOf(marketType);
                snapshot.change = changeText;
                snapshot.changeRate = changeRate;
                snapshot.volume = volume;
                snapshot.basePrice = baseText;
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
                if (this.dataSets[setIndex].type == requestedType) {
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
        return this.sendRequest(this.errorCode, this.byteFlag, this.currentPage * ScreenMetrics.pageRows + this.alertHandler.rowOffset, ScreenMetrics.fetchCount);
    }

    public final boolean requestCurrentTrend() {
        boolean requested = false;
        if (this.busy) {
            this.accountHandler.reset();
            this.accountHandler.open();
        }
        Log.e("请求当前走势", StringUtil.toText(this.currentConnection.contract.name));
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
            byte levelCount = security.sessionCount;
            // sessionCount must be at least 1. The requested range runs from the first session's
            // start to the last session's end.
            short levelCode = security.sessions[levelCount - 1].end;
            short alertCode = security.sessions[0].start;
            requested = requestMinuteData(this.currentConnection, alertCode, levelCode, 0);
        }
        return requested;
    }

    public final int getTotalCount() {
        return this.multiplier;
    }

    public final boolean openChartView() {
        boolean opened = false;
        if (this.currentConnection == null || (this.state & 65280) == 34816 || (this.state & 65280) == 28672) {
            getCurrentItem();
        }
        if (this.currentConnection != null) {
            if (this.currentConnection.contract == null) {
                ToastUtil.send(87);
            } else {
                BlockItem contract = this.currentConnection;
                // One more bar than the list fetch count is asked for.
                int fieldCount = ScreenMetrics.fetchCount + 1;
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
                this.chartHandler.setContract(contract, contract.contract.key.marketId);
                PeriodGroup periodGroup = new PeriodGroup();
                ConfigStore.load(this.chartHandler.cursor.last, periodGroup);
                ProtocolHeader packet;
                // No K-line request is built when cursor.first is past cursor.last; the method
                // then returns false.
                if (this.chartHandler.cursor.first <= this.chartHandler.cursor.last) {
                    packet = new ProtocolHeader();
                    packet.header = new PacketHeader();
                    packet.query = new KLineQuery();
                    packet.header.info.command = 151;
                    // The length counts the code field, 2 and 10 bytes of query fields, and 15 for
                    // the header.
                    packet.header.length = ProtocolConstants.CODE_SIZE + 2 + 10 + 15;
                    packet.header.info.clientId = this.clientId;
                    packet.query.key = new OrderItem();
                    packet.query.key.copyFrom(contract.contract.key);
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
                        opened = sendPacket(packet);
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
        order.copyFrom(this.currentConnection.contract.key);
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
                if (target.contract.sameAs(((BlockItem) this.itemList.elementAt(i)).contract)) {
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
                JViewQuote.getCurrent().refreshPending = true;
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
        handleState(reconnect);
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
        packet.header.info.command = 605;
        packet.header.info.clientId = this.clientId;
        packet.header.length = packet.body.length + 15;
        packet.header.flag = 1;
        if (TradeConfig.useProxy) {
            sent = sendPacket(packet);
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
            names[i] = StringUtil.toText(this.cachedItems[i].contract.name).trim() + "(" + StringUtil.toCode(this.cachedItems[i].contract.symbol).trim() + ")";
        }
        return names;
    }
}
