/*
 * Activity showing the transfer-record table: a header of nine labels over a ListView of
 * nine-column rows. onCreate starts a query with a progress indicator, restarting the session
 * query from index 0 when loginInfo is null and calling tradeContext.queryTransfers otherwise.
 * Results arrive through setHeaderTitles and setRowData, which keep the data and post codes 34834
 * and 34835, and handleMessage then fills the labels or rebuilds rows, adapter and title. The
 * static instance points at this screen from onCreate until an openActivity call clears it. A
 * popup grid menu handles navigation, transfers, password change and logout.
 */
package com.lorsaren.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarinex.settings.DialogHelper;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.app.trade.TradeAccount;
import com.app.quote.TradeSession;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ScreenMetrics;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryTranTable extends ActivityInterface
{

    /**
     * Set in onCreate and reset to null by both openActivity overloads; handleMenuAction passes it
     * to ChangePwdDialog.
     */
    public static QueryTranTable instance = null;
    /**
     * session and tradeContext both come from JMarketView.instance.session in initViews; session
     * supplies records for the title range, tradeContext the rights, transfer queries and
     * disconnect.
     */
    private TradeAccount session;
    private LayoutInflater inflater;
    private View menuView;
    private GridView menuGrid;
    /**
     * Package-visible so QueryMenuClickListener can toggle it; each initMenu call replaces it with
     * a new window.
     */
    PopupWindow menuPopup;

    
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    private TextView label5;
    private TextView label6;
    private TextView label7;
    private TextView label8;
    private TextView label9;
    private ListView tranList;
    /**
     * Number of rows buildRows copies from rowData, exactly as passed to setRowData.
     */
    private int rowCount;
    /**
     * List of maps from buildRows, package-visible because TranRowAdapter reads it by position.
     */
    List rows;
    private String serverMessage;
    private String rowData[][];
    private String headerTitles[];
    private String defaultTitle = "转账流水";
    /**
     * Set to 0 in the constructor; it picks the range format in updateTitle.
     */
    private int iType;
    private TradeAccount tradeContext;
    /**
     * hasRows and hasHeader record that data has arrived, so onConfigurationChanged can redraw it
     * after reloading the layout.
     */
    private boolean hasRows;
    private boolean hasHeader;
    /**
     * Built during field initialisation with this activity as both screen and context; it reads
     * only the static menu arrays.
     */
    QueryMenuAdapter menuAdapter = new QueryMenuAdapter(this, this);

    public QueryTranTable()
    {
        session = null;
        tranList = null;
        serverMessage = "";
        rowData = null;
        headerTitles = null;
        iType = 0;
        tradeContext = null;
        hasRows = false;
        hasHeader = false;
    }

    // menu item titles
    static String[] getMenuTitles()
    {
        // A title's position is its action index in handleMenuAction and its index into
        // getMenuIcons, so all three must keep the same order and length.
        return new String[] {
            "\u6761\u4ef6\u5355", "\u4ea4\u6613\u8bbe\u7f6e", "\u94f6\u671f\u8f6c\u8d26", "\u8f6c\u8d26\u6d41\u6c34", "\u67e5\u6210\u4ea4", "\u67e5\u8d44\u91d1", "\u4fee\u6539\u5bc6\u7801", "\u9000\u51fa\u4ea4\u6613"
        };
    }

    // menu item icons, in the order of the titles
    static int[] getMenuIcons()
    {
        // A new array on each call, with eight entries matching the eight titles by index.
        return new int[] {
            R.drawable.icon_menu_tiaojian, R.drawable.icon_menu_deal_setup, R.drawable.icon_menu_transfer, R.drawable.icon_menu_checktrans, R.drawable.icon_menu_chdeal, R.drawable.icon_menu_chmoney, R.drawable.icon_menu_changepwd, R.drawable.icon_menu_exit
        };
    }

    /**
     * labels needs at least nine entries; with five, labels one to five are set and index 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    private void fillLabels(String labels[])
    {
        label1.setText(labels[0]);
        label2.setText(labels[1]);
        label3.setText(labels[2]);
        label4.setText(labels[3]);
        label5.setText(labels[4]);
        label6.setText(labels[5]);
        label7.setText(labels[6]);
        label8.setText(labels[7]);
        label9.setText(labels[8]);
    }

    /**
     * Must run after setContentView, since every lookup reads layout_tradetran views, and it needs
     * JMarketView.instance to be set. btnQuote06 opens the popup menu and the other five buttons
     * get their own navigation listeners.
     */
    private void initViews()
    {
        session = JMarketView.instance.session;
        label1 = (TextView)findViewById(R.id.tv_name1);
        label2 = (TextView)findViewById(R.id.tv_name2);
        label3 = (TextView)findViewById(R.id.tv_name3);
        label4 = (TextView)findViewById(R.id.tv_name4);
        label5 = (TextView)findViewById(R.id.tv_name5);
        label6 = (TextView)findViewById(R.id.tv_name6);
        label7 = (TextView)findViewById(R.id.tv_name7);
        label8 = (TextView)findViewById(R.id.tv_name8);
        label9 = (TextView)findViewById(R.id.tv_name9);
        Button btnQuery = (Button)findViewById(R.id.btnQuote06);
        btnQuery.setOnClickListener(new QueryMenuClickListener(this));
        Button btnOrder = (Button)findViewById(R.id.btnQuote01);
        btnOrder.setOnClickListener(new Quote01ClickListener(this));
        Button btnPosition = (Button)findViewById(R.id.btnQuote02);
        btnPosition.setOnClickListener(new Quote02ClickListener(this));
        Button btnFunds = (Button)findViewById(R.id.btnQuote03);
        btnFunds.setOnClickListener(new Quote03ClickListener(this));
        Button btnTran = (Button)findViewById(R.id.btnQuote04);
        btnTran.setOnClickListener(new Quote04ClickListener(this));
        Button btnQuote = (Button)findViewById(R.id.btnQuote);
        btnQuote.setOnClickListener(new QuoteClickListener(this));
        tradeContext = JMarketView.instance.session;
        tranList = (ListView)findViewById(R.id.tranlist);
    }

    /**
     * Inflates layout_menu again and wraps it in a new PopupWindow on each call; the grid reuses
     * the single menuAdapter and sends item clicks to MenuItemClickListener and keys to
     * MenuKeyListener.
     */
    final void initMenu()
    {
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        menuView = inflater.inflate(R.layout.layout_menu, null);
        // Being focusable lets the grid receive the keys handled by MenuKeyListener.
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.moretwobg));
        menuPopup.setFocusable(true);
        menuGrid = (GridView)menuView.findViewById(R.id.menuGridChange);
        menuGrid.setAdapter(menuAdapter);
        menuGrid.setOnKeyListener(new MenuKeyListener(this));
        menuGrid.setOnItemClickListener(new MenuItemClickListener(this));
    }

    /**
     * Title is defaultTitle, a space and a bracketed record range built from session.records; a
     * null array counts as size 0.
     */
    private void updateTitle()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(defaultTitle);
        buffer.append(" ");
        int size = 0;
        if (session.records != null)
            size = session.records.length;
        buffer.append("[");
        // With iType 0, five records give "[1-5]" and none gives "[0-0]"; in the other branch five
        // records give "[1-5]" and none gives "[1-1]".
        if (iType == 0)
        {
            if (size == 0)
                buffer.append("0-");
            else
                buffer.append("1-");
            buffer.append(size);
        } else
        {
            int i = size;
            if (size == 0)
                i = 1;
            buffer.append(1);
            buffer.append("-");
            buffer.append(i);
        }
        buffer.append("]");
        setTitle(buffer.toString());
    }

    /**
     * Copies rowCount rows of rowData into maps keyed content01 to content09 for TranRowAdapter.
     * Each row needs at least nine columns and a non-null sixth column, since equals is called on
     * it; an empty sixth column becomes "--", so {…, "", …} shows "--" in that cell.
     */
    private List buildRows()
    {
        List list = new ArrayList();
        for (int i = 0; i < rowCount; i++)
        {
            Map map = new HashMap();
            map.put("content01", rowData[i][0]);
            map.put("content02", rowData[i][1]);
            map.put("content03", rowData[i][2]);
            map.put("content04", rowData[i][3]);
            map.put("content05", rowData[i][4]);
            if (rowData[i][5].equals(""))
                map.put("content06", "--");
            else
                map.put("content06", rowData[i][5]);
            map.put("content07", rowData[i][6]);
            map.put("content08", rowData[i][7]);
            map.put("content09", rowData[i][8]);
            list.add(map);
        }

        return list;
    }

    // menu action callback
    protected final void handleMenuAction(int position)
    {
        switch (position)
        {
        case 0: // condition orders
            JMarketView.instance.quoteView.openConditionDeal(true);
            break;

        case 1: // settings
            openActivity(JTradeSetUp.class, 8);
            break;

        case 2: // bank transfer
            // Opens the transfer screen with type 6 only when StringUtil.hasRight accepts 602
            // against tradeContext.rights; otherwise the no-right dialog shows and this screen
            // stays open.
            if(StringUtil.hasRight(tradeContext.rights, 602)) openActivity(JTradeTransferring.class, 6);
            else DialogHelper.showNoRight(this);            
            break;

        case 3: // query transfer history
            // Each branch posts the progress indicator first; the 34835 handler hides it once rows
            // arrive.
            if(JMarketView.instance.session.loginInfo == null)
            {
                ToastUtil.send(SHOW_PROGRESS);
                JMarketView.instance.session.queryStart = 0;
                JMarketView.instance.session.queryFromStart();
            } else
            {
                ToastUtil.send(SHOW_PROGRESS);
                tradeContext.queryTransfers();
            }
            break;
            
        case 4: // query deals
            // Does nothing while DialogHelper.isBusy returns true.
            if(!DialogHelper.isBusy()) openActivity(ListViewTable.class, 3);            
            break;

        case 5: // query funds
            openActivity(JTradeFunds.class, 5);     
            break;

        case 6: // modify password
            ChangePwdDialog.show(instance, tradeContext);
            break;

        case 7: // exit
            // Logout clears login and connection flags, resets TradeSession, disconnects the trade
            // client and clears compression before finishing; code 34849 repeats these steps
            // except the TradeSession reset.
            JMarketView.instance.session.loginInfo = null;
            JMarketView.instance.session.connected = false;
            TradeSession.instance.resetState();
            tradeContext.tradeClient.disconnect();
            TradeConfig.isCompressed = false;
            tradeContext.loggedIn = false;
            finish();
            break;
        }
    }

    
    @Override
    public final void openActivity(Class clazz, int type)
    {
        ToastUtil.send(HIDE_PROGRESS);
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        Bundle bundle = new Bundle();
        bundle.putInt("iCurType", type);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
        QueryTranTable.instance = null;
    }

    
    @Override
    public final void openActivity(Class clazz, String title, String context, int type)
    {
        ToastUtil.send(HIDE_PROGRESS);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("context", context);
        bundle.putInt("iType", type);
        intent.putExtras(bundle);
        intent.setClass(this, clazz);
        startActivity(intent);
        finish();
        QueryTranTable.instance = null;
    }

    /**
     * Posting 34834 makes handleMessage copy headerTitles into the labels; a null titles drops the
     * kept titles.
     */
    public final void setHeaderTitles(String titles[])
    {
        if (titles != null)
        {
            headerTitles = titles;
            ToastUtil.send(34834);
        } else
        {
            headerTitles = null;
            hasHeader = false;
        }
    }

    
    /**
     * count is taken as given and not checked against data.length. Posting 34835 makes handleMessage
     * rebuild the list; a null data clears the row data.
     */
    public final void setRowData(String data[][], int count)
    {
        if (data != null)
        {
            rowCount = count;
            rowData = data;
            ToastUtil.send(34835);
        } else
        {
            rowCount = 0;
            rowData = null;
        }
    }

    
    @Override
    public final void handleMessage(int code)
    {
        // The superclass handles every code first; codes not listed below get no further handling
        // here.
        super.handleMessage(code);
        switch (code)
        {
        // Shows the condDisableHint string resource in a message dialog.
        case 1110:
            DialogHelper.showMessage(this, "\u6E29\u99A8\u63D0\u793A", getResources().getString(R.string.condDisableHint));
            break;

        // A server notice only shows its text (messageText).
        case 34852:
            (new AlertDialog.Builder(this)).setIcon(null).setTitle("\u4EA4\u6613\u670D\u52A1\u5668\u63D0\u793A").setMessage(messageText).setNegativeButton("\u786E\u5B9A", new ServerMessageOkListener(this)).setCancelable(false).show();
            break;

        case 34848:
            // Only when isHandled returns false for this code does it set connectionLost and show
            // the reconnect dialog.
            if(!isHandled(code))
            {
                JMarketView.instance.session.connectionLost = true;
                DialogHelper.showReconnect(this);
            }
            break;

        case 34834 : 
            // Flag first, so onConfigurationChanged can repeat the fill after the layout reloads.
            hasHeader = true;
            fillLabels(headerTitles);
            break;
            
        case 34835:
            // Order matters: rows must be rebuilt before the new TranRowAdapter reads rows.size,
            // and updateTitle counts session.records rather than rowCount.
            hasRows = true;
            rows = buildRows();
            tranList.setAdapter(new TranRowAdapter(this, this));
            updateTitle();
            ToastUtil.send(HIDE_PROGRESS);
            break;

        case 34849:
            // Runs the logout steps of the exit menu item, minus the TradeSession reset, before
            // choosing between the dialog and the login page.
            JMarketView.instance.session.loginInfo = null;
            JMarketView.instance.session.connected = false;
            tradeContext.tradeClient.disconnect();
            TradeConfig.isCompressed = false;
            tradeContext.loggedIn = false;
            // Only an exact match with this literal shows the dialog. Any other text goes straight
            // to the login page with the message text.
            if(messageText.equals("\u4EA4\u6613\u5BC6\u7801\u4FEE\u6539\u6210\u529F\uFF0C \u70B9\u786E\u5B9A\u540E\u5C06\u8DF3\u8F6C\u5230\u4EA4\u6613\u767B\u5F55\u754C\u9762\uFF01"))
            {
                (new AlertDialog.Builder(this)).setIcon(null).setTitle("\u4EA4\u6613\u670D\u52A1\u5668\u63D0\u793A").setMessage(messageText).setNegativeButton("\u786E\u5B9A", new PasswordChangeOkListener(this)).show();
                break;
            }
            // The message text goes to the login screen as its context extra with 0xffffff9c as
            // iType; this screen then finishes and instance is cleared.
            openActivity(JTradeLogin.class, "", messageText, 0xffffff9c);
            break;
        }        

    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        // setContentView replaces every view, so the custom title, buttons and list are wired
        // again before any redraw.
        super.onConfigurationChanged(config);
        setContentView(R.layout.layout_tradetran);
        initCustomTitle();
        initViews();
        // When logged in, transfers are queried again with progress shown; the result arrives
        // later through 34835.
        if(JMarketView.instance.session.loginInfo != null){
            ToastUtil.send(SHOW_PROGRESS);
            tradeContext.queryTransfers();
        }
              
        // Rows already received are rebuilt from rowData so the new ListView is filled without
        // waiting for that query.
        if(hasRows){
            rows = buildRows();
            tranList.setAdapter(new TranRowAdapter(this, this));
            updateTitle();
        }
        
        if(hasHeader) fillLabels(headerTitles);
        
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Layout comes before initViews, whose lookups need it, and instance is set before the
        // query starts.
        super.onCreate(bundle);
        setContentView(R.layout.layout_tradetran);
        initCustomTitle();
        QueryTranTable.instance = this;
        setTitle(defaultTitle);
        initViews();
        if(JMarketView.instance.session.loginInfo == null) {
            ToastUtil.send(SHOW_PROGRESS);
            JMarketView.instance.session.queryStart = 0;
            JMarketView.instance.session.queryFromStart();
        } else{
            ToastUtil.send(SHOW_PROGRESS);
            tradeContext.queryTransfers();
        }
        
    }

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Builds the popup and adds one placeholder item, since the platform opens no options
        // menu, and so calls no onMenuOpened, for an empty menu.
        initMenu();
        menuAdapter.notifyDataSetChanged();
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        // Back finishes this screen and switches to JTradeOrder.
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            finish();
            super.openActivity(JTradeOrder.class);
            result = true;
        } else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu)
    {
        // Returns false below so the platform's own menu stays closed and only the popup appears.
        initMenu();
        menuAdapter.notifyDataSetChanged();
        // 83 is Gravity.BOTTOM | Gravity.LEFT, placing the popup at the bottom-left, offset by
        // ScreenMetrics.bottomHeight.
        if (menuPopup != null)
            if (menuPopup.isShowing())
                menuPopup.dismiss();
            else
                menuPopup.showAtLocation((View) findViewById(R.id.HorizontalScrollView01), 83, 0, ScreenMetrics.bottomHeight);
        return false;
    }

    
    @Override
    protected void onRestart()
    {
        super.onRestart();
    }




}
