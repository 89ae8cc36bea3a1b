/*
 * Runs the market screen as a single activity whose static instance and displayMode other classes
 * read. onCreate fixes the session and orientation before inflating, builds the panels in
 * initViews, then opens the configured start page and any pushed message. handleMessage receives
 * numbered session events: progress codes toggle the spinner, the news view gets first pick on
 * news pages, and the rest refresh panels or open dialogs. applyMode maps the high byte of the
 * session state to the visible panels: home grid, quote view, news, chart header and page dots. It
 * reruns after rotation, tab highlighting and events 6 and 89.
 */
package com.lorsaren.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.quote.TradeSession;
import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.SubMarket;
import com.app.quote.protocol.SecurityInfo;
import com.app.quote.protocol.SecurityRegistry;
import com.app.trade.TradeAccount;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ActivityInterface;
import com.lorsaren.JMain;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.update.NewsView;
import com.lorsaren.market.update.PageIndicatorView;
import com.lorsaren.market.update.TaxisPanelHolder;
import com.lorsaren.market.update.TrendKlineButtonsHolder;
import com.lorsaren.market.update.TrendKlineHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The market screen (opened by JMain after the quote login). It hosts JViewQuote (the page
 * painter view), the home grid (display mode 1), the news panels, the chart header panel and
 * the bottom tabs; it receives the push extras from JMain and forwards events to JViewQuote.
 */
public class JMarketView extends ActivityInterface {
	/** The live market screen (null before the first onCreate). */
	public static JMarketView instance;
	/** 1 = home grid/menu, 2 = a page drawn by JViewQuote. */
	public static int displayMode = 1;

	/** Page code of the minute chart, K-line and news pages (TradeSession mode, high byte). */
	private static final int MODE_NEWS = 28928;
	private static final int MODE_MINUTE = 33792;
	private static final int MODE_KLINE = 35072;
	private static final int MODE_HOME = 36864;

	/**
	 * The painter view of every list and chart page; most tab and menu actions end in its
	 * handleAction, openPage or onMenuButton.
	 */
	public JViewQuote quoteView;
	/** The quote session. */
	public TradeSession quoteModel;
	/** The trade account. */
	public TradeAccount session;
	/** The trade account (same object as session). */
	public TradeAccount tradeAccount;
	/** Receives the detail-list and snapshot replies of the quote session. */
	public QuoteListPanel quoteList;
	/** Home grid (display mode 1). */
	public MarketHomeView homeView;
	/** Reloads the indicator settings of the K-line (the quote view itself). */
	public JViewQuote indicatorPanel;
	/** Panel of the 关联资讯 news (shown for the news page). */
	public View newsPanel;
	/**
	 * True while the home grid shows; applyMode, showMenu, hideMenu and showPage keep it in step.
	 */
	public boolean menuVisible;
	/**
	 * Set when Back is pressed on a page, just before the quote view's handleBack runs.
	 */
	public boolean backPending;
	/** A trade re-login is due after the connection-lost notice. */
	public boolean noticePending;
	/** K-line shows the detail box and the arrows (landscape). */
	public boolean detailMode;
	/** The K-line shows every bar (no more history to load). */
	public boolean fitAll;
	/**
	 * Recomputed on each configuration change; the chart header panel is shown only while this is
	 * true.
	 */
	public boolean portrait = true;
	/** Market index selected in the sub-market dropdown list (-1: none). */
	public int selectedIndex = -1;
	/** First visible row of the list pages. */
	public int scrollIndex;
	/** Number of list items saved before a chart page opened. */
	public int itemCount;
	/** Selected row of the sub-market dropdown (0 = 全部). */
	public int subMarketSelected;
	/**
	 * Rows of the sub-market dropdown. When it is empty the title click opens nothing, and
	 * applyMode empties it whenever the home layout applies.
	 */
	public List<String> subMarketTitles = new ArrayList<String>();
	/** Market code of each sub-market row (same order as subMarketTitles; empty: by name). */
	private List<String> subMarketCodes = new ArrayList<String>();

	private View tradeNewsPanel;
	private View chartPanel;
	private ViewGroup quoteHeadPanel;
	private View pageIndicatorPanel;
	private TextView titleText;
	private ProgressBar busyView;
	/**
	 * The bottom tab buttons, in the order of the ids in initViews.
	 */
	private final Button[] tabs = new Button[5];
	private NewsView newsView;
	private NewsView tradeNewsView;
	private PageIndicatorView pageIndicator;
	private TaxisPanelHolder orderPanel;
	private TrendKlineHolder priceHeader;
	private PopupWindow subMarketPopup;
	private DropdownAdapter subMarketAdapter;
	private PopupWindow functionMenu;
	private AlertDialog noticeDialog;
	/**
	 * Set by SHOW_PROGRESS and cleared by HIDE_PROGRESS; read through isBusy.
	 */
	private boolean busy;
	/**
	 * View id of the highlighted bottom tab, or 0 when none is highlighted.
	 */
	private int selectedTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published first so that listeners and ToastUtil messages reach this screen during setup.
		instance = this;
		com.lorsaren.ToastUtil.activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		quoteModel = TradeSession.instance;
		// An account is created only when none is set, and tradeAccount then points at the same
		// object.
		if (session == null) {
			session = new TradeAccount();
		}
		tradeAccount = session;
		quoteList = new QuoteListPanel(this);
		// Orientation is read before inflating; detailMode follows landscape.
		portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
		detailMode = !portrait;
		// JViewQuote's constructor reads displayMode and the session: both set before inflating.
		displayMode = 1;
		setContentView(R.layout.layout_quotemain);
		initViews();
		// Without a session the view stays unbound, and openStartPage falls back to the home grid.
		if (quoteModel != null) {
			quoteView.setSession(quoteModel, true);
		}
		homeView.reload();
		openStartPage();
		// Push extras are handled last, after the start page, so the message centre opens over a
		// fully built screen.
		handlePushExtras(getIntent());
	}

	private void initViews() {
		quoteView = (JViewQuote) findViewById(R.id.quoteView);
		indicatorPanel = quoteView;
		homeView = (MarketHomeView) findViewById(R.id.homeView);
		newsPanel = findViewById(R.id.newsPanel);
		tradeNewsPanel = findViewById(R.id.tradeNewsPanel);
		chartPanel = findViewById(R.id.chartPanel);
		quoteHeadPanel = (ViewGroup) findViewById(R.id.quoteHeadPanel);
		pageIndicatorPanel = findViewById(R.id.pageIndicatorPanel);
		titleText = (TextView) findViewById(R.id.tvMarketTitle);
		busyView = (ProgressBar) findViewById(R.id.pbMarketBusy);
		titleText.setOnClickListener(new SubMarketTitleClickListener(this));
		// The title's trade button runs action 400 of the quote view.
		findViewById(R.id.btnTitleTrade).setOnClickListener(v -> quoteView.handleAction(this, 400));
		int[] ids = { R.id.quotebutton1, R.id.quotebutton2, R.id.quotebutton3, R.id.quotebutton4, R.id.quotebutton5 };
		View.OnClickListener tabListener = new MarketTabClickListener(this);
		for (int i = 0; i < ids.length; i++) {
			tabs[i] = (Button) findViewById(ids[i]);
			tabs[i].setOnClickListener(tabListener);
		}
		orderPanel = new TaxisPanelHolder(quoteHeadPanel, this);
		priceHeader = new TrendKlineHolder(quoteHeadPanel, this);
		// Only the action listener of the chart button holder is set; the holder itself is not
		// stored.
		new TrendKlineButtonsHolder(chartPanel, this).setActionListener(new TradeBarListener(this));
		((View) chartPanel.getParent()).addOnLayoutChangeListener(new ChartPanelLayoutListener(quoteView));
		pageIndicator = new PageIndicatorView(pageIndicatorPanel, this);
		setTitleText(getString(R.string.app_name));
	}

	/** Opens the start page chosen in the settings (主力行情/自选/a block), else the home grid. */
	private void openStartPage() {
		if (quoteModel == null) {
			showMenu();
			return;
		}
		// startType 1 and 3 open page -1, 2 opens page 0, and any other value enters market mode
		// without calling pageOpened.
		switch (TradeConfig.getSessionState().settings.startType) {
		case 1:
		case 3:
			quoteView.openPage(-1);
			pageOpened();
			break;
		case 2:
			quoteView.openPage(0);
			pageOpened();
			break;
		default:
			quoteView.enterMarketMode();
			break;
		}
	}

	/** A push message forwarded by JMain (start_flag "service"): open it in the message centre. */
	private void handlePushExtras(Intent intent) {
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		Bundle extras = intent.getExtras();
		// Only an intent whose start_flag is "service" is forwarded, with all its extras copied to
		// JQuoteMC.
		if (!"service".equals(extras.getString("start_flag"))) {
			return;
		}
		Intent mc = new Intent(this, JQuoteMC.class);
		mc.putExtras(extras);
		startActivity(mc);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handlePushExtras(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
		if (quoteView != null) {
			quoteView.scheduleRedraw();
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared only while it still points here, so a newer screen created before this one is
		// destroyed keeps its reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		portrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
		detailMode = !portrait;
		if (quoteModel != null) {
			// The layout is rerun because the chart header's visibility depends on portrait.
			applyMode(quoteModel.state);
		}
		quoteView.scheduleRedraw();
	}

	@Override
	public void handleMessage(int code) {
		switch (code) {
		// Progress codes return early and never reach the base class or the news view.
		case SHOW_PROGRESS:
			busy = true;
			busyView.setVisibility(View.VISIBLE);
			return;
		case HIDE_PROGRESS:
			busy = false;
			busyView.setVisibility(View.GONE);
			return;
		default:
			break;
		}
		super.handleMessage(code);
		// Example: state 28930 masks to 28928, so the news view sees the event first, and when its
		// onMessage returns true nothing below runs.
		if (displayMode == 2 && quoteModel != null && (quoteModel.state & 0xff00) == MODE_NEWS) {
			// the shown news panel takes its codes first (22 list, 23, 38 detail text, 898 reset)
			NewsView news = JViewQuote.getKeyState().getNewsMode() == 3843 ? getTradeNewsView() : getNewsView();
			if (news.onMessage(code, messageText)) {
				return;
			}
		}
		switch (code) {
		// Events 6 and 89 rerun the panel layout and, when the chart header is visible, rebind its
		// quote before redrawing.
		case 6:
		case 89:
			if (quoteModel != null) {
				applyMode(quoteModel.state);
			}
			if (chartPanel.getVisibility() == View.VISIBLE) {
				sendOrderRequest();
			}
			quoteView.scheduleRedraw();
			break;
		case 4: // the auth server's answer to 修改密码 (423)
		case 21:
		case 1110:
			showMessageDialog(messageText);
			break;
		case 80:
			// Shown only when the base class has not already handled this code.
			if (!isHandled(code)) {
				showMessageDialog(messageText);
			}
			break;
		case 81:
			showNoticeOnce(this, code);
			break;
		case 83:
			// code search (54) found one contract: its quote at once; 84: several to pick from
			openSearchResult(0);
			break;
		case 84:
			// Lists the candidate names from the session; SearchResultListener handles the pick.
			new AlertDialog.Builder(this).setTitle("代码查询").setItems(quoteModel.getItemNames(), new SearchResultListener(this))
					.setNegativeButton("返回", null).show();
			break;
		case 97:
			// K-line index button: the indicator menu
			quoteView.handleAction(this, 404);
			break;
		case 1122:
			// Hides the spinner view directly before the empty-block toast.
			busyView.setVisibility(View.GONE);
			Toast.makeText(this, "该板块暂无行情！", Toast.LENGTH_SHORT).show();
			break;
		case 12345:
			confirmExit();
			break;
		case 34848:
			if (!isHandled(code) && messageText != null && messageText.length() > 0) {
				showMessageDialog(messageText);
			}
			break;
		case 34849:
			Toast.makeText(this, "左右滑动切换合约，上下滑动缩放", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 keeps a held Back key from acting twice, and an open function menu
		// is closed before anything else.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (functionMenu != null && functionMenu.isShowing()) {
				functionMenu.dismiss();
				return true;
			}
			// On the home grid, or without a session, Back asks to exit; on a page it goes to the
			// quote view's handleBack.
			if (displayMode == 1 || quoteModel == null) {
				confirmExit();
			} else {
				backPending = true;
				quoteView.handleBack();
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showFunctionMenu();
			return true;
		}
		// Other keys go to the quote view only in page mode, and otherwise to the activity
		// default.
		if (displayMode == 2 && quoteView.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** "您确定退出吗？" then closes every screen. */
	void confirmExit() {
		new AlertDialog.Builder(this).setIcon(null).setTitle(R.string.app_name).setMessage("您确定退出吗？")
				.setPositiveButton("确定", new MarketExitListener(this, false))
				.setNegativeButton("取消", null).show();
	}

	/** Bottom tab click: tabs 1-4 are page switches of the quote view, tab 5 the function menu. */
	void onTabClick(View v) {
		// Tab 5, or any tab while there is no session, opens the function menu.
		if (v.getId() == R.id.quotebutton5 || quoteModel == null) {
			showFunctionMenu();
			return;
		}
		if (displayMode == 1 && v.getId() != R.id.quotebutton1 && v.getId() != R.id.quotebutton4) {
			// charts need a selected contract: from home only 自选 and 资讯 open directly
			Toast.makeText(this, "请先选择商品！", Toast.LENGTH_SHORT).show();
			return;
		}
		// From the home grid, tab 1 opens page 0 and calls pageOpened, and tab 4 opens page 3
		// without it; in page mode the tab id goes to onMenuButton.
		if (displayMode == 1) {
			if (v.getId() == R.id.quotebutton1) {
				quoteView.openPage(0);
				pageOpened();
			} else {
				quoteView.openPage(3);
			}
			return;
		}
		quoteView.onMenuButton(this, v.getId());
	}

	/** The function menu of the current page (the quote view's menu ids, icons and titles). */
	void showFunctionMenu() {
		if (quoteModel == null) {
			return;
		}
		// A second call closes the open menu, so the menu key toggles it.
		if (functionMenu != null && functionMenu.isShowing()) {
			functionMenu.dismiss();
			return;
		}
		GridView grid = new GridView(this);
		grid.setNumColumns(4);
		grid.setBackgroundResource(R.drawable.listinfomenu_bg);
		grid.setAdapter(new FunctionMenuAdapter(this));
		grid.setOnItemClickListener(new FunctionMenuClickListener(this));
		functionMenu = new PopupWindow(grid, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so the focusable popup can be dismissed by touches outside
		// it.
		functionMenu.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
		// The popup is anchored at the bottom and lifted by one tab height to sit above the bottom
		// bar.
		functionMenu.showAtLocation((View) findViewById(R.id.quoteBottomBar), android.view.Gravity.BOTTOM, 0, tabs[0].getHeight());
	}

	/** Runs the function menu entry at position. */
	void runMenuItem(int position) {
		if (functionMenu != null) {
			functionMenu.dismiss();
		}
		// The grid position indexes getActionIds(); a position outside it only closes the menu.
		int[] ids = quoteView.getActionIds();
		if (position >= 0 && position < ids.length) {
			quoteView.handleAction(this, ids[position]);
		}
	}

	/** Shows the panels that belong to the page code (high byte of the session mode). */
	public void applyMode(int mode) {
		// Only the high byte picks the layout; e.g. mode 35080 masks to 35072, a K-line page, so
		// chart is true and the dots are set to page 1.
		int page = mode & 0xff00;
		// displayMode 1 forces the home layout whatever the page code is.
		boolean home = displayMode == 1 || page == MODE_HOME;
		boolean news = !home && page == MODE_NEWS;
		boolean chart = !home && (page == MODE_MINUTE || page == MODE_KLINE);
		homeView.setVisibility(home ? View.VISIBLE : View.GONE);
		menuVisible = home;
		quoteView.setVisibility(home || news ? View.INVISIBLE : View.VISIBLE);
		// News panels are only hidden here; showPage is what shows them.
		if (!news) {
			newsPanel.setVisibility(View.GONE);
			tradeNewsPanel.setVisibility(View.GONE);
		}
		chartPanel.setVisibility(chart && portrait ? View.VISIBLE : View.GONE);
		// The dots show for charts, or for news while the news mode is 3842.
		pageIndicatorPanel.setVisibility(chart || (news && JViewQuote.getKeyState().getNewsMode() == 3842) ? View.VISIBLE : View.GONE);
		if (chart) {
			pageIndicator.setPage(page == MODE_MINUTE ? 0 : 1);
		}
		if (home) {
			subMarketTitles.clear();
		}
	}

	/** Highlights the bottom tab with that view id (0: none). */
	public void showSection(int viewId) {
		selectedTab = viewId;
		for (Button tab : tabs) {
			tab.setSelected(tab.getId() == viewId);
		}
		// In page mode the panels are laid out again for the current state.
		if (quoteModel != null && displayMode == 2) {
			applyMode(quoteModel.state);
		}
	}

	/** Clears the tab highlight. */
	public void resetTabs() {
		showSection(0);
	}

	/** After JViewQuote.openPage: a page drawn by the quote view replaces the home grid. */
	void pageOpened() {
		// The grid is hidden only if openPage has moved displayMode to 2.
		if (displayMode == 2) {
			hideMenu();
		}
	}

	/** Shows the home grid (display mode 1). */
	public void showMenu() {
		menuVisible = true;
		homeView.reload();
		homeView.setVisibility(View.VISIBLE);
		quoteView.setVisibility(View.INVISIBLE);
		chartPanel.setVisibility(View.GONE);
		pageIndicatorPanel.setVisibility(View.GONE);
		// resetTabs clears the highlight and, while displayMode is 2, reruns applyMode.
		resetTabs();
	}

	/** Hides the home grid. */
	public void hideMenu() {
		menuVisible = false;
		homeView.setVisibility(View.GONE);
		quoteView.setVisibility(View.VISIBLE);
	}

	/** Shows page number page: the news panel of the current news mode (page of the news view). */
	@Override
	public void showPage(int page) {
		this.currentPage = page;
		boolean tradeNews = JViewQuote.getKeyState().getNewsMode() == 3843;
		homeView.setVisibility(View.GONE);
		menuVisible = false;
		quoteView.setVisibility(View.INVISIBLE);
		chartPanel.setVisibility(View.GONE);
		// Only one of the two news panels is visible. The trade news view hides the dots, and the
		// other news view sets them to page 2.
		newsPanel.setVisibility(tradeNews ? View.GONE : View.VISIBLE);
		tradeNewsPanel.setVisibility(tradeNews ? View.VISIBLE : View.GONE);
		pageIndicatorPanel.setVisibility(tradeNews ? View.GONE : View.VISIBLE);
		if (!tradeNews) {
			pageIndicator.setPage(2);
		}
		NewsView view = tradeNews ? getTradeNewsView() : getNewsView();
		view.show();
	}

	/** Page shown by showPage. */
	public int currentPage() {
		return currentPage;
	}

	/** The 关联资讯 news view (inside newsPanel). */
	public NewsView getNewsView() {
		// Built on first use and kept, so each panel has a single NewsView.
		if (newsView == null) {
			newsView = new NewsView(newsPanel, this);
		}
		return newsView;
	}

	/** The 商品资讯 news view. */
	public NewsView getTradeNewsView() {
		if (tradeNewsView == null) {
			tradeNewsView = new NewsView(tradeNewsPanel, this);
		}
		return tradeNewsView;
	}

	public PageIndicatorView getPageIndicator() {
		return pageIndicator;
	}

	/** The quote header (order book) panel above the charts. */
	public TaxisPanelHolder getOrderPanel() {
		return orderPanel;
	}

	/** Hands the current contract's quote to the order book panel and the chart's price header (event 89). */
	public void sendOrderRequest() {
		if (quoteModel != null && quoteModel.currentConnection != null) {
			BlockItem item = quoteModel.currentConnection;
			SecurityInfo info = SecurityRegistry.getInstance().find(item.info.key.marketId);
			// A missing registry entry or a non-positive unit falls back to 1; e.g. unit 0 gives
			// 1.
			short unit = (short) (info == null || info.unit <= 0 ? 1 : info.unit);
			// The order book and the price header receive the same item, unit and panel type.
			orderPanel.bindQuote(item, unit, orderPanelType());
			priceHeader.bindQuote(item, unit, orderPanelType());
		}
	}

	private int orderPanelType() {
		int page = quoteModel.state & 0xff00;
		// Page code 29184 gives type 4, and every other page gives type 1; it needs quoteModel
		// set, which sendOrderRequest checks.
		return page == 29184 ? 4 : 1;
	}

	public void setTitleText(String text) {
		titleText.setText(text);
		setTitle(text);
	}

	public boolean isBusy() {
		return busy;
	}

	/** Height of the quote header panel over the charts (portrait). */
	public int getTitleBarHeight() {
		// Zero while the chart panel is hidden, as in landscape, so the charts get no header
		// offset.
		return chartPanel.getVisibility() == View.VISIBLE ? quoteHeadPanel.getHeight() : 0;
	}

	/** Height of the page indicator bar over the charts (portrait). */
	public int getToolBarHeight() {
		return pageIndicatorPanel.getVisibility() == View.VISIBLE ? pageIndicatorPanel.getHeight() : 0;
	}

	/** Heights of the panels over the minute chart's bottom (portrait): header, buttons, dots. */
	public int syncTaxisOffset() {
		// Returns the header height only; the button and dot heights come from syncKlineOffset and
		// syncChangeOffset.
		return getTitleBarHeight();
	}

	public int syncKlineOffset() {
		View buttons = findViewById(R.id.tradeButtonPanel);
		// Zero when the chart panel is hidden or the layout has no tradeButtonPanel.
		return chartPanel.getVisibility() == View.VISIBLE && buttons != null ? buttons.getHeight() : 0;
	}

	public int syncChangeOffset() {
		return getToolBarHeight();
	}

	/** Selects row index of the market list (the sub-market dropdown follows). */
	public void selectListItem(int index) {
		selectedIndex = index;
		// Refreshes an already built dropdown so its highlight follows; does nothing before the
		// first dropdown.
		if (subMarketAdapter != null) {
			subMarketAdapter.notifyDataSetChanged();
		}
	}

	/** Sub-market names of the current block (null: none). */
	public void setSubMarketList(ArrayList list) {
		subMarketTitles = new ArrayList<String>();
		if (list != null) {
			for (Object o : list) {
				subMarketTitles.add(String.valueOf(o));
			}
		}
		// Codes are emptied here, so after this call alone selectSubMarket acts only on row 0.
		subMarketCodes = new ArrayList<String>();
		subMarketSelected = 0;
		// The old adapter is dropped and an open dropdown is dismissed; the next title click
		// builds both afresh.
		subMarketAdapter = null;
		if (subMarketPopup != null) {
			subMarketPopup.dismiss();
		}
	}

	/** Sub-markets of the current block as data sets (their labels become the dropdown rows). */
	public void setDataSets(List list) {
		ArrayList<String> names = new ArrayList<String>();
		if (list != null) {
			for (Object o : list) {
				// Every element must be a SubMarket; its label is converted by StringUtil.toText
				// and trimmed.
				names.add(StringUtil.toText(((SubMarket) o).label).trim());
			}
		}
		setSubMarketList(names);
		// This assignment must follow setSubMarketList, which empties subMarketCodes; codes and
		// titles then hold the same labels.
		subMarketCodes = names;
	}

	/** Title click: the sub-market dropdown of the current block. */
	void showSubMarkets(View anchor) {
		// No dropdown opens on the home grid or when the block has no sub-markets.
		if (subMarketTitles.isEmpty() || displayMode != 2) {
			return;
		}
		ListView list = new ListView(this);
		subMarketAdapter = new DropdownAdapter(this);
		list.setAdapter(subMarketAdapter);
		list.setOnItemClickListener(new SubMarketItemClickListener(this));
		// The popup is as wide as the title it drops from.
		subMarketPopup = new PopupWindow(list, anchor.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
		subMarketPopup.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
		subMarketPopup.showAsDropDown(anchor);
	}

	/** Dropdown row picked: 0 = the whole block, n = sub-market n-1. */
	void selectSubMarket(int position) {
		if (subMarketPopup != null) {
			subMarketPopup.dismiss();
		}
		subMarketSelected = position;
		// Row 0 reloads the whole block, and row n selects code n-1; e.g. row 3 selects
		// subMarketCodes.get(2), and rows past the codes do nothing.
		if (position == 0) {
			quoteView.showBlock(JViewQuote.pageIndex, true);
		} else if (position - 1 < subMarketCodes.size()) {
			quoteModel.selectMarketByCode(subMarketCodes.get(position - 1));
		}
	}

	/** Quote server lost (event 81): one dialog at a time, reconnect or quit. */
	public void showNoticeOnce(ActivityInterface activity, int code) {
		// A notice already showing blocks new ones, so repeated loss events give a single dialog.
		if (noticeDialog != null && noticeDialog.isShowing()) {
			return;
		}
		if (tradeAccount != null && tradeAccount.loggedIn) {
			noticePending = true;
		}
		// The dialog needs a live window, so a missing or finishing activity falls back to this
		// screen.
		Context owner = activity != null && !activity.isFinishing() ? activity : this;
		// An empty or null messageText gives the default reconnect question.
		noticeDialog = new AlertDialog.Builder(owner).setIcon(null).setTitle("提示")
				.setMessage(messageText != null && messageText.length() > 0 ? messageText : "行情服务器连接中断,是否重新连接？")
				.setPositiveButton("重新连接", new ReconnectClickListener(this))
				.setNegativeButton("退出", new MarketExitListener(this, false)).create();
		noticeDialog.show();
	}

	/** Product notice (menu 421). */
	public void showNotice(Context context, String notice) {
		new AlertDialog.Builder(context).setIcon(null).setTitle("产品通告").setMessage(notice)
				.setNegativeButton("确定", null).show();
	}

	/** Menu 407: back to the login screen after a confirmation. */
	public void logout(Context context) {
		new AlertDialog.Builder(context).setIcon(null).setTitle("退出登录").setMessage("您确定退出登录吗？")
				.setPositiveButton("确定", new MarketExitListener(this, true))
				.setNegativeButton("取消", null).show();
	}

	/** Ends the session; back to JMain when relogin is set, else closes the app. */
	void exit(boolean relogin) {
		// A logged-in account logs out before either path runs.
		if (tradeAccount != null && tradeAccount.loggedIn) {
			tradeAccount.logout();
		}
		if (relogin) {
			startActivity(new Intent(this, JMain.class));
			finish();
		} else {
			finishAndExit();
		}
	}

	/** Minute chart swipe left: the K-line of the same contract. */
	public void showKlinePage() {
		quoteView.handleAction(this, MODE_KLINE);
	}

	/** Chart swipe: previous / next contract of the list the chart came from. */
	public void showPreviousContract() {
		quoteView.showAdjacentContract(-1);
	}

	public void showNextContract() {
		quoteView.showAdjacentContract(1);
	}

	/**
	 * Slides the quote view out (65301: to the right, 65303: to the left), then runs action
	 * (which switches the page or contract) and redraws.
	 */
	public void runAction(Runnable action, int code) {
		int width = quoteView.getWidth();
		// The slide distance is the view's width; e.g. with width 720, code 65303 slides to -720
		// and any other code to +720.
		TranslateAnimation slide = new TranslateAnimation(0, code == 65303 ? -width : width, 0, 0);
		slide.setDuration(200L);
		// The action runs only when the 200 ms slide ends, through SlideEndListener and
		// onSlideEnd.
		slide.setAnimationListener(new SlideEndListener(this, action));
		quoteView.startAnimation(slide);
	}

	/** The slide animation ended: run its action. */
	void onSlideEnd(Runnable action) {
		// Clearing the animation first puts the view back in place before the new page draws.
		quoteView.clearAnimation();
		if (action != null) {
			action.run();
		}
		quoteView.scheduleRedraw();
	}

	/** Search result i (session.cachedItems): the quote page of that contract. */
	void openSearchResult(int i) {
		// Swaps the record list for the cached search results, so index i refers to them.
		quoteModel.quoteRecords = quoteModel.cachedItems;
		displayMode = 2;
		hideMenu();
		quoteModel.selectItem(i);
		quoteModel.pollQuotes(); // the search result has no prices: its quote (153), as the poll asks it
	}

	/** Reconnect chosen in the connection-lost dialog. */
	void reconnect() {
		// Connects only when a manager exists and is not already running, so repeated taps start
		// one connection.
		if (quoteModel != null && quoteModel.connectionManager != null && !quoteModel.connectionManager.running) {
			quoteModel.connectionManager.connect();
		}
	}

	@Override
	public void onFinish() {
		// Puts the shared mode back to the home grid.
		displayMode = 1;
	}

	int getSelectedTab() {
		return selectedTab;
	}
}
