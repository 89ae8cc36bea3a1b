package com.app.quote;

import android.content.Context;
import com.app.quote.protocol.AlertListHead;
import com.app.quote.protocol.AlertRecord;
import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.CodeEntry;
import com.app.quote.protocol.CodeListParser;
import com.app.quote.protocol.CodeQueryRequest;
import com.app.quote.protocol.ComboGroup;
import com.app.quote.protocol.CommandInfo;
import com.app.quote.protocol.ContractInfo;
import com.app.quote.protocol.ContractSet;
import com.app.quote.protocol.DataSet;
import com.app.quote.protocol.IndexItem;
import com.app.quote.protocol.IndexRequest;
import com.app.quote.protocol.ItemRequest;
import com.app.quote.protocol.JsonRequest;
import com.app.quote.protocol.ListEntry;
import com.app.quote.protocol.MarketGroup;
import com.app.quote.protocol.OrderItem;
import com.app.quote.protocol.OrderRequest;
import com.app.quote.protocol.PacketHeader;
import com.app.quote.protocol.ProtocolConstants;
import com.app.quote.protocol.SecurityRegistry;
import com.app.quote.protocol.SimpleRequest;
import com.app.quote.protocol.CodeNode;
import com.settings.DataReader;
import com.quarinex.settings.StringUtil;
import com.settings.TimeStamp;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ToastUtil;
import com.lorsaren.market.JQuoteEWS;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeSession {
    private static Timer heartbeatTimer;
    private static HeartbeatTask heartbeatTask;
    public static TradeSession instance;
    public String lastMessage;
    // 最近一次查询的代码
    public String quoteText;
    private Context context;
    int clientId;
    private Timer pollTimer;
    private PollTask pollTask;
    public BlockItem selectedItem = null;
    public int state = 0;
    public QuoteTradeHandler listHandler = null;
    public ChartHandler chartHandler = null;
    public ListHandler alertHandler = null;
    public OrderController orderHandler = null;
    public AccountController accountHandler2 = null;
    public ConnectionManager session = null;
    public ContractSet userInfo = null;
    public String orderNo = null;
    public String clientVersion = null;
    private String[] codes = null;
    public MarketGroup[] marketGroups = null;
    public Vector itemList = new Vector<>();
    public boolean active = true;
    public boolean pending = false;
    public BlockItem[] quoteRecords = null;
    public BlockItem[] cachedItems = null;
    public int counter = 0;
    public boolean tradeMode = false;
    public short sequence = 0;
    public byte mode = 0;
    public int startIndex = 0;
    public int pageSize = 0;
    public DataSet[] dataSets;
    private String header;
    public BlockItem currentItem;
    private BlockItem[] extraRecords;
    private String[][] conditionRows;
    private String[][] changeTable;
    // 查询的结果 条件预警 或者是变更预警
    private int resultType;
    public ComboGroup[] comboGroups;
    public boolean parsed;
    private MarketGroup[] detailGroups;

    private boolean loadItems(String text) {
        BlockItem[] objArr2;
        //判断是否XML格式
        boolean xmlFormat = false;
        CodeListParser xmlParser = new CodeListParser();

        DataInputStream stream = null;
        int byteLength = 0;

        if (TradeConfig.getTradeClient().pendingRequests.mode == 1) {
            byte[] arr;
            arr = TradeConfig.getTradeClient().loginName.getData();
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
                    objArr2[cnt].info.key.itemId = Short.parseShort(node.getItemId());
                } catch (Exception e2) {
                }

                try {
                    objArr2[cnt].info.name = node.getName().trim().getBytes("unicode");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                objArr2[cnt].info.label = node.getLabel().getBytes();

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

        int cnt = Math.max(0, (header.packetLength - 15 - 18)
                / (ProtocolConstants.nameSize + 53
                + ProtocolConstants.codeSize + ProtocolConstants.labelSize));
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
                        bytesToString(objArr[myCnt].code).substring(0, 6);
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
            }
            if (cnt > 0) {
                requestAlertDetails(objArr);
                this.resultType = 1;
                return true;
            } else {
                JQuoteEWS.instance.showConditionAlerts(conditionRows);
                return true;
            }
        } else if (list.kind == 2) {
            changeTable = null;
            if (TradeConfig.getTradeClient().isConnected.flag == 1) {
                TradeConfig.getTradeClient().isConnected.flag = 0;
                TradeConfig.getTradeClient().isConnected.save();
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
                return true;
            } else {
                JQuoteEWS.instance.showTriggeredAlerts(changeTable);
                return true;
            }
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
        requestBO.header.bodyLength = ProtocolConstants.codeSize + 15;

        byte[] temp = text.getBytes();
        int length = temp.length;
        for (int i = 0; i < length; i++)
            requestBO.code[i] = temp[i];

        boolean isTrue = true;
        if (TradeConfig.useProxy) {
            isTrue = sendCodeRequest(requestBO);
        }
        return isTrue;
    }

    private boolean parseCodeQueryResult(DataInputStream stream, PacketHeader packetHeader) {
        boolean found = false;
        int remaining = packetHeader.packetLength - 15;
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
        int cnt = packetHeader.packetLength - 15;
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
                length = myTmp.legCount * (myTmp.legs[0].pointCount * 4 + 14) + 13;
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
        TradeConfig.getTradeClient().connectTimeoutMs.update(json);
        return true;
    }

    private boolean parseMarketRecords(DataInputStream dataInputStream, PacketHeader paramPacketHeader)
    {
        int paramInt2;
        int i = paramPacketHeader.packetLength - 15;
        int j = Math.max(0, i / (ProtocolConstants.labelSize + 4 + ProtocolConstants.descSize + ProtocolConstants.codeSize));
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
                indexRequest.header.bodyLength = k * 20 + 15;
                indexRequest.header.command.code = 59;
                indexRequest.header.command.clientId = this.clientId;

                sendIndexRequest(indexRequest);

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
        requestBO.header.bodyLength = 17;
        requestBO.header.command.code = 50;
        requestBO.header.command.clientId = this.clientId;
        boolean isTrue = true;
        if (TradeConfig.useProxy) {
            isTrue = sendAccountRequest(requestBO);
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
        requestInfoIndex(false, 50, 0, 20);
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
                                    arrayOfOrders[j] = orderRequest[j].item;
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
                    if (this.selectedItem != null) {
                        sendChunk(this.selectedItem.info.key);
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
        return String.valueOf(this.getCurrentItem().info.key.itemId);
    }

    /**
     * 当前交易品种名称
     * @return
     */
    public final String getCurrentName(){
        return StringUtil
                .bytesToString(this.getCurrentItem().info.key.code);
    }

    public final boolean requestMarketStatus() {
        SimpleRequest request = new SimpleRequest();
        request.header = new PacketHeader();
        request.header.command.code = 57;
        request.header.command.subCode = 57;
        request.header.command.clientId = clientId;
        request.header.bodyLength = 19;

        boolean isTrue = true;
        if (TradeConfig.useProxy) {
            isTrue = sendQueryRequest(request);
        }
        return isTrue;
    }

    public final boolean requestTradeDate() {
        SimpleRequest request = new SimpleRequest();
        request.header = new PacketHeader();
        request.header.command.code = 4;
        request.header.command.clientId = clientId;
        request.header.bodyLength = 19;
        request.header.command.subCode = 126;

        boolean isTrue = true;
        if (TradeConfig.useProxy) {
            isTrue = sendQueryRequest(request);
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
                    json1.put("market", detailGroups[i].market);
                    reqObj.put(i, json1);
                }
                rootJson.put("req", reqObj);
                rootJson.toString();

                JsonRequest requestBO = new JsonRequest();
                requestBO.header = new PacketHeader();
                requestBO.body = rootJson.toString();
                requestBO.header.bodyLength = requestBO.body
                        .getBytes().length + 15;
                requestBO.header.command.code = 60;
                requestBO.header.command.clientId = this.clientId;

                // send 请求市场信息
                sendJsonRequest(requestBO);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            isOk = true;
        }

        return isOk;
    }
}
