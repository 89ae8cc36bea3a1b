package com.app.quote;

import android.util.Log;
import com.app.trade.PriceSnapshot;
import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.ComboGroup;
import com.app.quote.protocol.ContractInfo;
import com.app.quote.protocol.ContractSet;
import com.app.quote.protocol.DetailRecord;
import com.app.quote.protocol.MessageChannel;
import com.app.quote.protocol.MessageResponse;
import com.app.quote.protocol.OrderEntry;
import com.app.quote.protocol.OrderRequest;
import com.app.quote.protocol.PacketHeader;
import com.app.quote.protocol.PriceSpec;
import com.app.quote.protocol.ProtocolConstants;
import com.app.quote.protocol.SecurityInfo;
import com.app.quote.protocol.SecurityRegistry;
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
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ToastUtil;
import com.lorsaren.market.JMarketView;
import com.lorsaren.market.JQuoteEWS;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class TradeSession {
    public static TradeSession instance;
    public String accountName;
    int clientId;
    public int state = 0;
    public AccountHandler accountHandler = null;
    public ListHandler listHandler = null;
    public OrderPageHandler orderPage = null;
    public PositionPageHandler positionPage = null;
    public FundPageHandler fundPage = null;
    public HistoryPageHandler historyPage = null;
    public TransferPageHandler transferPage = null;
    public SettingsPageHandler settingsPage = null;
    public String inputText = "";
    public String searchKey = "";
    public ContractSet contractSet = null;
    PriceSpec[] specs = null;
    public SpecEntry[] specEntries = null;
    public List specEntryList = null;
    private String[] labels = null;
    public String accountInfo = "";
    public boolean loggedIn;
    private String accountKey;
    private String accountName2;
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
        int remaining = hdr.dataLength - 15;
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
                    changeTable[i][2] = com.quarinex.settings.StringUtil.formatNumber(Float.valueOf(changeTable[i][2]).floatValue(), pb60.decimals);
                } else if (resultType == 1) {
                    if (conditionRows == null || i >= conditionRows.length) break;
                    conditionRows[i][2] = com.quarinex.settings.StringUtil.formatNumber(Float.valueOf(conditionRows[i][2]).floatValue(), pb60.decimals);
                    conditionRows[i][3] = com.quarinex.settings.StringUtil.formatNumber(Float.valueOf(conditionRows[i][3]).floatValue(), pb60.decimals);
                    conditionRows[i][9] = com.quarinex.settings.StringUtil.formatNumber(Float.valueOf(conditionRows[i][9]).floatValue(), pb60.decimals);
                }
            }
            if (com.lorsaren.market.JQuoteEWS.instance != null && com.lorsaren.market.JQuoteEWS.instance.table != null) {
                if (resultType == 2) {
                    com.lorsaren.market.JQuoteEWS.instance.showChangeRows(changeTable);
                } else if (resultType == 1) {
                    com.lorsaren.market.JQuoteEWS.instance.showConditionRows(conditionRows);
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
            if (!val.equals("预警通知")) {
                MessageChannel channel = new MessageChannel();
                channel.id = key;
                channel.title = val;
                channels.add(channel);
            }
        }
        ToastUtil.send(1157);
        return true;
    }
    private boolean sendRequest(SubscribeItem[] dates) {
        int len = dates.length;
        com.app.quote.protocol.SubscribeEntry[] req = new com.app.quote.protocol.SubscribeEntry[len];
        for (int i = 0; i < len; i++) {
            req[i] = new com.app.quote.protocol.SubscribeEntry();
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
        pk.header.packetLength = totalLen += 15;
        pk.header.frame.command = 51;
        pk.header.frame.clientId = clientId;
        if (TradeConfig.useProxy) {
            return sendPacket(pk);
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
        if (item == null || item.request == null || item.request.key == null) return;
        stock.copyFrom(SecurityRegistry.getInstance().findInfo(item.request.key.marketId));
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
            long oldQts = SecurityRegistry.getInstance().getKeyVersion(item.request.key);
            if (oldQts == 0) {
                SecurityRegistry.getInstance().setKeyVersion(item.request.key, newQts);
                oldQts = newQts;
            }
            if (newQts != oldQts) {
                refreshViews();
                SecurityRegistry.getInstance().setKeyVersion(item.request.key, newQts);
                sendDeleteRequest(item.request.key.marketId);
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
            if (session.specEntryList == null && session.specEntries != null) {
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
            TradeConfig.getInstance().selectedServer.init(TradeConfig.getInstance().app.context);
            TradeConfig.getInstance().selectedServer.load();
            if (matches.size() > 0) {
                String name = StringUtil.cleanName(((SpecEntry) matches.get(0)).name);
                String host = ((SpecEntry) matches.get(0)).getHost();
                String port = ((SpecEntry) matches.get(0)).getPort();
                if (TradeConfig.getInstance().selectedServer.name.equals("")) {
                    TradeConfig.getInstance().selectedServer.name = name;
                    TradeConfig.getInstance().selectedServer.host = host;
                    TradeConfig.getInstance().selectedServer.port = port;
                    TradeConfig.getInstance().selectedServer.save();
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
        if (hdr.dataLength - 15 < 5) {
            ToastUtil.send(87);
            ToastUtil.show("输入的代码不存在,或当前用户无此权限,请重新输入！");
            return false;
        }
        int count = (hdr.dataLength - 15) / (OrderRequest.size() + 16 + 4);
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
        int cnt = channels.size();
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
                    if (newIdx == Integer.parseInt(((OrderEntry) entryList.get(j)).id)) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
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
        int remaining = hdr.dataLength - 15;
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
                            if (pb.key.matches(extraRecords[j].request.key)) {
                                extraRecords[j].applyUpdate(pb);
                            }
                        }
                    }
                    if (pb.key.matches(currentItem.request.key)) {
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
                            if (tick.request.key.matches(extraRecords[j].request.key)) {
                                extraRecords[j].applyTick(tick);
                            }
                        }
                    }
                    if (tick.request.key.matches(currentItem.request.key)) {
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
        int blen = hdr.packetLength;
        clen = blen - 15;
        if (hdr.dataLength > clen && clen != 0) clen = hdr.dataLength;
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
            if (com.quarinex.settings.StringUtil.decodeText(detail.request.name).equals(accountName2)) {
                continue;
            }
            currentItem.load(detail);
            BlockItem item = new BlockItem();
            item.copyFrom(currentItem);
            String min = "";
            String max = "";
            String vol = "";
            String inte = "";
            byte pos = item.request.decimals;
            String k = com.quarinex.settings.StringUtil.formatNumber(item.lastPrice, pos);
            if (item.bidCount != 0) {
                min = com.quarinex.settings.StringUtil.formatNumber(item.bids[0].price, pos);
            }
            if (item.askCount != 0) {
                max = com.quarinex.settings.StringUtil.formatNumber(item.asks[0].price, pos);
            }
            String name = new String(item.request.name);
            String code = com.quarinex.settings.StringUtil.formatCode(item.request.code);
            String type_mark = String.valueOf(getMarketType(item.request.key.marketId));
            if (item.bidCount != 0) {
                vol = String.valueOf(item.bids[0].volume);
            }
            if (item.askCount != 0) {
                inte = String.valueOf(item.asks[0].volume);
            }
            float change = item.lastPrice - item.prevClose;
            String zs = "0";
            if (item.prevClose != 0 && item.lastPrice != 0) {
                zs = com.quarinex.settings.StringUtil.formatNumber(change, pos);
            }
            StringBuffer dwPriceClose = new StringBuffer();
            dwPriceClose.delete(0, dwPriceClose.length());
            dwPriceClose.append(com.quarinex.settings.StringUtil.formatNumber(change * 100 / item.prevClose, 2));
            if (item.prevClose == 0 || item.lastPrice == 0) {
                dwPriceClose.delete(0, dwPriceClose.length());
                dwPriceClose.insert(0, " -");
            }
            String zf = dwPriceClose.toString();
            String cjl = String.valueOf(item.volume);
            String dwclose = com.quarinex.settings.StringUtil.formatNumber(item.prevClose, pos);
            String cjs = String.valueOf(item.volume - item.previousVolume);
            ds.code = code;
            ds.market = com.quarinex.settings.StringUtil.decodeText(item.request.key.marketCode);
            ds.name = name;
            ds.marketType = type_mark;
            ds.lastPrice = k;
            ds.bidPrice = min;
            ds.askPrice = max;
            ds.bidVolume = vol;
            ds.askVolume = inte;
            ds.change = zs;
            ds.changePercent = zf;
            ds.volume = cjl;
            ds.prevClose = dwclose;
            ds.tradeVolume = cjs;
        }
        if (!loggedIn) {
            JMarketView.instance.quoteList.openSnapshot(ds);
        } else {
            JMarketView.instance.quoteList.updateSnapshot(ds);
            refreshQuote(currentItem.request);
        }
        return true;
    }
    private boolean onTickData(DataInputStream in, PacketHeader hdr) {
        Vector list = new Vector();
        boolean done = false;
        if (ProtocolConstants.version <= 2) {
            TickHeader pb51 = new TickHeader();
            pb51.read(in);
            int remaining = hdr.dataLength - 15 - 2;
            while (!done) {
                TradeRecord pb52 = new TradeRecord();
                pb52.read(in, pb51.reference, currentItem.request);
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
            int remaining = hdr.dataLength - 15;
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
        byte pos = item.request.decimals;
        String k = com.quarinex.settings.StringUtil.formatNumber(item.lastPrice, pos);
        if (item.bidCount != 0) {
            min = com.quarinex.settings.StringUtil.formatNumber(item.bids[0].price, pos);
        }
        if (item.askCount != 0) {
            max = com.quarinex.settings.StringUtil.formatNumber(item.asks[0].price, pos);
        }
        String name = new String(item.request.name);
        String code = com.quarinex.settings.StringUtil.formatCode(item.request.code);
        String zs = "0";
        String type_mark = String.valueOf(getMarketType(item.request.key.marketId));
        if (item.bidCount != 0) {
            vol = String.valueOf(item.bids[0].volume);
        }
        if (item.askCount != 0) {
            inte = String.valueOf(item.asks[0].volume);
        }
        float change = item.lastPrice - item.prevClose;
        if (item.prevClose != 0 && item.lastPrice != 0) {
            zs = com.quarinex.settings.StringUtil.formatNumber(change, pos);
        }
        StringBuffer dwPriceClose = new StringBuffer();
        dwPriceClose.delete(0, dwPriceClose.length());
        dwPriceClose.append(com.quarinex.settings.StringUtil.formatNumber(change * 100 / item.prevClose, 2));
        if (item.prevClose == 0 || item.lastPrice == 0) {
            dwPriceClose.delete(0, dwPriceClose.length());
            dwPriceClose.insert(0, " -");
        }
        String zf = dwPriceClose.toString();
        String cjl = String.valueOf(item.volume);
        String dwclose = com.quarinex.settings.StringUtil.formatNumber(item.prevClose, pos);
        String cjs = String.valueOf(item.volume - item.previousVolume);
        PriceSnapshot ds = new PriceSnapshot();
        ds.code = code;
        ds.market = com.quarinex.settings.StringUtil.decodeText(item.request.key.marketCode);
        ds.name = name;
        ds.marketType = type_mark;
        ds.lastPrice = k;
        ds.bidPrice = min;
        ds.askPrice = max;
        ds.bidVolume = vol;
        ds.askVolume = inte;
        ds.change = zs;
        ds.changePercent = zf;
        ds.volume = cjl;
        ds.prevClose = dwclose;
        ds.tradeVolume = cjs;
        JMarketView.instance.quoteList.updateSnapshot(ds);
        return true;
    }
}
