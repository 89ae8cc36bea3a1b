/*
 * Runs a conditional-order screen on top of CommonTablePage: tab 0 is a form for trigger price,
 * order price, amount, side and open/close choice, tab 1 lists untriggered orders and tab 2
 * triggered ones. Quote data comes either from tradeAccount.currentQuote or from
 * quoteSession.buildQuoteInfo(), chosen by fromTradeMenu, which onCreate reads before anything
 * else. handleBack validates and submits the form when on tab 0, or resets it when on a tab.
 * handleMessage reacts to numbered messages by refreshing the price, filling the order list of the
 * current tab, adding an optional price warning on message 1113 or closing the screen. A request
 * is sent with SHOW_PROGRESS, and message 1112 sends HIDE_PROGRESS when the list arrives.
 */
package com.lorsaren.fasttrade;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinex.settings.DialogHelper;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.app.trade.TradeAccount;
import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.AlertConstants;
import com.app.quote.protocol.SecurityRegistry;
import com.app.quote.protocol.AlertAddRequest;
import com.app.trade.PriceSnapshot;
import com.app.quote.TradeSession;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;
import com.lorsaren.market.JViewQuote;
import com.lorsaren.market.MyImageButton;

import java.util.ArrayList;

public class ConditionDeal extends CommonTablePage {
    private TradeSession quoteSession;
    TradeAccount tradeAccount;
    private LinearLayout historyLayout;
    private MyImageButton clearButton;
    private MyImageButton refreshButton;
    ConditionOrderView orderList;
    private ScrollView conditionScroll;
    private LinearLayout tableLayout;
    Button orderTypeButton;
    private Button oppositePriceButton;
    private RadioButton buyRadio;//buy
    private RadioButton sellRadio;

    private RadioButton openRadio;//open
    private RadioButton closeStoreRadio;
    private RadioButton closeTodayRadio;

    private TextView commissionText;
    private TextView newPriceText;//new price

    private TextView validOpenText;

    private EditText conditionPriceEdit;
    EditText orderPriceEdit;
    private EditText orderAmountEdit;  //num
    private CheckBox warnSwitch;
    /**
     * Indexed by conditionType: 0 shows the ">=" icon and 1 the "<=" icon.
     */
    int[] triggerIcons = {R.drawable.icon_greater_equal, R.drawable.icon_less_equal};
    /**
     * 0 means the order fires when the price rises to the trigger price or above, and 1 when it
     * falls to it or below.
     */
    int conditionType = 0;
    /**
     * Read from the "bTradeMenu" intent extra; when true, quotes come from
     * tradeAccount.currentQuote, and when false from quoteSession.
     */
    boolean fromTradeMenu = false;
    boolean warnEnabled = false;

    private View.OnClickListener buttonClickListener = new ConditionDealClickListener(this);

    /**
     * Holds String[] rows of untriggered orders from message 1112; cancelSelectedOrder reads [0]
     * as contract code, [6] as condition order number and [7] as system order number.
     */
    ArrayList conditionRecords = new ArrayList();//condition
    private ArrayList historyRecords = new ArrayList();
    /**
     * Cleared in onCreate for markets whose type is 20, together with the warning switch.
     */
    boolean warnSupported = true;

    // Switches the trigger condition between ">=" and "<=" and shows the matching icon.
    static void toggleConditionType(ConditionDeal deal) {
        // Steps through triggerIcons and wraps around, so the type alternates 0, 1, 0.
        deal.conditionType++;
        if (deal.conditionType >= deal.triggerIcons.length) {
            deal.conditionType = 0;
        }
        deal.orderTypeButton.setBackgroundResource(deal.triggerIcons[deal.conditionType]);
    }

    // Cancels the condition order selected in the list.
    static void cancelSelectedOrder(ConditionDeal deal) {
        // pageIndex and selectedRow count from 1, so pageSize 10, page 2, row 3 gives 10 * 1 + 3 -
        // 1 = 12, the thirteenth stored row.
        int index = deal.orderList.pageSize * (deal.orderList.pageIndex - 1) + deal.orderList.selectedRow - 1;
        String conditionOrderNo = ((String[]) deal.conditionRecords.get(index))[6];
        String systemOrderNo = ((String[]) deal.conditionRecords.get(index))[7];
        System.out.println("==条件单号==" + conditionOrderNo);
        System.out.println("==系统单号==" + systemOrderNo);
        String contractCode = ((String[]) deal.conditionRecords.get(index))[0];
        // Progress is shown before the cancel request goes out.
        ToastUtil.send(SHOW_PROGRESS);
        deal.tradeAccount.cancelConditionOrder(contractCode, conditionOrderNo, systemOrderNo);
    }

    private boolean hasValidPrecision(String text) {
        // Counts the digits after the first dot and compares them with the instrument's decimals:
        // "3521.25" with 1 decimal gives 2 > 1 and fails, and text without a dot, including an
        // empty string, always passes. With no selected item the limit is 0, so any fractional
        // digit fails.
        int digits = 0;
        if (text.contains(".")) {
            int dot = text.indexOf(".");
            digits = text.length() - (dot + 1);
        }
        int decimals = 0;
        if (quoteSession.selectedItem != null)
            decimals = quoteSession.selectedItem.info.decimals;
        return digits <= decimals;
    }

    private void updatePriceText() {
        String curPrice;
        String preSettlePrice;
        // The same quote source as the rest of the screen, chosen by fromTradeMenu.
        if (fromTradeMenu) {
            curPrice = tradeAccount.currentQuote.lastPrice;
            preSettlePrice = tradeAccount.currentQuote.prevClose;
        } else {
            PriceSnapshot priceInfo = quoteSession.buildQuoteInfo();
            curPrice = priceInfo.lastPrice;
            preSettlePrice = priceInfo.prevClose;
        }

        // An empty or zero last price is shown as "-".
        if (curPrice.equals("") || curPrice.equals("0"))
            curPrice = "-";

        TextView priceView = newPriceText;
        float settleValue = 0.0f;
        float priceValue = 0.0f;
        // A value that cannot be parsed stays 0.0 for the comparison below.
        try {
            settleValue = Float.parseFloat(preSettlePrice);
        } catch (Exception e) {
        }
        try {
            priceValue = Float.parseFloat(curPrice);
        } catch (Exception e) {
        }

        priceView.setText(curPrice);
        // Red when the price is above the previous close, green when below, black when equal;
        // prevClose 3500 and last 3520 gives red. A "-" price is then forced to black, since its
        // value of 0 would otherwise read as a fall.
        if (settleValue < priceValue) {
            priceView.setTextColor(Color.RED);
        } else if (settleValue > priceValue) {
            priceView.setTextColor(Color.rgb(0x38, 0x9d, 0x01));
        } else {
            priceView.setTextColor(Color.BLACK);
        }
        if (curPrice.equals("-"))
            priceView.setTextColor(Color.BLACK);
    }// updatePriceText

    final void resetOrderPrice() {
        // Puts the market-price text back into the order price, moves the cursor to its end, drops
        // focus and hides the soft keyboard.
        String curMarketPrice = getResources().getString(R.string.curMarketPrice);
        this.orderPriceEdit.setText(curMarketPrice);
        this.orderPriceEdit.setSelection(curMarketPrice.length());
        this.orderPriceEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(orderPriceEdit.getWindowToken(), 0);
    }

    private void refreshOrderList() {
        // The list is emptied and its selection reset before a new request, so old rows do not
        // stay on screen while waiting for message 1112.
        this.orderList.setLongClickable(true);
        this.orderList.clearItems();
        this.orderList.resetSelection();
    }

    /**
     * Tab 0 requests nothing. SHOW_PROGRESS is sent before each request, and 1112 sends HIDE_PROGRESS once the
     * list arrives.
     */
    final void updateTradeMode() {
        switch (tabIndex) {
            case 1:
                ToastUtil.send(SHOW_PROGRESS);
                this.tradeAccount.requestUntriggeredOrders();
                break;
            case 2:
                ToastUtil.send(SHOW_PROGRESS);
                this.tradeAccount.requestTriggeredOrders();
                break;
        }
    }// updateTradeMode

    @Override
    public final boolean handleBack() {
        // flag is never changed, so every path returns true.
        boolean flag = true;
        // The form view is shown first, whichever branch follows.
        this.conditionScroll.setVisibility(View.VISIBLE);
        this.tableLayout.setVisibility(View.GONE);
        if (tabIndex == 0) {
            String conditionPrice = this.conditionPriceEdit.getText().toString();
            String orderAmount = this.orderAmountEdit.getText().toString();
            String orderPrice = this.orderPriceEdit.getText().toString();
            String marketPriceText = getResources().getString(R.string.curMarketPrice);
            double curPrice = StringUtil.parseNumber(this.newPriceText.getText().toString());
            double triggerPrice = StringUtil.parseNumber(conditionPrice);
            boolean validTriggerPrice = StringUtil.isValidNumber(conditionPrice, flag);
            boolean validOrderPrice = StringUtil.isValidNumber(orderPrice, flag);

            // The trigger price must be present, numeric, and within the instrument's decimal
            // places.
            if (conditionPrice.equals("") || !validTriggerPrice) {
                ToastUtil.show("当前没有价格或输入错误，请重新输入！");
                return flag;
            }

            if (!hasValidPrecision(conditionPrice)) {
                ToastUtil.show("当前没有价格或输入错误，请重新输入！");
                return flag;
            }


            boolean triggered = false;

            // An order that would fire at once is refused: with type 0, a current price of 3520
            // and a trigger of 3500, 3520 >= 3500, so a dialog asks for a new trigger price.
            if ((conditionType == 0 && curPrice >= triggerPrice) || (conditionType == 1 && curPrice <= triggerPrice))
                triggered = true;

            if (triggered) {//alert
                this.conditionPriceEdit.requestFocus();
                this.conditionPriceEdit.setSelection(this.conditionPriceEdit.getText().toString().length());
                DialogHelper.showMessage(this, "系统提示", "当前价格已达到触发条件，请重新设置条件价格！");
                return flag;
            }

            // An empty order price or the market-price text skips the numeric check, since both
            // mean a market order.
            if (!"".equals(orderPrice) && !marketPriceText.equals(orderPrice) && !validOrderPrice) {
                ToastUtil.show("当前没有价格或输入错误，请重新输入！");
                return flag;
            }

            // The market-price text is checked here too; it passes as long as it has no dot.
            if (!hasValidPrecision(orderPrice)) {
                ToastUtil.show("当前没有价格或输入错误，请重新输入！");
                return flag;

            }
            // An empty or "0" amount skips submission and ends at the message below.
            if (!orderAmount.equals("") && !orderAmount.equals("0")) {
                if (!StringUtil.isValidNumber(orderAmount, false)) {
                    ToastUtil.show("输入数量不合法，请重新输入！");
                    return flag;

                }
                // Fields sent to submitConditionOrder: [0] contract code, [1] price type, [2]
                // limit price, [3] amount, [4] side, [5] open/close, [6] trigger direction, [7]
                // trigger price.
                String orderFields[] = new String[8];
                if (fromTradeMenu) {
                    orderFields[0] = tradeAccount.currentQuote.code;
                } else {
                    PriceSnapshot priceInfo = this.quoteSession.buildQuoteInfo();
                    orderFields[0] = priceInfo.code;
                    // Outside the trade menu, the quote from quoteSession is pushed into the
                    // account before submitting.
                    this.tradeAccount.setQuote(priceInfo);
                    this.tradeAccount.refreshQuote();
                }
                // The literal "市价" is also treated as a market order.
                if (orderPrice.equals("市价"))
                    orderPrice = "";

                // Market orders send "1" with an empty price; limit orders send "0" with the
                // entered price.
                if (orderPrice.equals("")) {//mkt price
                    orderFields[1] = "1";
                    orderFields[2] = "";
                } else {//others
                    orderFields[1] = "0";
                    orderFields[2] = orderPrice;
                }
                orderFields[3] = this.orderAmountEdit.getText().toString();//total
                // If neither side is checked, [4] stays null.
                if (this.buyRadio.isChecked()) {//side
                    orderFields[4] = "B";
                } else if (this.sellRadio.isChecked()) {
                    orderFields[4] = "S";
                }
                if (this.openRadio.isChecked()) { //open
                    orderFields[5] = "0";
                } else if (this.closeStoreRadio.isChecked()) {
                    orderFields[5] = "1";
                } else if (this.closeTodayRadio.isChecked()) {
                    orderFields[5] = "2";
                }

                // The sent flag is the inverse of conditionType: ">=" sends "1" and "<=" sends
                // "0".
                if (conditionType == 0)
                    orderFields[6] = "1";
                else
                    orderFields[6] = "0";

                orderFields[7] = this.conditionPriceEdit.getText().toString();
                this.tradeAccount.submitConditionOrder(orderFields);
                ToastUtil.send(SHOW_PROGRESS);
                return flag;
            }
            // After this message, super.handleBack returns true without changing the tab, since
            // the index is already 0.
            ToastUtil.show("成交量不能为空或为0，请重新输入！");
        } else {
            // Leaving a tab resets the form to amount 1, market price, buy and open, so it starts
            // fresh when super.handleBack returns to tab 0.
            this.conditionPriceEdit.setText("");
            this.orderAmountEdit.setText("1");
            String curMarketPrice = getResources().getString(R.string.curMarketPrice);
            this.orderPriceEdit.setText(curMarketPrice);
            this.buyRadio.setChecked(flag);
            this.sellRadio.setChecked(false);
            this.openRadio.setChecked(true);
            this.closeStoreRadio.setChecked(false);
            this.closeTodayRadio.setChecked(false);
        }
        return super.handleBack();
    }


    @Override
    public final void handleMessage(int msgId) {
        // The base class handles the message first, then this screen.
        super.handleMessage(msgId);

        switch (msgId) {
            // Messages 6 and 34818 both redraw the latest price.
            case 6:
                updatePriceText();
                break;
            case 34820:
                // Sets the text that onCreate requests through queryValidOpen.
                this.validOpenText.setText(messageText);
                break;
            case 34821:
                updateTradeMode();
                break;
            case 34818:
                updatePriceText();
                break;
            // The order list goes into the store of the current tab; on tab 0 it is dropped, but
            // the progress is still hidden.
            case 1112:
                if (this.tabIndex == 1) {
                    this.conditionRecords.clear();
                    conditionRecords.addAll(tradeAccount.getOrderList());
                    orderList.setItems(conditionRecords);
                } else if (this.tabIndex == 2) {
                    historyRecords.clear();
                    historyRecords.addAll(tradeAccount.getOrderList());
                    orderList.setItems(historyRecords);
                }
                ToastUtil.send(HIDE_PROGRESS);
                break;
            case 1113:
                // Switches to the first tab before showing the message.
                super.selectWarnSettingTab();
                Toast.makeText(this, messageText, Toast.LENGTH_LONG).show();
                // A price warning is added only when the warning switch is on.
                if (warnEnabled) {
                    AlertAddRequest warning = new AlertAddRequest();
                    if (fromTradeMenu) {
                        warning.contractId = this.quoteSession.selectedItem.info.key.code;
                        warning.market = this.quoteSession.selectedItem.info.key.marketId;
                    } else {
                        BlockItem currentItem = this.quoteSession.getCurrentItem();
                        warning.contractId = currentItem.info.key.code;
                        warning.market = currentItem.info.key.marketId;
                    }

                    float upperPrice = 0.0f;
                    float lowerPrice = 0.0f;
                    // An empty trigger price returns before parsing, so the warning is skipped.
                    if (this.conditionPriceEdit.getText().toString().equals("")) {
                        ToastUtil.show("价格输入错误，无法添加预警消息！");
                        return;
                    }

                    // Type 0 sends warnType 1 with an upper price and type 1 sends warnType 2 with
                    // a lower price; the other bound stays 0.
                    if (this.conditionType == 0) {
                        warning.warnType = 1;
                        upperPrice = Float.parseFloat(this.conditionPriceEdit.getText().toString());
                    } else {
                        warning.warnType = 2;
                        lowerPrice = Float.parseFloat(this.conditionPriceEdit.getText().toString());
                    }
                    warning.upperPrice = upperPrice;
                    warning.lowerPrice = lowerPrice;
                    warning.riseRange = 0.0f;
                    warning.fallRange = 0.0f;
                    warning.volumeLimit = 0.0f;
                    warning.amountLimit = 0.0f;
                    warning.category = AlertConstants.DEFAULT;
                    warning.validDays = 15;
                    this.quoteSession.sendUpdate(warning);
                }
                break;
            case 1120:
                updateTradeMode();
                break;
            case 34849:
                // Message 34849 disconnects trading, clears the login and compression flags,
                // leaves the trade menu if it was opened from there, and closes the screen.
                tradeAccount.tradeClient.disconnect();
                TradeConfig.isCompressed = false;
                tradeAccount.loggedIn = false;
                if (fromTradeMenu)
                    JViewQuote.exitTradeMenu();

                finish();
                break;
            case 34848:
                // The reconnect dialog is shown only when isHandled reports the message as not yet
                // handled.
                if (!isHandled(msgId)) {
                    JMarketView.instance.session.connectionLost = true;
                    DialogHelper.showReconnect(this);
                }
                break;
            case 34852:
                new AlertDialog.Builder(this).setIcon(null).setMessage(messageText).setTitle("交易服务器提示").setNegativeButton("确定", new AlertOkListener(this)).setCancelable(false).show();
        }
    }

    @Override
    public final void showPrimaryView() {
        // Shows the untriggered list with its clear and refresh buttons and requests it from the
        // account.
        this.conditionScroll.setVisibility(View.GONE);
        this.tableLayout.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.VISIBLE);
        this.orderList.setTriggered(false);
        refreshOrderList();
        this.tradeAccount.requestUntriggeredOrders();
        ToastUtil.send(SHOW_PROGRESS);
    }// showPrimaryView

    @Override
    public final void showSecondaryView() {
        this.conditionScroll.setVisibility(View.GONE);
        this.tableLayout.setVisibility(View.VISIBLE);

        // The triggered list hides the clear and refresh buttons.
        this.historyLayout.setVisibility(View.GONE);
        this.orderList.setTriggered(true);
        refreshOrderList();
        this.tradeAccount.requestTriggeredOrders();
        ToastUtil.send(SHOW_PROGRESS);
    }// showSecondaryView

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sessions and the intent flag are read before super.onCreate, so they are set before any
        // base-class setup runs.
        this.quoteSession = TradeSession.instance;
        this.tradeAccount = JMarketView.instance.session;

        this.fromTradeMenu = getIntent().getBooleanExtra("bTradeMenu", false);
        super.onCreate(savedInstanceState);

        // Android requires requestWindowFeature before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // CommonTablePage.setContentView binds the shared title, buttons and tabs here, because
        // tabIndex is still 0.
        super.setContentView(R.layout.layout_add_conditiondeal);

        this.historyLayout = ((LinearLayout) super.findViewById(R.id.historylinearlayout));
        this.conditionScroll = ((ScrollView) super.findViewById(R.id.svAddCondition));

        this.tableLayout = (LinearLayout) super.findViewById(R.id.llTablePage);
        this.orderList = ((ConditionOrderView) super.findViewById(R.id.ewsList));
        this.orderTypeButton = (Button) super.findViewById(R.id.btnOrderPriceSpe);
        this.oppositePriceButton = ((Button) super.findViewById(R.id.btnOpponPrice));
        this.commissionText = ((TextView) super.findViewById(R.id.tvOrderComm));
        this.newPriceText = ((TextView) super.findViewById(R.id.tvOrderNewPrice));//new price
        this.validOpenText = ((TextView) super.findViewById(R.id.tvValidOpen));
        this.conditionPriceEdit = ((EditText) super.findViewById(R.id.etConditionPrice));
        this.orderPriceEdit = ((EditText) super.findViewById(R.id.etOrderPrice));//order price
        this.orderAmountEdit = ((EditText) super.findViewById(R.id.etOrderAmount));//order total
        this.warnSwitch = ((CheckBox) super.findViewById(R.id.cbCondWarnSwitch));
        this.buyRadio = ((RadioButton) super.findViewById(R.id.rbOrderBuy));
        this.sellRadio = ((RadioButton) super.findViewById(R.id.rbOrderSell));
        this.openRadio = ((RadioButton) super.findViewById(R.id.rbOrderOpen));
        this.closeStoreRadio = ((RadioButton) super.findViewById(R.id.rbOrderCloseStore));
        this.closeTodayRadio = ((RadioButton) super.findViewById(R.id.rbOrderCloseToday));
        // The layout is emptied and then holds only the two buttons built in code.
        this.historyLayout.removeAllViews();
        this.clearButton = new MyImageButton(this, R.drawable.warnclear, R.string.delete);
        this.clearButton.setWeightSum(1.0f);
        // Both buttons share these params with weight 1.0, so they get equal shares of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        this.clearButton.setLayoutParams(params);
        // Buttons built in code get distinct ids while both share buttonClickListener.
        this.clearButton.setId(0x3e8);
        this.clearButton.setLabelColor(-7);
        this.refreshButton = new MyImageButton(this, R.drawable.warnrefresh, R.string.refresh);
        this.refreshButton.setWeightSum(1.0f);
        this.refreshButton.setLayoutParams(params);
        this.refreshButton.setId(0x3e9);
        this.refreshButton.setLabelColor(-7);
        this.clearButton.setOnClickListener(this.buttonClickListener);
        this.refreshButton.setOnClickListener(this.buttonClickListener);
        this.historyLayout.addView(this.clearButton);
        this.historyLayout.addView(this.refreshButton);
        this.orderTypeButton.setOnClickListener(this.buttonClickListener);
        this.oppositePriceButton.setOnClickListener(this.buttonClickListener);
        this.orderPriceEdit.setOnFocusChangeListener(new ConditionDealFocusListener(this));
        this.warnSwitch.setOnCheckedChangeListener(new WarnSwitchListener(this));
        this.orderAmountEdit.setText("1");
        // The warning switch starts from the saved trade setting.
        warnEnabled = TradeConfig.getSessionState().tradeSettings.conditionWarning;
        this.warnSwitch.setChecked(this.warnEnabled);

        short marketId = 0;
        if (this.fromTradeMenu)
            marketId = this.quoteSession.selectedItem.info.key.marketId;
        else {
            marketId = this.quoteSession.getCurrentItem().info.key.marketId;
        }

        // For markets whose type is 20, warnings are turned off and the switch is locked.
        int marketType = SecurityRegistry.getInstance().find(marketId).marketType;
        if (marketType == 20) {
            warnSupported = false;
            warnEnabled = false;
            this.warnSwitch.setChecked(false);
            this.warnSwitch.setEnabled(false);
        }

        // Titles and button texts can be set only now, because setContentView has bound the views.
        setTitles("添加条件单", "条件单列表", "历史条件单");
        setButtonTexts("确定", "添加");

        //warnsetting
        setTabIcons(R.drawable.warnsetting, R.drawable.warnsettingch, R.drawable.warnsetting, R.drawable.warnsettingch);
        setTabTexts("未触发", "已触发");
        // This second call replaces the drawables from the call above, so these icons are the ones
        // kept.
        setTabIcons(R.drawable.btn_untrigged_normal, R.drawable.btn_untrigged_pressed, R.drawable.btn_trigged_normal, R.drawable.btn_trigged_pressed);

        // Shows the instrument as "name(symbol)", with the symbol trimmed.
        if (fromTradeMenu)
            this.commissionText.setText(new StringBuilder(String.valueOf(tradeAccount.currentQuote.name)).append("(").append(tradeAccount.currentQuote.symbol.trim()).append(")").toString());
        else {
            PriceSnapshot priceInfo = this.quoteSession.buildQuoteInfo();
            this.commissionText.setText(new StringBuilder(String.valueOf(priceInfo.name)).append("(").append(priceInfo.symbol.trim()).append(")").toString());
        }

        updatePriceText();
        resetOrderPrice();
        String contractCode = "";
        String price = "";
        // The ask price is used, with the last price as fallback when the ask is "0" or empty.
        if (fromTradeMenu) {
            contractCode = tradeAccount.currentQuote.code;
            price = tradeAccount.currentQuote.askPrice;
            if (price.equals("0") || price.equals(""))
                price = tradeAccount.currentQuote.lastPrice;
        } else {
            PriceSnapshot priceInfo = this.quoteSession.buildQuoteInfo();
            this.tradeAccount.setQuote(priceInfo);
            this.tradeAccount.refreshQuote();
            contractCode = priceInfo.code;
            price = priceInfo.askPrice;
            if (price.equals("0") || price.equals(""))
                price = priceInfo.lastPrice;
        }

        // A non-numeric price shows "-"; otherwise queryValidOpen is sent, and message 34820 later
        // writes into the same text view.
        if (!StringUtil.isValidNumber(price, true)) {
            this.validOpenText.setText("-");
        } else {
            tradeAccount.queryValidOpen(contractCode, price, 0);
        }
        // Shows the form title and the "确定" button text, since tabIndex is 0.
        super.refreshViews();
    }
}
