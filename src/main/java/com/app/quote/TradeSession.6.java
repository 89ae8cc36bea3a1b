package com.app.quote;

import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.CodeListRequest;
import com.app.quote.protocol.CommandInfo;
import com.app.quote.protocol.ContractInfo;
import com.app.quote.protocol.DataSet;
import com.app.quote.protocol.InfoRequest;
import com.app.quote.protocol.KeyValueMessage;
import com.app.quote.protocol.OrderEntry;
import com.app.quote.protocol.OrderItem;
import com.app.quote.protocol.PacketHeader;
import com.app.quote.protocol.ProtocolConstants;
import com.app.quote.protocol.QueryRequest;
import com.app.quote.protocol.QuoteListRequest;
import com.app.quote.protocol.QuoteSubscription;
import com.app.quote.protocol.ResponseHeader;
import com.app.quote.protocol.SecurityInfo;
import com.app.quote.protocol.SecurityRegistry;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ScreenMetrics;
import com.lorsaren.ToastUtil;
import com.lorsaren.market.JMarketView;
import java.util.ArrayList;
import java.util.Vector;

public class TradeSession {
    public BlockItem currentConnection = null;
    public int state = 0;
    public ProtocolSettings accountHandler = null;
    public ListHandler alertHandler = null;
    public AdjustController accountHandler3 = null;
    public ConnectionManager session = null;
    private String[] codes = null;
    public ContractInfo[] contracts = null;
    public ContractInfo activeContract = null;
    public Vector itemList = new Vector();
    public short errorCode = 0;
    public byte byteFlag = 0;
    public int pageOffset = 0;
    public int counter = 0;
    public int currentCode = 0;
    public boolean loggedIn;
    public DataSet[] dataSets;
    private String accountName2;
    public String[] names;
    public java.util.ArrayList changeList;
    public String infoId;
    public java.util.HashMap cache;
    int clientId;

    protected final boolean handlePacket(byte[] payload, ResponseHeader header) {
        TradeConfig.getInstance().protocolVersion.update(this.accountHandler3.adjustStart, this.accountHandler3.adjustEnd,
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
            ToastUtil.show("设置令牌成功！");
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
            ToastUtil.show("密码修改成功！", 4);
            TradeConfig.getInstance().pendingRequests.changed = true;
            TradeConfig.getInstance().pendingRequests.save();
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
        OrderEntry request = new OrderEntry();
        request.header = new PacketHeader();
        request.entries = new QuoteSubscription[count];

        for (int i = 0; i < count; i++) {
            request.entries[i] = new QuoteSubscription();
            request.entries[i].flag = 1;
            request.entries[i].item.copyFrom(items[i]);
        }

        request.header.command.id = 200;
        request.header.command.clientId = this.clientId;
        request.header.length = request.entries.length * (ProtocolConstants.codeLength + 2 + 2) + 15;

        if (TradeConfig.useProxy) {
            result = this.sendRequest(request);
        }
        return result;
    }

    public final boolean submitOrders(OrderItem[] items, int mode) {
        boolean flag = false;
        int messageType = mode == 0 ? 53 : 49;

        if (items == null) {
            ToastUtil.send(87);
        } else {
            int count = items.length;
            if (count > 0) {
                QuoteListRequest stockReq = new QuoteListRequest();
                stockReq.header = new PacketHeader();
                stockReq.header.command.id = 153;
                stockReq.header.command.clientId = this.clientId;
                this.counter = stockReq.header.command.id;

                if (TradeConfig.useProxy) {
                    stockReq.settings.type = (byte) messageType;
                }

                stockReq.settings.flag = 1;
                stockReq.items = new OrderItem[count];

                for (int i = 0; i < count; i++) {
                    stockReq.items[i] = new OrderItem();
                    stockReq.items[i].copyFrom(items[i]);
                }

                stockReq.header.command.tag = this.state;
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
            req.header.command.id = 154;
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
            if (TradeConfig.getInstance().platformName.ids != null) {
                count = TradeConfig.getInstance().platformName.ids.length;
            }
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    if (TradeConfig.getInstance().platformName.ids[i] != 0) {
                        this.changeList.add(Integer.valueOf(TradeConfig.getInstance().platformName.ids[i]));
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
        if (!TradeConfig.isTestMode) {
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
            if (currentItem.key.matches(item.key)) {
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
            contractInfo.name = JMarketView.instance.getTitle();
            contractInfo.groupCode = (short) this.currentCode;
            contractInfo.code = (short) this.currentCode;
        } else {
            contractInfo = this.contracts[index];
        }
        
        this.byteFlag = (byte) contractInfo.type;
        this.activeContract = new ContractInfo();
        this.activeContract.copyFrom(contractInfo);
        
        if (this.activeContract.type == 1) {
            this.currentCode = this.activeContract.code;
        } else {
            this.currentCode = this.activeContract.groupCode;
        }
        
        SecurityInfo stockInfo = SecurityRegistry.getInstance().find(this.currentCode);
        
        if (this.dataSets != null && !this.alertHandler.customMode) {
            int len = this.dataSets.length;
            ArrayList list = new ArrayList();
            for (int i = 0; i < len; i++) {
                if (this.dataSets[i].code == this.errorCode) {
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
            this.alertHandler.setMarketType(marketType);
        }
        
        this.sendChunk((OrderItem) null);
        this.state = 34816;
        
        this.alertHandler.loadState = 1;
        if (this.alertHandler != null && this.alertHandler.sortMode) {
            this.errorCode = contractInfo.code;
            System.out.println("============\u6392\u5e8f\u567c\u567c\u556a\u556a\u7830\u7830\u7830==============");
        }
        
        this.alertHandler.scrolled = false;
        this.alertHandler.focusColumn = 1;
        this.alertHandler.sortColumn = -2;
        this.alertHandler.needsRedraw = true;
        this.alertHandler.sortMode = false;
        this.alertHandler.resetLayout();
        this.alertHandler.refresh();
        
        if (index == -2) {
            return this.requestPage(TradeConfig.shortFlagA, (byte) TradeConfig.shortFlagB, 0, ScreenMetrics.requestCount);
        } else {
            return this.requestPage(contractInfo.code, this.byteFlag,
                this.alertHandler.pageIndex * ScreenMetrics.rowsPerPage + this.alertHandler.rowOffset, ScreenMetrics.requestCount);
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
            req.header.command.id = 602;
            req.header.command.clientId = this.clientId;
            req.header.length = req.body.length + 15;
            req.header.mode = 1;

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
        req.header.command.id = 1002;
        req.header.command.clientId = this.clientId;
        req.header.command.tag = 12;
        req.body = data;

        if (TradeConfig.useProxy) {
            return this.sendRequest(req);
        }
        return true;
    }

}
