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
import com.app.trade.AppInfo;

import java.util.ArrayList;
import java.util.Vector;

public class ListViewTable extends ActivityInterface implements GestureDetector.OnGestureListener,View.OnTouchListener
{
  AppInfo paramBF = null;
  public int currentPage = 0;
  public int iThisPageRaws = 0;
  public int iCurType = 0;
  private ArrayList isChosenList = null;
  private JTradeTableInfo mTableInfo = null;
  private GestureDetector pageGestures;
  private LayoutInflater m_inflater;
  TableColumnAdapter menuAdapter = new TableColumnAdapter(this,this);
  private GridView menuGridView;
  private View menuView;
  PopupWindow popupWindow;
  private Button quickCloseButton;
  private Button quickLockButton;
  private String title;
  private TextView titleView;
  private Button aaxxButton01;
  private Button aaxxButton02;
  private Button aaxxButton03;
  private Button aaxxButton04;
  private Button aaxxButton05;
  private Button aaxxButton06;
  
  public static ListViewTable current = null;

  // titles and icons of the popup menu items, in the order handled by handleMenuItem
  static final String[] menuTitles = {"条件单", "交易设置", "银期转账",
      "转账流水", "查成交", "查资金", "修改密码",
      "退出交易"};
  static final int[] menuIcons = {R.drawable.icon_menu_tiaojian, R.drawable.icon_menu_deal_setup, R.drawable.icon_menu_transfer,
      R.drawable.icon_menu_checktrans, R.drawable.icon_menu_chdeal, R.drawable.icon_menu_chmoney,
      R.drawable.icon_menu_changepwd, R.drawable.icon_menu_exit};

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
    int rows = (int)((dm.heightPixels / dm.density - 170) / JTradeTableInfo.ROW_HEIGHT_DP) - 1;
    return rows < 3 ? 3 : rows;
  }

  /** Resets the paging state before the views are (re)built. */
  private void initData()
  {
    this.iThisPageRaws = 0;
    if (JMarketView.instance.session != null)
      JMarketView.instance.session.selectedRow = 1;
  }

  /**
   * Sets the title and bottom buttons for the current table type and resets the selection to row
   * 1. Only type 1 shows the quick close and lock buttons. Any other type changes only the
   * selected row and the page title.
   */
  private void AliasOperation(int paramInt)
  {
    this.paramBF.selectedRow = 1;
    Drawable localDrawable1 = getResources().getDrawable(R.drawable.icon_bottom_keche);
    Drawable localDrawable2 = getResources().getDrawable(R.drawable.icon_bottom_hold);
    Drawable localDrawable3 = getResources().getDrawable(R.drawable.icon_bottom_cancelit);
    Drawable localDrawable4 = getResources().getDrawable(R.drawable.icon_bottom_closehold);
    switch (paramInt)
    {
    case 2:
    	this.title = "委托单";
    	hideQuickButtons();
    	this.aaxxButton02.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable2, null, null);
        this.aaxxButton04.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable1, null, null);
        this.aaxxButton01.setText("委托");
        this.aaxxButton02.setText("查持仓");
        this.aaxxButton03.setText("查委托");
        this.aaxxButton04.setText("查可撤");
        this.aaxxButton05.setText("返回");
        this.aaxxButton02.setOnClickListener(new PositionQueryListener(this));
        this.aaxxButton04.setOnClickListener(new CancelableOrdersQueryListener(this));
    	break;
    case 1:
    	this.title = "持仓单";
        // 0 is View.VISIBLE; hideQuickButtons uses 8, View.GONE.
        this.quickCloseButton.setVisibility(0);
        this.quickLockButton.setVisibility(0);
        this.aaxxButton02.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable4, null, null);
        this.aaxxButton04.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable1, null, null);
        this.aaxxButton01.setText("委托");
        this.aaxxButton02.setText("平仓");
        this.aaxxButton03.setText("查委托");
        this.aaxxButton04.setText("查可撤");
        this.aaxxButton05.setText("返回");
        this.aaxxButton02.setOnClickListener(new ClosePositionListener(this));
        this.aaxxButton04.setOnClickListener(new CancelableOrdersListener(this));
    	break;
    case 3:
    	hideQuickButtons();
    	this.aaxxButton02.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable2, null, null);
        this.aaxxButton04.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable1, null, null);
        this.aaxxButton01.setText("委托");
        this.aaxxButton02.setText("查持仓");
        this.aaxxButton03.setText("查委托");
        this.aaxxButton04.setText("查可撤");
        this.aaxxButton05.setText("返回");
        this.aaxxButton02.setOnClickListener(new TradeRecordListener(this));
        this.aaxxButton04.setOnClickListener(new TradeRecordCancelListener(this));
    	this.title = "成交单";
    	break;
    case 4:
    	this.title = "委托撤单";
    	hideQuickButtons();
    	this.aaxxButton02.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable2, null, null);
        this.aaxxButton04.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable3, null, null);
        this.aaxxButton01.setText("委托");
        this.aaxxButton02.setText("查持仓");
        this.aaxxButton03.setText("查委托");
        this.aaxxButton04.setText("撤单");
        this.aaxxButton05.setText("返回");
        this.aaxxButton02.setOnClickListener(new EntrustCancelQueryListener(this));
        this.aaxxButton04.setOnClickListener(new EntrustCancelListener(this));
    	break;
    }
    updatePageInfo();
  }

  // quick action on the selected position, only when there are positions
  void quickLockSelected()
  {
    // Records may be null or empty; either way no quick action is sent.
    if ((this.paramBF.records != null ? this.paramBF.records.length : 0) <= 0)
      ToastUtil.show("当前没有持仓单！");
    else
      this.paramBF.quickLock(this.paramBF.selectedRow);
  }

  // quick action on the selected position, only when there are positions
  void quickCloseSelected()
  {
    if ((this.paramBF.records != null ? this.paramBF.records.length : 0) <= 0)
      ToastUtil.show("当前没有持仓单！");
    else
      this.paramBF.quickClose(this.paramBF.selectedRow);
  }

  void cancelLoading()
  {
    if (this.paramBF != null)
      this.paramBF.cancelRequest();
    ToastUtil.send(6);
  }
  
  private void hideQuickButtons() {
		this.quickCloseButton.setVisibility(8);
		this.quickLockButton.setVisibility(8);
	}

/**
 * Buttons 02 to 04 stop taking clicks and button 04 is also disabled; server message 6 undoes
 * this.
 */
final  void disableButtons()
  {
    this.aaxxButton02.setClickable(false);
    this.aaxxButton03.setClickable(false);
    this.aaxxButton04.setClickable(false);
    this.aaxxButton04.setEnabled(false);
    this.aaxxButton04.setEnabled(false);
    this.aaxxButton04.setEnabled(false);
  }
  
  private void initViews()
  {
    this.mTableInfo = ((JTradeTableInfo)findViewById(R.id.mytradetable));
    // A vertical fling on the table turns the page (up: next, down: previous).
    this.pageGestures = new GestureDetector(this, this);
    TradeConfig.selectedIndex = 12;
    this.paramBF = JMarketView.instance.session;
    // The page size is set on the session before the session is bound to the table.
    this.paramBF.setPageSize(getRowsPerPage());
    this.mTableInfo.setOnTouchListener(this);
    this.mTableInfo.setLongClickable(true);
    this.mTableInfo.setData(this.paramBF);
    this.aaxxButton01 = ((Button)findViewById(R.id.btnTrade01));
    this.aaxxButton02 = ((Button)findViewById(R.id.btnTrade02));
    this.aaxxButton03 = ((Button)findViewById(R.id.btnTrade03));
    this.aaxxButton04 = ((Button)findViewById(R.id.btnTrade04));
    this.aaxxButton05 = ((Button)findViewById(R.id.btnTrade05));
    this.aaxxButton06 = ((Button)findViewById(R.id.btnTrade06));
    this.quickCloseButton = ((Button)findViewById(R.id.quickclose));
    this.quickLockButton = ((Button)findViewById(R.id.quicklock));
    this.titleView = ((TextView)findViewById(R.id.tabletitle));
    // Must run after the buttons are looked up. It sets the type-specific labels and the listeners
    // of buttons 02 and 04; the other listeners are set below.
    AliasOperation(this.iCurType);
    this.aaxxButton01.setOnClickListener(new ButtonTrade01Listener(this));
    this.quickLockButton.setOnClickListener(new QuickLockListener(this));
    this.quickCloseButton.setOnClickListener(new QuickCloseListener(this));
    this.aaxxButton03.setOnClickListener(new ButtonTrade03Listener(this));
    this.aaxxButton05.setOnClickListener(new ButtonTrade05Listener(this));
    this.aaxxButton06.setOnClickListener(new TablePopupClickListener(this));
  }

  
  final  void initMenu()
  {
    m_inflater = ((LayoutInflater)getSystemService("layout_inflater"));
    this.menuView = m_inflater.inflate(R.layout.layout_menu, null);
    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
    this.popupWindow = new PopupWindow(this.menuView, -1, -2);
    this.popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.moretwobg));
    this.popupWindow.setFocusable(true);
    this.menuGridView = ((GridView)this.menuView.findViewById(R.id.menuGridChange));
    this.menuGridView.setAdapter(this.menuAdapter);
    this.menuGridView.setOnKeyListener(new MenuKeyListener(this));
    this.menuGridView.setOnItemClickListener(new MenuItemClickListener(this));
  }
  
  public final ArrayList getSelectedFlags()
  {
    return this.isChosenList;
  }


  /**
   * The index follows the order of menuTitles and menuIcons.
   */
  protected final void handleMenuItem(int paramInt)
  {
    switch (paramInt)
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
    	if (StringUtil.hasRight(this.paramBF.rights, 602))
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
    	// Ignored while a request is busy; otherwise reopens this screen as type 3 and queries
    	// deals from page 0.
    	if (!DialogHelper.isBusy()) {
            openActivity(ListViewTable.class, 3);
            this.paramBF.queryDeals(0);
          }
	return;
    case 5:
    	openActivity(JTradeFunds.class, 5);
        return;
    case 6: // 修改密码
    	ChangePwdDialog.show(this, this.paramBF);
    	return;
    case 7:  // 退出登录
        // Clears the login state on the session, disconnects and closes this screen; message 34849
        // runs the same session steps.
        JMarketView.instance.session.loginInfo = null;
        JMarketView.instance.session.loggedIn = false;
        TradeSession.instance.resetState();
        paramBF.tradeClient.disconnect();
        TradeConfig.isCompressed = false;
        paramBF.connected = false;
        finish();
    } 
  }
  
  /**
   * The type goes under "iCurType", the key onCreate reads, so reopening ListViewTable with 3
   * shows deals. This screen finishes before the new one starts; openActivityWithTitle starts
   * first and then finishes.
   */
  @Override
  public final  void openActivity(Class paramClass, int paramInt)
  {
    ToastUtil.send(87);
    Intent localIntent = new Intent();
    localIntent.setClass(this, paramClass);
    Bundle localBundle = new Bundle();
    localBundle.putInt("iCurType", paramInt);
    localIntent.putExtras(localBundle);
    finish();
    startActivity(localIntent);
  }
  
  @Override
  public final void openActivity(Class paramClass, String paramString1, String paramString2, int paramInt)
  {
    ToastUtil.send(87);
    Intent localIntent = new Intent();
    Bundle localBundle = new Bundle();
    localBundle.putString("title", paramString1);
    localBundle.putString("context", paramString2);
    localBundle.putInt("iType", paramInt);
    localIntent.putExtras(localBundle);
    localIntent.setClass(this, paramClass);
    startActivity(localIntent);
    finish();
  }
  
  /**
   * Builds the title as "<title> [first-last]". The row count shown is capped at getRowsPerPage().
   * On page 0 it reads "[0-0]" with no records, else "[1-n]". Later pages shift both ends by
   * currentPage full pages plus iThisPageRaws; with 10 rows per page, page 2, iThisPageRaws 0 and
   * 7 records this gives "[21-27]".
   */
  public final  void updatePageInfo()
  {
    StringBuffer localStringBuffer1 = new StringBuffer();
    localStringBuffer1.append(this.title);
    localStringBuffer1.append(" ");
    int j = 0;
    if (this.paramBF.records != null)
      j = this.paramBF.records.length;
    int k = getRowsPerPage();
    if (j >= k)
      j = k;
    
    localStringBuffer1.append("[");
    if (currentPage == 0)
    {
    	if (k * currentPage + j == 0)
    		localStringBuffer1.append("0-");
    	else
    		localStringBuffer1.append("1-");
    	localStringBuffer1.append(j);
    }
    else
    {
    	localStringBuffer1.append(iThisPageRaws + k * currentPage + 1);
    	localStringBuffer1.append("-");
    	// An empty later page still counts one row in the upper bound, e.g. "[21-21]" for page 2
    	// with 10 rows per page.
    	int m = j == 0 ? 1 : j;
    	localStringBuffer1.append(m + (k * currentPage + iThisPageRaws));
    }
    StringBuffer localStringBuffer3 = localStringBuffer1.append("]");
    this.titleView.setText(localStringBuffer3.toString());
  }
  
  @Override
  public final void handleMessage(int i)
  {
	  super.handleMessage(i);
	  switch (i)
	  {
		  case 54:
			  this.mTableInfo.refresh();
		  break;
		  // Refreshes the title and table and re-enables the buttons that disableButtons turned
		  // off.
		  case 6:
			  this.updatePageInfo();
			  this.mTableInfo.refresh();
			  this.aaxxButton02.setClickable(true);
			  this.aaxxButton03.setClickable(true);
			  this.aaxxButton04.setClickable(true);
			  this.aaxxButton04.setEnabled(true);
			  this.aaxxButton04.setEnabled(true);
			  this.aaxxButton04.setEnabled(true);
		  break;
		  case 80:
			  if(!this.isHandled(i))
				  DialogHelper.showEventDialog(this);
		  break;
		  case 81:
			  onTradeResume();
			  DialogHelper.showMessage(this, this.viewWidth);
		  break;
		  case 34853:
			  if(!this.isHandled(i))
				  DialogHelper.showError(this, "操作失败！"); break;
		  case 34848:
			  if(!this.isHandled(i)){
				  // The retry counters are reset before the relogin dialog is shown.
				  JMarketView.instance.session.lastCode = true;
				  JMarketView.instance.quoteModel.connectState = 0;
				  this.paramBF.retryCount = 0;
				  DialogHelper.showReconnect(this);
			  }
		  break;
		  case 34833:
			  String str = this.viewWidth;
			  new AlertDialog.Builder(this).setTitle("交易服务器提示").setMessage(str).setNegativeButton("确定", new DialogOkListener(this)).show();
		  break;
		  case 1096:
			  // Positions are refreshed only while this screen shows type 1.
			  if(iCurType == 1)
				  JMarketView.instance.quoteModel.pollQuotes();
		  break;
		  case 34849:
		        JMarketView.instance.session.loginInfo = null;
		        JMarketView.instance.session.loggedIn = false;
		        this.paramBF.tradeClient.disconnect();
		        TradeConfig.isCompressed = false;
		        this.paramBF.connected = false;
		        // Only this exact message text gets a dialog; any other text goes to the login
		        // screen as its context, with type -100.
		        if(this.viewWidth.equals("交易密码修改成功， 点确定后将跳转到交易登录界面！"))
		        	new AlertDialog.Builder(this).setIcon(null).setTitle("交易服务器提示").setMessage(this.viewWidth).setNegativeButton("确定", new PasswordChangeOkListener(this)).show();
		        else
		          openActivity(JTradeLogin.class, "", this.viewWidth, -100);
		  break;
		  case 1110:
			  DialogHelper.showMessage(this, "温馨提示", this.viewWidth);
		  break;
		  case 34835:
			  this.reloadPage();
		  break;
		  case 34852:
			  new AlertDialog.Builder(this).setIcon(null).setTitle("交易服务器提示").setMessage(this.viewWidth).setNegativeButton("确定", new ServerNoticeOkListener(this)).setCancelable(false).show();
			  // no break: the result is handled as for 34865 as well
		  case 34865:
			  this.paramBF.handleResult(this);
	  }
  }
  
  public final void reloadPage()
  {
	this.currentPage = 0;
    this.paramBF.selectedRow = 1;
    switch (this.iCurType)
    {
    case 2:// 委托单
	    ToastUtil.send(86);
	    this.paramBF.queryOrders(this.currentPage);
	    return;
    case 1: // 持仓单
	    ToastUtil.send(86);
	    this.paramBF.queryPositions(this.currentPage);
	    return;
    case 3:  // 成交单
	    ToastUtil.send(86);
	    this.paramBF.queryDeals(this.currentPage);
	    return;
    case 4:  // 委托撤单
	    ToastUtil.send(86);
	    this.paramBF.queryCancelable(this.currentPage);
    }
  }
  
  public final void prevPage()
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
	  // On page 0 the page is clamped back to 0 and queried again rather than left alone.
	  if(currentPage >= 0)
    {
		currentPage--;
	    // iThisPageRaws is reset with the clamp, since it shifts the range shown by
	    // updatePageInfo.
	    if(currentPage < 0){
	    	currentPage = 0;
	    	iThisPageRaws = 0;
	    }
	    paramBF.selectedRow = 1;
	    switch (iCurType)
	    {
	    case 2:
	  	    ToastUtil.send(86);
	  	    paramBF.queryOrders(currentPage);
	    break;
	    case 1:
	  	    ToastUtil.send(86);
	  	    paramBF.queryPositions(currentPage);
	    break;
	    case 3:
	  	    ToastUtil.send(86);
	  	    paramBF.queryDeals(currentPage);
	    break;
	    case 4:
	  	    ToastUtil.send(86);
	  	    paramBF.queryCancelable(currentPage);
	    break;
	    }
	    // Selection flags belong to rows of the old page, so they are dropped on every page
	    // change.
	    if(this.isChosenList != null)
	    	this.isChosenList.clear();
    }
  }
  
  public final void nextPage()
  {
	  // Paging is refused while a request is busy for types 1 to 3; type 4 is not checked here.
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
	  int ii = getRowsPerPage();
	  int i = 0;
	  if (paramBF.records != null)
		  i = this.paramBF.records.length;
	  // Advances only when the current page came back full, with at least rows-per-page records; a
	  // shorter page is treated as the last one.
	  if(ii - i <= 0)
    {
		currentPage++;
	    paramBF.selectedRow = 1;
	    switch (iCurType)
	    {
	    case 2:
	  	    ToastUtil.send(86);
	  	    paramBF.queryOrders(currentPage);
	    break;
	    case 1:
	  	    ToastUtil.send(86);
	  	    paramBF.queryPositions(currentPage);
	    break;
	    case 3:
	  	    ToastUtil.send(86);
	  	    paramBF.queryDeals(currentPage);
	    break;
	    case 4:
	  	    ToastUtil.send(86);
	  	    paramBF.queryCancelable(currentPage);
	    break;
	    }
	    if(this.isChosenList != null)
	    	this.isChosenList.clear();
	    
    }
  }
  
  public final void handleOrderAction()
  {
	  int i = 0;
		if (iCurType == 1){
    		if(paramBF.records != null)
    			i = paramBF.records.length;
    		if (i <= 0)
    		{
    			ToastUtil.show("当前没有持仓单！");
    			return;
    		}
    	// prepareClose can throw for a selected row outside the records; the exception is logged
    	// and this screen stays open.
    	try{
    			JTradeOrder.closeFromList = true;
    			paramBF.prepareClose(paramBF.selectedRow);
    			openActivity(JTradeOrder.class, "", "", -1);
    	}catch(Exception e) {
    		Log.e("ListViewTable", "在这里暴力操作时会出现崩溃，原因是数组越界。", e);
    	}
    	return;
		}
		if (iCurType == 4){
		  // Any exception while collecting or sending the cancellations is swallowed.
		  try{
			if(paramBF.records != null)
				i = paramBF.records.length;
			if(i <= 0)
				ToastUtil.show("没有可撤单");
			else{
				if (paramBF.cancelIndexes == null)
					paramBF.cancelIndexes = new Vector();
			    else
			    	paramBF.cancelIndexes.removeAllElements();
	
			    for (i = 0;i < paramBF.records.length;i++)
			    {
			    	// Record i is read from cell row i + 1, the same one-based numbering as
			    	// selectedRow.
			    	boolean bol = paramBF.tableData.cells[i + 1][0].item.isSelected();
			      if (bol)
			    	  paramBF.cancelIndexes.addElement(String.valueOf(i));
			    }
			    if (paramBF.cancelIndexes.size() <= 0)
			    	ToastUtil.show("请选择需要撤单的委托！");
			    else{
			    	paramBF.inputBuffer.delete(0, paramBF.inputBuffer.length());
			    	paramBF.cancelOrders();
			    	if (this.isChosenList != null)
			    		this.isChosenList.clear();
			    }
			}
	      }catch(Exception e){}}
		}
  
  @Override
  protected final  boolean supportsRefresh()
  {
    return false;
  }
  
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    // Rebuilds the selection flags with j + 1 false entries, then copies the first j from column 0
    // of cell rows 0 to j - 1. A row that throws stays false.
    if(this.paramBF.records != null)
    {
    	int j = this.paramBF.records.length;
    	this.isChosenList = new ArrayList();
    	if(this.isChosenList.size() != 0){
    		for(int k = 0;k <= j; k++){
		    	this.isChosenList.set(k, false);
		    }
    	}else{
	    	for(int k = 0;k <= j; k++){
		    	this.isChosenList.add(false);
		    }
    	}
    	for(int kk = 0; kk < j; kk++){
		        	try{
		            	this.isChosenList.set(kk, this.paramBF.tableData.cells[kk + 1][0].item.isSelected());
		            }catch(Exception e){e.printStackTrace();}
    	}
    }
    // 1 and 2 are Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE; any other value
    // keeps the current layout.
    int i = this.getResources().getConfiguration().orientation;
    if (i == 1){
      setContentView(R.layout.layout_tableview);
    } else if (i == 2) {
      setContentView(R.layout.layout_land_tableview);
    }
    // setContentView replaced the views, so they are looked up again, and the page resets to 0 and
    // is reloaded.
    initData();
    this.currentPage = 0;
    initViews();
    reloadPage();
  }
  
  public void onCreate(Bundle paramBundle){
    super.onCreate(paramBundle);
    // 7 is Window.FEATURE_CUSTOM_TITLE. It has to be requested before setContentView, and the
    // title layout is set with setFeatureInt only after it.
    requestWindowFeature(7);
    int iOrientation =this.getResources().getConfiguration().orientation;
    if (iOrientation == 1){
    	setContentView(R.layout.layout_tableview);
    } else if (iOrientation == 2){
    	setContentView(R.layout.layout_land_tableview);
    }
    this.getWindow().setFeatureInt(7,R.layout.layout_table_title);
    // The starting intent must carry an "iCurType" extra; with no extras at all getExtras()
    // returns null and this throws.
    this.iCurType = this.getIntent().getExtras().getInt("iCurType");
    initData();
    current = this;
    initViews();
    // The buttons stay disabled until server message 6 enables them again.
    disableButtons();
    this.paramBF.resumeUpdates();
    reloadPage();
  }
  
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    initMenu();
    this.menuAdapter.notifyDataSetChanged();
    paramMenu.add("menu");
    return super.onCreateOptionsMenu(paramMenu);
  }
  
  public boolean onDown(MotionEvent paramMotionEvent)
  {
    return false;
  }
  
  public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    if (Math.abs(paramFloat2) <= Math.abs(paramFloat1))
      return false;
    if (paramFloat2 < 0)
      nextPage();
    else
      prevPage();
    return true;
  }
  
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean result;
    // Back opens the JTradeOrder screen rather than returning to the previous activity.
    if (KeyEvent.KEYCODE_BACK == paramInt)
    {
      finish();
      openActivity(JTradeOrder.class);
      result = true;
    }
    else
      result = super.onKeyDown(paramInt, paramKeyEvent);
    return result;
  }
  
  public void onLongPress(MotionEvent paramMotionEvent)
  {
  }
  
  public boolean onMenuOpened(int paramInt, Menu paramMenu)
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
    // Returning false keeps the system menu hidden, and the popup is toggled in its place.
    return false;
  }
  
  protected void onRestart()
  {
    super.onRestart();
    if (this.paramBF != null)
      this.paramBF.resumeUpdates();
  }
  
  public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    return false;
  }
  
  public void onShowPress(MotionEvent paramMotionEvent)
  {
  }
  
  public boolean onSingleTapUp(MotionEvent paramMotionEvent)
  {
    return false;
  }
  
  protected void onStop()
  {
    super.onStop();
  }
  
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    if (this.pageGestures != null)
      this.pageGestures.onTouchEvent(paramMotionEvent);
    return false;
  }
  
  /**
   * Fixed at 20, apart from getRowsPerPage, which drives the paging here.
   */
  @Override
  protected final  int getPageSize()
  {
    return 20;
  }
}
