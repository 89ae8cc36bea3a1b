/*
 * A custom View that draws the market quote screen and turns keys, touches and menu picks into
 * page changes. The high byte of session.state (state & 0xff00) picks one page painter: the quote
 * list, the update view, the time-share chart, the K-line chart or the trade detail view. That
 * painter is created, drawn and fed input only while JMarketView.displayMode is 2. getMenuTitles,
 * getMenuIcons and getActionIds build the menu for the current state, and handleAction runs the
 * chosen id, switching pages or opening dialogs and activities through JMarketView.instance.
 * setSession must run before most methods, because they read session.contracts, listHandler and
 * the block arrays it fills.
 */
package com.lorsaren.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;

import com.app.quote.NewsHandler;
import com.app.quote.QuoteConfig;
import com.app.quote.SessionState;
import com.app.quote.TradeSession;
import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.MarketEntry;
import com.app.quote.protocol.SubMarket;
import com.app.quote.protocol.SecurityRegistry;
import com.app.trade.PriceSnapshot;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TextMetrics;
import com.quarinex.settings.TradeConfig;
import com.quarinex.settings.ViewBounds;
import com.lorsaren.JMain;
import com.lorsaren.NewGuideActivity;
import com.lorsaren.ScreenMetrics;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.fasttrade.ConditionDeal;
import com.lorsaren.fasttrade.FastTrade;
import com.lorsaren.market.update.NewsView;
import com.lorsaren.market.update.PageIndicatorView;
import com.lorsaren.market.update.UpdateView;
import com.lorsaren.system.JProductAbout;
import com.lorsaren.system.JQuoteChildSetUp;
import com.lorsaren.system.JQuoteGoUp;
import com.lorsaren.system.JQuoteGprs;
import com.lorsaren.system.JQuoteSystemState;
import com.lorsaren.trade.JDialog;
import com.lorsaren.trade.JTradeLogin;
import com.lorsaren.trade.JTradeOrder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

public class JViewQuote extends View {
	/**
	 * Page last opened through openPage: a block index, the start page, or -2 for the option
	 * block; returnToQuotePage adds 4 to it to rebuild an openPage menu id.
	 */
	public static int pageIndex;
	/**
	 * Static, so the dialog set through setCurrentDialog is shared by every instance and by the
	 * listener classes.
	 */
	static DialogInterface currentDialog;
	/** 进入成交明细前的页面模式 */
	private static int lastMode = -1;
	/**
	 * Set by handleQuoteSelect to the news state 28928; restoreMode writes it back into
	 * session.state, so before any handleQuoteSelect it would restore -1.
	 */
	private static int savedMode = -1;
	/**
	 * Shared static holder for the quote mode (499, 4122, 28672, 34816) and the news mode (3842 or
	 * 3843). returnToQuotePage and handleBack branch on these values, and other classes reach it
	 * through getKeyState.
	 */
	private static final QuoteStatus keyState = new QuoteStatus();
	/**
	 * Shared static touch record: onTouchEvent writes the down and latest points into it,
	 * handleTouchSwipe reads them, and its monitor guards touchLocked.
	 */
	private static final TouchState touchState = new TouchState();
	public static String pendingText = "";
	/**
	 * Reset to 1 by showCodeDialog and exitTradeMenu.
	 */
	public static int menuLevel = 1;
	/**
	 * Holds the change-password dialog built in handleAction case 423, so ChangePasswordListener
	 * and ChangePasswordCancelListener can reach it.
	 */
	Dialog orderDialog;
	TableLayout numberPad;
	TableLayout letterPadTop;
	TableLayout letterPadBottom;

	//代码窗口用
	EditText codeInput;
	private LayoutInflater inflater;
	private Button btn1, btn2, btn3, btn4, btn5;
	private Button btn6, btn7, btn8, btn9, btn0, btn399001, btnDot;
	private ImageButton deleteButton;
	private Button btnCancel;
	private Button btnSh, btnDl, btnZz, btnZj, btnZimu, btn000001;
	private Button btnA, btnB, btnC, btnD, btnE, btnF, btnG;
	private Button btnH, btnI, btnJ, btnK, btnL, btnM, btnN;
	private Button btnO, btnP, btnQ;
	private Button btnR, btnS, btnT, btnU, btnV, btnW, btnX;
	private Button btnY, btnZ;
	private Button numberButton;
	private Button cancelButton;
	private ImageButton letterDeleteButton;
	private LinearLayout codeLayout;
	private LinearLayout blockLayout;
	private HorizontalScrollView blockScroll;
	private String[] shanghaiNames;
	private String[] dalianNames;
	private String[] zhengzhouNames;
	private String[] zhongjinNames;
	private String[] shanghaiCodes;
	private String[] dalianCodes;
	private String[] zhengzhouCodes;
	private String[] zhongjinCodes;
	/**
	 * Codes and names of the exchange whose default block buttons loadBlocks built last; they are
	 * set only on the default path and then take precedence over a server list.
	 */
	private String[] currentCodes;
	private String[] currentNames;
	public Dialog codeDialog;
	PopupWindow floatBar;

	/**
	 * Assigned only in setSession, and only while still 0, from the screen size with height and
	 * width swapped; viewHeight then feeds columnCount.
	 */
	private int viewWidth;
	private int viewHeight;
	public TradeSession session;
	public QuoteAdapter listAdapter;
	public ChartQuoteView klineView;
	public TimeQuoteView quoteChart;
	/** 交易浏览视图 */
	private TradeQuoteView tradeView;
	public UpdateView updateView;
	private TextMetrics textMetrics;
	private Context context;
	private short lastShort;
	private int lastOffset;
	public ViewBounds bounds;
	public Paint paint;
	private Canvas canvas;
	private GestureDetector gestureDetector;
	/**
	 * Number of five-character columns that fit: viewHeight / (charWidth * 5), for example 1080 /
	 * (30 * 5) = 7.
	 */
	private int columnCount;
	/**
	 * Block names in the order of session.contracts; handleAction 4120 indexes it by
	 * session.pageOffset to name the start page.
	 */
	public String[] symbolList;
	private String[] symbolNames;
	String[] sortedNames;
	/**
	 * Identity map 0..n-1 over the blocks, saved with the block order in setSession.
	 */
	private int[] sortedIndexes;
	int[] sortedColumns;
	private String selectedCode;
	/**
	 * Set when handleTouchSwipe opens the row menu for a tap, so the following ACTION_UP skips the
	 * painter's onTouchUp and ACTION_MOVE events are dropped; onTouchEvent clears it on up or
	 * cancel.
	 */
	private boolean touchLocked;
	/**
	 * Gets the empty message 0 posted by setSession once the block lists are ready.
	 */
	private Handler uiHandler;
	/**
	 * Bound to the thread that built the view, so scheduleRedraw can be called from the timer
	 * thread and still run repeatTask on that thread.
	 */
	final Handler mainHandler;
	private Runnable repeatTask;
	/**
	 * Latest event passed to onTouchEvent; stopRepeatTimer clears it.
	 */
	MotionEvent lastEvent;
	private Timer repeatTimer;
	/**
	 * Reset to 1.0 and the current time by startRepeatTimer, and touchStartTime back to 0 by
	 * stopRepeatTimer.
	 */
	float touchScale;
	long touchStartTime;
	private QuoteKeypadClickListener buttonListener;
	/**
	 * True when the code dialog shows the built-in exchange lists because quoteRight is 0, false
	 * when it asks the session for sub-markets.
	 */
	boolean isDefaultList;
	//商品快捷按钮
	private View.OnClickListener floatClickListener;

	/**
	 * Pixels a finger may drift, on each axis, between down and up while handleTouchSwipe still
	 * counts a tap.
	 */
	private static final float TOUCH_TOLERANCE = 10F;
	/** Exchange button last pressed in the code dialog: 1 上海, 2 大连, 3 郑州. */
	static int marketIndex;
	/** Servers and user of the quote login (系统信息). */
	public final MarketLoginInfo loginInfo = new MarketLoginInfo();
	/** Set while another screen's menu covers this view (JQuoteChildSetUp). */
	private boolean paused;

	/**
	 * Sets the field defaults, builds the paint and text metrics from the saved font size, sizes
	 * bounds to the screen minus the bars, and, if a page is already on show, creates that page's
	 * painter.
	 */
	public JViewQuote(Context context, AttributeSet attr)
	{
		super(context, attr);
		// Stays 0 when settings.fontSize is outside 0..3, because no branch below matches.
		int textSize = 0;
		session = null;
		listAdapter = null;
		klineView = null;
		quoteChart = null;
		tradeView = null;
		updateView = null;
		textMetrics = null;
		this.context = null;
		lastShort = 0;
		lastOffset = 0;
		bounds = null;
		paint = null;
		canvas = null;
		gestureDetector = null;
		columnCount = 0;
		symbolList = null;
		symbolNames = null;
		sortedNames = null;
		sortedIndexes = null;
		sortedColumns = null;
		selectedCode = null;
		touchLocked = false;
		uiHandler = new UiHandler(this);
		mainHandler = new Handler();
		repeatTask = new RedrawTask(this);
		lastEvent = null;
		repeatTimer = null;
		touchScale = 1.0F;
		touchStartTime = 0L;
		buttonListener = new QuoteKeypadClickListener(this);
		isDefaultList = false;
		floatClickListener = new QuoteMenuClickListener(this);
		setFocusable(true);
		setClickable(true);
		SessionState sessionstate = TradeConfig.getSessionState();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, 0));
		// Size 0 is the default 16 dp; with density 2.0 it gives 32 px, and size 3 gives 40 px.
		if(sessionstate.settings.fontSize==0){
			textSize = (int)(ScreenMetrics.density*16.0F);
		}else if(sessionstate.settings.fontSize==1){
			//小号字
			textSize = (int)(ScreenMetrics.density*12.0F);
		}else if(sessionstate.settings.fontSize==2){
			//中号字
			textSize = (int)(ScreenMetrics.density*14.0F);
		}else if(sessionstate.settings.fontSize==3){
			//大号字
			textSize = (int)(ScreenMetrics.density*20.0F);
		}
		// The metrics are measured from this typeface and size, then set on paint, and their line
		// height and character width become the shared ScreenMetrics values that layout code
		// reads.
		textMetrics = new TextMetrics(paint.getTypeface(), textSize);
		TextMetrics.apply(textMetrics, paint);
		ScreenMetrics.lineHeight = textMetrics.getHeight();
		ScreenMetrics.charWidth = textMetrics.getWidth();
		this.context = context;
		// Height left for drawing: screen height minus status bar offset, title and bottom bar,
		// e.g. 1920 - 50 - 120 - 150 = 1600.
		bounds = new ViewBounds(0.0F, 0.0F, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight - ScreenMetrics.statusBarOffset - ScreenMetrics.titleHeight - ScreenMetrics.bottomHeight);
		// Mode 2 means a page painter is on show, so the one for the current state is built now;
		// otherwise all painters stay null and session stays null until setSession.
		if(JMarketView.displayMode == 2)
		{
			if(session == null)
				session = JMarketView.instance.quoteModel;
			// Only the high byte of session.state picks the page family. The same mask is used in
			// every switch below, so a mode of 0x7005 still lands in case 28672 (0x7000).
			switch(session.state & 0xff00)
			{
			case 28672:
			case 34816:
				listAdapter = new QuoteAdapter(session, this);
				break;

			case 29184:
				updateView = new UpdateView(session, this);
				break;

			case 33792:
				quoteChart = new TimeQuoteView(session, this);
				ToastUtil.send(89);
				break;

			case 35072:
				klineView = new ChartQuoteView(session, this);
				// reset runs before the K-line handler is opened, so the chart starts from a clean
				// state when data arrives.
				klineView.reset();
				if(session.klineHandler != null) session.klineHandler.open();
				ToastUtil.send(89);
				break;

			case 36608:
				// The handler is told the contract again before the view is built, so the detail
				// page asks for the same contract.
				if(session.dealHandler != null) session.dealHandler.showContract(session.dealHandler.contract);
				tradeView = new TradeQuoteView(session, this);
				break;

			default:
				break;
			}
			// Posts a redraw so the new painter draws as soon as the view gets a frame.
			scheduleRedraw();
		} else
		{
			quoteChart = null;
			klineView = null;
			tradeView = null;
			listAdapter = null;
		}
	}

	/**
	 * Opens the parameter settings screen; handleAction ids 424 and 425 both land here.
	 */
	private static void openSetup()
	{
		JMarketView.instance.openActivity(JQuoteChildSetUp.class);
	}

	/**
	 * Cancels any running timer first, so only one RepeatTimerTask runs at a time; the task starts
	 * after 10 ms and repeats every 25 ms, about 40 times a second, until stopRepeatTimer runs.
	 */
	private synchronized void startRepeatTimer() {
		if(repeatTimer != null) {
			repeatTimer.cancel();
			repeatTimer = null;
		}
		touchScale = 1.0F;
		touchStartTime = System.currentTimeMillis();
		repeatTimer = new Timer();
		repeatTimer.scheduleAtFixedRate(new RepeatTimerTask(this), 10L, 25L);
		Log.d("JViewQuote", "startRepeatTimer()");
	}

	/**
	 * synchronized with startRepeatTimer, so a cancel and a restart from different threads cannot
	 * leave two timers running.
	 */
	private synchronized void stopRepeatTimer() {
		if(repeatTimer != null) {
			repeatTimer.cancel();
			repeatTimer = null;
		}
		lastEvent = null;
		touchStartTime = 0L;
		Log.d("JViewQuote", "stopRepeatTimer()");
	}

	/**
	 * Center-key action: on the time-share chart, a false from clearCrosshair opens the K-line
	 * with period 10; on the K-line, a false from hideCrosshair acts as a back press; any other
	 * state opens the time-share chart.
	 */
	private void openTradeEntry()
	{
		ToastUtil.send(86);
		switch(session.state & 0xff00)
		{
		case 33792:
			if(!quoteChart.clearCrosshair())
			{
				showKline(10);
				break;
			}
			ToastUtil.send(87);
			break;

		case 35072:
			if(!klineView.hideCrosshair())
			{
				handleKey(KeyEvent.KEYCODE_BACK);
				break;
			}
			ToastUtil.send(87);
			break;

		default:
			showTimeQuote();
			break;
		}
	}

	//处理从行情函数页面返回(主界面)
	private void returnToQuotePage(){
		int tempPageIndex = 1;
		// Cleared so the next saveItems takes a fresh snapshot of the page being opened.
		session.cachedItems = null;
		switch (keyState.getQuoteMode()){
		case 499:
			openPage(-1);
			break;
		case 4122:
			JMarketView.instance.showSection(0);
			openPage(1);
			break;
		case 28672:
			JMarketView.instance.showSection(R.id.quotebutton1);
			openPage(0);
			break;
		default:
			if (pageIndex != -2) {
				if (pageIndex < 0) {
					tempPageIndex = 0;
				} else {
					tempPageIndex = pageIndex;
				}
			}
			tempPageIndex += 4;
			openPage(tempPageIndex);
			JMarketView.instance.showSection(0);
			break;
		}
	}

	/**
	 * 板块菜单
	 */
	private void showBlockMenu(){
		// session.contracts must be set before the menu is built.
		int blockCount = session.contracts.length;
		String[] menuList;
		menuList = new String[blockCount];
		for(int i = 0; i < blockCount; i++)
			menuList[i] = session.contracts[i].name;

		AlertDialog menuDialog = new AlertDialog.Builder(context)
				.setTitle("板块菜单")
				.setItems(menuList, new BlockMenuListener(this))
				.create();
		menuDialog.setButton2("返回", new BlockMenuCloseListener(this));
		menuDialog.setButton3("设置", (d, w) -> JMarketView.instance.openActivity(SlidingBlockSetUp.class));
		menuDialog.show();
	}

	//检查交易服务器与交易令牌
	private boolean checkTradeAvailable()
	{
		// tradeServers is empty when fillLoginInfo found no server line of type "TD", so trading
		// stops here.
		if(loginInfo.tradeServers.length == 0)
		{
			ToastUtil.show("未配置交易服务器！");
			return false;
		}
		// The token is compared only when the opentoken resource is "1"; a blank TradeConfig.token
		// passes, and any other value must equal the stored token.
		if(context.getString(R.string.opentoken).equals("1")){
			if(!TradeConfig.token.equals("") && !TradeConfig.getSessionState().tokenSettings.token.equals(TradeConfig.token))
			{
				ToastUtil.show("交易令牌不一致,请设置交易令牌！");
				return false;
			}
		}
		return true;
	}

	public static void setCurrentDialog(DialogInterface dialoginterface)
	{
		currentDialog = dialoginterface;
	}

	/**
	 * Static entry for the listener classes, which call into the private loadBlocks.
	 */
	static void callLoadBlocks(JViewQuote quote, int exchange, boolean isDefault)
	{
		quote.loadBlocks(exchange, isDefault);
	}

	/**
	 * 加载板块按钮
	 */
	private void loadBlocks(int exchange, boolean isDefault)
	{
		int listSize = 0;
		// The row is scrolled to the start and emptied first, so buttons from the previous
		// exchange never stay behind.
		blockScroll.scrollTo(0, 0);
		blockLayout.removeAllViews();
		ArrayList<SubMarket> list = new ArrayList<SubMarket>();
		if(isDefault){
			switch (exchange) {
			case 3000:
				currentNames = shanghaiNames;
				currentCodes = shanghaiCodes;
				break;
			case 3001:
				currentNames = dalianNames;
				currentCodes = dalianCodes;
				break;
			case 3002:
				currentNames = zhengzhouNames;
				currentCodes = zhengzhouCodes;
				break;
			case 3003:
				currentNames = zhongjinNames;
				currentCodes = zhongjinCodes;
				break;
			default:
				break;
			}
		}else{
			list = session.getItemsByType(exchange);
		}
		// When both sources exist the built-in names win, because currentNames is tested first.
		if ((currentNames!=null) || (list!=null)) {
			if(currentNames!=null){
				listSize = currentNames.length;
			}else{
				listSize = list.size();
			}
			// An empty source only shows the toast; the loop below then adds no buttons.
			if (listSize == 0) {
				ToastUtil.show("该市场无子市场！");
			}
			//新增的按钮
			for (int i = 0; i < listSize; i++) {
				String text;
				if(currentNames!=null){
					text = currentNames[i];
				}else{
					text = StringUtil.toText(list.get(i).label);
				}
				// Written on every pass, so session.blockName ends as the text of the last button.
				session.blockName = text;
				Button bn = new Button(context);
				// Each button is 45 dp high, e.g. 90 px on a density 2.0 screen, and as wide as
				// its text.
				int buttonHeight = (int)TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 45,
						getResources().getDisplayMetrics());
				LinearLayout.LayoutParams dparam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, buttonHeight);
				bn.setLayoutParams(dparam);
				bn.setGravity(Gravity.CENTER);
				bn.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.btn_listblock_bg));
				bn.setText(text);
				bn.setTextSize(18);
				blockLayout.addView(bn, i);
				// Default buttons carry the matching code string; server buttons carry the
				// exchange id and the sub-market label.
				if(isDefault){
					bn.setOnClickListener(new BlockCodeClickListener(this,currentCodes[i]));
				}else{
					bn.setOnClickListener(new SubMarketClickListener(this,exchange,list.get(i).label));
				}
			}
		}
	}

	///组合的选择模式界面
	private void enterSelfSelect(boolean fromFirstPage)
	{
		session.stopRefresh();
		if(session.itemList.size() == 0)
		{
			ToastUtil.show("当前没有自选！");
			ToastUtil.send(87);
			scheduleRedraw();
			if(JMarketView.displayMode == 1) {
				enterMarketMode();
			}
		} else
		{
			session.listHandler.source = 0;
			keyState.setQuoteMode(28672);
			// The K-line handler is switched off and the chart painter dropped, so the chart stops
			// reacting while the list is shown.
			if(klineView != null){
				if(session.klineHandler != null) session.klineHandler.active = false;
				klineView = null;
			}

			JMarketView.displayMode = 2;
			JMarketView.instance.selectedIndex = -1;
			session.state = 28672;

			// An existing adapter is reset rather than replaced, so the view keeps one list
			// painter.
			if(listAdapter == null) {
				listAdapter = new QuoteAdapter(session, this);
			}else{
				listAdapter.reset();
			}

			// fromFirstPage restarts paging from the first page.
			if(fromFirstPage){
				session.listHandler.pageIndex = 0;
				session.listHandler.resetList(true);
			}
			if(session.listHandler != null){
				session.listHandler.setSort(0x22b8);
			}

			JMarketView.instance.showSection(R.id.quotebutton1);

			// Asks the session for the list rows after paging and sort are set above.
			session.refreshLines(true);

			if(session.optionHandler.isActive()) {
				session.optionHandler.setActive(false);
			}
		}
	}

	/**
	 * For every state in the case list, menu button i maps to types[i]: 0 the self-select list, 1
	 * the time-share chart, 2 the K-line, 3 the news action 28928. Any other state gives 0, which
	 * handleAction ignores.
	 */
	private int getBlockType(int i)
	{
		int types[] = null;
		switch(session.state & 0xff00)
		{
		case 28672:
		case 28928:
		case 29184:
		case 33792:
		case 34816:
		case 35072:
		case 36608:
			types = (new int[] {
					28672, 33792, 35072, 28928
			});
			break;
		default:
			break;
		}
		if(types != null){
			return types[i];
		}
		return 0;
	}

	//请求关联资讯和商品资讯
	private boolean handleQuoteSelect(int tradeType){
		saveItems();
		session.stopRefresh();
		session.state = 28928;
		session.newsHandler.mode = (session.state & 0xff00);
		savedMode = (session.state & 0xff00);
		session.stopRefresh();

		BlockItem item = new BlockItem();
		// The option item replaces the list item when the option quote is active, so the request
		// uses the option contract.
		item.copyFrom(session.getCurrentItem());
		if(session.optionHandler.isActive()){
			item.copyFrom(session.optionHandler.getSelected());
		}

		TradeConfig.getSessionState().settings.load();
		if(tradeType!=-1 && TradeConfig.getSessionState().settings.quoteRight > 0){
			String marketId = String.valueOf(item.info.key.marketId);
			String symbol = StringUtil.clean(StringUtil.toText(item.info.key.code));
			String code = StringUtil.toText(item.info.code);
			String name = StringUtil.clean(item.info.name);

			NewsHandler acs = session.newsHandler;
			// The loop leaves the last key of the requested map in codes; each key is only logged.
			Iterator<String> iterator = acs.requested.keySet().iterator();
			String codes = "";
			while (iterator.hasNext()) {
				codes = iterator.next();
				Log.d("JViewQuote", "关联/商品资讯Key:" + codes);
			}
			boolean addRecord;
			if("".equals(codes)){
				addRecord = false;
			}else if(codes.trim().equals(symbol.trim())){
				addRecord = true;
			}else if(codes.contains("*")){
				int flagIndex = codes.indexOf("*");
				if(symbol.length()>flagIndex && symbol.substring(0, flagIndex).equals(codes.substring(0, flagIndex))){
					addRecord = true;
				}else{
					addRecord = false;
				}
			}else{
				addRecord = false;
			}
			boolean alreadyRequested = false;
			String tempStatus;
			// tempStatus "no" marks a matched key; only a matched key's stored flag is read into
			// alreadyRequested.
			if(addRecord){
				tempStatus = "no";
				alreadyRequested = acs.requested.get(codes);
			}else{
				tempStatus = "yes";
			}
			JMarketView jm = JMarketView.instance;
			NewsView newsview;
			// News mode 3843 uses the trade news view, every other mode the main news view.
			switch (keyState.getNewsMode()) {
			case 3843:
				newsview = jm.getTradeNewsView();
				break;
			default:
				newsview = jm.getNewsView();
				break;
			}
			String codeText = getCodeText();
			newsview.setSymbol(tradeType, session.optionHandler.isActive() || (session.state & 0xff00) == 29184
					? StringUtil.toText(session.optionHandler.getSelected().info.code) : codeText, tempStatus);
			acs.setRequested(codes, Boolean.valueOf(alreadyRequested));
			Log.d("JViewQuote", addRecord+"/"+alreadyRequested+"/"+tempStatus+"/"+code.trim());
			boolean goBack;
			// A key already requested does not trigger a new request when that news view is
			// current: the page is shown again and the method returns false. Other list types
			// carry on and request again.
			if(alreadyRequested && addRecord && "no".equals(tempStatus)){
				Log.i("JViewQuote", "不再请求关联资讯和商品资讯。");
				switch (tradeType) {
				case 3842:
					if(acs.getCurrentView() == newsview){
						jm.showPage(jm.currentPage());
						ToastUtil.send(87);
						goBack = false;
						break;
					}
					goBack = true;
					break;
				case 3843:
					if(acs.getCurrentView() == newsview){
						jm.showPage(jm.currentPage());
						newsview.setPage(newsview.getPage());
						ToastUtil.send(87);
						goBack = false;
						break;
					}
					goBack = true;
					break;
				default:
					goBack = true;
					break;
				}
				if(!goBack){
					return goBack;
				}
			}else{
				goBack = true;
			}
			newsview.setListType(tradeType);
			newsview.resetState();
			acs.setCurrentView(newsview);
			acs.refresh();
			ToastUtil.send(86);
			// A new news record is stored only when no requested key matched this contract.
			if(!addRecord){
				session.addNewsRecord(marketId.trim(), symbol.trim(), code.trim(), name.trim());
			}
			jm.showPage(jm.currentPage());
			// List type 3842 returns straight away; other types also get the title and a global
			// refresh request.
			switch (newsview.getListType()) {
			case 3842:
				return goBack;
			default:
				newsview.setTitle("新闻资讯");
				NewsHandler.requestRefresh();
				return goBack;
			}
		}
		JMarketView.instance.openActivity(JQuoteNewsTitle.class);
		return true;
	}

	/**
	 * Sends code 34849 through ToastUtil.
	 */
	public static void showHint()
	{
		ToastUtil.send(34849);
	}

	public static TouchState getTouchState(){
		return touchState;
	}

	public static QuoteStatus getKeyState(){
		return keyState;
	}

	/**
	 * Switches to the time-share chart: snapshot the list, stop refreshes, open the default view,
	 * turn off the K-line handler, reuse or build the chart painter, hide the menu, then request
	 * the trend.
	 */
	private void showTimeQuote(){
		JMarketView.instance.showSection(R.id.quotebutton2);
		saveItems();
		session.stopRefresh();
		session.openDefaultView();
		if(session.klineHandler != null) session.klineHandler.active = false;
		if(quoteChart == null) {
			quoteChart = new TimeQuoteView(session, this);
		} else {
			// An existing chart painter is laid out again rather than rebuilt.
			quoteChart.layout();
		}
		if(JMarketView.instance.menuVisible){
			JMarketView.instance.hideMenu();
		}
		ToastUtil.send(86);
		session.requestCurrentTrend();
		ToastUtil.send(6);
		ToastUtil.send(89);
	}

	/**
	 * Menu ids below 4 name fixed pages: -1 start page, 0 self-select, 1 option block, 2 JQuoteMC,
	 * 3 news; ids 4 and above open block menuid - 4, so openPage(6) shows block 2.
	 */
	public final void openPage(int menuid)
	{
		if(session == null)
			session = JMarketView.instance.quoteModel;
		// Cleared first, so the block branches below never take the custom-mode path.
		session.listHandler.customMode = false;
		if(menuid < 4)
		{
			switch(menuid)
			{
			//主力行情
			case -1:
				keyState.setQuoteMode(499);
				TradeConfig.currentPage = TradeConfig.getSessionState().settings.startPage;
				JViewQuote.pageIndex = TradeConfig.getSessionState().settings.startPage;
				// A start page at or above customPageBase names a custom block. It is requested
				// directly rather than through showBlock, which indexes session.contracts by page
				// number when not in custom mode.
				if(TradeConfig.currentPage >= TradeConfig.customPageBase){
					int startPage = TradeConfig.currentPage;
					session.cachedItems = null;
					if(session.listHandler.searchMode)
					{
						session.listHandler.searchMode = false;
					}
					if(!session.listHandler.customMode)
					{
						JMarketView.instance.newsPanel.setVisibility(View.GONE);
					}
					session.stopRefresh();
					if(klineView != null){
						if(session.klineHandler != null) session.klineHandler.active = false;
					}
					JMarketView.displayMode = 2;
					session.state = 34816;
					// The custom block's id is taken from currentCode, as showBlock does in custom
					// mode.
					session.errorCode = (short) session.currentCode;
					session.listHandler.selection = null;
					session.listHandler.pageIndex = 0;
					if(listAdapter == null) {
						listAdapter = new QuoteAdapter(session, this);
					}else{
						listAdapter.reset();
					}
					ToastUtil.send(86);
					// Requests the custom block by its start page number directly.
					session.openMarket(startPage);
					break;
				}
				showBlock(TradeConfig.getSessionState().settings.startPage, true);
				break;

			case 0:
				TradeConfig.currentPage = -1;
				enterSelfSelect(true);
				break;

			case 1:
				// With no quote right a notice dialog is shown and neither the mode nor the page
				// changes.
				if (TradeConfig.getSessionState().settings.quoteRight == 0) {
					new AlertDialog.Builder(context).setIcon(null).setTitle("温馨提示")
							.setMessage(TradeConfig.getQuoteServerUnavailable()).setNegativeButton("确定", null)
							.show();
					break;
				}
				keyState.setQuoteMode(4122);
				TradeConfig.currentPage = -2;
				JMarketView.instance.resetTabs();
				showBlock(-2,true);
				JViewQuote.pageIndex = -2;
				break;

			case 2:
			{
				if (TradeConfig.getSessionState().settings.quoteRight == 0) {
					new AlertDialog.Builder(context).setIcon(null).setTitle("温馨提示")
							.setMessage(TradeConfig.getQuoteServerUnavailable()).setNegativeButton("确定", null)
							.show();
					break;
				}
				// The option code is passed on only when the option settings' mode is 1, otherwise
				// an empty string.
				String optionCode = TradeConfig.getSessionState().optionSettings.mode == 1 ? session.optionCode : "";
				JMarketView.instance.openActivity(JQuoteMC.class, optionCode, "", 424);
				break;
			}

			case 3:
				// -1 makes handleQuoteSelect skip the in-view news path and open the news title
				// screen.
				handleQuoteSelect(-1);
				break;

			default:
				break;
			}
		}
		else
		{
			int index = menuid - 4;
			// Block pages record mode 34816 so returnToQuotePage rebuilds the same block from
			// pageIndex.
			keyState.setQuoteMode(34816);
			TradeConfig.currentPage = index;
			JViewQuote.pageIndex = index;
			showBlock(index,true);
		}
	}

	/**
	 * Shows a block list: stops refreshes, switches to state 34816 with source 1, puts the block
	 * id in session.errorCode, resets or builds the adapter and sends the request through
	 * session.openPage. Block id -1999 sets source 3 and returns before any request.
	 */
	public final void showBlock(int blockIndex, boolean fromFirstPage)
	{
		session.cachedItems = null;
		if(session.listHandler.searchMode)
		{
			session.listHandler.searchMode = false;
		}
		if(!session.listHandler.customMode)
		{
			JMarketView.instance.newsPanel.setVisibility(View.GONE);
		}
		session.stopRefresh();
		if(klineView != null){
			if(session.klineHandler != null) session.klineHandler.active = false;
		}

		JMarketView.displayMode = 2;
		session.state = 34816;
		// Source 1 tells handleRefresh to return to this block after a chart.
		session.listHandler.source = 1;
		// -2 selects the option block. Otherwise blockIndex must be a valid index into
		// session.contracts, unless custom mode is on.
		if(blockIndex == -2){
			session.errorCode = (short) TradeConfig.optionBlockId;
			JMarketView.instance.selectListItem(-1);
			JMarketView.instance.selectedIndex = -1;
		}else{
			if(session.listHandler.customMode) {
				session.errorCode = (short) session.currentCode;
			} else {
				session.errorCode = session.contracts[blockIndex].id;
			}
		}
		if (session.errorCode == -1999) {
			session.listHandler.source = 3;
			ToastUtil.send(1122);
			return;
		}
		if(session.optionHandler.isActive()) {
			session.optionHandler.setActive(false);
		}

		// The selection is dropped so the new list starts unselected.
		session.listHandler.selection = null;

		// handleRefresh passes false here to stay on the page being viewed.
		if(fromFirstPage){
			session.listHandler.pageIndex = 0;
		}

		if(listAdapter == null) {
			listAdapter = new QuoteAdapter(session, this);
		}else{
			listAdapter.reset();
		}

		// When the request is not sent, the list state is invalidated so the stale rows are not
		// reused. openPage shows the busy mark (86) before it sends the request.
		if(!session.openPage(blockIndex))
			session.listHandler.stale = true;
	}

	//打开交易令牌设置对话框
	public final void showTokenDialog(final Context context, String buttonText)
	{
		final LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(R.layout.layout_text_entry_dialog, null);
		new AlertDialog.Builder(context).setIcon(null).setTitle("交易令牌设置")
				.setView(textEntryView)
				.setPositiveButton(buttonText,
						new TradeTokenDialogListener(this,textEntryView))
				.setNegativeButton("返回", new TokenEntryCloseListener(this))
				.setOnKeyListener(new TokenEntryKeyListener(this))
				.create()
				.show();
	}


	/**
	 * Takes the logged-in session, fills loginInfo, then builds the block name lists from
	 * session.contracts, either freshly or from the saved block order. It loads the chart
	 * indicator lists and computes columnCount. With flag set it also switches to market mode
	 * (displayMode 1). Nothing past fillLoginInfo runs when contracts is null.
	 */
	public final void setSession(TradeSession session, boolean flag)
	{
		this.session = session;
		fillLoginInfo();
		MarketEntry contracts[] = this.session.contracts;
		if(contracts != null)
		{
			int size = contracts.length;
			String[] items = new String[size];
			sortedIndexes = new int[size];
			ArrayList<String> keptNames = new ArrayList<String>();//排序
			ArrayList<Integer> keptColumns = new ArrayList<Integer>();
			for(int i = 0; i < size; i++) {
				items[i] = contracts[i].name;
			}

			TradeConfig.getSessionState().blockOrder.load();
			// an order saved in 板块设置 (saved 1) is kept at every login
			TradeConfig.reorderBlocks = TradeConfig.getSessionState().blockOrder.saved != 0;
			// The order is rebuilt when none is saved, when flag is set and reordering is off,
			// when the block count changed, or when no sorted names are saved; otherwise the saved
			// arrays are reused.
			if(TradeConfig.getSessionState().blockOrder.names == null || !TradeConfig.reorderBlocks && flag
					|| TradeConfig.getSessionState().blockOrder.names.length != items.length
					|| TradeConfig.getSessionState().blockOrder.sortedNames == null){
				int version = StringUtil.getVersionCode(getContext());
				// A saved order is carried over only when the block count changed, the order was
				// saved, and it was saved under an older app version code.
				boolean keepSavedOrder = TradeConfig.getSessionState().blockOrder.names != null
						&& TradeConfig.getSessionState().blockOrder.sortedNames != null
						&& TradeConfig.getSessionState().blockOrder.names.length != items.length
						&& TradeConfig.getSessionState().blockOrder.saved != 0
						&& TradeConfig.getSessionState().blockOrder.versionCode < version;
				TradeConfig.getSessionState().blockOrder.versionCode = version;
				int ssize = items.length;
				int keptCount;
				// Saved names are matched in order: for items [A, 期货期权, B, C] and saved [B, C],
				// columns 1, 2 and 3 are kept. The walk moves past a saved name only after finding
				// it in items.
				if (keepSavedOrder) {
					String[] savedNames = TradeConfig.getSessionState().blockOrder.sortedNames;
					int savedCount = savedNames.length;
					int savedIndex = 0;
					keptCount = 0;
					for (int i = 0; i < ssize; i++) {
						sortedIndexes[i] = i;
						if (items[i].equals("期货期权")) {
							keptCount++;
							keptNames.add(items[i]);
							keptColumns.add(Integer.valueOf(i));
						} else if (savedIndex < savedCount && items[i].equals(savedNames[savedIndex])) {
							keptCount++;
							keptNames.add(savedNames[savedIndex]);
							keptColumns.add(Integer.valueOf(i));
							savedIndex++;
						}
					}
				} else {
					// Without a saved order only the five fixed block names are kept, in server
					// order.
					keptCount = 0;
					for (int i = 0; i < ssize; i++) {
						sortedIndexes[i] = i;
						if (items[i].equals("期货期权")) {
							keptCount++;
							keptNames.add(items[i]);
							keptColumns.add(Integer.valueOf(i));
						} else if (items[i].equals("上海期货")) {
							keptCount++;
							keptNames.add(items[i]);
							keptColumns.add(Integer.valueOf(i));
						} else if (items[i].equals("郑州期货")) {
							keptCount++;
							keptNames.add(items[i]);
							keptColumns.add(Integer.valueOf(i));
						} else if (items[i].equals("大连期货")) {
							keptCount++;
							keptNames.add(items[i]);
							keptColumns.add(Integer.valueOf(i));
						} else if (items[i].equals("中金所")) {
							keptCount++;
							keptNames.add(items[i]);
							keptColumns.add(Integer.valueOf(i));
						}
					}
				}

				// keptCount counts the kept blocks. sortedColumns maps each kept name back to its
				// index in items. sortedIndexes is the identity 0..size-1.
				sortedNames = new String[keptCount];
				sortedColumns = new int[keptCount];
				for(int i = 0; i < keptCount; i++) {
					sortedNames[i] = keptNames.get(i);
					sortedColumns[i] = keptColumns.get(i);
				}

				symbolNames = items;
				// The lists built here are saved as the new block order together with the current
				// version code.
				TradeConfig.getSessionState().blockOrder.count = keptCount;
				TradeConfig.getSessionState().blockOrder.names = symbolNames;
				TradeConfig.getSessionState().blockOrder.sortedNames = sortedNames;
				TradeConfig.getSessionState().blockOrder.indexes = sortedIndexes;
				TradeConfig.getSessionState().blockOrder.columns = sortedColumns;
				TradeConfig.getSessionState().blockOrder.save();
			}else{
				symbolNames = TradeConfig.getSessionState().blockOrder.names;
				sortedNames = TradeConfig.getSessionState().blockOrder.sortedNames;
				sortedIndexes = TradeConfig.getSessionState().blockOrder.indexes;
				sortedColumns = TradeConfig.getSessionState().blockOrder.columns;
			}
			// Same load as reload(): saved indicator ids when names, selected ids and the saved
			// flag are all present, else the defaults.
			TradeConfig.getSessionState().normSettings.load();
			if(TradeConfig.getSessionState().normSettings.names != null && TradeConfig.getSessionState().normSettings.selectedIds != null
					&& TradeConfig.getSessionState().normSettings.saved != 0){
				ChartQuoteView.chartTypes = TradeConfig.getSessionState().normSettings.allIds;
				ChartQuoteView.shownIndicators = TradeConfig.getSessionState().normSettings.selectedIds;
			}else{
				initChartOptions();
			}
			symbolList = items;
			// First call only: the screen height stands in for the width and the screen width for
			// the height.
			if(viewWidth == 0){
				viewWidth = ScreenMetrics.screenHeight;
				viewHeight = ScreenMetrics.screenWidth;
			}
			columnCount = viewHeight / (ScreenMetrics.charWidth * 5);
			// Posts message 0 with no delay, so uiHandler handles it after this call returns.
			uiHandler.sendEmptyMessageDelayed(0, 0);//发送消息
			if(flag) {
				JMarketView.displayMode = 1;
				// The first shown indicator becomes the current one, so shownIndicators must not
				// be empty here.
				QuoteConfig.currentNorm = ChartQuoteView.shownIndicators[0];
			}
			ToastUtil.send(87);
		}
	}

	/**
	 * 快速交易   快速买入  快速买出
	 */
	public final void fastTrade(String tradeType)
	{
		int requestCode = 0;
		if(!checkTradeAvailable())
			return;
		if((TradeConfig.getSessionState().tradeSettings.riskHint == 0) && (!TradeConfig.riskAccepted)) {
			if(tradeType.equals("fastBuy"))
				requestCode = 100;
			else if(tradeType.equals("fastSell"))
				requestCode = 101;
			JMarketView.instance.openActivity(JDialog.class, "风险提示:", TradeConfig.getRiskDisclosure(), requestCode);
		}else if(!JMarketView.instance.tradeAccount.loggedIn) {
			JMarketView.instance.openActivity(JTradeLogin.class, tradeType, "", 121);
		}else {
			JMarketView.instance.openActivity(FastTrade.class, tradeType, "", 0);
		}
	}

	/**
	 * 条件单（条件单列表）
	 */
	public final void openConditionDeal(boolean inTradeBar)
	{
		if(!checkTradeAvailable())
			return;
		if(!inTradeBar){
			if((TradeConfig.getSessionState().tradeSettings.riskHint == 0) && (!TradeConfig.riskAccepted)) {
				JMarketView.instance.openActivity(JDialog.class, "风险提示:", TradeConfig.getRiskDisclosure(), 102);
				return;
			}
			if(!JMarketView.instance.tradeAccount.loggedIn) {
				JMarketView.instance.openActivity(JTradeLogin.class, "conditionDeal", "", 121);
				return;
			}
		}
		if(checkCondition()){
			Intent intent = new Intent(context, ConditionDeal.class);
			intent.putExtra("bTradeMenu", inTradeBar);
			JMarketView.instance.startActivity(intent);
		}
	}

	/**
	 * 主要菜单点击事件
	 */
	public final boolean onMenuButton(Context context, int btnId)
	{
		int menuIndex;
		switch (btnId){
		case R.id.quotebutton1:
			menuIndex = 0;
			break;
		case R.id.quotebutton2:
			menuIndex = 1;
			break;
		case R.id.quotebutton3:
			menuIndex = 2;
			break;
		case R.id.quotebutton4:
			menuIndex = 3;
			break;
		case R.id.quotebutton5:
			menuIndex = 4;
			break;
		default:
			menuIndex = 0;
			break;
		}
		switch(session.state & 0xff00)
		{
		case 28672:
		case 28928:
		case 33792:
		case 34816:
		case 35072:
		case 36608:
			handleAction(context, getBlockType(menuIndex));
			break;
		case 29184:
			if (menuIndex == 2 || menuIndex == 3 ||menuIndex ==1) {
				JMarketView.instance.quoteModel.optionHandler.setActive(true);
			}
			handleAction(context, getBlockType(menuIndex));
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * The arrays from getActionIds, getMenuTitles and getMenuIcons line up by position: entry i of
	 * each describes the same menu item, and an opentoken of "0" removes the token entry 420 from
	 * all three.
	 */
	public final int[] getActionIds(){
		int ids[] = null;
		switch(session.state & 0xff00)
		{
		case 28672:
		case 34816:
		{
			QuoteAdapter quoteadapter = listAdapter;
			if((quoteadapter.session.state & 0xff00) == 28672)
			{
				ids = (new int[] { 408, 500, 402, 410, 411, 36608, 412, 4121, 480, 481 });
				break;
			}
			ids = (new int[] { 408, 500, 401, 412, 36608, 4120, 480, 481 });
			// The option block (pageOffset -2) offers start page action 4122 instead of 4120.
			if(quoteadapter.session.pageOffset == -2){
				ids = (new int[] { 408, 500, 401, 412, 36608, 4122, 480, 481 });
			}
			break;
		}

		case 28928:
			ids = (new int[] { 408, 500, 401, 36608, 480, 481 });
			break;

		case 29184:
			ids = (new int[] { 408, 500, 401, 412, 36608, 4122, 480, 481 });
			break;

		case 33792:
			ids = TimeQuoteView.getMenuIds();
			break;

		case 35072:
			ids = ChartQuoteView.getMenuIds();
			break;

		case 36608:
			ids = (new int[] { 408, 500, 401 });
			break;

		default:
			break;
		}
		if(ids == null){
			// States with no page menu, such as market mode 36864, get the system menu.
			ids = new int[] { 416, 417, 418, 420, 423, 424, 426, 499, 407};
			if(context.getString(R.string.opentoken).equals("0")){
				ids = new int[] { 416, 417, 418, 423, 424, 426, 499, 407};
			}
		}
		return ids;
	}

	///K线页面
	public final void showKline(int period)
	{
		JMarketView.instance.showSection(R.id.quotebutton3);
		ToastUtil.send(86);

		saveItems();
		session.stopRefresh();
		if(session.currentConnection == null || (session.state & 0xff00) == 34816 || (session.state & 0xff00) == 28672)
			session.getCurrentItem(); // the list's selected row, as openChartView takes it
		session.state = 35072;
		if(klineView == null)
			klineView = new ChartQuoteView(session, this);
		klineView.reset();
		if(!session.openKlinePeriod(period)) {
			ToastUtil.send(87);
		}
	}

	//点击事件的主要方法
	public final void handleAction(Context context, int actionId)
	{
		switch(actionId)
		{
		// Trade order entry: the checks run in order (quote built, trade servers, token, tradable
		// symbol, risk hint, login), and any failure stops before JTradeOrder opens.
		case 400:
		{
			session.stopRefresh();
			PriceSnapshot selectedItem = session.buildQuoteInfo();
			if (selectedItem != null) {
				JMarketView.instance.tradeAccount.setQuote(selectedItem);
				selectedCode = selectedItem.symbol;
				if(loginInfo.tradeServers.length == 0)
				{
					ToastUtil.show("未配置交易服务器！");
					break;
				}
				if(this.context.getString(R.string.opentoken).equals("1")
						&& !TradeConfig.token.equals("") && !TradeConfig.getSessionState().tokenSettings.token.equals(TradeConfig.token))
				{
					ToastUtil.show("交易令牌不一致,请设置交易令牌！");
					break;
				}
				// An empty symbol means the contract cannot be traded, so its name is shown in the
				// toast.
				if (selectedCode.length() <= 0) {
					ToastUtil.show(String.valueOf(selectedItem.name) + "不能进行交易!");
					break;
				}
				// The order screens read the single code to trade from session.tradeCodes.
				session.tradeCodes = (new String[] {
						selectedCode
				});
				JMarketView.instance.tradeAccount.orderMode = String.valueOf(TradeConfig.getSessionState().tokenSettings.orderMode);
				if( TradeConfig.getSessionState().tradeSettings.riskHint == 0 && !TradeConfig.riskAccepted){
					JMarketView.instance.openActivity(JDialog.class, "风险提示:", TradeConfig.getRiskDisclosure(), 0);
					break;
				}
				session.prepareTrade();
				if(!JMarketView.instance.tradeAccount.loggedIn) {
					JMarketView.instance.openActivity(JTradeLogin.class, "", "", 0);
					break;
				}
				JMarketView.instance.openActivity(JTradeOrder.class, "", "", -1);
			}
			break;
		}

		case 401:
			session.addCurrentToList();
			ToastUtil.send(89);
			break;

		case 402:
			JMarketView.instance.openActivity(JQuoteSelTaxiSetup.class);
			break;

		case 403:
			JMarketView.instance.openActivity(JQuoteKlineNorm.class);
			break;

		case 404:
		{
			AlertDialog normDlg = new AlertDialog.Builder(this.context)
					.setTitle("技术指标")
					.setItems(TradeConfig.getSessionState().normSettings.names, new NormItemListener(this))
					.create();
			normDlg.setButton2("返回", new NormDialogCloseListener(this));
			normDlg.setButton3("设置", (d, w) -> JMarketView.instance.openActivity(JQuoteKLineNormSetup.class));
			normDlg.show();
			break;
		}

		case 405:
			JMarketView.instance.openActivity(JQuoteKLineAverage.class);
			break;

		case 407:
			JMarketView.instance.logout(context);
			break;

		// Refresh: list, chart and detail states resend their request; the news state clears the
		// news cache and returns; any other state just redraws and returns.
		case 408:
		{
			ToastUtil.send(86);
			switch(session.state & 0xff00)
			{
			case 28672:
			case 29184:
			case 33792:
			case 35072:
			case 36608:
				break;

			case 28928:
				if(keyState.getNewsMode() == 3842){
					NewsView.clearCache();
					scheduleRedraw();
					return;
				}
				NewsView.clearCache();
				scheduleRedraw();
				return;

			case 34816:
				// An open row detail is closed before the list is asked again.
				if(session.listHandler.detailShown){
					session.listHandler.detailShown = false;
				}
				break;

			default:
				scheduleRedraw();
				return;
			}
			ToastUtil.send(86);
			session.resend(true);
			break;
		}

		case 410:
			session.moveCurrentUp();
			break;

		case 411:
			session.moveCurrentDown();
			break;

		case 412:
			session.stopRefresh();
			JMarketView.instance.openActivity(JQuoteTaxisTitleSetUp.class, session.listHandler.columnType);
			break;

		case 414:
			handleBack();
			break;

		// 415 and the news state id 28928 both open the trade news page.
		case 415:
		case 28928:
			enterTradeModeNormal();
			break;

		case 416:
			JMarketView.instance.openActivity(JQuoteGoUp.class);
			break;

		case 417:
			JMarketView.instance.openActivity(JQuoteGprs.class);
			break;

		case 418:
			JMarketView.instance.openActivity(JQuoteSystemState.class);
			break;

		//软件升级
		case 419:
		{
			Uri uri = Uri
					.parse("http://download.example/Android.html");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			JMarketView.instance.startActivity(intent);
			break;
		}

		//交易令牌管理
		case 420:
		{
			String buttonText = "保存";
			// The save button reads 申请令牌 while no token has been issued.
			if(TradeConfig.token.equals("")){
				buttonText = "申请令牌";
			}
			if(!TradeConfig.tokenEnabled){
				ToastUtil.show("您尚未开通此功能，请向您开户的期货公司咨询！");
				return;
			}

			if(TradeConfig.token.trim().equals("")){
				ToastUtil.send(87);
				new AlertDialog.Builder(context)
						.setIcon(null)
						.setTitle("交易令牌说明")
						.setMessage(TradeConfig.getTokenUsageNotice(JMain.appName))
						.setNegativeButton("确定",  new TokenNoticeListener(this,context, buttonText))
						.setPositiveButton("返回", new TokenNoticeCloseListener(this))
						.show();
				break;
			}
			if(TradeConfig.getSessionState().tokenSettings.token.equals("")){
				ToastUtil.show("您已申请过交易令牌，请输入您的令牌号");
				showTokenDialog(context, buttonText);
				break;
			}
			if(TradeConfig.getSessionState().tokenSettings.token.equals(TradeConfig.token)){
				ToastUtil.show("您已申请过交易令牌，不需要再申请");
				break;
			}
			TradeConfig.getSessionState().tokenSettings.token = "";
			TradeConfig.getSessionState().tokenSettings.save();
			ToastUtil.show("您已申请过交易令牌，请输入您的令牌号");
			showTokenDialog(context, buttonText);
			break;
		}

		//产品通告
		case 421:
		{
			String noticeName = session.notice;
			if (!noticeName.equals("")) {
				JMarketView.instance.showNotice(context, noticeName);
				break;
			}
			ToastUtil.show("暂时没有产品通告！");
			break;
		}

		case 422:
			JMarketView.instance.openActivity(JProductAbout.class);
			break;

		//修改密码
		case 423:
		{
			// When password change is switched off, only a notice is shown.
			if(TradeConfig.passwordEnabled == 0){
				new AlertDialog.Builder(context).setIcon(null).setTitle("温馨提示")
						.setMessage(TradeConfig.getPasswordChangeUnavailable())
						.setNegativeButton("确定", null).show();
				break;
			}
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			View entryView = inflater.inflate(R.layout.layout_dialog_changpwd,
					null);
			final EditText edCurrentPWD = (EditText) entryView
					.findViewById(R.id.edCurrentPWD);
			final EditText edNewPWD = (EditText) entryView
					.findViewById(R.id.edNewPWD);
			final EditText edCheckedPWD = (EditText) entryView
					.findViewById(R.id.edCheckedPWD);
			final Button btnpwdmodify = (Button) entryView
					.findViewById(R.id.btnpwdmodify);
			final Button btnpwdcancel = (Button) entryView
					.findViewById(R.id.btnpwdcancel);
			// The dialog is 300 dp wide, e.g. 900 px at density 3.0, and as tall as its content.
			orderDialog = new Dialog(context, R.style.MyDialog);
			int width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 300,
					context.getResources().getDisplayMetrics());
			orderDialog.setContentView(entryView, new LinearLayout.LayoutParams(
					width, LinearLayout.LayoutParams.WRAP_CONTENT));
			orderDialog.show();

			btnpwdmodify.setOnClickListener(new ChangePasswordListener(this,edCurrentPWD,edNewPWD,edCheckedPWD));
			btnpwdcancel.setOnClickListener(new ChangePasswordCancelListener(this));
			break;
		}

		case 424:
			openSetup();
			break;

		case 425:
			openSetup();
			break;

		//用户指南
		case 426:
			JMarketView.instance.openActivity(NewGuideActivity.class);
			break;

		//F10
		case 480:
		{
			// F10 uses the option contract's code and name when the option quote is active or the
			// option page is shown; a blank code shows a toast and returns without a redraw.
			if (TradeConfig.getSessionState().settings.quoteRight == 0) {
				new AlertDialog.Builder(context).setIcon(null).setTitle("温馨提示")
						.setMessage(TradeConfig.getQuoteServerUnavailable()).setNegativeButton("确定", null)
						.show();
				break;
			}
			String selectedCode = session.getCurrentQuoteCode();
			String selectedName = session.getCurrentName();
			if ((session.optionHandler.isActive()) || ((session.state&0xff00) == 29184)){
				selectedCode = session.optionHandler.getCode();
				selectedName = session.optionHandler.getName();
			}
			if(selectedCode !=null && !"".equals(selectedCode)){
				NewsView.setDefaultColor(256);
				session.clearHeader();
				// The info request is sent before JQuoteF10 opens, so that screen gets the reply
				// for this contract.
				session.sendInfoIndex(1, "201", 100, selectedCode.trim(), selectedName.trim().toLowerCase());
				JMarketView.instance.openActivity(JQuoteF10.class);
				break;
			}
			ToastUtil.show("当前没有商品！");
			return;
		}

		//预警
		case 481:
		{
			String quoteCode = session.getCurrentQuoteCode();
			// The quote code is parsed as an int to find the security; market type 20 cannot take
			// a warning.
			if(SecurityRegistry.getInstance().find(Integer.parseInt(quoteCode)).marketType == 20) {
				ToastUtil.show("该商品不可设置预警！");
				return;
			}
			showEwsPage();
			break;
		}

		case 499:
			showBlockMenu();
			break;

		case 500:
			showCodeDialog();
			break;

		// Toggles the current block as start page: if it is already the type 1 start page it goes
		// back to 默认; otherwise startType 1 is set, and a custom block stores currentCode +
		// customPageBase, the form openPage(-1) detects by startPage >= customPageBase.
		case 4120:
		{
			String pageName;
			if(session.isCustomBlock(session.currentCode)) {
				pageName = TradeSession.getCustomBlockName(session.currentCode);
			}else{
				pageName = symbolList[session.pageOffset];
			}
			if(TradeConfig.getSessionState().settings.startType == 1 && TradeConfig.currentPage == TradeConfig.getSessionState().settings.startPage){
				TradeConfig.getSessionState().settings.startType = 0;
				TradeConfig.getSessionState().settings.startName = "默认";
				ToastUtil.show("已取消" + pageName + "为启动页！");
			}else{
				TradeConfig.getSessionState().settings.startType = 1;
				ToastUtil.show("已设置"+ pageName + "为启动页！");
				TradeConfig.getSessionState().settings.startName = pageName;
				if(session.isCustomBlock(session.currentCode)) {
					TradeConfig.getSessionState().settings.startPage = session.currentCode + TradeConfig.customPageBase;
				}else {
					TradeConfig.getSessionState().settings.startPage = TradeConfig.currentPage;
				}
			}
			TradeConfig.getSessionState().settings.save();
			break;
		}

		// Self-select start page: on a custom page it toggles type 1 like 4120; otherwise it
		// toggles startType 2 on and off.
		case 4121:
			if(TradeConfig.currentPage >= TradeConfig.customPageBase){
				if(TradeConfig.getSessionState().settings.startType == 1 && TradeConfig.currentPage == TradeConfig.getSessionState().settings.startPage){
					TradeConfig.getSessionState().settings.startType = 0;
					TradeConfig.getSessionState().settings.startName = "默认";
					ToastUtil.show("已取消" + "主力行情" + "为启动页！");
				}else{
					TradeConfig.getSessionState().settings.startType = 1;
					ToastUtil.show("已设置" + "主力行情" + "为启动页！");
					TradeConfig.getSessionState().settings.startOption = 0;
					TradeConfig.getSessionState().settings.startName = "主力行情";
					if(session.isCustomBlock(session.currentCode)) {
						TradeConfig.getSessionState().settings.startPage = session.currentCode + TradeConfig.customPageBase;
					}else {
						TradeConfig.getSessionState().settings.startPage = TradeConfig.currentPage;
					}
				}
			}else{
				if(TradeConfig.getSessionState().settings.startType == 2){
					TradeConfig.getSessionState().settings.startType = 0;
					ToastUtil.show("已取消自选为启动页！");
					TradeConfig.getSessionState().settings.startName = "默认";
				}else{
					TradeConfig.getSessionState().settings.startType = 2;
					TradeConfig.getSessionState().settings.startName = "自选";
					ToastUtil.show("已设置自选为启动页！");
				}
			}
			TradeConfig.getSessionState().settings.save();
			break;

		// Option block start page toggle using startType 3 with startOption 1; it is refused while
		// the option page (29184) is shown.
		case 4122:
		{
			if((session.state&0xff00) == 29184) {
				ToastUtil.show("无法设置期货期权为启动页！");
				return;
			}
			String pageName = "主力行情";
			if(TradeConfig.currentPage >= TradeConfig.customPageBase) {
				if(session.isCustomBlock(session.currentCode)) {
					pageName = TradeSession.getCustomBlockName(session.currentCode);
				}
				if(TradeConfig.getSessionState().settings.startType == 1 && TradeConfig.currentPage == TradeConfig.getSessionState().settings.startPage){
					TradeConfig.getSessionState().settings.startType = 0;
					TradeConfig.getSessionState().settings.startName = "默认";
					ToastUtil.show("已取消" + pageName + "为启动页！");
				} else {
					TradeConfig.getSessionState().settings.startType = 1;
					ToastUtil.show("已设置" + pageName + "为启动页！");
					TradeConfig.getSessionState().settings.startOption = 0;
					TradeConfig.getSessionState().settings.startName = pageName;
					if(session.isCustomBlock(session.currentCode)) {
						TradeConfig.getSessionState().settings.startPage = session.currentCode + TradeConfig.customPageBase;
					} else {
						TradeConfig.getSessionState().settings.startPage = TradeConfig.currentPage;
					}
				}
			} else if (TradeConfig.getSessionState().settings.startType == 3 && TradeConfig.currentPage == TradeConfig.getSessionState().settings.startPage){
				TradeConfig.getSessionState().settings.startType = 0;
				TradeConfig.getSessionState().settings.startName = "默认";
				ToastUtil.show("已取消主力行情为启动页！");
			} else {
				TradeConfig.getSessionState().settings.startType = 3;
				ToastUtil.show("已设置主力行情为启动页！");
				TradeConfig.getSessionState().settings.startOption = 1;
				TradeConfig.getSessionState().settings.startName = "主力行情";
				TradeConfig.getSessionState().settings.startPage = TradeConfig.currentPage;
			}
			TradeConfig.getSessionState().settings.save();
			break;
		}

		case 28672:
			session.cachedItems = null;
			openPage(0);
			JMarketView.instance.scrollIndex = 0;
			break;

		// Only builds the update painter; the state is left unchanged.
		case 29184:
			if (updateView == null) {
				updateView = new UpdateView(session, this);
			}
			break;

		case 33792:
			ToastUtil.send(86);
			showTimeQuote();
			break;

		case 35072:
			ToastUtil.send(86);
			showKline(QuoteConfig.period);
			break;

		// Trade detail page: the mode before it is kept in lastMode, which handleBack returns to.
		// List pages clear their selection first.
		case 36608:
		{
			ToastUtil.send(86);
			lastMode = session.state & 0xff00;
			session.stopRefresh();
			if(((session.state & 0xff00) == 34816) || ((session.state & 0xff00) == 28672)) {
				session.listHandler.selection = null;
			}
			// A false return leaves the state unchanged and shows that there is no contract.
			boolean loaded = session.openChartView();
			if(!loaded)
			{
				ToastUtil.show("当前没有商品！");
				break;
			}
			session.state = 36608;
			if(tradeView == null)
				tradeView = new TradeQuoteView(session, this);
			else
				tradeView.reset();
			// openChartView cleared the deals before asking: a reply may already be in
			if(loaded)
				ToastUtil.send(86);
			break;
		}

		default:
			break;
		}
		scheduleRedraw();
	}

	/**
	 * Icons for the current state; on list pages the start-page icon shows undolaunch when the
	 * page is already the start page and setlaunch otherwise.
	 */
	public final int[] getMenuIcons(){
		int icons[] = null;
		switch(session.state & 0xff00)
		{
		case 28672:
		case 34816:
		{
			QuoteAdapter quoteadapter = listAdapter;
			if((quoteadapter.session.state & 0xff00) == 28672)
			{
				// On self-select, startType 2, or a type 1 start page equal to currentPage, picks
				// the undolaunch icon.
				if(TradeConfig.getSessionState().settings.startType == 2) {
					icons = (new int[] {
							R.drawable.icon_menu_refresh,
							R.drawable.icon_menu_search,
							R.drawable.icon_menu_delete_sel,
							R.drawable.icon_menu_up,
							R.drawable.icon_menu_down,
							R.drawable.icon_menu_price,
							R.drawable.icon_menu_rise,
							R.drawable.icon_menu_undolaunch,
							R.drawable.icon_menu_f10,
							R.drawable.icon_menu_warning
					});
					break;
				}
				if(TradeConfig.getSessionState().settings.startType == 1 && TradeConfig.currentPage == TradeConfig.getSessionState().settings.startPage){
					icons = (new int[] {
							R.drawable.icon_menu_refresh,
							R.drawable.icon_menu_search,
							R.drawable.icon_menu_delete_sel,
							R.drawable.icon_menu_up,
							R.drawable.icon_menu_down,
							R.drawable.icon_menu_price,
							R.drawable.icon_menu_rise,
							R.drawable.icon_menu_undolaunch,
							R.drawable.icon_menu_f10,
							R.drawable.icon_menu_warning
					});
					break;
				}
				icons = (new int[] {
						R.drawable.icon_menu_refresh,
						R.drawable.icon_menu_search,
						R.drawable.icon_menu_delete_sel,
						R.drawable.icon_menu_up,
						R.drawable.icon_menu_down,
						R.drawable.icon_menu_price,
						R.drawable.icon_menu_rise,
						R.drawable.icon_menu_setlaunch,
						R.drawable.icon_menu_f10,
						R.drawable.icon_menu_warning
				});
				break;
			}
			// A block page counts as start page when it is the type 1 start page, or when it is
			// the option block with startType 3 and startOption 1.
			if(quoteadapter.session.pageOffset != -2 && TradeConfig.getSessionState().settings.startType == 1 && TradeConfig.currentPage == TradeConfig.getSessionState().settings.startPage
					|| quoteadapter.session.pageOffset == -2 && TradeConfig.getSessionState().settings.startType == 3 && TradeConfig.getSessionState().settings.startOption == 1){
				// For the option block this also needs currentPage equal to startPage; if it is
				// not, no icons are set here and the setlaunch set below is used.
				if(quoteadapter.session.pageOffset != -2 || TradeConfig.getSessionState().settings.startType != 3 || TradeConfig.getSessionState().settings.startOption != 1
						|| TradeConfig.currentPage == TradeConfig.getSessionState().settings.startPage){
					icons = (new int[] {
							R.drawable.icon_menu_refresh,
							R.drawable.icon_menu_search,
							R.drawable.icon_menu_add_sel,
							R.drawable.icon_menu_rise,
							R.drawable.icon_menu_price,
							R.drawable.icon_menu_undolaunch,
							R.drawable.icon_menu_f10,
							R.drawable.icon_menu_warning
					});
					break;
				}
			}else if(TradeConfig.getSessionState().settings.startType == 1 && TradeConfig.currentPage == TradeConfig.getSessionState().settings.startPage){
				icons = (new int[] {
						R.drawable.icon_menu_refresh,
						R.drawable.icon_menu_search,
						R.drawable.icon_menu_add_sel,
						R.drawable.icon_menu_rise,
						R.drawable.icon_menu_price,
						R.drawable.icon_menu_undolaunch,
						R.drawable.icon_menu_f10,
						R.drawable.icon_menu_warning
				});
				break;
			}
			icons = (new int[] {
					R.drawable.icon_menu_refresh,
					R.drawable.icon_menu_search,
					R.drawable.icon_menu_add_sel,
					R.drawable.icon_menu_rise,
					R.drawable.icon_menu_price,
					R.drawable.icon_menu_setlaunch,
					R.drawable.icon_menu_f10,
					R.drawable.icon_menu_warning
			});
			break;
		}

		case 28928:
			icons = (new int[] {
					R.drawable.icon_menu_refresh,
					R.drawable.icon_menu_search,
					R.drawable.icon_menu_add_sel,
					R.drawable.icon_menu_price,
					R.drawable.icon_menu_f10,
					R.drawable.icon_menu_warning
			});
			break;

		case 29184:
			icons = (new int[] {
					R.drawable.icon_menu_refresh,
					R.drawable.icon_menu_search,
					R.drawable.icon_menu_add_sel,
					R.drawable.icon_menu_rise,
					R.drawable.icon_menu_price,
					R.drawable.icon_menu_setlaunch,
					R.drawable.icon_menu_f10,
					R.drawable.icon_menu_warning
			});
			break;

		case 33792:
			icons = TimeQuoteView.getMenuIcons();
			break;

		case 35072:
			icons = ChartQuoteView.getMenuIcons();
			break;

		case 36608:
			icons = (new int[] {
					R.drawable.icon_menu_refresh,
					R.drawable.icon_menu_search,
					R.drawable.icon_menu_add_sel
			});
			break;

		default:
			break;
		}
		if(icons == null){
			icons = new int[] {
					R.drawable.icon_menu_update,
					R.drawable.icon_menu_checktrans,
					R.drawable.icon_menu_system,
					R.drawable.icon_menu_token,
					R.drawable.icon_menu_changepwd,
					R.drawable.icon_menu_deal_setup,
					R.drawable.icon_menu_help,
					R.drawable.icon_menu_price,
					R.drawable.icon_menu_exit
			};
			if(context.getString(R.string.opentoken).equals("0")){
				icons = new int[] {
						R.drawable.icon_menu_update,
						R.drawable.icon_menu_checktrans,
						R.drawable.icon_menu_system,
						R.drawable.icon_menu_changepwd,
						R.drawable.icon_menu_deal_setup,
						R.drawable.icon_menu_help,
						R.drawable.icon_menu_price,
						R.drawable.icon_menu_exit
				};
			}
		}
		return icons;
	}

	/**
	 * Arrow keys move the list selection or the K-line cursor and zoom (up zooms in, down zooms
	 * out); left and right on the time-share chart step the selection; center runs openTradeEntry.
	 */
	public final void handleKey(int keyCode)
	{
		// No case in the switch below matches KEYCODE_BACK, so back only runs handleBack.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			handleBack();
		}
		if(session != null) {
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_DPAD_UP:
				switch(session.state & 0xff00)
				{
				case 28672:
					listAdapter.moveUp();
					break;
				case 34816:
					listAdapter.moveUp();
					// Reaching the end of a block list moves to the next page and refreshes it; a
					// negative page index only sends code 87.
					if(listAdapter.atEnd){
						if(session.listHandler.pageIndex >= 0){
							session.listHandler.pageIndex++;
							session.refreshCurrent();
						}else{
							ToastUtil.send(87);
						}
					}
					break;
				case 35072:
					klineView.zoomInStep();
					break;
				default:
					break;
				}
				break;

			case KeyEvent.KEYCODE_DPAD_DOWN:
				switch(session.state & 0xff00)
				{
				case 28672:
				case 34816:
					listAdapter.moveDown();
					break;
				case 35072:
					klineView.zoomOutStep();
					break;
				default:
					break;
				}
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				switch(session.state & 0xff00)
				{
				case 28672:
				case 34816:
					listAdapter.moveLeft();
					break;
				case 33792:
					quoteChart.selectPrevious();
					break;
				case 35072:
					klineView.moveCursorLeft();
					break;
				default:
					break;
				}
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				switch(session.state & 0xff00)
				{
				case 28672:
				case 34816:
					listAdapter.moveRight();
					break;
				case 33792:
					quoteChart.selectNext();
					break;
				case 35072:
					klineView.moveCursorRight();
					break;
				default:
					break;
				}
				break;

			case KeyEvent.KEYCODE_DPAD_CENTER:
				ToastUtil.send(86);
				switch(session.state & 0xff00){
				case 28672:
				case 34816:
					openTradeEntry();
					break;
				default:
					openTradeEntry();
					break;
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Titles line up with getActionIds; on self-select the start-page title depends only on
	 * startType 2, and on block pages on the same start-page test as the icons without the extra
	 * currentPage check.
	 */
	public final String[] getMenuTitles()
	{
		String titles[] = null;
		switch(session.state & 0xff00)
		{
		case 28672:
		case 34816:
		{
			QuoteAdapter quoteadapter = listAdapter;
			if((quoteadapter.session.state & 0xff00) == 28672)
			{
				if(TradeConfig.getSessionState().settings.startType == 2) {
					titles = (new String[] { "刷新行情", "商品搜索", "删除自选", "上移自选", "下移自选", "成交明细", "抬头设置", "取消启动", "F10", "预警"});
					break;
				}
				titles = (new String[] { "刷新行情", "商品搜索", "删除自选", "上移自选", "下移自选", "成交明细", "抬头设置", "设为启动页", "F10", "预警"});
				break;
			}
			if(quoteadapter.session.pageOffset != -2 && TradeConfig.getSessionState().settings.startType == 1 && TradeConfig.currentPage == TradeConfig.getSessionState().settings.startPage
					|| quoteadapter.session.pageOffset == -2 && TradeConfig.getSessionState().settings.startType == 3 && TradeConfig.getSessionState().settings.startOption == 1){
				titles = (new String[] { "刷新行情", "商品搜索", "添加自选", "抬头设置", "成交明细", "取消启动页","F10", "预警"});
				break;
			}
			titles = (new String[] { "刷新行情", "商品搜索", "添加自选", "抬头设置", "成交明细", "设为启动页","F10", "预警"});
			break;
		}

		case 28928:
			titles = (new String[] {
					"刷新", "商品搜索", "添加自选", "成交明细","F10", "预警"
			});
			break;

		case 29184:
			titles = (new String[] {
					"刷新行情", "商品搜索", "添加自选", "抬头设置", "成交明细", "设为启动页", "F10", "预警"
			});
			break;

		case 33792:
			titles = TimeQuoteView.getMenuTitles();
			break;

		case 35072:
			titles = ChartQuoteView.getMenuTitles();
			break;

		case 36608:
			titles = (new String[] {
					"刷新行情", "商品搜索", "添加自选"
			});
			break;

		default:
			break;
		}
		if(titles == null){
			titles = new String[] {
					"软件升级",
					"流量统计",
					"系统信息",
					"令牌管理",
					"修改密码",
					"参数设置",
					"新手指引",
					"板块菜单",
					"退出登录"
			};
			if(context.getString(R.string.opentoken).equals("0")){
				titles = new String[] {
						"软件升级",
						"流量统计",
						"系统信息",
						"修改密码",
						"参数设置",
						"新手指引",
						"板块菜单",
						"退出登录"
				};
			}
		}
		return titles;
	}

	/**
	 * Returns from the news page: toasts go to the market activity again, the saved mode becomes
	 * the state, and the tabs and mode are applied again.
	 */
	public final void restoreMode()
	{
		ToastUtil.activity = JMarketView.instance;
		JMarketView.displayMode = 2;
		session.state = savedMode;
		TradeConfig.notifyState = 0;
		JMarketView.instance.resetTabs();
		JMarketView.instance.applyMode(session.state);
	}

	/**
	 * The first BACK press (down, repeat 0) is consumed without reaching super, so onKeyDown never
	 * sees it; repeats and the BACK release go through super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			return event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 ? true : super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Market mode: state 36864 with displayMode 1, so onDraw and the input handlers skip all page
	 * painters; the app title and menu come back.
	 */
	public final void enterMarketMode()
	{
		TradeConfig.notifyState = 0;
		session.state = 36864;
		JMarketView.displayMode = 1;
		JMarketView.instance.newsPanel.setVisibility(View.GONE);
		JMarketView.instance.setTitleText(getResources().getString(R.string.app_name));
		JMarketView.instance.showMenu();
		refreshMarket();
	}

	public final void refreshMarket(){
		JMarketView.instance.applyMode(session.state);
	}

	/**
	 * Only posts repeatTask to mainHandler, so any thread may call it.
	 */
	public final void scheduleRedraw()
	{
		mainHandler.post(repeatTask);
	}

	/**
	 * A snapshot is taken only while session.cachedItems is null, and callers clear it to force a
	 * new one. The count is capped at ScreenMetrics.pageSize, so 35 listed items with a page size
	 * of 20 give 20 copies. When the option quote is active, all of its items are copied instead.
	 */
	public final void saveItems()
	{
		BlockItem items[];
		if(session.cachedItems == null)
		{
			int count = session.listHandler.getCount();
			int pageSize = ScreenMetrics.pageSize;
			if(count >= pageSize){
				count = pageSize;
			}
			session.cachedItems = new BlockItem[count];
			items = session.listHandler.items;
			// With the option quote active, the capped array is replaced by one as long as all
			// option items.
			if(session.optionHandler.isActive()){
				items = session.optionHandler.getItems();
				count = items.length;
				session.cachedItems = new BlockItem[count];
			}
			for(int i = 0; i < count; i++)
			{
				// Each entry is copied into a fresh BlockItem so the snapshot does not follow
				// later changes to the live list.
				session.cachedItems[i] = new BlockItem();
				session.cachedItems[i].copyFrom(items[i]);
			}
			// The activity's itemCount follows the snapshot size.
			JMarketView.instance.itemCount = count;
		}
	}

	//主界面进入资讯模式
	public final void enterTradeMode(){
		JMarketView.instance.showSection(0);
		keyState.setNewsMode(3842);
		JMarketView jm = JMarketView.instance;
		NewsView newsview = jm.getNewsView();
		PageIndicatorView pageindicatorview = jm.getPageIndicator();
		NewsView.setDefaultColor(28928);
		newsview.setPage(newsview.getPage());
		pageindicatorview.setPage(2);
		NewsHandler account = session.newsHandler;
		if ((account != null) && (account.getCurrentView() != newsview)) {
			account.clear();
		}
		handleQuoteSelect(3842);
		// State set again after handleQuoteSelect, then applied to the activity, which is locked
		// to portrait (orientation 1).
		session.state = 28928;
		jm.applyMode(session.state);
		jm.showPage(jm.currentPage());
		jm.setRequestedOrientation(1);
	}

	/**
	 * Trade news mode 3843: same order as enterTradeMode but with the trade news view and without
	 * clearing the handler.
	 */
	public final void enterTradeModeNormal(){
		keyState.setNewsMode(3843);
		JMarketView jm = JMarketView.instance;
		NewsView newsview = jm.getTradeNewsView();
		NewsView.setDefaultColor(28928);
		newsview.setPage(newsview.getPage());
		handleQuoteSelect(3843);
		session.state = 28928;
		jm.applyMode(session.state);
		jm.showPage(newsview.getPage());
		jm.setRequestedOrientation(1);
	}

	/**
	 * 初始化图表设置
	 */
	public final void initChartOptions(){
		ChartQuoteView.chartTypes = (new int[] {
				440, 441, 442, 443, 444, 445, 446, 447, 448, 449,
				450, 451, 452, 453, 454, 455, 456, 457, 458, 459,
				460
		});
		ChartQuoteView.shownIndicators = (new int[] {
				440, 441, 442, 443, 444
		});
		String norm[] = { "VOL", "MACD", "KDJ","DMA", "RSI"};
		TradeConfig.getSessionState().normSettings.names = getResources().getStringArray(R.array.Norm);
		TradeConfig.getSessionState().normSettings.shortNames = norm;
		TradeConfig.getSessionState().normSettings.allIds = ChartQuoteView.chartTypes;
		TradeConfig.getSessionState().normSettings.selectedIds = ChartQuoteView.shownIndicators;
		TradeConfig.getSessionState().normSettings.save();
	}

	/**
	 * Only the K-line state refreshes its painter; other states do nothing.
	 */
	public final void updateChartState()
	{
		switch(session.state & 0xff00)
		{
		case 35072:
			if(klineView != null)
				klineView.refresh();
			break;

		default:
			break;
		}
	}

	//返回操作
	public final boolean handleBack(){
		if(JMarketView.instance.backPending){
			JMarketView.instance.backPending = false;
		}

		ToastUtil.send(87);

		switch(session.state & 0xff00)
		{
		// List pages go back to market mode with paging, selection and scroll reset.
		case 28672:
		case 34816:
			session.cachedItems = null;
			session.stopRefresh();
			enterMarketMode();
			session.setQuoteTarget(null);
			session.listHandler.resetList(true);
			session.listHandler.pageIndex = 0;
			session.listHandler.selectedRow = 0;
			JMarketView.instance.scrollIndex = 0;
			JMarketView.instance.showSection(0);
			break;

		case 28928:
		{
			int newsMode = keyState.getNewsMode();
			// In news mode the quote page opens again only when the news view reports it cannot
			// refresh.
			if(newsMode == 3843){
				if(!JMarketView.instance.getTradeNewsView().canRefresh()){
					returnToQuotePage();
				}
				break;
			}
			if(newsMode == 3842 && !JMarketView.instance.getNewsView().canRefresh()){
				returnToQuotePage();
			}
			break;
		}

		// The option quote is switched off and the case falls into default; since Java matches
		// cases by value, the default placed here does not catch the chart and detail cases below.
		case 29184:
			JMarketView.instance.quoteModel.optionHandler.setActive(false);
			// fall through
		default:
			session.cachedItems = null;
			enterMarketMode();
			break;

		// Charts return to the list they came from through handleRefresh, then the K-line handler
		// is switched off.
		case 33792:
		case 35072:
			session.cachedItems = null;
			session.stopRefresh();
			handleRefresh();
			if(klineView != null) {
				if(session.klineHandler != null) session.klineHandler.active = false;
			}
			break;

		// The detail page goes back to lastMode: list pages reopen, news pages reopen in their
		// news mode, charts reopen, and other modes go to returnToQuotePage.
		case 36608:
			switch (lastMode) {
			case 4122:
				session.cachedItems = null;
				openPage(1);
				break;
			case 28672:
				session.cachedItems = null;
				openPage(0);
				break;
			case 28928:
				switch (keyState.getNewsMode()) {
				case 3842:
					enterTradeMode();
					break;
				default:
					enterTradeModeNormal();
					break;
				}
				break;
			case 29184:
				ToastUtil.send(1122);
				break;
			case 33792:
				showTimeQuote();
				break;
			case 35072:
				showKline(QuoteConfig.period);
				break;
			default:
				//行情函数页面
				returnToQuotePage();
				break;
			}
			JMarketView.instance.applyMode(lastMode);
			break;

		case 36864:
			session.cachedItems = null;
			// In market mode, back only sends code 12345 through ToastUtil.
			ToastUtil.send(12345);
			break;
		}
		scheduleRedraw();
		return true;
	}

	/**
	 *  返回页面处理操作
	 */
	public final boolean handleRefresh(){
		boolean handled = false;
		if(session.listHandler.source == 0){
			session.listHandler.source = 0;
			enterSelfSelect(false);
		}else if(session.listHandler.source == 1){
			if(session.listHandler.sortMode){
				session.stopRefresh();
				session.state = 34816;
				if(listAdapter == null)
				{
					listAdapter = new QuoteAdapter(session, this);
				}
				listAdapter.reset();
				// The ranking starts at pageIndex * pageSize, e.g. page 2 with 20 rows per page
				// gives offset 40.
				handled = session.requestRanking(session.byteFlag, session.errorCode, (byte)session.listHandler.sortColumn, session.listHandler.sortOrder, session.listHandler.pageIndex * ScreenMetrics.pageSize, ScreenMetrics.requestCount);
			}else{
				showBlock(session.pageOffset, false);
				handled = false;
			}
			JMarketView.instance.showSection(0);
		}else if(session.listHandler.source == 3){
			ToastUtil.send(1122);
		}else{
			session.state = 34816;
			session.stopRefresh();
			if(listAdapter == null)
			{
				listAdapter = new QuoteAdapter(session, this);
			}
			listAdapter.restore();
			session.pollQuotes(); // the restored list's quotes anew, as the poll asks them
			JMarketView.instance.showSection(0);
		}
		session.listHandler.stale = true;
		return handled;
	}

	/**
	 * 弹出列表搜索商品代码
	 */
	public final void showCodeDialog(){
		inflater = LayoutInflater.from(context);
		codeLayout = (LinearLayout) inflater.inflate(R.layout.layout_enter_code_dialog,null);
		View codeView = codeLayout;
		menuLevel = 1;
		shanghaiNames = getResources().getStringArray(R.array.shanghai);
		dalianNames = getResources().getStringArray(R.array.dalian);
		zhengzhouNames = getResources().getStringArray(R.array.zhengzhou);
		shanghaiCodes= getResources().getStringArray(R.array.sh);
		dalianCodes = getResources().getStringArray(R.array.dl);
		zhengzhouCodes = getResources().getStringArray(R.array.zz);
		zhongjinNames = getResources().getStringArray(R.array.zhongjin);
		zhongjinCodes = getResources().getStringArray(R.array.zj);
		//初始化编辑框
		codeInput = ((EditText) codeView.findViewById(R.id.username_edit));
		//拦截默认软键盘的弹出
		codeInput.setInputType(InputType.TYPE_NULL);
		numberPad = (TableLayout) codeView.findViewById(R.id.TableLayout01);
		letterPadTop = (TableLayout) codeView.findViewById(R.id.TableLayout02);
		letterPadBottom = (TableLayout) codeView.findViewById(R.id.TableLayout03);
		blockLayout = (LinearLayout) codeView.findViewById(R.id.innerlayout);
		blockScroll = (HorizontalScrollView) codeView.findViewById(R.id.listhorblock);

		// Without quote right, the built-in lists stand in for server sub-markets.
		if(TradeConfig.getSessionState().settings.quoteRight == 0 ){
			//无权限 加载默认
			isDefaultList = true;
		}else{
			isDefaultList = false;
		}
		loadBlocks(3000,isDefaultList);
		//快捷按钮
		btn0 = (Button) codeView.findViewById(R.id.Btn0);
		btn1 = (Button) codeView.findViewById(R.id.Btn1);
		btn2 = (Button) codeView.findViewById(R.id.Btn2);
		btn3 = (Button) codeView.findViewById(R.id.Btn3);
		btn4 = (Button) codeView.findViewById(R.id.Btn4);
		btn5 = (Button) codeView.findViewById(R.id.Btn5);
		btn6 = (Button) codeView.findViewById(R.id.Btn6);
		btn7 = (Button) codeView.findViewById(R.id.Btn7);
		btn8 = (Button) codeView.findViewById(R.id.Btn8);
		btn9 = (Button) codeView.findViewById(R.id.Btn9);
		btn399001 = (Button) codeView.findViewById(R.id.Btn04);
		btnDot = (Button) codeView.findViewById(R.id.Btndian);
		btnCancel = (Button) codeView.findViewById(R.id.Btncancel);
		deleteButton = (ImageButton) codeView.findViewById(R.id.Btndel);
		btnSh = (Button) codeView.findViewById(R.id.Btnsh);
		btnDl = (Button) codeView.findViewById(R.id.Btndl);
		btnZz = (Button) codeView.findViewById(R.id.Btnzz);
		btnZj = (Button) codeView.findViewById(R.id.Btnzj);
		btnZimu = (Button) codeView.findViewById(R.id.Btnzimu);
		btnZimu.setOnClickListener(buttonListener);
		btn000001 = (Button) codeView.findViewById(R.id.Btn03);
		btnSh.setOnClickListener(buttonListener);
		btnDl.setOnClickListener(buttonListener);
		btnZz.setOnClickListener(buttonListener);
		btnZj.setOnClickListener(buttonListener);
		btn0.setOnClickListener(buttonListener);
		btn1.setOnClickListener(buttonListener);
		btn2.setOnClickListener(buttonListener);
		btn3.setOnClickListener(buttonListener);
		btn4.setOnClickListener(buttonListener);
		btn5.setOnClickListener(buttonListener);
		btn6.setOnClickListener(buttonListener);
		btn7.setOnClickListener(buttonListener);
		btn8.setOnClickListener(buttonListener);
		btn9.setOnClickListener(buttonListener);
		btn399001.setOnClickListener(buttonListener);
		btn000001.setOnClickListener(buttonListener);
		btnCancel.setOnClickListener(buttonListener);
		btnDot.setOnClickListener(buttonListener);
		deleteButton.setOnClickListener(buttonListener);

		btnA = (Button) codeView.findViewById(R.id.ABtn);
		btnB = (Button) codeView.findViewById(R.id.BBtn);
		btnC = (Button) codeView.findViewById(R.id.CBtn);
		btnD = (Button) codeView.findViewById(R.id.DBtn);
		btnE = (Button) codeView.findViewById(R.id.EBtn);
		btnF = (Button) codeView.findViewById(R.id.FBtn);
		btnG = (Button) codeView.findViewById(R.id.GBtn);
		btnH = (Button) codeView.findViewById(R.id.HBtn);
		btnI = (Button) codeView.findViewById(R.id.IBtn);
		btnJ = (Button) codeView.findViewById(R.id.JBtn);
		btnK = (Button) codeView.findViewById(R.id.KBtn);
		btnL = (Button) codeView.findViewById(R.id.LBtn);
		btnM = (Button) codeView.findViewById(R.id.MBtn);
		btnN = (Button) codeView.findViewById(R.id.NBtn);
		btnO = (Button) codeView.findViewById(R.id.OBtn);
		btnP = (Button) codeView.findViewById(R.id.PBtn);
		btnQ = (Button) codeView.findViewById(R.id.QBtn);
		btnR = (Button) codeView.findViewById(R.id.RBtn);
		btnS = (Button) codeView.findViewById(R.id.SBtn);
		btnT = (Button) codeView.findViewById(R.id.TBtn);
		btnU = (Button) codeView.findViewById(R.id.UBtn);
		btnV = (Button) codeView.findViewById(R.id.VBtn);
		btnW = (Button) codeView.findViewById(R.id.WBtn);
		btnX = (Button) codeView.findViewById(R.id.XBtn);
		btnY = (Button) codeView.findViewById(R.id.YBtn);
		btnZ = (Button) codeView.findViewById(R.id.ZBtn);
		letterDeleteButton = (ImageButton) codeView.findViewById(R.id.deleteBtn);
		cancelButton = (Button) codeView.findViewById(R.id.cancelBtn);
		numberButton = (Button) codeView.findViewById(R.id.numberBtn);
		numberButton.setOnClickListener(buttonListener);
		btnA.setOnClickListener(buttonListener);
		btnB.setOnClickListener(buttonListener);
		btnC.setOnClickListener(buttonListener);
		btnD.setOnClickListener(buttonListener);
		btnE.setOnClickListener(buttonListener);
		btnF.setOnClickListener(buttonListener);
		btnG.setOnClickListener(buttonListener);
		btnH.setOnClickListener(buttonListener);
		btnI.setOnClickListener(buttonListener);
		btnJ.setOnClickListener(buttonListener);
		btnK.setOnClickListener(buttonListener);
		btnL.setOnClickListener(buttonListener);
		btnM.setOnClickListener(buttonListener);
		btnN.setOnClickListener(buttonListener);
		btnO.setOnClickListener(buttonListener);
		btnP.setOnClickListener(buttonListener);
		btnQ.setOnClickListener(buttonListener);
		btnR.setOnClickListener(buttonListener);
		btnS.setOnClickListener(buttonListener);
		btnT.setOnClickListener(buttonListener);
		btnU.setOnClickListener(buttonListener);
		btnV.setOnClickListener(buttonListener);
		btnW.setOnClickListener(buttonListener);
		btnX.setOnClickListener(buttonListener);
		btnY.setOnClickListener(buttonListener);
		btnZ.setOnClickListener(buttonListener);
		letterDeleteButton.setOnClickListener(buttonListener);
		cancelButton.setOnClickListener(buttonListener);

		// Query, back and key events go to their listener classes, which read codeInput and the
		// fields set above.
		codeDialog = new AlertDialog.Builder(context)
				.setTitle("代码查询")
				.setIcon(null)
				.setView(codeLayout)
				.setPositiveButton( "查询", new CodeQueryListener(this))
				.setNegativeButton("返回", new CodeQueryCloseListener(this))
				.setOnKeyListener(new CodeDialogKeyListener(this))
				.create();
		codeDialog.show();
	}

	/**
	 * Draws the painter for the current state only in displayMode 2; missing painters are built on
	 * first draw, except the detail view, which handleAction creates.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		this.canvas = canvas;
		try{
			super.onDraw(canvas);

			switch(JMarketView.displayMode)
			{
			case 2:
			{
				switch(session.state & 0xff00){
				case 28672:
				case 34816:
					if(listAdapter == null){
						listAdapter = new QuoteAdapter(session, this);
					}
					listAdapter.draw(canvas, paint);
					break;

				case 29184:
					if(updateView == null){
						updateView = new UpdateView(session, this);
					}
					updateView.draw(canvas, paint);
					break;

				case 33792:
					if(quoteChart == null){
						quoteChart = new TimeQuoteView(session, this);
					}
					quoteChart.draw(canvas, paint);
					break;

				case 35072:
					if(klineView == null){
						klineView = new ChartQuoteView(session, this);
						klineView.reset();
					}
					klineView.draw(canvas, paint);
					break;

				case 36608:
					tradeView.draw(canvas, paint);
					break;

				default:
					break;
				}
				break;
			}
			default:
				break;
			}
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Keys reach handleKey only while a page is shown, and super still sees every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(JMarketView.displayMode)
		{
		case 2:
			handleKey(keyCode);
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Records the down point (and zeroes the move point) on ACTION_DOWN, and the latest point and
	 * action on every other event, for handleTouchSwipe. Down starts the repeat timer; up and
	 * cancel stop it and reset touchState. Every event posts a redraw.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float xPos = event.getX();
		float yPos = event.getY();
		// Read once, the first time any instance gets a touch, and kept in the shared touchState.
		if(touchState.maxFlingVelocity == 0) {
			touchState.maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
		}
		lastEvent = event;
		TouchState state = touchState;
		if(event != null){
			float x = event.getX();
			float y = event.getY();
			int action = event.getAction();
			switch(action){
			case MotionEvent.ACTION_DOWN:
				state.downX = 0.0F;
				state.downY = 0.0F;
				state.moveX = 0.0F;
				state.moveY = 0.0F;
				state.action = 0;
				state.downX = x;
				state.downY = y;
				break;
			default:
				state.moveX = x;
				state.moveY = y;
				state.action = action;
				break;
			}
		}
		// Every event goes into the velocity tracker, so fling speed can be measured.
		touchState.getVelocityTracker().addMovement(event);
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if(JMarketView.displayMode == 2)
			{
				switch(session.state & 0xff00){
				case 28672:
				case 34816:
					listAdapter.onTouchDown(xPos,yPos);
					break;
				case 29184:
					updateView.onTouchDown(xPos, yPos);
					break;
				case 33792:
					quoteChart.onTouchDown(xPos, yPos);
					break;
				case 35072:
					klineView.onTouchDown(xPos, yPos);
					break;
				default:
					break;
				}
			}
			startRepeatTimer();
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			switch(JMarketView.displayMode)
			{
			case 2:
				if(!touchLocked){
					switch(session.state & 0xff00){
					case 28672:
					case 34816:
						listAdapter.onTouchUp(xPos, yPos);
						break;
					case 29184:
						updateView.onTouchUp(xPos, yPos);
						break;
					case 33792:
						// The time-share chart treats the release as a tap.
						quoteChart.onTap(xPos, yPos);
						break;
					case 35072:
						klineView.onTouchUp(xPos, yPos);
						break;
					default:
						break;
					}
				}
				touchLocked = false;
				break;
			default:
				break;
			}
			// Runs in every display mode, so the timer never outlives the gesture.
			stopRepeatTimer();
			touchState.reset();
			break;

		case MotionEvent.ACTION_MOVE:
			// Read under the touchState lock, the same lock handleTouchSwipe takes to set it.
			synchronized(touchState){
				if(touchLocked)
					break;
			}
			if(JMarketView.displayMode == 2)
			{
				switch(session.state & 0xff00){
				case 28672:
				case 34816:
					listAdapter.onTouchMove(xPos, yPos);
					break;
				case 29184:
					updateView.onTouchMove(xPos, yPos);
					break;
				case 33792:
					quoteChart.onTouchMove(xPos, yPos);
					break;
				case 35072:
					klineView.onTouchMove(xPos, yPos);
					break;
				default:
					break;
				}
			}
			break;

		default:
			break;
		}

		scheduleRedraw();
		return super.onTouchEvent(event);
	}

	/**
	 * 获取商品代码
	 */
	public final String getCodeText(){
		String codeText = "";
		try{
			codeText = StringUtil.toText(session.getCurrentItem().info.code);
		}catch(Exception e){}
		return codeText;
	}

	//浮动菜单
	public final void showFloatBar() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View btnPanel = inflater.inflate(R.layout.layout_floatbar, null);
		floatBar = new PopupWindow(btnPanel,ScreenMetrics.screenWidth,LinearLayout.LayoutParams.WRAP_CONTENT,true);
		Button quickBuyButton   = (Button) btnPanel.findViewById(R.id.fBtnQuickBuy);
		Button quickSellButton  = (Button) btnPanel.findViewById(R.id.fBtnQuickSell);
		Button warningButton    = (Button) btnPanel.findViewById(R.id.fBtnWarning);
		Button addDelSelButton  = (Button) btnPanel.findViewById(R.id.fBtnAddDelSel);
		Button conditionButton  = (Button) btnPanel.findViewById(R.id.fBtnConditionOrder);

		quickBuyButton.setOnClickListener(floatClickListener);
		quickSellButton.setOnClickListener(floatClickListener);
		warningButton.setOnClickListener(floatClickListener);
		addDelSelButton.setOnClickListener(floatClickListener);
		conditionButton.setOnClickListener(floatClickListener);

		//如果没有商品 不允许点击
		boolean quotePresent = hasQuote();
		quickBuyButton.setEnabled(quotePresent);
		quickSellButton.setEnabled(quotePresent);
		warningButton.setEnabled(quotePresent && canSetWarning());
		conditionButton.setEnabled(quotePresent);

		String addDelSelText = "加自选";
		if(((session.state & 0xff00) == 28672) || (session.containsCurrent())){
			addDelSelText = "删自选";
		}
		addDelSelButton.setText(addDelSelText);
		floatBar.setContentView(btnPanel);
		floatBar.setBackgroundDrawable(new BitmapDrawable());
		int heightValue = (int)getResources().getDimension(R.dimen.customTitleHeight);
		// The bar sits below the selected row plus the title and custom title heights, e.g. 300 +
		// 48 + 56 = 404 px from the top.
		float locationY = ((session.state & 0xff00) == 29184 ? updateView.getSelectedBottom() : listAdapter.getSelectedBottom())
				+ ScreenMetrics.titleHeight + heightValue;
		floatBar.showAtLocation(this, Gravity.TOP, 0, (int)locationY);
	}

	/**
	 * Condition orders need right 701 in the trade account's rights; otherwise a hint is shown and
	 * false returned.
	 */
	public final boolean checkCondition(){
		boolean checkResult = StringUtil.hasRight(JMarketView.instance.tradeAccount.rights, 701);
		if(!checkResult){
			ToastUtil.show(getResources().getString(R.string.condDisableHint), 1110);
		}
		return checkResult;
	}

	/**
	 * Warning settings need quote right; without it only the notice dialog is shown.
	 */
	public final void showEwsPage(){
		if (TradeConfig.getSessionState().settings.quoteRight == 0) {
			new AlertDialog.Builder(context).setIcon(null).setTitle("温馨提示")
			.setMessage(TradeConfig.getQuoteServerUnavailable()).setNegativeButton("确定", null)
			.show();
		} else {
			JMarketView.instance.openActivity(JQuoteEWS.class, 481);
		}
	}

	/**
	 * Parses the current quote code as an int and looks it up; market type 20 cannot take
	 * warnings.
	 */
	public final boolean canSetWarning(){
		String selectedCode = session.getCurrentQuoteCode();
		return SecurityRegistry.getInstance().find(Integer.parseInt(selectedCode)).marketType != 20;
	}

	/**
	 * True only when a quote snapshot exists and its symbol is not empty.
	 */
	protected final boolean hasQuote() {
		PriceSnapshot item = session.buildQuoteInfo();
		return item != null && item.symbol.length() > 0;
	}

	/**
	 * 列表中单击（未移动）时在按下位置弹出菜单
	 */
	public final boolean handleTouchSwipe(){
		boolean handled = true;
		switch(session.state & 0xff00){
		case 28672:
		case 29184:
		case 34816:
			float downX = touchState.downX;
			float downY = touchState.downY;
			// A zero coordinate counts as no recorded point, so a down at x 0 or y 0 never opens
			// the menu.
			if(downX != 0.0F && downY != 0.0F){
				float upX = touchState.moveX;
				float upY = touchState.moveY;
				boolean moved = upX != 0.0F && upY != 0.0F
						&& (Math.abs(downY - upY) > TOUCH_TOLERANCE || Math.abs(downX - upX) > TOUCH_TOLERANCE);
				if(!moved){
					synchronized(touchState){
						touchLocked = true;
					}
					if((session.state & 0xff00) == 29184){
						updateView.showMenuAt(downY);
					}else{
						listAdapter.showMenuAt(downY);
					}
					scheduleRedraw();
					break;
				}
			}
			// fall through
		default:
			handled = false;
			break;
		}
		return handled;
	}

	/** Reloads the indicator lists of the K-line (saved settings, else the defaults). */
	public final void reload() {
		TradeConfig.getSessionState().normSettings.load();
		if(TradeConfig.getSessionState().normSettings.names != null && TradeConfig.getSessionState().normSettings.selectedIds != null
				&& TradeConfig.getSessionState().normSettings.saved != 0){
			ChartQuoteView.chartTypes = TradeConfig.getSessionState().normSettings.allIds;
			ChartQuoteView.shownIndicators = TradeConfig.getSessionState().normSettings.selectedIds;
		}else{
			initChartOptions();
		}
	}

	/** The page painters' layout changed (orientation, panels): lay them out again and redraw. */
	public final void relayout() {
		bounds = new ViewBounds(0.0F, 0.0F, getWidth() > 0 ? getWidth() : ScreenMetrics.screenWidth,
				getHeight() > 0 ? getHeight() : ScreenMetrics.screenHeight - ScreenMetrics.statusBarOffset - ScreenMetrics.titleHeight - ScreenMetrics.bottomHeight);
		scheduleRedraw();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(w > 0 && h > 0){
			bounds = new ViewBounds(0.0F, 0.0F, w, h);
			if(quoteChart != null){
				quoteChart.layout();
			}
			if(klineView != null){
				klineView.updateLayout();
			}
			scheduleRedraw();
		}
	}

	/**
	 * Chart swipe: the contract step rows before (-1) or after (1) the current one in the list
	 * the chart was opened from, wrapping at the ends.
	 */
	public final void showAdjacentContract(int step) {
		if(session != null && session.listHandler.rows != null)
			session.quoteRecords = session.listHandler.rows; // the list the chart came from
		// With no session or an empty list, only code 87 is sent.
		if(session == null || session.quoteRecords == null || session.quoteRecords.length == 0){
			ToastUtil.send(87);
			return;
		}
		int count = session.quoteRecords.length;
		String name = StringUtil.toText(session.getCurrentName()).trim();
		int index = -1;
		for(int i = 0; i < count; i++){
			if(session.quoteRecords[i] != null && StringUtil.toText(session.quoteRecords[i].info.key.code).trim().equals(name)){
				index = i;
				break;
			}
		}
		if(index < 0){
			// A contract not found in the list moves to the first row going forward or the last
			// going back.
			index = step > 0 ? 0 : count - 1;
		}else{
			// Wraps in both directions: with 5 rows, index 4 and step 1 gives 0, and index 0 and
			// step -1 gives (-1 % 5 + 5) % 5 = 4.
			index = ((index + step) % count + count) % count;
		}
		session.selectItem(index);
	}

	/** Another screen's menu covers the view: stop the touch repeat and the pending refreshes. */
	public final void pause() {
		paused = true;
		stopRepeatTimer();
		if(session != null){
			session.stopRefresh();
		}
	}

	/** The covering menu closed: events come to the market screen again. */
	public final void resume() {
		if(paused){
			paused = false;
			ToastUtil.activity = JMarketView.instance;
			scheduleRedraw();
		}
	}

	/** Requests the current page's quotes again (after an order, or when a trade screen asks), as the poll does: the selection stays. */
	public final void reloadQuote() {
		if(session != null && JMarketView.displayMode == 2){
			session.pollQuotes();
		}
		scheduleRedraw();
	}

	/** Name of the selected contract (the option's when the option quote is active). */
	public final String getProductName() {
		if(session == null){
			return "";
		}
		if(session.optionHandler.isActive() || (session.state & 0xff00) == 29184){
			return StringUtil.toText(session.optionHandler.getName()).trim();
		}
		return StringUtil.toText(session.getCurrentName()).trim();
	}

	/** A trade screen opened from the trade menu closed: back to the first menu level. */
	public static void exitTradeMenu() {
		menuLevel = 1;
		if(JMarketView.instance != null && JMarketView.instance.quoteView != null){
			JMarketView.instance.quoteView.scheduleRedraw();
		}
	}

	/** Fills loginInfo from the quote session's login reply. */
	private void fillLoginInfo() {
		loginInfo.quoteServers = session.lines != null ? session.lines : new com.app.quote.protocol.ServerLine[0];
		ArrayList<com.app.quote.protocol.ServerLine> trade = new ArrayList<com.app.quote.protocol.ServerLine>();
		if(session.allLines != null){
			for(int i = 0; i < session.allLines.length; i++){
				if(session.allLines[i] != null && "TD".equals(session.allLines[i].type)){
					trade.add(session.allLines[i]);
				}
			}
		}
		loginInfo.tradeServers = trade.toArray(new com.app.quote.protocol.ServerLine[trade.size()]);
		loginInfo.userName = session.userName;
		loginInfo.organization = session.filterCode;
		loginInfo.expiryDate = session.userInfo != null ? session.userInfo.vt : "";
	}
}
