package com.app.quote;

import android.content.SharedPreferences;
import android.util.Log;

import com.app.quote.protocol.QuoteResponse;
import com.app.quote.protocol.TagValue;
import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.ContractSet;
import com.app.quote.protocol.JsonBuilder;
import com.app.quote.protocol.LoginOptions;
import com.app.quote.protocol.OrderEntry;
import com.app.quote.protocol.OrderItem;
import com.app.quote.protocol.OrderSlot;
import com.app.quote.protocol.PacketHeader;
import com.app.quote.protocol.PriceSpec;
import com.app.quote.protocol.ProtocolConstants;
import com.app.quote.protocol.PushRequest;
import com.app.quote.protocol.RawRequest;
import com.app.quote.protocol.RequestPacket;
import com.app.quote.protocol.SecurityInfo;
import com.app.quote.protocol.SecurityRegistry;
import com.quarinex.MessageCodec;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.JMain;
import com.lorsaren.ScreenMetrics;
import com.lorsaren.ToastUtil;
import com.lorsaren.market.JMarketView;
import java.util.ArrayList;
import java.util.Timer;
import java.util.Vector;

public class TradeSession {
    public static TradeSession instance;
    private PriceSpec[] primaryLines;
    private PriceSpec[] secondaryLines;
    private PriceSpec[] tertiaryLines;
    public PriceSpec[] allLines;
    int clientId;
    public BlockItem currentConnection = null;
    public int state = 0;
    public ProtocolSettings accountHandler = null;
    public QuoteTradeHandler listHandler = null;
    public ChartHandler chartHandler = null;
    public ListHandler alertHandler = null;
    public OrderController orderHandler = null;
    public ConnectionManager session = null;
    public String userName = "";
    public String filterCode = "";
    public ContractSet userInfo = null;
    public String orderNo = null;
    public String clientVersion = null;
    public String[] extraData = null;
    private String[] codes = null;
    public PriceSpec[] lines = null;
    private String accountKey = "";
    public String accountInfo = "";
    public Vector itemList = new Vector();
    public boolean ready = false;
    public short errorCode = 0;
    public byte byteFlag = 0;
    public int pageOffset = 0;
    public int currentCode = 0;
    private short marketCodeShort;
    public String detailText;
    private String header;
    private int sessionType;
    private String accountName;

    /**
     * Parses the login reply, orders the quote lines and starts the quote session. Returns false
     * only when no quote line remains; the forced-upgrade and server-choice paths return true
     * without starting the session.
     */
    public final boolean handleLoginResponse(byte[] authData, LoginOptions gottenOptions)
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
            compressType = gottenOptions.compressType;
            orgLength = gottenOptions.orgLength;
            LoginInfo pref = TradeConfig.getTradeClient().loginInfo;
            byte newCompressType = gottenOptions.compressType;
            int newOrgLength = gottenOptions.orgLength;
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
        RequestPacket packet = new RequestPacket(1);
        byte[] data = RequestPacket.pack(authData, authData.length);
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
                info.id = Integer.parseInt(tags[j].value);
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
            if (stockInfos[j].kind.equals("QT")) {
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
                boolean available = !((float) Integer.valueOf(stocklines.current).intValue()
                        / Integer.valueOf(stocklines.previous).intValue() >= 1.0F);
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
            this.primaryLines = calculateRatio(this.primaryLines, iCn);
            this.secondaryLines = calculateRatio(this.secondaryLines, iCn);
            this.tertiaryLines = calculateRatio(this.tertiaryLines, iCn);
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
            RequestPacket responsePacket = new RequestPacket(3);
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

        TradeConfig.getTradeClient().tokenStore.quote = packet.quoteResponse;
        TradeConfig.getTradeClient().tokenStore.save();

        applyQuoteItems(packet.quoteResponse.items);

        // An upgrade is forced only when minVer is non-empty, differs from the app version and is
        // newer. This path returns before the offline flag is saved and before the session starts.
        if(!JMain.appVersion.equals(userInfo.minVer) && !userInfo.minVer.equals("") && StringUtil.isOlder(JMain.appVersion, userInfo.minVer)){

            ToastUtil.show("您的版本过低，必须进行升级，给您带来不便敬请谅解！\n升级地址:\n" + orderNo, 2);
            return true;
        }else{

            if(!TradeConfig.connected){
                TradeConfig.getTradeClient().quoteConfig.offline = 1;
            }else{
                TradeConfig.getTradeClient().quoteConfig.offline = 0;
            }
            TradeConfig.getTradeClient().quoteConfig.save();

            TradeConfig.getTradeClient().tokenStore.quote = packet.quoteResponse;
            TradeConfig.getTradeClient().tokenStore.save();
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
                session.start(lines, buildCurrentNames(qt));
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
        entry.slots = new OrderSlot[orderCount];
        for(int j = 0; j < orderCount; j++)
        {
            entry.slots[j] = new OrderSlot();
            entry.slots[j].item.setItem(orderItems[j]);
            entry.slots[j].side = (byte)side;
        }

        // The length is 15 header bytes plus itemSize + 4 per slot. For example, with itemSize 40
        // and 2 items it is 15 + 2 * 44 = 103.
        entry.header.length =15 + orderCount * (ProtocolConstants.itemSize + 2 + 2);
        entry.header.protocol.type = 202;
        entry.header.protocol.clientId = clientId;

        if(TradeConfig.connected)
        {
            boolean flag = sendOrder(entry);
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
        SecurityInfo info = SecurityRegistry.getInstance().lookup(currentCode);
        if(info != null)
            j = info.marketFlag;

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
        // the same code. Any other code leaves s null.
        if(currentCode==1)s="61";
        else if(currentCode==2)s="62";
        else if(currentCode==1001)s="63";
        else if(currentCode==1002)s="64";
        else if(currentCode==5)s="65";
        else if(currentCode==1006)s="66";
        else if(currentCode==3)s="67";
        else if(currentCode==1003)s="68";

        instance.selectMarketByCode(s);

        return true;
    }

    public final boolean sendDeviceToken(String s)
    {
        RequestPacket groupPacket = new RequestPacket(15);
        groupPacket.add("UserID", String.valueOf(userInfo.id));
        groupPacket.add("ChannelType", "2");
        groupPacket.add("SubProduct", "1");
        groupPacket.add("DeviceTK", s);
        RawRequest request = new RawRequest();
        request.header = new PacketHeader();
        request.body = groupPacket.toBytes();
        request.header.protocol.type = 604;
        request.header.protocol.subType = 604;
        request.header.protocol.clientId = clientId;
        // The length is the body plus the 15-byte header.
        request.header.length = request.body.length + 15;
        request.header.version = 1;


        // When offline nothing is sent and true is returned.
        if(TradeConfig.connected)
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
            int size = handler.owner.itemList.size();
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
                        if(!isBusinessFlagSet(marketCodeShort))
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
                    alertHandler.state = 1;
                    alertHandler.ready = true;

                    alertHandler.needRefresh = true;

                    flag = requestQuotes((byte)1, (byte)1, 0, ScreenMetrics.visibleRows);
                    // On failure the flag is restored from the first loaded item's market, so
                    // items must hold at least one entry here.
                    if(!flag)
                    {
                        byte byte0 = SecurityRegistry.getInstance().lookup(alertHandler.items[0].stock.key.market).marketFlag;
                        if(alertHandler != null)
                            alertHandler.setFlag(byte0);
                        ToastUtil.send(88);
                    }
                    // The code is stored with the offset added back, the inverse of the
                    // subtraction in openMarket.
                    TradeConfig.currentMarket = currentCode + TradeConfig.marketOffset;

                } else
                {
                    flag = searchCode(s);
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
                showListMode();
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
                Log.e("add",String.valueOf(orderitem.stock.key.market));
                jsonObject.put("mk",String.valueOf(orderitem.stock.key.market));
                Log.e("add", StringUtil.escape(orderitem.stock.key.code));
                jsonObject.put("cd", StringUtil.escape(orderitem.stock.key.code));
                Log.e("add",StringUtil.encode(orderitem.stock.name));
                jsonObject.put("nm", StringUtil.encode(orderitem.stock.name));
                Log.e("add", StringUtil.escape(orderitem.stock.tradeCode));
                jsonObject.put("tc", StringUtil.escape(orderitem.stock.tradeCode));
                Log.e("add",String.valueOf(orderitem.stock.decimals));
                jsonObject.put("dc",String.valueOf(orderitem.stock.decimals));
                jsonObject.put("ti", String.valueOf(orderitem.tradeIndex));
                jsonObject.put("tt", String.valueOf(orderitem.tradeType));

                jsonObject.endObject();

            }


            // In local mode the JSON is kept in msgStore and is never encoded or sent.
            if(TradeConfig.getTradeClient().quoteConfig.localMode == 1)
            {
                TradeConfig.getTradeClient().msgStore.store(jsonObject.toJson(), orderCount);
                return true;
            }



            byte stockByteBuffer[] = StringUtil.asBytes( MessageCodec.encode(jsonObject.toJson()));
            int stockCount = stockByteBuffer.length;
            pushstock.body = new byte[stockCount];
            System.arraycopy(stockByteBuffer, 0, pushstock.body, 0, stockCount);
            // Example: a 100-byte body gives a length of 101 and a header length of 15 + 6 + 101 =
            // 122.
            pushstock.length = stockCount + 1;
            pushstock.header.length = 15 + (6 + pushstock.length);
            pushstock.header.protocol.type = 400;
            pushstock.header.protocol.clientId = clientId;

            if(TradeConfig.connected)
            {
                boolean orderResult = sendPush(pushstock);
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
                flag = requestUserInfo();
                break;

            case 34816:
                // While loading or busy, flag stays false, so dialog 87 is shown.
                if(!alertHandler.loading && !alertHandler.busy)
                {
                    alertHandler.loading = false;
                    alertHandler.active = false;
                    flag = showListMode();
                }
                break;

            case 35072:

                flag =  startTask(TaskInfo.taskId, listHandler.mode, true);
                break;

            case 36608:
                flag = containsCurrent();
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
        if(currentConnection.stock == null && getCurrentItem() == null) {
            ToastUtil.send(87);
        } else{
            state = 35072;
            if(listHandler == null){
                listHandler = new QuoteTradeHandler(this);

            }
            listHandler.init();
            int i1 = QuoteTradeHandler.stateFor(i);
            if((i1 & 0xff00) == 35072)
            {
                state = i1;
                flag = isTradeCodeHandled();
            }
        }
        return flag;
    }
}
