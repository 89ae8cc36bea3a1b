/*
 * Runs the bank-futures transfer screen. onCreate wires the form, the bottom buttons and the popup
 * menu, submit validates the fields and hands them to the shared TradeAccount, and handleMessage
 * reacts to the codes that come back. The session is read from JMarketView.instance at creation,
 * so that instance must exist before this screen opens. Result codes switch the ViewFlipper to the
 * result page, a funds code then appends the available amount there, and the disconnect codes send
 * the user back to the trade login.
 */
package com.lorsaren.trade;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.trade.TradeAccount;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ScreenMetrics;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;

/**
 * Bank-futures transfer (银期转账, right 602). Page 0 of ViewFlipper01 is the form: direction, bank,
 * amount, fund password and bank password; page 1 shows the result with the new available funds.
 */
public class JTradeTransferring extends ActivityInterface {

	/**
	 * Created when the field is initialised, before onCreate runs; initMenu passes it to the popup
	 * that JTradeOrder builds.
	 */
	TransferMenuAdapter menuAdapter = new TransferMenuAdapter(this, this);
	PopupWindow menuPopup;
	private TradeAccount session;
	private ViewFlipper flipper;
	private Spinner directionSpinner;
	private Spinner bankSpinner;
	private EditText amountEdit;
	private EditText fundPwdEdit;
	private EditText bankPwdEdit;
	private TextView resultText;

	/** Menu titles (TransferMenuAdapter). */
	static String[] getMenuTitles() {
		// Returns JTradeOrder's own array, so both screens show the same menu entries.
		return JTradeOrder.menuTitles;
	}

	/** Menu icons, index-aligned with the titles. */
	static int[] getMenuIcons() {
		return JTradeOrder.menuIcons;
	}

	/**
	 * Called at the end of onCreate; clicks on menu entries are passed to onMenuItem by position.
	 */
	final void initMenu() {
		this.menuPopup = JTradeOrder.menuPopup(this, this.menuAdapter, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onMenuItem(position);
			}
		});
	}

	private void onMenuItem(int position) {
		// On this screen, entry 2 only goes back to the form page; every other entry is handled by
		// JTradeOrder.menuItem, as on the order screen.
		if (position == 2)
			this.flipper.setDisplayedChild(0);
		else
			JTradeOrder.menuItem(this, this.session, position, true);
	}

	/** Checks the form and sends the transfer; the result comes as 1110. */
	private void submit() {
		String amount = this.amountEdit.getText().toString().trim();
		// The order matters: parseFloat runs only after isValidNumber has accepted the text; zero
		// and negative amounts are rejected as well.
		if (!StringUtil.isValidNumber(amount, true) || Float.parseFloat(amount) <= 0) {
			ToastUtil.show("请输入正确的转账金额！");
			return;
		}
		if (this.fundPwdEdit.getText().length() == 0) {
			ToastUtil.show("请输入资金密码！");
			return;
		}
		// Position 0 is bank to futures, the only direction that asks for the bank password; the
		// direction is sent as "1" or "2".
		boolean toFutures = this.directionSpinner.getSelectedItemPosition() == 0;
		if (toFutures && this.bankPwdEdit.getText().length() == 0) {
			ToastUtil.show("请输入银行密码！");
			return;
		}
		// With no selection, the bank name is sent as an empty string.
		Object bank = this.bankSpinner.getSelectedItem();
		// The progress shown here is hidden in handleMessage when code 1110 or 81 arrives.
		ToastUtil.send(SHOW_PROGRESS);
		this.session.transfer(toFutures ? "1" : "2", amount, this.bankPwdEdit.getText().toString(),
				this.fundPwdEdit.getText().toString(), bank == null ? "" : bank.toString());
		// Both password fields are cleared right after sending, whatever the result, so a retry
		// needs them typed again.
		this.fundPwdEdit.setText("");
		this.bankPwdEdit.setText("");
	}

	@Override
	public void handleMessage(int code) {
		// The base class handles every code first; the screen-specific cases below run after it.
		super.handleMessage(code);
		switch (code) {
		case 1110:
		case 81:
			hideProgress();
			// messageText becomes the result text, then the flipper shows page 1.
			this.resultText.setText(this.messageText);
			this.flipper.setDisplayedChild(1);
			break;
		case 38:
			// fundsValues[1] is appended to the result text already shown; without funds data the
			// text stays unchanged.
			if (this.session.fundsValues != null)
				this.resultText.setText(this.resultText.getText() + "\n可用资金：" + this.session.fundsValues[1]);
			break;
		case 34848:
			// The dialog appears only when isHandled returns false; connectionLost is set before
			// the dialog, so it holds even if the user never confirms.
			if (!isHandled(code)) {
				this.session.connectionLost = true;
				new AlertDialog.Builder(this).setTitle("交易服务器提示").setMessage("与交易服务器的连接已断开，请重新登录！")
						.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							public void onClick(android.content.DialogInterface dialog, int which) {
								openActivity(JTradeLogin.class, "", "", 0);
								finish();
							}
						}).show();
			}
			break;
		case 34849:
			// Disconnects, clears the login state and the compression flag, then opens the login
			// with messageText and -100 before closing this screen.
			this.session.tradeClient.disconnect();
			this.session.loggedIn = false;
			TradeConfig.isCompressed = false;
			openActivity(JTradeLogin.class, "", this.messageText, -100);
			finish();
			break;
		case 34852:
			// A plain notice: its button only dismisses it.
			new AlertDialog.Builder(this).setTitle("交易服务器提示").setMessage(this.messageText).setNegativeButton("确定", null).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_tradetransfer);
		TradeConfig.selectedIndex = 16;
		this.session = JMarketView.instance.session;
		this.flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		this.directionSpinner = (Spinner) findViewById(R.id.spTransferDirection);
		this.bankSpinner = (Spinner) findViewById(R.id.spTransferBank);
		this.amountEdit = (EditText) findViewById(R.id.etTransferAmount);
		this.fundPwdEdit = (EditText) findViewById(R.id.etTransferFundPwd);
		this.bankPwdEdit = (EditText) findViewById(R.id.etTransferBankPwd);
		this.resultText = (TextView) findViewById(R.id.tvTransferResult);
		ArrayAdapter<String> directions = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				new String[]{"银行转期货", "期货转银行"});
		directions.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.directionSpinner.setAdapter(directions);
		String[] banks = this.session.getBanks();
		ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				banks.length == 0 ? new String[]{"默认银行"} : banks);
		bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.bankSpinner.setAdapter(bankAdapter);
		((Button) findViewById(R.id.btnTransferOk)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		((Button) findViewById(R.id.btnTransferAgain)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				JTradeTransferring.this.flipper.setDisplayedChild(0);
			}
		});
		findViewById(R.id.btnQuote01).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideProgress();
				// Goes to the order screen with -1 and closes this one; hideProgress runs first so
				// no progress indicator is left showing.
				openActivity(JTradeOrder.class, "", "", -1);
				finish();
			}
		});
		// The shared helper wires button 02 to ListViewTable with 1 and button 03 to JTradeFunds
		// with 5.
		JTradeOrder.openOnClick(this, R.id.btnQuote02, ListViewTable.class, 1, true);
		JTradeOrder.openOnClick(this, R.id.btnQuote03, JTradeFunds.class, 5, true);
		findViewById(R.id.btnQuote04).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openActivity(QueryTranTable.class);
			}
		});
		findViewById(R.id.btnQuote).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnQuote06).setOnClickListener(new TransferMenuClickListener(this));
		initMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one item so the options menu has something to open; onMenuOpened then shows the
		// custom popup instead.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		new TransferMenuClickListener(this).onClick(null);
		// Returning false keeps the system options menu from opening; the popup is shown in its
		// place.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes this screen and opens JTradeOrder, rather than just returning to the
			// previous screen.
			finish();
			openActivity(JTradeOrder.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
