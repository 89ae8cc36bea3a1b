/*
 * Shows one of four trade tables (type 1 positions, 2 orders, 3 deals, 4 cancelable orders),
 * chosen by the "iCurType" intent extra, over the session taken from JMarketView.instance, and
 * pages through it with vertical flings. Each reload or page change selects row 1 again, shows
 * progress and asks the session for that page. Results come back as message codes to
 * handleMessage, which redraws the table, rewrites the title range and turns back on the buttons
 * that onCreate disabled. Bottom buttons, the quick buttons and a popup menu start other screens
 * or session actions, and openActivity finishes this screen each time it moves on. A rotation
 * rebuilds the layout and views and reloads from page 0.
 */
package com.lorsaren.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorsaren.ActivityInterface;
import com.lorsaren.ScreenMetrics;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;
import com.app.quote.TradeSession;
import com.quarinex.settings.DialogHelper;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.app.trade.TradeAccount;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Acts as its own gesture listener and as the table's touch listener, so touches on the table
 * reach pageGestures, and of the gesture callbacks only onFling does anything.
 */
public class ListViewTable extends ActivityInterface implements GestureDetector.OnGestureListener,View.OnTouchListener
{
  /**
   * The same session object JMarketView.instance holds; it is assigned in initViews, so it stays
   * null until onCreate has run that.
   */
  TradeAccount session = null;
  /**
   * Zero-based page index sent with every query; reloadPage and onConfigurationChanged reset it to
   * 0, and prevPage clamps it at 0.
   */
  public int currentPage = 0;
  /**
   * Row offset added to both ends of the title range on pages after the first; this class only
   * ever sets it to 0.
   */
  public int iThisPageRaws = 0;
  /**
   * Table type read from the intent; it picks the title, the buttons and which session query runs.
   */
  public int iCurType = 0;
  /**
   * Per-row selection states saved by onConfigurationChanged and cleared on every page change.
   */
  private ArrayList selectedFlags = null;
  private JTradeTableInfo tableInfo = null;
  private GestureDetector pageGestures;
  private LayoutInflater inflater;
  TableColumnAdapter menuAdapter = new TableColumnAdapter(this,this);
  private GridView menuGridView;
  private View menuView;
  /**
   * Created anew by initMenu on each menu open; onMenuOpened checks it for null before use.
   */
  PopupWindow popupWindow;
  private Button quickCloseButton;
  private Button quickLockButton;
  private String title;
  private TextView titleView;
  private Button tradeButton01;
  private Button tradeButton02;
  private Button tradeButton03;
  private Button tradeButton04;
  private Button tradeButton05;
  private Button tradeButton06;
  
  /**
   * Set to the newest instance in onCreate.
   */
  public static ListViewTable current = null;

  // titles and icons of the popup menu items, in the order handled by handleMenuItem
  static final String[] menuTitles = {"条件单", "交易设置", "银期转账",
      "转账流水", "查成交", "查资金", "修改密码",
      "退出交易"};
  /**
   * Index-aligned with menuTitles, eight entries each, and in the order handleMenuItem switches
   * on.
   */
  static final int[] menuIcons = {R.drawable.icon_menu_tiaojian, R.drawable.icon_menu_deal_setup, R.drawable.icon_menu_transfer,
      R.drawable.icon_menu_checktrans, R.drawable.icon_menu_chdeal, R.drawable.icon_menu_chmoney,
      R.drawable.icon_menu_changepwd, R.drawable.icon_menu_exit};

  /**
   * Returns the shared array itself, so a caller that changes it changes every later menu.
   */
  static String[] getMenuTitles()
  {
    return menuTitles;
  }

  static int[] getMenuIcons()
  {
    return menuIcons;
  }

  /**
   * Rows that fit the table view under the title and button bars: the screen height less about
   * 170dp of bars, divided by the table's row height, less the header row; at least 3.
   */
  final int getRowsPerPage()
  {
    android.util.DisplayMetrics dm = getResources().getDisplayMetrics();
    // Example: a 1920-pixel-high screen at density 3 is 640dp; less 170 leaves 470, a 30dp row
    // height gives 470/30 = 15.67, truncated to 15, and less the header row gives 14.
    int rows = (int)((dm.heightPixels / dm.density - 170) / JTradeTableInfo.ROW_HEIGHT_DP) - 1;
    return rows < 3 ? 3 : rows;
  }

  /** Resets the paging state before the views are (re)built. */
  private void initData()
  {
    this.iThisPageRaws = 0;
    // Puts the shared session back on its first row; skipped when no session exists yet.
    if (JMarketView.instance.session != null)
      JMarketView.instance.session.selectedRow = 1;
  }

  private void setUpButtons(int type)
  {
    // Every table starts with its first row selected.
    this.session.selectedRow = 1;
    Drawable cancelableIcon = getResources().getDrawable(R.drawable.icon_bottom_keche);
    Drawable holdIcon = getResources().getDrawable(R.drawable.icon_bottom_hold);
    Drawable cancelIcon = getResources().getDrawable(R.drawable.icon_bottom_cancelit);
    Drawable closeHoldIcon = getResources().getDrawable(R.drawable.icon_bottom_closehold);
    // Among the buttons, only 2 and 4 get listeners here, per type; buttons 1, 3, 5 and 6 get
    // theirs once in initViews. For a type outside 1 to 4 nothing changes and the title keeps its
    // previous value.
    switch (type)
    {
    case 2:
    	this.title = "委托单";
    	hideQuickButtons();
    	this.tradeButton02.setCompoundDrawablesWithIntrinsicBounds(null, holdIcon, null, null);
        this.tradeButton04.setCompoundDrawablesWithIntrinsicBounds(null, cancelableIcon, null, null);
        this.tradeButton01.setText("委托");
        this.tradeButton02.setText("查持仓");
        this.tradeButton03.setText("查委托");
        this.tradeButton04.setText("查可撤");
        this.tradeButton05.setText("返回");
        this.tradeButton02.setOnClickListener(new PositionQueryListener(this));
        this.tradeButton04.setOnClickListener(new CancelableOrdersQueryListener(this));
    	break;
    case 1:
    	this.title = "持仓单";
        // Only the positions table shows the quick close and lock buttons; every other listed case
        // hides them.
        this.quickCloseButton.setVisibility(View.VISIBLE);
        this.quickLockButton.setVisibility(View.VISIBLE);
        this.tradeButton02.setCompoundDrawablesWithIntrinsicBounds(null, closeHoldIcon, null, null);
        this.tradeButton04.setCompoundDrawablesWithIntrinsicBounds(null, cancelableIcon, null, null);
        this.tradeButton01.setText("委托");
        this.tradeButton02.setText("平仓");
        this.tradeButton03.setText("查委托");
        this.tradeButton04.setText("查可撤");
        this.tradeButton05.setText("返回");
        this.tradeButton02.setOnClickListener(new ClosePositionListener(this));
        this.tradeButton04.setOnClickListener(new CancelableOrdersListener(this));
    	break;
    case 3:
    	hideQuickButtons();
    	this.tradeButton02.setCompoundDrawablesWithIntrinsicBounds(null, holdIcon, null, null);
        this.tradeButton04.setCompoundDrawablesWithIntrinsicBounds(null, cancelableIcon, null, null);
        this.tradeButton01.setText("委托");
        this.tradeButton02.setText("查持仓");
        this.tradeButton03.setText("查委托");
        this.tradeButton04.setText("查可撤");
        this.tradeButton05.setText("返回");
        this.tradeButton02.setOnClickListener(new TradeRecordListener(this));
        this.tradeButton04.setOnClickListener(new TradeRecordCancelListener(this));
    	this.title = "成交单";
    	break;
    case 4:
    	this.title = "委托撤单";
    	hideQuickButtons();
    	this.tradeButton02.setCompoundDrawablesWithIntrinsicBounds(null, holdIcon, null, null);
        this.tradeButton04.setCompoundDrawablesWithIntrinsicBounds(null, cancelIcon, null, null);
        this.tradeButton01.setText("委托");
        this.tradeButton02.setText("查持仓");
        this.tradeButton03.setText("查委托");
        this.tradeButton04.setText("撤单");
        this.tradeButton05.setText("返回");
        this.tradeButton02.setOnClickListener(new EntrustCancelQueryListener(this));
        this.tradeButton04.setOnClickListener(new EntrustCancelListener(this));
    	break;
    }
    // The title must be rewritten after this.title changes, since updatePageInfo builds the text
    // from it.
    updatePageInfo();
  }

  // quick action on the selected position, only when there are positions
  void quickLockSelected()
  {
    // Acts on session.selectedRow, and shows a notice instead when records is null or empty.
    if ((this.session.records != null ? this.session.records.length : 0) <= 0)
      ToastUtil.show("当前没有持仓单！");
    else
      this.session.quickLock(this.session.selectedRow);
  }

  // quick action on the selected position, only when there are positions
  void quickCloseSelected()
  {
    if ((this.session.records != null ? this.session.records.length : 0) <= 0)
      ToastUtil.show("当前没有持仓单！");
    else
      this.session.quickClose(this.session.selectedRow);
  }

  /**
   * Cancels the session's pending request when there is a session, then sends code 6 through
   * ToastUtil whether or not a session exists.
   */
  void cancelLoading()
  {
    if (this.session != null)
      this.session.cancelRequest();
    ToastUtil.send(6);
  }
  
  private void hideQuickButtons() {
		this.quickCloseButton.setVisibility(View.GONE);
		this.quickLockButton.setVisibility(View.GONE);
	}

/**
 * Used in onCreate so buttons 2 to 4 cannot be used before the first answer; code 6 in
 * handleMessage makes them usable again.
 */
final  void disableButtons()
  {
    this.tradeButton02.setClickable(false);
    this.tradeButton03.setClickable(false);
    this.tradeButton04.setClickable(false);
    this.tradeButton04.setEnabled(false);
    this.tradeButton04.setEnabled(false);
    this.tradeButton04.setEnabled(false);
  }
  
  private void initViews()
  {
    // Every call finds all views anew, because onConfigurationChanged swaps in a different layout
    // before calling this.
    this.tableInfo = ((JTradeTableInfo)findViewById(R.id.mytradetable));
    // A vertical fling on the table turns the page (up: next, down: previous).
    this.pageGestures = new GestureDetector(this, this);
    TradeConfig.selectedIndex = 12;
    // The session must already exist: setPageSize and setData use it without a null check. The
    // page size given to it is the screen-derived row count, not getPageSize.
    this.session = JMarketView.instance.session;
    this.session.setPageSize(getRowsPerPage());
    this.tableInfo.setOnTouchListener(this);
    this.tableInfo.setLongClickable(true);
    this.tableInfo.setData(this.session);
    this.tradeButton01 = ((Button)findViewById(R.id.btnTrade01));
    this.tradeButton02 = ((Button)findViewById(R.id.btnTrade02));
    this.tradeButton03 = ((Button)findViewById(R.id.btnTrade03));
    this.tradeButton04 = ((Button)findViewById(R.id.btnTrade04));
    this.tradeButton05 = ((Button)findViewById(R.id.btnTrade05));
    this.tradeButton06 = ((Button)findViewById(R.id.btnTrade06));
    this.quickCloseButton = ((Button)findViewById(R.id.quickclose));
    this.quickLockButton = ((Button)findViewById(R.id.quicklock));
    this.titleView = ((TextView)findViewById(R.id.tabletitle));
    // setUpButtons needs the buttons, title view and session found above, so it runs after them.
    setUpButtons(this.iCurType);
    this.tradeButton01.setOnClickListener(new ButtonTrade01Listener(this));
    this.quickLockButton.setOnClickListener(new QuickLockListener(this));
    this.quickCloseButton.setOnClickListener(new QuickCloseListener(this));
    this.tradeButton03.setOnClickListener(new ButtonTrade03Listener(this));
    this.tradeButton05.setOnClickListener(new ButtonTrade05Listener(this));
    this.tradeButton06.setOnClickListener(new TablePopupClickListener(this));
  }

  
  /**
   * Creates a new popup and grid on each call; item clicks and keys go to listeners that hold this
   * activity.
   */
  final  void initMenu()
  {
    inflater = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE));
    this.menuView = inflater.inflate(R.layout.layout_menu, null);
    this.popupWindow = new PopupWindow(this.menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.moretwobg));
    this.popupWindow.setFocusable(true);
    this.menuGridView = ((GridView)this.menuView.findViewById(R.id.menuGridChange));
    this.menuGridView.setAdapter(this.menuAdapter);
    this.menuGridView.setOnKeyListener(new MenuKeyListener(this));
    this.menuGridView.setOnItemClickListener(new MenuItemClickListener(this));
  }
  
  public final ArrayList getSelectedFlags()
  {
    return this.selectedFlags;
  }


  /**
   * Positions follow menuTitles: condition orders, trade settings, bank transfer, transfer
   * records, deals, funds, password change and logout.
   */
  protected final void handleMenuItem(int position)
  {
    switch (position)
    {
    default:
    	break;
    case 0:
    	JMarketView.instance.quoteView.openConditionDeal(true);
    	break;
      case 1:
      this.openActivity(JTradeSetUp.class, 8);
      return;
    case 2:
    	// The transfer screen opens only when the session rights include 602; otherwise a no-right
    	// dialog is shown.
    	if (StringUtil.hasRight(this.session.rights, 602))
        {
          openActivity(JTradeTransferring.class, 6);
          return;
        }
          DialogHelper.showNoRight(this);
        return;
    case 3:  // 转账流水
    	this.openActivity(QueryTranTable.class);
  	return;
    case 4:  // 查成交
    	// Skipped while DialogHelper reports busy; otherwise it reopens this same class as the
    	// deals table (type 3) and queries its first page.
    	if (!DialogHelper.isBusy()) {
            openActivity(ListViewTable.class, 3);
            this.session.queryDeals(0);
          }
	return;
    case 5:
    	openActivity(JTradeFunds.class, 5);
        return;
    case 6: // 修改密码
    	ChangePwdDialog.show(this, this.session);
    	return;
    case 7:  // 退出登录
        // Logout clears the shared login state, resets TradeSession, disconnects the trade client
        // and closes this screen.
        JMarketView.instance.session.loginInfo = null;
        JMarketView.instance.session.loggedIn = false;
        TradeSession.instance.resetState();
        session.tradeClient.disconnect();
        TradeConfig.isCompressed = false;
        session.connected = false;
        finish();
    } 
  }
  
  /**
   * Passes the type as the "iCurType" extra that onCreate reads, and finishes this screen before
   * starting the target.
   */
  @Override
  public final  void openActivity(Class target, int iType)
  {
    ToastUtil.send(HIDE_PROGRESS);
    Intent intent = new Intent();
    intent.setClass(this, target);
    Bundle bundle = new Bundle();
    bundle.putInt("iCurType", iType);
    intent.putExtras(bundle);
    finish();
    startActivity(intent);
  }
  
  /**
   * Passes title, context and iType extras; unlike the two-argument form, it starts the target
   * before finishing.
   */
  @Override
  public final void openActivity(Class target, String title, String context, int iType)
  {
    ToastUtil.send(HIDE_PROGRESS);
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putString("title", title);
    bundle.putString("context", context);
    bundle.putInt("iType", iType);
    intent.putExtras(bundle);
    intent.setClass(this, target);
    startActivity(intent);
    finish();
  }
  
  /**
   * Example: title "持仓单" on page 0 with 5 records and 14 rows per page gives "持仓单 [1-5]"; with no
   * records it gives "[0-0]".
   */
  public final  void updatePageInfo()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.title);
    buffer.append(" ");
    int shown = 0;
    if (this.session.records != null)
      shown = this.session.records.length;
    int rowsPerPage = getRowsPerPage();
    // A page shows at most rowsPerPage rows, so the count is capped there.
    if (shown >= rowsPerPage)
      shown = rowsPerPage;
    
    buffer.append("[");
    if (currentPage == 0)
    {
    	if (rowsPerPage * currentPage + shown == 0)
    		buffer.append("0-");
    	else
    		buffer.append("1-");
    	buffer.append(shown);
    }
    else
    {
    	// Later pages are offset by the pages before them: page 2 with 14 rows per page,
    	// iThisPageRaws 0 and 14 records shows [29-42].
    	buffer.append(iThisPageRaws + rowsPerPage * currentPage + 1);
    	buffer.append("-");
    	// An empty later page still counts one row, so page 2 shows [29-29].
    	int lastRows = shown == 0 ? 1 : shown;
    	buffer.append(lastRows + (rowsPerPage * currentPage + iThisPageRaws));
    }
    buffer.append("]");
    this.titleView.setText(buffer.toString());
  }
  
  @Override
  public final void handleMessage(int code)
  {
	  // The base class sees every code first; codes 80, 34853 and 34848 act below only when
	  // isHandled(code) is false.
	  super.handleMessage(code);
	  switch (code)
	  {
		  case 54:
			  this.tableInfo.refresh();
		  break;
		  // Code 6 redraws the title range and the table, and makes buttons 2 to 4 usable again
		  // after disableButtons.
		  case 6:
			  this.updatePageInfo();
			  this.tableInfo.refresh();
			  this.tradeButton02.setClickable(true);
			  this.tradeButton03.setClickable(true);
			  this.tradeButton04.setClickable(true);
			  this.tradeButton04.setEnabled(true);
			  this.tradeButton04.setEnabled(true);
			  this.tradeButton04.setEnabled(true);
		  break;
		  case 80:
			  if(!this.isHandled(code))
				  DialogHelper.showEventDialog(this);
		  break;
		  case 81:
			  onTradeResume();
			  DialogHelper.showMessage(this, this.messageText);
		  break;
		  case 34853:
			  if(!this.isHandled(code))
				  DialogHelper.showError(this, "操作失败！"); break;
		  case 34848:
			  if(!this.isHandled(code)){
				  // Marks the connection lost on the shared session and the quote model, resets
				  // the retry count and offers reconnection.
				  JMarketView.instance.session.connectionLost = true;
				  JMarketView.instance.quoteModel.connectState = 0;
				  this.session.retryCount = 0;
				  DialogHelper.showReconnect(this);
			  }
		  break;
		  case 34833:
			  new AlertDialog.Builder(this).setTitle("交易服务器提示").setMessage(this.messageText).setNegativeButton("确定", new DialogOkListener(this)).show();
		  break;
		  case 1096:
			  // Quotes are polled only while the positions table is shown.
			  if(iCurType == 1)
				  JMarketView.instance.quoteModel.pollQuotes();
		  break;
		  case 34849:
		        // The trade login is dropped in both branches. An exact match of the message text
		        // shows a dialog handled by PasswordChangeOkListener; any other text opens the
		        // login screen with that text and iType -100.
		        JMarketView.instance.session.loginInfo = null;
		        JMarketView.instance.session.loggedIn = false;
		        this.session.tradeClient.disconnect();
		        TradeConfig.isCompressed = false;
		        this.session.connected = false;
		        if(this.messageText.equals("交易密码修改成功， 点确定后将跳转到交易登录界面！"))
		        	new AlertDialog.Builder(this).setIcon(null).setTitle("交易服务器提示").setMessage(this.messageText).setNegativeButton("确定", new PasswordChangeOkListener(this)).show();
		        else
		          openActivity(JTradeLogin.class, "", this.messageText, -100);
		  break;
		  case 1110:
			  DialogHelper.showMessage(this, "温馨提示", this.messageText);
		  break;
		  case 34835:
			  // Code 34835 reloads the current table from page 0.
			  this.reloadPage();
		  break;
		  case 34852:
			  new AlertDialog.Builder(this).setIcon(null).setTitle("交易服务器提示").setMessage(this.messageText).setNegativeButton("确定", new ServerNoticeOkListener(this)).setCancelable(false).show();
			  // no break: the result is handled as for 34865 as well
		  case 34865:
			  this.session.handleResult(this);
	  }
  }
  
  public final void reloadPage()
  {
	// Always starts again from page 0 with row 1 selected; a type outside 1 to 4 sends no query.
	this.currentPage = 0;
    this.session.selectedRow = 1;
    switch (this.iCurType)
    {
    case 2:// 委托单
	    ToastUtil.send(SHOW_PROGRESS);
	    this.session.queryOrders(this.currentPage);
	    return;
    case 1: // 持仓单
	    ToastUtil.send(SHOW_PROGRESS);
	    this.session.queryPositions(this.currentPage);
	    return;
    case 3:  // 成交单
	    ToastUtil.send(SHOW_PROGRESS);
	    this.session.queryDeals(this.currentPage);
	    return;
    case 4:  // 委托撤单
	    ToastUtil.send(SHOW_PROGRESS);
	    this.session.queryCancelable(this.currentPage);
    }
  }
  
  public final void prevPage()
  {
	  // Types 1 to 3 do nothing while DialogHelper reports busy; type 4 is not checked.
	  switch (iCurType)
	  {
	  case 1:
		  if (DialogHelper.isBusy())
			  return;
		  break;
	  case 2:
		  if (DialogHelper.isBusy())
			  return;
		  break;
	  case 3:
		  if (DialogHelper.isBusy())
			  return;
		  break;
	  }
	  // From page 0 the index drops to -1 and is clamped back to 0, so page 0 is queried again and
	  // iThisPageRaws is reset.
	  if(currentPage >= 0)
    {
		currentPage--;
	    if(currentPage < 0){
	    	currentPage = 0;
	    	iThisPageRaws = 0;
	    }
	    session.selectedRow = 1;
	    switch (iCurType)
	    {
	    case 2:
	  	    ToastUtil.send(SHOW_PROGRESS);
	  	    session.queryOrders(currentPage);
	    break;
	    case 1:
	  	    ToastUtil.send(SHOW_PROGRESS);
	  	    session.queryPositions(currentPage);
	    break;
	    case 3:
	  	    ToastUtil.send(SHOW_PROGRESS);
	  	    session.queryDeals(currentPage);
	    break;
	    case 4:
	  	    ToastUtil.send(SHOW_PROGRESS);
	  	    session.queryCancelable(currentPage);
	    break;
	    }
	    if(this.selectedFlags != null)
	    	this.selectedFlags.clear();
    }
  }
  
  public final void nextPage()
  {
	  switch (iCurType)
	  {
	  case 1:
		  if (DialogHelper.isBusy())
			  return;
		  break;
	  case 2:
		  if (DialogHelper.isBusy())
			  return;
		  break;
	  case 3:
		  if (DialogHelper.isBusy())
			  return;
		  break;
	  }
	  int rowsPerPage = getRowsPerPage();
	  int recordCount = 0;
	  if (session.records != null)
		  recordCount = this.session.records.length;
	  // Advances only when the current page is full: with 14 rows per page, 14 or more records
	  // move on, while 13 or fewer do nothing.
	  if(rowsPerPage - recordCount <= 0)
    {
		currentPage++;
	    session.selectedRow = 1;
	    switch (iCurType)
	    {
	    case 2:
	  	    ToastUtil.send(SHOW_PROGRESS);
	  	    session.queryOrders(currentPage);
	    break;
	    case 1:
	  	    ToastUtil.send(SHOW_PROGRESS);
	  	    session.queryPositions(currentPage);
	    break;
	    case 3:
	  	    ToastUtil.send(SHOW_PROGRESS);
	  	    session.queryDeals(currentPage);
	    break;
	    case 4:
	  	    ToastUtil.send(SHOW_PROGRESS);
	  	    session.queryCancelable(currentPage);
	    break;
	    }
	    if(this.selectedFlags != null)
	    	this.selectedFlags.clear();
	    
    }
  }
  
  /**
   * Acts only for positions (type 1) and cancelable orders (type 4); any other type returns
   * without effect.
   */
  public final void handleOrderAction()
  {
	  int i = 0;
		if (iCurType == 1){
    		if(session.records != null)
    			i = session.records.length;
    		if (i <= 0)
    		{
    			ToastUtil.show("当前没有持仓单！");
    			return;
    		}
    	try{
    			// Sets a static flag on JTradeOrder and prepares the session to close the selected
    			// position before that screen opens.
    			JTradeOrder.closeFromList = true;
    			session.prepareClose(session.selectedRow);
    			openActivity(JTradeOrder.class, "", "", -1);
    	}catch(Exception e) {
    		Log.e("ListViewTable", "在这里暴力操作时会出现崩溃，原因是数组越界。", e);
    	}
    	return;
		}
		if (iCurType == 4){
		  try{
			if(session.records != null)
				i = session.records.length;
			if(i <= 0)
				ToastUtil.show("没有可撤单");
			else{
				if (session.cancelIndexes == null)
					session.cancelIndexes = new Vector();
			    else
			    	session.cancelIndexes.removeAllElements();
	
			    // Record i is read from tableData row i+1. It counts as chosen when the item in
			    // its first cell is selected, and its index is stored as a string.
			    for (i = 0;i < session.records.length;i++)
			    {
			      if (session.tableData.cells[i + 1][0].item.isSelected())
			    	  session.cancelIndexes.addElement(String.valueOf(i));
			    }
			    if (session.cancelIndexes.size() <= 0)
			    	ToastUtil.show("请选择需要撤单的委托！");
			    else{
			    	// Empties the session's input buffer before cancelOrders runs; exceptions in
			    	// this branch are caught and dropped.
			    	session.inputBuffer.delete(0, session.inputBuffer.length());
			    	session.cancelOrders();
			    	if (this.selectedFlags != null)
			    		this.selectedFlags.clear();
			    }
			}
	      }catch(Exception e){}}
		}
  
  @Override
  protected final  boolean supportsRefresh()
  {
    return false;
  }
  
  /**
   * Saves each row's selection before the views are rebuilt: the list gets records.length + 1
   * false entries, then the first records.length take their cell's state, and a failing row is
   * printed and skipped.
   */
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    if(this.session.records != null)
    {
    	int j = this.session.records.length;
    	this.selectedFlags = new ArrayList();
    	if(this.selectedFlags.size() != 0){
    		for(int k = 0;k <= j; k++){
		    	this.selectedFlags.set(k, false);
		    }
    	}else{
	    	for(int k = 0;k <= j; k++){
		    	this.selectedFlags.add(false);
		    }
    	}
    	for(int kk = 0; kk < j; kk++){
		        	try{
		            	this.selectedFlags.set(kk, this.session.tableData.cells[kk + 1][0].item.isSelected());
		            }catch(Exception e){e.printStackTrace();}
    	}
    }
    // Any orientation other than portrait and landscape keeps the current layout.
    int orientation = this.getResources().getConfiguration().orientation;
    if (orientation == Configuration.ORIENTATION_PORTRAIT){
      setContentView(R.layout.layout_tableview);
    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      setContentView(R.layout.layout_land_tableview);
    }
    // Rotation always lands back on page 0 with a fresh query.
    initData();
    this.currentPage = 0;
    initViews();
    reloadPage();
  }
  
  /**
   * The intent must carry extras with "iCurType"; getExtras() returns null otherwise, and reading
   * the type throws.
   */
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    // The custom title has to be requested before setContentView, and the title layout is set
    // with setFeatureInt only after it.
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    int iOrientation =this.getResources().getConfiguration().orientation;
    if (iOrientation == Configuration.ORIENTATION_PORTRAIT){
    	setContentView(R.layout.layout_tableview);
    } else if (iOrientation == Configuration.ORIENTATION_LANDSCAPE){
    	setContentView(R.layout.layout_land_tableview);
    }
    this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.layout_table_title);
    this.iCurType = this.getIntent().getExtras().getInt("iCurType");
    initData();
    // Order matters: publish this instance, find views and session, block buttons 2 to 4 until
    // code 6, resume session updates, then query page 0.
    current = this;
    initViews();
    disableButtons();
    this.session.resumeUpdates();
    reloadPage();
  }
  
  /**
   * Adds one placeholder item; onMenuOpened shows the real choices in a popup.
   */
  public boolean onCreateOptionsMenu(Menu menu)
  {
    initMenu();
    this.menuAdapter.notifyDataSetChanged();
    menu.add("menu");
    return super.onCreateOptionsMenu(menu);
  }
  
  public boolean onDown(MotionEvent event)
  {
    return false;
  }
  
  /**
   * Only mostly vertical flings count. An upward fling (negative velocityY) goes to the next page
   * and a downward one to the previous; when |velocityX| >= |velocityY| the fling is left
   * unhandled.
   */
  public boolean onFling(MotionEvent down, MotionEvent move, float velocityX, float velocityY)
  {
    if (Math.abs(velocityY) <= Math.abs(velocityX))
      return false;
    if (velocityY < 0)
      nextPage();
    else
      prevPage();
    return true;
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean result;
    // Back leaves for the order screen rather than the previous activity.
    if (KeyEvent.KEYCODE_BACK == keyCode)
    {
      finish();
      openActivity(JTradeOrder.class);
      result = true;
    }
    else
      result = super.onKeyDown(keyCode, event);
    return result;
  }
  
  public void onLongPress(MotionEvent event)
  {
  }
  
  /**
   * Rebuilds the popup, then toggles it: dismisses it when showing, otherwise shows it over the
   * table with a y offset of ScreenMetrics.bottomHeight. Returning false keeps the system menu
   * panel closed.
   */
  public boolean onMenuOpened(int featureId, Menu menu)
  {
    initMenu();
    this.menuAdapter.notifyDataSetChanged();
    if (this.popupWindow != null)
    {
      if (this.popupWindow.isShowing())
        this.popupWindow.dismiss();
      else
        this.popupWindow.showAtLocation((View) findViewById(R.id.mytradetable), 83, 0, ScreenMetrics.bottomHeight);
    }
    return false;
  }
  
  protected void onRestart()
  {
    super.onRestart();
    // Resumes session updates on return to this screen, as onCreate does at first start.
    if (this.session != null)
      this.session.resumeUpdates();
  }
  
  public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY)
  {
    return false;
  }
  
  public void onShowPress(MotionEvent event)
  {
  }
  
  public boolean onSingleTapUp(MotionEvent event)
  {
    return false;
  }
  
  protected void onStop()
  {
    super.onStop();
  }
  
  /**
   * Returns false so the table still handles the touch itself, for example for long clicks.
   */
  public boolean onTouch(View view, MotionEvent event)
  {
    if (this.pageGestures != null)
      this.pageGestures.onTouchEvent(event);
    return false;
  }
  
  /**
   * Returns a fixed 20, separate from the screen-derived row count given to session.setPageSize.
   */
  @Override
  protected final  int getPageSize()
  {
    return 20;
  }
}
