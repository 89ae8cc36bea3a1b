/*
 * Builds the order screen and moves an order from the inputs to the session. onCreate fills code,
 * hands and price, either from a position picked on the table via session.closeOrder or from the
 * current quote; loadQuote then shows the quote and asks the session for the openable hands. The
 * buttons step the price and hands or call placeOrder, which validates the inputs, optionally asks
 * for confirmation and calls session.sendOrder. Replies arrive as codes in handleMessage, which
 * refreshes the quote, shows the openable hands or server text, or leads back to login. The static
 * menu and table helpers are shared with the other trade screens.
 */
package com.lorsaren.trade;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.quote.TradeSession;
import com.app.trade.TradeAccount;
import com.app.trade.PriceSnapshot;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ScreenMetrics;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;

/**
 * Order screen (委托): contract, direction, open / close / close today, price and hands, with the
 * current quote and the openable hands. Orders are confirmed by a dialog unless one-key ordering
 * is on (tradeSettings.confirmMode 0). The bottom bar leads to the query screens, its "更多" to the
 * trade menu. A position picked on the position table (closeFromList) prefills a closing order.
 */
public class JTradeOrder extends ActivityInterface {

	/** Set by ListViewTable before opening this screen for session.closeOrder. */
	public static boolean closeFromList = false;

	/**
	 * Each title's index is the position that onMenuItem and menuItem switch on, so menuIcons must
	 * keep the same order.
	 */
	static final String[] menuTitles = {"条件单", "交易设置", "银期转账", "转账流水", "查成交", "查资金", "修改密码", "退出交易"};
	static final int[] menuIcons = {R.drawable.icon_menu_tiaojian, R.drawable.icon_menu_deal_setup, R.drawable.icon_menu_transfer,
			R.drawable.icon_menu_checktrans, R.drawable.icon_menu_chdeal, R.drawable.icon_menu_chmoney,
			R.drawable.icon_menu_changepwd, R.drawable.icon_menu_exit};

	/**
	 * Its checked state is the reverse of one-key ordering: it is checked when confirmMode is not
	 * 0.
	 */
	CheckBox oneKeyCheck;
	/**
	 * Built at field initialisation, so it exists before initMenu places it in the popup.
	 */
	TradeOrderAdapter menuAdapter = new TradeOrderAdapter(this, this);
	PopupWindow menuPopup;
	/**
	 * The market view's session, taken in onCreate; every quote, openable-hands query and order
	 * goes through it.
	 */
	private TradeAccount session;
	private EditText codeEdit;
	private TextView nameText;
	private TextView lastText;
	private TextView bidText;
	private TextView askText;
	private TextView validOpenText;
	private EditText priceEdit;
	private EditText amountEdit;
	private RadioButton buyRadio;
	private RadioButton sellRadio;
	private RadioButton openRadio;
	private RadioButton closeRadio;
	private RadioButton closeTodayRadio;

	/**
	 * Returns the shared array itself, not a copy, so a caller that writes into it changes every
	 * menu.
	 */
	static String[] getMenuTitles() {
		return menuTitles;
	}

	static int[] getMenuIcons() {
		return menuIcons;
	}

	/**
	 * Builds this screen's popup with the shared factory; picks reach onMenuItem after the
	 * factory's own listener has closed the popup.
	 */
	final void initMenu() {
		this.menuPopup = menuPopup(this, this.menuAdapter, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onMenuItem(position);
			}
		});
	}

	/** The trade menu popup of a screen: a pick closes it and goes to onPick; menu and back close it. */
	static PopupWindow menuPopup(ActivityInterface screen, ListAdapter adapter, final AdapterView.OnItemClickListener onPick) {
		View menuView = LayoutInflater.from(screen).inflate(R.layout.layout_menu, null);
		// Full width and content height. Focusable so the popup takes key events, which lets the
		// grid's key listener see menu and back.
		final PopupWindow popup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(screen.getResources().getDrawable(R.drawable.moretwobg));
		popup.setFocusable(true);
		GridView grid = (GridView) menuView.findViewById(R.id.menuGridChange);
		grid.setAdapter(adapter);
		// The popup is dismissed before onPick runs, so a pick that opens a screen leaves no popup
		// over it.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();
				onPick.onItemClick(parent, view, position, id);
			}
		});
		grid.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts on key press; returning true consumes the key, so back does not also
				// finish the screen.
				if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
						&& popup.isShowing()) {
					popup.dismiss();
					return true;
				}
				return false;
			}
		});
		return popup;
	}

	/** The trade menu, the same eight items as the other trade screens. */
	final void onMenuItem(int position) {
		// Item 2 needs right 602 in the session's rights; without it, only a hint dialog appears
		// and nothing opens.
		if (position != 2)
			menuItem(this, this.session, position, false);
		else if (StringUtil.hasRight(this.session.rights, 602))
			openTable(JTradeTransferring.class, 6);
		else
			new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("您没有银期转账的权限！").setPositiveButton("确定", null).show();
	}

	/** The trade menu's items but 银期转账 (2), which each screen handles itself. */
	static void menuItem(ActivityInterface screen, TradeAccount session, int position, boolean closing) {
		switch (position) {
		case 0:
			// Uses the static market view directly; the condition order is opened by its quote
			// view.
			JMarketView.instance.quoteView.openConditionDeal(true);
			break;
		case 1:
			// The types follow the menu titles: 8 for 交易设置, 3 for 查成交 and 5 for 查资金. closing
			// decides whether the calling screen finishes.
			openTable(screen, JTradeSetUp.class, 8, closing);
			break;
		case 3:
			screen.openActivity(QueryTranTable.class);
			break;
		case 4:
			openTable(screen, ListViewTable.class, 3, closing);
			break;
		case 5:
			openTable(screen, JTradeFunds.class, 5, closing);
			break;
		case 6:
			ChangePwdDialog.show(screen, session);
			break;
		case 7:
			// Logout is followed by resetting TradeSession's state and clearing isCompressed, then
			// the calling screen finishes.
			session.logout();
			TradeSession.instance.resetState();
			TradeConfig.isCompressed = false;
			screen.finish();
			break;
		default:
			break;
		}
	}

	private void openTable(Class<?> target, int type) {
		openTable(this, target, type, false);
	}

	/** Opens a trade screen with its type under "iCurType" (the key the table screens read); closing: the screen finishes. */
	static void openTable(ActivityInterface screen, Class<?> target, int type, boolean closing) {
		// The caller's progress indicator is hidden before the next screen starts.
		screen.hideProgress();
		android.content.Intent intent = new android.content.Intent(screen, target);
		intent.putExtra("iCurType", type);
		screen.startActivity(intent);
		// With closing false, the caller stays below the new screen, so back returns to it.
		if (closing)
			screen.finish();
	}

	/** Makes a bottom-bar button open a trade screen (openTable). */
	static void openOnClick(final ActivityInterface screen, int button, final Class<?> target, final int type, final boolean closing) {
		// The parameters are final so the anonymous listener can read them when clicked.
		screen.findViewById(button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openTable(screen, target, type, closing);
			}
		});
	}

	private void initViews() {
		this.codeEdit = (EditText) findViewById(R.id.etOrderCode);
		this.nameText = (TextView) findViewById(R.id.tvOrderComm);
		this.lastText = (TextView) findViewById(R.id.tvOrderNewPrice);
		this.bidText = (TextView) findViewById(R.id.tvQBuyPrice);
		this.askText = (TextView) findViewById(R.id.tvQSellPrice);
		this.validOpenText = (TextView) findViewById(R.id.tvValidOpen);
		this.priceEdit = (EditText) findViewById(R.id.etOrderPrice);
		this.amountEdit = (EditText) findViewById(R.id.etOrderAmount);
		this.buyRadio = (RadioButton) findViewById(R.id.rbOrderBuy);
		this.sellRadio = (RadioButton) findViewById(R.id.rbOrderSell);
		this.openRadio = (RadioButton) findViewById(R.id.rbOrderOpen);
		this.closeRadio = (RadioButton) findViewById(R.id.rbOrderCloseStore);
		this.closeTodayRadio = (RadioButton) findViewById(R.id.rbOrderCloseToday);
		this.oneKeyCheck = (CheckBox) findViewById(R.id.cbOneKeyOrder);
		this.oneKeyCheck.setButtonDrawable(android.R.color.transparent);
		// confirmMode 0 means one-key ordering: orders go out without the confirm dialog.
		boolean oneKey = TradeConfig.getSessionState().tradeSettings.confirmMode == 0;
		// Ticked means one-key ordering is off (see OneKeyOrderClickListener).
		this.oneKeyCheck.setChecked(!oneKey);
		// The background follows one-key ordering rather than the box: checkon is drawn while the
		// box itself is unchecked.
		this.oneKeyCheck.setBackgroundDrawable(getResources().getDrawable(oneKey ? R.drawable.checkon : R.drawable.checkoff));
		this.oneKeyCheck.setOnClickListener(new OneKeyOrderClickListener(this));

		// One listener serves all the step and action buttons, choosing its branch by the clicked
		// view's id.
		View.OnClickListener steps = new View.OnClickListener() {
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.btnQPriceInc || id == R.id.btnQPriceDec) {
					String price = JTradeOrder.this.priceEdit.getText().toString();
					// With an empty price, the step starts from currentPrice, which is itself
					// empty when no quote matches the code.
					if (price.length() == 0)
						price = currentPrice();
					float step = priceStep();
					JTradeOrder.this.priceEdit.setText(id == R.id.btnQPriceInc ? StringUtil.increasePrice(price, step) : StringUtil.decreasePrice(price, step));
				} else if (id == R.id.btnQAmountInc || id == R.id.btnQAmountDec) {
					int amount = HandsOkListener.parseHands(JTradeOrder.this.amountEdit.getText().toString());
					// For example, "1" minus one gives 0, which is shown as 1; text that does not
					// parse counts as 0, so plus gives 1.
					amount += id == R.id.btnQAmountInc ? 1 : -1;
					JTradeOrder.this.amountEdit.setText(String.valueOf(amount < 1 ? 1 : amount));
				} else if (id == R.id.btnOpponPrice) {
					JTradeOrder.this.priceEdit.setText(currentPrice());
				} else if (id == R.id.btnQOrder) {
					placeOrder(false);
				} else if (id == R.id.btnQuickTradeRefresh) {
					loadQuote();
				} else if (id == R.id.rbOrderBuy || id == R.id.rbOrderSell) {
					// A new direction takes the other side's price and asks for the openable hands again.
					JTradeOrder.this.priceEdit.setText(currentPrice());
					loadQuote();
				}
				// Runs after every branch, so the cursor ends up at the end of the price text even
				// when only the hands changed.
				JTradeOrder.this.priceEdit.setSelection(JTradeOrder.this.priceEdit.getText().length());
			}
		};
		// The direction radios are not in this array; they are given the same listener below.
		int[] stepIds = {R.id.btnQPriceInc, R.id.btnQPriceDec, R.id.btnQAmountInc, R.id.btnQAmountDec, R.id.btnOpponPrice,
				R.id.btnQOrder, R.id.btnQuickTradeRefresh};
		for (int id : stepIds)
			findViewById(id).setOnClickListener(steps);
		this.buyRadio.setOnClickListener(steps);
		this.sellRadio.setOnClickListener(steps);

		// Bottom bar: btnTrade01 opens positions (type 1), btnTrade02 orders (2), btnTrade03
		// cancelable orders (4) and btnTrade04 funds (5); none of them finishes this screen.
		openOnClick(this, R.id.btnTrade01, ListViewTable.class, 1, false);
		openOnClick(this, R.id.btnTrade02, ListViewTable.class, 2, false);
		openOnClick(this, R.id.btnTrade03, ListViewTable.class, 4, false);
		openOnClick(this, R.id.btnTrade04, JTradeFunds.class, 5, false);
		findViewById(R.id.btnTrade05).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnTrade06).setOnClickListener(new OrderMenuClickListener(this));
	}

	/** Price step: the own step of the trade settings when switched on, else the contract's tick. */
	private float priceStep() {
		// With priceSwitch 1, a positive, parsable tickSize wins, so "0.5" gives 0.5; "0", "-1" or
		// bad text fall through to the session rate.
		if (TradeConfig.getSessionState().tradeSettings.priceSwitch == 1) {
			try {
				float s = Float.parseFloat(TradeConfig.getSessionState().tradeSettings.tickSize);
				if (s > 0)
					return s;
			} catch (Exception e) {
			}
		}
		float rate = TradeSession.instance != null ? TradeSession.instance.getRate() : 0;
		// Without a session, or with a rate of 0 or less, the step is 1.
		return rate > 0 ? rate : 1.0f;
	}

	/** The opposite price of the chosen direction (ask to buy, bid to sell), else the last price. */
	private String currentPrice() {
		PriceSnapshot q = this.session.currentQuote;
		// A quote for a contract other than the typed code is ignored, which gives an empty price.
		if (q == null || !q.code.equals(this.codeEdit.getText().toString().trim()))
			return "";
		String p = this.sellRadio.isChecked() ? q.bidPrice : q.askPrice;
		// A missing, unparsable or zero side price falls back to the last price; if that is
		// invalid too, the result is empty.
		if (!StringUtil.isValidNumber(p, true) || Float.parseFloat(p) == 0)
			p = q.lastPrice;
		return StringUtil.isValidNumber(p, true) ? p : "";
	}

	/** Shows the session's quote and asks for the openable hands at the shown price. */
	private void loadQuote() {
		if (TradeSession.instance != null) {
			PriceSnapshot q = TradeSession.instance.buildQuoteInfo();
			// A newly built quote is taken only when none is held or it is for the same contract,
			// so a quote for another code never replaces the current one.
			if (q != null && (this.session.currentQuote == null || q.code.equals(this.session.currentQuote.code)))
				this.session.setQuote(q);
		}
		showQuote();
		String code = this.codeEdit.getText().toString().trim();
		String price = this.priceEdit.getText().toString();
		if (price.length() == 0)
			price = currentPrice();
		// Openable hands are requested only with a code and a valid price, passing 1 for sell and
		// 0 for buy; the answer arrives later as code 34820.
		if (code.length() > 0 && StringUtil.isValidNumber(price, true))
			this.session.queryValidOpen(code, price, this.sellRadio.isChecked() ? 1 : 0);
		else
			this.validOpenText.setText("-");
	}

	private void showQuote() {
		PriceSnapshot q = this.session.currentQuote;
		// The held quote is shown only when it belongs to the typed code; otherwise the fields are
		// blanked with dashes.
		if (q != null && q.code.equals(this.codeEdit.getText().toString().trim())) {
			this.nameText.setText(q.name + "(" + q.symbol.trim() + ")");
			this.lastText.setText(q.lastPrice);
			this.bidText.setText(q.bidPrice);
			this.askText.setText(q.askPrice);
		} else {
			this.nameText.setText("");
			this.lastText.setText("-");
			this.bidText.setText("-");
			this.askText.setText("-");
		}
	}

	/**
	 * Checks the inputs and sends the order; unless one-key ordering is on, a confirm dialog comes
	 * first (confirmed = true sends).
	 */
	final void placeOrder(boolean confirmed) {
		// Inputs are trimmed before the checks, so " 5 " counts as 5 hands.
		final String code = this.codeEdit.getText().toString().trim();
		final String price = this.priceEdit.getText().toString().trim();
		final String amount = this.amountEdit.getText().toString().trim();
		if (code.length() == 0) {
			ToastUtil.show("请输入合约代码！");
			return;
		}
		// The price must be a valid number other than 0, so "0.0" is rejected.
		if (!StringUtil.isValidNumber(price, true) || Float.parseFloat(price) == 0) {
			ToastUtil.show("价格不能为空或为0，请重新输入！");
			return;
		}
		// The hands must pass isValidNumber without decimals and parse to more than 0.
		if (!StringUtil.isValidNumber(amount, false) || HandsOkListener.parseHands(amount) <= 0) {
			ToastUtil.show("输入数量不合法，请重新输入！");
			return;
		}
		final String direction = this.sellRadio.isChecked() ? "1" : "0";
		// Close today is checked before close, and open is the fallback, giving offsets 2, 1 and
		// 0.
		final String offset = this.closeTodayRadio.isChecked() ? "2" : this.closeRadio.isChecked() ? "1" : "0";
		// The dialog's OK calls back with confirmed true, which skips this branch and sends; the
		// inputs are read and checked again on that second call.
		if (!confirmed && TradeConfig.getSessionState().tradeSettings.confirmMode != 0) {
			String msg = "合约：" + code + "\n方向：" + ("0".equals(direction) ? "买入" : "卖出") + "  "
					+ ("0".equals(offset) ? "开仓" : "1".equals(offset) ? "平仓" : "平今") + "\n数量：" + amount + "\n价格：" + price + "\n确认吗？";
			new AlertDialog.Builder(this).setTitle("委托确认").setMessage(msg)
					.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						public void onClick(android.content.DialogInterface dialog, int which) {
							placeOrder(true);
						}
					}).setNegativeButton("取消", null).show();
			return;
		}
		// Progress is shown before sending; replies 34821, 81 and 1110 hide it again in
		// handleMessage.
		ToastUtil.send(SHOW_PROGRESS);
		this.session.orderFlag = 0;
		this.session.sendOrder(price, code, amount, direction, offset);
		// Trade setting "委托后加入自选" (addToWatch 1): the traded contract joins the watch list.
		if (TradeConfig.getSessionState().tradeSettings.addToWatch == 1 && TradeSession.instance != null)
			TradeSession.instance.addCurrentToList();
	}

	@Override
	public void handleMessage(int code) {
		// The base class handles the code first; the cases below add this screen's own reaction.
		super.handleMessage(code);
		switch (code) {
		case 34818:
		case 6:
			// Both codes redraw the quote fields from the session's held quote without asking for
			// openable hands.
			showQuote();
			break;
		case 34820:
			// The openable hands arrive as text in messageText.
			this.validOpenText.setText(this.messageText);
			break;
		case 34821:
			hideProgress();
			// After this reply, the quote and the openable hands are loaded again.
			loadQuote();
			break;
		case 81:
		case 1110:
			hideProgress();
			new AlertDialog.Builder(this).setTitle("交易服务器提示").setMessage(this.messageText).setPositiveButton("确定", null).show();
			break;
		case 34848:
			// Only when isHandled returns false is the session marked lost, the retry count zeroed
			// and a dialog offered to log in again.
			if (!isHandled(code)) {
				this.session.connectionLost = true;
				this.session.retryCount = 0;
				new AlertDialog.Builder(this).setTitle("交易服务器提示").setMessage("与交易服务器的连接已断开，请重新登录！")
						.setPositiveButton("重新登录", new android.content.DialogInterface.OnClickListener() {
							public void onClick(android.content.DialogInterface dialog, int which) {
								openActivity(JTradeLogin.class, "", "", 0);
								finish();
							}
						}).setNegativeButton("取消", null).show();
			}
			break;
		case 34849:
			// The client disconnects, compression is switched off and the session is marked logged
			// out; then JTradeLogin opens with the message and -100 before this screen closes.
			this.session.tradeClient.disconnect();
			TradeConfig.isCompressed = false;
			this.session.loggedIn = false;
			openActivity(JTradeLogin.class, "", this.messageText, -100);
			finish();
			break;
		case 34852:
			// The dialog cannot be cancelled, so the message must be dismissed with its button.
			new AlertDialog.Builder(this).setTitle("交易服务器提示").setMessage(this.messageText).setNegativeButton("确定", null).setCancelable(false).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_tradeorder);
		// Records this screen as selectedIndex 10 in the shared config.
		TradeConfig.selectedIndex = 10;
		// The session is needed by initViews's listeners and by every step below, so it is taken
		// first.
		this.session = JMarketView.instance.session;
		initViews();
		initMenu();
		String hands = this.session.defaultHandsText;
		// A positive default hands value in the trade settings overrides the session's
		// defaultHandsText.
		if (TradeConfig.getSessionState().tradeSettings.defaultHands > 0)
			hands = String.valueOf(TradeConfig.getSessionState().tradeSettings.defaultHands);
		this.amountEdit.setText(hands);
		// Buy and open are set first, so the closing branch only changes what differs.
		this.buyRadio.setChecked(true);
		this.openRadio.setChecked(true);
		String[] close = this.session.closeOrder;
		if (closeFromList && close != null) {
			// {code, name, direction, amount, offset, price}
			this.codeEdit.setText(close[0]);
			(("1".equals(close[2])) ? this.sellRadio : this.buyRadio).setChecked(true);
			(("2".equals(close[4])) ? this.closeTodayRadio : this.closeRadio).setChecked(true);
			this.amountEdit.setText(close[3]);
			this.priceEdit.setText(close[5]);
		} else if (this.session.currentQuote != null) {
			this.codeEdit.setText(this.session.currentQuote.code);
		}
		// Reset on every creation, so a later opening without a picked position does not reuse
		// closeOrder.
		closeFromList = false;
		// Only an empty price is filled from the quote, so a price from the picked position is
		// kept.
		if (this.priceEdit.getText().length() == 0)
			this.priceEdit.setText(currentPrice());
		loadQuote();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A placeholder item makes the options menu exist, so onMenuOpened is called when the menu
		// key is pressed.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The menu key toggles the popup, shown above the bottom bar with a y offset of
		// ScreenMetrics.bottomHeight.
		if (this.menuPopup != null) {
			if (this.menuPopup.isShowing())
				this.menuPopup.dismiss();
			else
				this.menuPopup.showAtLocation((View) findViewById(R.id.LinearLayout05), 83, 0, ScreenMetrics.bottomHeight);
		}
		// Returning false keeps the system menu from opening, so only the popup shows.
		return false;
	}
}
