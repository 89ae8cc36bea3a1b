/*
 * Drives the quick-order screen for one contract: it shows bid and ask against the previous close,
 * opens a buy or sell position at a typed or opposite price, and lists withdrawable orders and
 * holdings, where tapping a holding prepares a closing order. Loading runs as a chain of
 * trade-account requests: each reply arrives in handleMessage, which fills a view, sends the next
 * request and drops its code from pendingRequests. A server message ending in "=code" lets
 * showMessageDialog move the chain past that step through handleErrorCode. The listener classes
 * call back into its package-private fields and static helpers.
 */
package com.lorsaren.fasttrade;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.data.EntrustRecords;
import com.app.quote.TradeSession;
import com.app.trade.TradeAccount;
import com.app.trade.PriceSnapshot;
import com.quarinex.settings.DialogHelper;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;
import com.lorsaren.widget.OrderListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class FastTrade extends ActivityInterface {
    /**
     * Text of the oppoPriceText resource, set in onCreate; while priceEdit shows exactly this
     * text, orders use the opposite price instead of a typed one. It is static, so the click
     * listener compares against it too.
     */
    static String oppoPriceText = "";
    TextView loadingHintView;
    String tradeMode;
    TradeSession quoteSession;
    TradeAccount tradeAccount;
    private EntrustRecords entrustRecords;
    /**
     * Request codes of the loading chain still outstanding; reply handlers and handleErrorCode
     * each remove their own code.
     */
    ArrayList pendingRequests;
    /**
     * Closing order built when a holding row is tapped, sent later by sendCloseOrder.
     */
    QuickOrderParams pendingOrder;
    /**
     * HashMap rows shown in the list; the value under holdDataNames[0] tells "HoldData" rows from
     * "WithDraw" rows.
     */
    ArrayList entrustList;
    OrderListAdapter entrustAdapter;
    ListView entrustListView;
    RelativeLayout loadingLayout;
    ProgressBar loadingProgress;
    private Button cancelButton;
    private Button priceIncButton;
    private Button priceDecButton;
    private Button amountIncButton;
    private Button amountDecButton;
    private Button defaultPriceButton;
    private Button orderButton;
    private ImageButton refreshButton;
    EditText priceEdit;
    EditText amountEdit;
    private TextView buySellView;
    private TextView productView;
    private TextView buyPriceView;
    private TextView sellPriceView;
    private TextView interestView;
    private TextView enableBalanceView;
    /**
     * 0 for fastBuy, 1 for fastSell, -1 when the title extra matches neither; it is also passed as
     * the order side string.
     */
    int direction = -1;
    /**
     * Amount the price buttons add or subtract; set in onCreate.
     */
    float priceStep = 0.0f;
    String contractCode = "";
    boolean withDrawFlag = false;
    private String lastEntrustNo = "";
    private View.OnClickListener clickListener = new FastTradeClickListener(this);
    /**
     * Set once the confirmation dialog has been shown, so a later placeOrder call sends without
     * asking again; clearOrderConfirmed resets it.
     */
    boolean orderConfirmed = false;

    /**
     * Shows the full record of a tapped withdrawable order. It reads the row's entrust number,
     * scans every entry of entrustRecords for the same number and copies the fields named in keys,
     * in that order, into detailValues; a later match overwrites an earlier one, and with no match
     * the array keeps its null entries. Nothing happens for an empty number or when no records
     * were loaded.
     */
    private void fillEntrustDetail(int rowIndex) {
        HashMap entrustRow = (HashMap) this.entrustList.get(rowIndex);
        String entrustNo = (String) entrustRow.get(TradeConfig.withdrawDataNames[6]);
        if (entrustNo != null && !entrustNo.equals("") && this.entrustRecords != null) {
            int totalCount = this.entrustRecords.getCount();
            String[] keys = {"entrust_no", "stock_account", "stock_name", "stock_code", "entrust_bs", "entrust_price", "entrust_amount", "entrust_status", "exchange_type", "eo_flag", "sys_no", "entrust_amount", "time", "entrust_status_name"};
            String[] detailValues = new String[keys.length];
            for (int matchIndex = 0; matchIndex < totalCount; matchIndex++) {
                String recordKey = this.entrustRecords.getValue("entrust_no", matchIndex);
                if (entrustNo.equals(recordKey)) {
                    for (int k = 0; k < detailValues.length; k++) {
                        String rawValue = this.entrustRecords.getValue(keys[k], matchIndex);
                        // A missing field becomes an empty string, so a matched row never puts
                        // null into the detail array.
                        if (rawValue == null) {
                            rawValue = "";
                        } else if (rawValue.indexOf(".") > 0) {
                            int cutPos = rawValue.indexOf(".") + 3;
                            if (cutPos > rawValue.length() - 1) {
                                cutPos = rawValue.length() - 1;
                            }
                            // The shortened value is not used; the full value is kept.
                            rawValue.substring(0, cutPos);
                        }
                        detailValues[k] = rawValue;
                    }
                }
            }
            // Kept for the withdrawal-result dialog of message 34833, which names this entrust
            // number.
            this.lastEntrustNo = entrustNo;
            this.tradeAccount.showEntrustDetail(detailValues);
        }
    }

    /**
     * Shows curPrice and colours it by its move from prevPrice: -65536 (red) above, -16711936
     * (green) below and -7 when equal. Text that fails to parse counts as 0, so "3520" against an
     * unparsable previous close shows as rising.
     */
    private static void setPriceText(TextView textView, String prevPrice, String curPrice) {
        float prevNum = 0.0f;
        float curNum = 0.0f;
        try {
            prevNum = Float.parseFloat(prevPrice);
        } catch (Exception e) {
        }
        try {
            curNum = Float.parseFloat(curPrice);
        } catch (Exception e) {
        }
        textView.setText(curPrice);
        if (prevNum < curNum) {
            textView.setTextColor(-65536);
        } else if (prevNum > curNum) {
            textView.setTextColor(-16711936);
        } else {
            textView.setTextColor(-7);
        }
        // "-" marks a missing price and gets the neutral colour whatever the comparison gave.
        if (curPrice.equals("-")) {
            textView.setTextColor(-7);
        }
    }

    // Fills the price field with the opposite price for the current trade direction.
    static void fillOppositePrice(FastTrade trade) {
        PriceSnapshot quote = trade.quote();
        String lastPrice = quote.lastPrice;
        String bidPrice = quote.bidPrice;
        String askPrice = quote.askPrice;
        // A missing last price becomes "0", and a last price of zero becomes "-", which
        // checkPriceValid later refuses.
        if (lastPrice.equals("")) {
            lastPrice = "0";
        } else if (Float.parseFloat(lastPrice) == 0.0f) {
            lastPrice = "-";
        }
        // An empty or "0" side falls back to the last price; e.g. last "3520", bid "0", ask "3522"
        // gives "3522" for fastBuy and "3520" for fastSell.
        if (bidPrice.equals("") || bidPrice.equals("0")) {
            bidPrice = lastPrice;
        }
        if (askPrice.equals("") || askPrice.equals("0")) {
            askPrice = lastPrice;
        }
        // Any other trade mode keeps the last price; fastBuy takes the ask and fastSell the bid,
        // the side each trades against.
        trade.priceEdit.setText(lastPrice);
        if (trade.tradeMode.equals("fastBuy")) {
            trade.priceEdit.setText(askPrice);
        } else if (trade.tradeMode.equals("fastSell")) {
            trade.priceEdit.setText(bidPrice);
        }
        // Moves the cursor to the end so editing continues after the filled price.
        trade.priceEdit.setSelection(trade.priceEdit.getText().length());
    }

    /** The selected quote, or the trade session's last one while the quote list has no row selected. */
    final PriceSnapshot quote() {
        PriceSnapshot q = this.quoteSession.buildQuoteInfo();
        return q != null || this.tradeAccount == null ? q : this.tradeAccount.currentQuote;
    }

    /**
     * Used by the price buttons when the price field is empty.
     */
    static String getLastPrice(FastTrade trade) {
        return trade.quote().lastPrice;
    }

    /**
     * Restarts the whole loading chain: all four request codes are re-armed, the refresh icon
     * spins once for a second, the list is hidden behind the loading hint, prices are redrawn and
     * the first request is sent. The progress bar is hidden here; callers that want it show it
     * afterwards.
     */
    final void startRefresh() {
        resetPendingRequests();
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so with 0.5 on both axes the icon turns
        // about its centre.
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        rotateAnim.setDuration(1000L);
        rotateAnim.setFillAfter(true);
        this.refreshButton.startAnimation(rotateAnim);
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.loadingProgress.setVisibility(View.GONE);
        this.loadingHintView.setText(R.string.loadingEntrustData);
        this.entrustListView.setVisibility(View.GONE);
        updatePriceViews();
        loadEntrustData();
    }

    /**
     * Refuses "-", which fillOppositePrice writes when the quote has no last price, and any text
     * StringUtil.isValidNumber rejects, with the same toast for both; callers stop on false.
     */
    static boolean checkPriceValid(String price) {
        boolean valid = StringUtil.isValidNumber(price, true);
        if (price.equals("-")) {
            ToastUtil.show("当前没有价格或输入错误，请重新输入！");
            return false;
        }
        if (!valid) {
            ToastUtil.show("当前没有价格或输入错误，请重新输入！");
            return false;
        }
        return true;
    }

    /**
     * Redraws the bid and ask labels against the previous close; an empty or "0" side shows "-" so
     * setPriceText gives it the neutral colour.
     */
    private void updatePriceViews() {
        PriceSnapshot quote = quote();
        String prevPrice = quote.prevClose;
        String bidPrice = quote.bidPrice;
        String askPrice = quote.askPrice;
        String displayBid = (bidPrice.equals("") || bidPrice.equals("0")) ? "-" : bidPrice;
        String displayAsk = (askPrice.equals("") || askPrice.equals("0")) ? "-" : askPrice;
        setPriceText(this.buyPriceView, prevPrice, displayBid);
        setPriceText(this.sellPriceView, prevPrice, displayAsk);
    }

    /**
     * A null list or absent code is ignored, so removing a code twice has no effect.
     */
    private void removePending(String requestKey) {
        if (this.pendingRequests != null && this.pendingRequests.contains(requestKey)) {
            this.pendingRequests.remove(requestKey);
        }
    }

    /**
     * First request of the chain. It pushes the current quote to the account, then calls
     * queryValidOpen with the ask price, or with the account's last price when the ask is "0" or
     * empty.
     */
    private void loadEntrustData() {
        PriceSnapshot quote = quote();
        this.tradeAccount.setQuote(quote);
        this.tradeAccount.refreshQuote();
        String code = quote.code;
        String askPrice = quote.askPrice;
        if (askPrice.equals("0") || askPrice.equals("")) {
            askPrice = this.tradeAccount.currentQuote.lastPrice;
        }
        // If that price still is not a number, the interest label shows "-" and the chain moves
        // straight to the positions step through handleErrorCode("310"), just as the 34820 handler
        // does.
        boolean valid = StringUtil.isValidNumber(askPrice, true);
        if (!valid) {
            this.interestView.setText("-");
            handleErrorCode("310");
        } else {
            this.tradeAccount.queryValidOpen(code, askPrice, 0);
        }
    }

    /**
     * Restores the placeholder, so the next order again uses the opposite price.
     */
    static void resetToOppoPrice(FastTrade trade) {
        trade.priceEdit.setText(oppoPriceText);
        trade.priceEdit.setSelection(trade.priceEdit.getText().length());
    }

    // Continues the request chain after the request with the given code has finished.
    private void handleErrorCode(String code) {
        removePending(code);
        // "310" leads to queryPositions, "504" to requestOrderList and "508" to subscribeQuote,
        // the same next steps as the 34820, 38 and 1109 handlers; "503" sends nothing more, and
        // "301" only clears withDrawFlag.
        if (code.equals("310")) {
            queryPositions();
        } else if (code.equals("504")) {
            requestOrderList();
        } else if (code.equals("508")) {
            subscribeQuote();
        } else if (!code.equals("503") && code.equals("301")) {
            this.withDrawFlag = false;
        }
    }

    /**
     * Validates the typed price and amount and opens a position in the screen's direction. Each
     * failed check shows its own toast and sends nothing.
     */
    static void placeOrder(FastTrade trade) {
        String price = trade.priceEdit.getText().toString();
        String amount = trade.amountEdit.getText().toString();
        PriceSnapshot quote = trade.quote();
        trade.tradeAccount.setQuote(quote);
        trade.tradeAccount.refreshQuote();
        String bidPrice = quote.bidPrice;
        String orderPrice = quote.askPrice;
        // With the placeholder, the price checked is the ask for direction 0, the bid for
        // direction 1 and the placeholder text itself otherwise; an empty quote side becomes "0".
        // A typed price is used as it stands.
        if (price.equals(oppoPriceText)) {
            if (trade.direction != 0) {
                if (trade.direction == 1) {
                    orderPrice = bidPrice;
                } else {
                    orderPrice = price;
                }
            }
            if (orderPrice.equals("")) {
                orderPrice = "0";
            }
        } else {
            orderPrice = price;
        }
        // Checks run in order: price non-empty and not "0", amount non-empty and not "0", price
        // passes checkPriceValid, then amount passes StringUtil.isValidNumber(amount, false).
        if (!orderPrice.equals("0") && !"".equals(orderPrice)) {
            if (!amount.equals("") && !amount.equals("0")) {
                if (checkPriceValid(orderPrice)) {
                    if (!StringUtil.isValidNumber(amount, false)) {
                        ToastUtil.show("输入数量不合法，请重新输入！");
                    } else {
                        trade.tradeAccount.orderFlag = 0;
                        // With confirmMode 1 the first call only shows the dialog and marks
                        // orderConfirmed; the order is sent by a later call made while
                        // orderConfirmed is still true.
                        if (TradeConfig.getSessionState().tradeSettings.confirmMode == 1 && !trade.orderConfirmed) {
                            StringBuffer sb = new StringBuffer().append("合约：").append(trade.contractCode).append("\n");
                            String directionText = trade.direction == 0 ? "买入" : "卖出";
                            String msg = sb.append("方向：").append(directionText).append("  ").append("开仓").append("\n").append("数量：").append(amount).append("\n").append("价格：").append(orderPrice).append("\n").append("确认吗？").toString();
                            new AlertDialog.Builder(trade).setTitle("委托确认").setMessage(msg).setPositiveButton("确定", new OrderConfirmListener(trade)).setNegativeButton("取消", new OrderCancelListener(trade)).setCancelable(false).create().show();
                            trade.orderConfirmed = true;
                        } else {
                            ToastUtil.send(SHOW_PROGRESS);
                            // A placeholder price goes out through sendOrderWithPriceType with
                            // price "0" and type "1"; only a typed price is sent as a number. The
                            // last argument 0 fills the slot where sendCloseOrder passes 1 or 2,
                            // matching the "开仓" (open) line of the dialog.
                            if (price.equals(oppoPriceText)) {
                                trade.tradeAccount.sendOrderWithPriceType("0", trade.contractCode, amount, String.valueOf(trade.direction), String.valueOf(0), "1");
                            } else {
                                trade.tradeAccount.sendOrder(orderPrice, trade.contractCode, amount, String.valueOf(trade.direction), String.valueOf(0));
                            }
                            // The market view's quote is reloaded after sending only when
                            // refreshAfterOrder is 1.
                            if (TradeConfig.getSessionState().tradeSettings.refreshAfterOrder == 1) {
                                JMarketView.instance.quoteView.reloadQuote();
                            }
                        }
                    }
                }
            } else {
                ToastUtil.show("成交量不能为空或为0，请重新输入！");
            }
        } else {
            ToastUtil.show("价格不能为空或为0，请重新输入！");
        }
    }

    /**
     * Falls back to the shared session when tradeAccount was never set. requestOrderList and
     * subscribeQuote do the same.
     */
    private void queryPositions() {
        if (this.tradeAccount == null) {
            this.tradeAccount = JMarketView.instance.session;
        }
        // This step sends queryFunds; the 38 handler then shows the available balance and moves
        // on.
        this.tradeAccount.queryFunds();
    }

    private void subscribeQuote() {
        if (this.tradeAccount == null) {
            this.tradeAccount = JMarketView.instance.session;
        }
        // Reached after the withdraw list arrives (1109) or from a "=508" message.
        this.tradeAccount.subscribe(this.contractCode);
    }

    /**
     * With no focused view, getCurrentFocus returns null and the resulting exception is caught.
     */
    static void hideKeyboard(FastTrade trade) {
        try {
            ((InputMethodManager) trade.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(trade.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also the starting point of refreshOrderList's shorter chain.
     */
    final void requestOrderList() {
        if (this.tradeAccount == null) {
            this.tradeAccount = JMarketView.instance.session;
        }
        this.tradeAccount.requestOrders(this.contractCode);
    }

    static void setWithDrawFlag(FastTrade trade) {
        trade.withDrawFlag = true;
    }

    /**
     * Arms all four steps of a full load; clearing first drops codes left over from an earlier
     * load.
     */
    private void resetPendingRequests() {
        if (this.pendingRequests == null) {
            this.pendingRequests = new ArrayList();
        } else {
            this.pendingRequests.clear();
        }
        this.pendingRequests.add("310");
        this.pendingRequests.add("504");
        this.pendingRequests.add("508");
        this.pendingRequests.add("503");
    }

    static void clearOrderConfirmed(FastTrade trade) {
        trade.orderConfirmed = false;
    }

    // Sends the prepared closing order when all of its fields are filled and its price is valid.
    static void sendCloseOrder(FastTrade trade) {
        QuickOrderParams order = trade.pendingOrder;
        // If any field is empty, nothing is sent and no message is shown. A price of "-" (the quote
        // has none) or 0 is refused with a toast, as for opening orders.
        if (!order.contractCode.equals("") && !order.price.equals("") && !order.amount.equals("") && !order.direction.equals("") && !order.closeFlag.equals("") && checkPriceValid(order.price)) {
            if (StringUtil.parseNumber(order.price) == 0) {
                ToastUtil.show("价格不能为空或为0，请重新输入！");
            } else {
                // closeFlag, 1 or 2 from the 1107 handler, fills the slot where placeOrder passes
                // 0 for opening.
                trade.tradeAccount.sendOrder(trade.pendingOrder.price, trade.pendingOrder.contractCode, trade.pendingOrder.amount, trade.pendingOrder.direction, trade.pendingOrder.closeFlag);
            }
        }
    }

    /**
     * Shorter reload that skips the open-quantity and funds steps: only "508" and "503" are armed,
     * the list is hidden behind the loading hint, and the chain starts at requestOrderList, the
     * step the 38 handler and code "504" also lead to.
     */
    static void refreshOrderList(FastTrade trade) {
        if (trade.pendingRequests == null) {
            trade.pendingRequests = new ArrayList();
        } else {
            trade.pendingRequests.clear();
        }
        trade.pendingRequests.add("508");
        trade.pendingRequests.add("503");
        trade.loadingLayout.setVisibility(View.VISIBLE);
        trade.loadingProgress.setVisibility(View.GONE);
        trade.loadingHintView.setText(R.string.loadingEntrustData);
        trade.entrustListView.setVisibility(View.GONE);
        trade.requestOrderList();
    }

    /**
     * Dispatches trade-account messages after the base class has seen them; messageText carries
     * each message's text. Most cases finish one step of the loading chain by filling a view,
     * sending the next request and removing their code. closeType starts at 2 and drops to 1 only
     * in the holding case below.
     */
    @Override
    public final void handleMessage(int msgType) {
        int closeType = 2;
        super.handleMessage(msgType);
        switch (msgType) {
            // Quote update: reloads the market view's quote when one exists, then redraws bid and
            // ask.
            case 6:
                if (JMarketView.instance.quoteView != null) {
                    JMarketView.instance.quoteView.reloadQuote();
                }
                updatePriceViews();
                break;
            case 38:
                String enableBalance = this.tradeAccount.fundsValues[1];
                // A balance longer than 8 characters, e.g. "123456789.50" with 12, gets the
                // smaller 14sp font.
                if (enableBalance.length() > 8) {
                    this.enableBalanceView.setTextSize(14.0f);
                }
                this.enableBalanceView.setText(enableBalance);
                // Funds have arrived, so the chain moves on to the order list and drops "504".
                requestOrderList();
                removePending("504");
                break;
            case 81:
                // Runs only for an unhandled message while noticePending is set; clearing the flag
                // first gives one login dialog per pending notice, and connectState goes back to
                // 0.
                if (!isHandled(msgType) && JMarketView.instance.noticePending) {
                    JMarketView.instance.noticePending = false;
                    DialogHelper.showLoginDialog(this);
                    this.quoteSession.connectState = 0;
                    break;
                }
                break;
            case 1107:
                // messageText holds the clicked row index as text. An empty list or an out-of-range
                // index is ignored.
                int clickIndex = Integer.parseInt(this.messageText);
                int listSize = this.entrustList.size();
                if (listSize == 0 || clickIndex >= listSize) {
                    return;
                }
                HashMap selectedRow = (HashMap) this.entrustList.get(clickIndex);
                String rowType = (String) selectedRow.get(TradeConfig.holdDataNames[0]);
                // Holding row: builds a closing order in the opposite direction and asks for
                // confirmation.
                if (rowType.equals("HoldData")) {
                    this.pendingOrder = new QuickOrderParams(this);
                    String dialogTitle = "委托确认";
                    PriceSnapshot quote = quote();
                    this.tradeAccount.setQuote(quote);
                    this.tradeAccount.refreshQuote();
                    String holdAmount = (String) selectedRow.get(TradeConfig.holdDataNames[2]);
                    String closeAmount = (String) selectedRow.get(TradeConfig.holdDataNames[3]);
                    // Today's closable quantity is used when it is non-zero and the account allows
                    // closing today; otherwise the whole holding closes with flag 1. E.g. holding
                    // 5, today 2 and canCloseToday true give amount 2, flag 2 and the close-today
                    // title.
                    if (closeAmount.equals("") || closeAmount.equals("0") || !this.tradeAccount.canCloseToday()) {
                        closeAmount = holdAmount;
                        closeType = 1;
                    } else {
                        dialogTitle = "委托平今确认";
                    }
                    StringBuffer sb = new StringBuffer();
                    sb.append("合约：").append(this.contractCode).append("\n");
                    String priceForOrder = "";
                    String directionText = "";
                    // A "买入" (bought) holding sells at the bid with direction "1"; any other side
                    // buys at the ask with direction "0".
                    if (((String) selectedRow.get(TradeConfig.holdDataNames[1])).equals("买入")) {
                        priceForOrder = quote.bidPrice;
                        this.pendingOrder.direction = "1";
                        directionText = "卖出";
                    } else {
                        priceForOrder = quote.askPrice;
                        this.pendingOrder.direction = "0";
                        directionText = "买入";
                    }
                    String closeText = closeType == 1 ? "平仓" : "平今";
                    sb.append("方向：").append(directionText).append("  ").append(closeText).append("\n").append("数量：").append(closeAmount).append("\n").append("价格：").append(priceForOrder).append("\n").append("确认吗？");
                    this.pendingOrder.contractCode = this.contractCode;
                    this.pendingOrder.price = priceForOrder;
                    this.pendingOrder.amount = closeAmount;
                    this.pendingOrder.closeFlag = new StringBuilder(String.valueOf(closeType)).toString();
                    String orderNo = (String) selectedRow.get(TradeConfig.holdDataNames[5]);
                    this.tradeAccount.selectCode(orderNo);
                    // The order waits in pendingOrder, and sendCloseOrder sends it from there only
                    // if every field is filled and the price is a number other than 0.
                    new AlertDialog.Builder(this).setTitle(dialogTitle).setMessage(sb.toString()).setPositiveButton("确定", new HoldConfirmListener(this)).setNegativeButton("取消", new HoldCancelListener(this)).create().show();
                    return;
                }
                // Withdrawable row: shows its detail and sets withDrawFlag; other row types are
                // ignored.
                if (rowType.equals("WithDraw")) {
                    fillEntrustDetail(clickIndex);
                    this.withDrawFlag = true;
                    return;
                }
                return;
            case 1108:
                if (this.tradeAccount != null) {
                    // Hold rows are appended after the withdraw rows; only the 1109 case clears
                    // entrustList, so rows added here stay until the next 1109.
                    ArrayList holdRows = this.tradeAccount.queryHoldRows(this.contractCode);
                    this.entrustList.addAll(holdRows);
                }
                // The adapter is rebuilt for each non-empty list with row height from
                // listViewItemHeight; an empty list keeps the loading layout up with the
                // noEntrustData hint and no spinner.
                if (this.entrustList.size() > 0) {
                    this.loadingLayout.setVisibility(View.GONE);
                    this.entrustListView.setVisibility(View.VISIBLE);
                    float rowHeight = getResources().getDimension(R.dimen.listViewItemHeight);
                    this.entrustAdapter = new OrderListAdapter(this.entrustList, this, (int) rowHeight);
                    this.entrustListView.setAdapter(this.entrustAdapter);
                } else {
                    this.loadingProgress.setVisibility(View.GONE);
                    this.loadingHintView.setText(R.string.noEntrustData);
                }
                // Last step of the chain.
                removePending("503");
                break;
            case 1109:
                if (this.withDrawFlag) {
                    this.withDrawFlag = false;
                }
                // Starts the list afresh with withdraw rows and keeps entrustRecords for
                // fillEntrustDetail, then moves on to the quote subscription.
                this.entrustList.clear();
                if (this.tradeAccount != null) {
                    this.entrustRecords = this.tradeAccount.getEntrustRecords();
                    ArrayList withdrawRows = this.tradeAccount.queryWithdrawRows(this.contractCode);
                    this.entrustList.addAll(withdrawRows);
                }
                subscribeQuote();
                removePending("508");
                break;
            case 1136:
            // Both codes trigger the full reload, like the refresh button but without showing the
            // progress bar.
            case 34821:
                startRefresh();
                break;
            case 34820:
                // Price query answer. messageText carries the interest label's text, and the chain
                // continues with positions.
                this.interestView.setText(this.messageText);
                queryPositions();
                removePending("310");
                break;
            case 34833:
                // Names lastEntrustNo, the number of the withdrawable row opened last.
                showMessageDialog("委托号" + this.lastEntrustNo + "，撤单结果：" + this.messageText + "\n");
                break;
            case 34848:
                // Unless already handled, marks the shared session's connection as lost and offers
                // a reconnect.
                if (!isHandled(msgType)) {
                    JMarketView.instance.session.connectionLost = true;
                    DialogHelper.showReconnect(this);
                }
                break;
            case 34849:
                // Disconnects the trade client, resets the compression flag and login state, then
                // closes the screen; finish also releases the account.
                this.tradeAccount.tradeClient.disconnect();
                TradeConfig.isCompressed = false;
                this.tradeAccount.loggedIn = false;
                finish();
                break;
            case 34852:
                // Shows the server's text as a notice that only its button can close.
                new AlertDialog.Builder(this).setIcon(null).setTitle("交易服务器提示").setMessage(this.messageText).setNegativeButton("确定", new ServerNoticeListener(this)).setCancelable(false).show();
                break;
            case 34853:
                // Shows the generic failure dialog unless the message was already handled.
                if (!isHandled(msgType)) {
                    DialogHelper.showError(this, "操作失败！");
                    break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void showMessageDialog(String msg) {
        String displayMsg = msg;
        // A message may end with "=code"; the code continues the request chain.
        if (msg.contains("=")) {
            // The code is whatever follows the last "=", and only the text before it is shown:
            // "query failed=504" displays "query failed" and calls handleErrorCode("504"), which
            // sends requestOrderList.
            int posCode = msg.lastIndexOf("=") + 1;
            int codeLen = msg.length();
            String code = msg.substring(posCode, codeLen);
            int posMsg = msg.lastIndexOf("=");
            displayMsg = msg.substring(0, posMsg);
            handleErrorCode(code);
        }
        // Not cancelable, so it closes only through its button and MessageDismissListener.
        new AlertDialog.Builder(this).setIcon(null).setTitle("交易服务器提示").setMessage(displayMsg).setNegativeButton("确定", new MessageDismissListener(this)).setCancelable(false).show();
    }

    @Override
    public final void onEmptyEvent() {
    }

    @Override
    public void finish() {
        super.finish();
        if (this.tradeAccount != null) {
            this.tradeAccount.release();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.quoteSession = TradeSession.instance;
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        this.tradeMode = extras.getString("title");
        // FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fasttrade);
        // Loaded before any comparison against it; the price field starts out showing this
        // placeholder.
        oppoPriceText = getResources().getString(R.string.oppoPrice);
        TradeConfig.loadDataNames(this);
        this.entrustListView = (ListView) findViewById(R.id.lvQuickTrade);
        this.loadingLayout = (RelativeLayout) findViewById(R.id.llDataLoading);
        this.loadingProgress = (ProgressBar) findViewById(R.id.pbLoadingEntrust);
        this.cancelButton = (Button) findViewById(R.id.btnTradeCancel);
        this.priceIncButton = (Button) findViewById(R.id.btnQPriceInc);
        this.priceDecButton = (Button) findViewById(R.id.btnQPriceDec);
        this.amountIncButton = (Button) findViewById(R.id.btnQAmountInc);
        this.amountDecButton = (Button) findViewById(R.id.btnQAmountDec);
        this.defaultPriceButton = (Button) findViewById(R.id.btnQDefaultPrice);
        this.orderButton = (Button) findViewById(R.id.btnQOrder);
        this.refreshButton = (ImageButton) findViewById(R.id.btnQuickTradeRefresh);
        this.loadingHintView = (TextView) findViewById(R.id.tvLoadingHint);
        this.buySellView = (TextView) findViewById(R.id.tvTradeBuySell);
        this.productView = (TextView) findViewById(R.id.tvTradeProduct);
        this.buyPriceView = (TextView) findViewById(R.id.tvQBuyPrice);
        this.sellPriceView = (TextView) findViewById(R.id.tvQSellPrice);
        this.interestView = (TextView) findViewById(R.id.tvInterest);
        this.enableBalanceView = (TextView) findViewById(R.id.tvEnableBalance);
        this.priceEdit = (EditText) findViewById(R.id.etQPrice);
        this.amountEdit = (EditText) findViewById(R.id.etQAmount);
        this.cancelButton.setOnClickListener(this.clickListener);
        this.priceIncButton.setOnClickListener(this.clickListener);
        this.priceDecButton.setOnClickListener(this.clickListener);
        this.amountIncButton.setOnClickListener(this.clickListener);
        this.amountDecButton.setOnClickListener(this.clickListener);
        this.defaultPriceButton.setOnClickListener(this.clickListener);
        this.orderButton.setOnClickListener(this.clickListener);
        this.refreshButton.setOnClickListener(this.clickListener);
        this.priceEdit.setOnClickListener(this.clickListener);
        try {
            this.priceEdit.setOnTouchListener(new PriceTouchListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.productView.setOnClickListener(this.clickListener);
        this.entrustList = new ArrayList();
        // Only "fastBuy" and "fastSell" set a direction; an empty or other title keeps -1 and the
        // layout's own labels.
        if (this.tradeMode != null && !this.tradeMode.equals("")) {
            if (this.tradeMode.equals("fastBuy")) {
                this.direction = 0;
                String directionText = "买入";
                this.buySellView.setText(directionText);
                this.orderButton.setText(directionText);
            } else if (this.tradeMode.equals("fastSell")) {
                this.direction = 1;
                String directionText = "卖出";
                this.buySellView.setText(directionText);
                this.orderButton.setText(directionText);
            }
        }
        // Takes the shared market session and initialises it before any request is sent.
        if (this.tradeAccount == null) {
            this.tradeAccount = JMarketView.instance.session;
            this.tradeAccount.init();
        }
        String productName = JMarketView.instance.quoteView.getProductName();
        this.productView.setText(productName);
        PriceSnapshot quote = quote();
        // The contract code is fixed from the quote at creation; later price reads still call
        // quote().
        this.contractCode = quote.code;
        updatePriceViews();
        this.priceEdit.setText(oppoPriceText);
        // The amount field starts at the configured defaultHands.
        this.amountEdit.setText("" + TradeConfig.getSessionState().tradeSettings.defaultHands);
        // The step comes from the session rate, or 1.0 when the rate is 0 or negative; with
        // priceSwitch 1 the configured tickSize replaces it, e.g. "0.2" gives 0.2.
        float priceUnit = this.quoteSession.getRate();
        if (priceUnit <= 0.0f) {
            this.priceStep = 1.0f;
        } else {
            this.priceStep = priceUnit;
        }
        if (TradeConfig.getSessionState().tradeSettings.priceSwitch == 1) {
            this.priceStep = Float.parseFloat(TradeConfig.getSessionState().tradeSettings.tickSize);
        }
        // Starts the full chain like startRefresh, but without the spin animation or hiding the
        // list.
        resetPendingRequests();
        loadEntrustData();
        getWindow().getDecorView().setOnTouchListener(new RootTouchListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard stays hidden when the screen returns.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
