/*
 * Runs the warning screen. onCreate wires the views and listeners, reads the selected contract
 * from the quote session, and opens either the form or the settings list, which it then requests.
 * The session's replies (showConditionAlerts, showTriggeredAlerts, onDeleted) may arrive off the
 * UI thread, so each reposts itself there. Each reply refills settingList or historyList and
 * redraws the list only if that page is showing. currentPage gates row taps so edits and deletes
 * act only on the settings list, and the static validateInput and build methods turn the form
 * fields into add or modify requests.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.quote.TradeSession;
import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.AlertModifyRequest;
import com.app.quote.protocol.AlertAddRequest;
import com.quarinex.settings.DialogHelper;
import com.quarinex.settings.StringUtil;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 预警 (price/volume warnings of the selected contract). Three pages: 296 the form of a new or
 * edited warning, 640 the list of set warnings (预警设置), 598 the triggered ones (历史预警).
 * The quote session sends and lists the warnings (warnService).
 */
public class JQuoteEWS extends ActivityInterface {
	/** The open warning screen (the quote session fills its lists). */
	public static JQuoteEWS instance;

	/**
	 * These ids are only compared with currentPage; switchPage ignores its argument and always
	 * opens the form.
	 */
	static final int PAGE_FORM = 296;
	static final int PAGE_SETTINGS = 640;
	static final int PAGE_HISTORY = 598;

	/** Page shown: PAGE_FORM, PAGE_SETTINGS or PAGE_HISTORY. */
	int currentPage = PAGE_SETTINGS;
	/** 0 until the first list arrived. */
	public int mode;
	/** The list of the current page. */
	public ListView table;
	/**
	 * Taken from JMarketView's quote model in onCreate, so JMarketView.instance must exist when
	 * this screen opens.
	 */
	TradeSession warnService;
	/** Code and market of the contract the form is for. */
	String warnContract;
	/**
	 * Boxed, so it is null until a contract is read; fill unboxes it, so a request may only be
	 * built once a contract is set.
	 */
	Short warnMarket;
	String warnName = "";
	/** 1 while the form edits editWarning (a row of the settings list). */
	int editMode;
	/**
	 * The settings row being edited while editMode is 1, null for a new warning.
	 */
	String[] editWarning;
	/** 1 add, 2 modify: the request the answer belongs to. */
	int requestType;
	/** Rows of the settings list (code, name, upper, lower, volume, hand, expiry, id, group, value, market, rise, fall, days). */
	final List<String[]> settingList = new ArrayList<String[]>();
	/** Rows of the history list (time, name, price, reason, status, id). */
	final List<String[]> historyList = new ArrayList<String[]>();
	RadioButton settingRadio;
	RadioButton recordRadio;
	TextView titleView;
	private View formPage;
	private View listPage;
	private LinearLayout historyButtons;
	private Button addButton;
	EditText upperEdit;
	EditText lowerEdit;
	EditText riseEdit;
	EditText fallEdit;
	EditText volumeEdit;
	EditText daysEdit;
	private TextView contractView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_quoteews);
		// Set before the first request goes out, so the session's replies can reach this screen.
		instance = this;
		warnService = JMarketView.instance.quoteModel;
		titleView = (TextView) findViewById(R.id.tvEwsTitle);
		addButton = (Button) findViewById(R.id.ewsaddwarning);
		settingRadio = (RadioButton) findViewById(R.id.warnsetting);
		recordRadio = (RadioButton) findViewById(R.id.warnrecord);
		formPage = findViewById(R.id.ewsFormPage);
		listPage = findViewById(R.id.ewsListPage);
		table = (ListView) findViewById(R.id.ewsTable);
		historyButtons = (LinearLayout) findViewById(R.id.ewsHistoryButtons);
		contractView = (TextView) findViewById(R.id.tvEwsContract);
		upperEdit = (EditText) findViewById(R.id.edEwsUpper);
		lowerEdit = (EditText) findViewById(R.id.edEwsLower);
		riseEdit = (EditText) findViewById(R.id.edEwsRise);
		fallEdit = (EditText) findViewById(R.id.edEwsFall);
		volumeEdit = (EditText) findViewById(R.id.edEwsVolume);
		daysEdit = (EditText) findViewById(R.id.edEwsDays);

		// The same listener gets the back button and the add/save button, whose label flips
		// between 保存 on the form and 添加 on the lists.
		View.OnClickListener back = new WarnBackClickListener(this);
		findViewById(R.id.ewsback).setOnClickListener(back);
		addButton.setOnClickListener(back);
		View.OnClickListener tabs = new EwsTabClickListener(this);
		settingRadio.setOnClickListener(tabs);
		recordRadio.setOnClickListener(tabs);
		View.OnClickListener listButtons = new WarnListClickListener(this);
		// Both history buttons share one listener, so the ids 1000 and 1001 are what set them
		// apart.
		MyImageButton clear = new MyImageButton(this, R.drawable.warnclear, R.string.delete);
		clear.setId(1000);
		clear.setOnClickListener(listButtons);
		MyImageButton refresh = new MyImageButton(this, R.drawable.warnrefresh, R.string.refresh);
		refresh.setId(1001);
		refresh.setOnClickListener(listButtons);
		// Width 0 with weight 1 splits the row equally between the two buttons; the second button
		// gets its own copy of the params.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
		historyButtons.addView(clear, lp);
		historyButtons.addView(refresh, new LinearLayout.LayoutParams(lp));
		// One object serves taps and long presses; editRow and deleteRow ignore any page but the
		// settings list and positions outside settingList.
		WarnRowClickListener rows = new WarnRowClickListener(this);
		table.setOnItemClickListener(rows);
		table.setOnItemLongClickListener(rows);

		// Runs before the iType check, which needs warnContract.
		readContract();
		// From the menu (iType 481) the form for the selected contract opens first.
		if (getIntent().getIntExtra("iType", 0) == 481 && warnContract != null) {
			switchPage(0);
		} else {
			currentPage = PAGE_SETTINGS;
			showSettingPage();
			// requestTrend(1) asks for the set warnings (kind 1); the progress shows only if the
			// request went out, and showConditionAlerts hides it again.
			if (warnService.requestTrend(1)) {
				ToastUtil.send(SHOW_PROGRESS);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// A newer screen may already have replaced instance; only this screen's own reference is
		// cleared.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** The selected contract of the quote session becomes the form's contract. */
	private void readContract() {
		// The fields keep their previous values when the session has no item, and a code that is
		// empty after trimming counts as no contract, so the form shows 当前没有预警商品.
		BlockItem item = warnService.getCurrentItem();
		if (item != null && item.info != null) {
			warnContract = StringUtil.toText(item.info.key.code).trim();
			warnMarket = Short.valueOf(item.info.key.marketId);
			warnName = StringUtil.toText(item.info.name).trim();
		}
		if (warnContract != null && warnContract.length() == 0) {
			warnContract = null;
		}
	}

	/** 0: the form of a new warning (page 296). */
	void switchPage(int page) {
		// The edit state is cleared first so showForm blanks the fields, and the contract is read
		// again because editRow may have replaced it with a row's contract.
		editMode = 0;
		editWarning = null;
		readContract();
		showForm("");
	}

	private void showForm(String title) {
		currentPage = PAGE_FORM;
		formPage.setVisibility(View.VISIBLE);
		listPage.setVisibility(View.GONE);
		addButton.setText("保存");
		titleView.setText(editMode != 0 ? "修改预警" : "添加预警");
		contractView.setText(warnContract == null ? "当前没有预警商品" : warnName + "（" + warnContract + "）" + title);
		// In edit mode the fields are left for editRow to fill; a new form gets empty conditions
		// and 30 days.
		if (editMode == 0) {
			upperEdit.setText("");
			lowerEdit.setText("");
			riseEdit.setText("");
			fallEdit.setText("");
			volumeEdit.setText("");
			daysEdit.setText("30");
		}
	}

	/** The 预警设置 list (page 640). */
	void showSettingPage() {
		formPage.setVisibility(View.GONE);
		listPage.setVisibility(View.VISIBLE);
		historyButtons.setVisibility(View.GONE);
		addButton.setText("添加");
		titleView.setText("预警设置");
		fillTable(settingList, true);
	}

	/** The 历史预警 list (page 598). */
	void showRecordPage() {
		formPage.setVisibility(View.GONE);
		listPage.setVisibility(View.VISIBLE);
		historyButtons.setVisibility(View.VISIBLE);
		addButton.setText("添加");
		titleView.setText("历史预警");
		fillTable(historyList, false);
	}

	/**
	 * Builds a fresh adapter from the row arrays each time. Settings rows show name (code), only
	 * the nonzero conditions and the expiry. Example: upper 3500, lower 0, rise 2, fall 0, volume
	 * 0 gives "上限 3500  涨幅 2%". Every condition field must parse as a float.
	 */
	private void fillTable(List<String[]> rows, boolean settings) {
		ArrayList<String> lines = new ArrayList<String>();
		for (String[] r : rows) {
			if (settings) {
				// the conditions that are set
				String[] formats = { "上限 %s", "下限 %s", "涨幅 %s%%", "跌幅 %s%%", "现手 %s" };
				String[] values = { r[2], r[3], r[11], r[12], r[5] };
				String set = "";
				for (int i = 0; i < values.length; i++) {
					if (Float.parseFloat(values[i]) != 0) {
						set += "  " + String.format(formats[i], values[i]);
					}
				}
				// trim removes the two leading spaces of the first condition.
				lines.add(r[1] + "（" + r[0] + "）\n" + set.trim() + "\n有效期至 " + r[6]);
			} else {
				lines.add(r[0] + "  " + r[1] + "\n" + r[3] + "价格 " + r[2] + "  " + r[4]);
			}
		}
		// The placeholder line has no row behind it; a tap on it reaches editRow with position 0
		// against an empty list and is ignored.
		if (lines.isEmpty()) {
			lines.add(settings ? "当前没有设置预警" : "当前没有历史预警");
		}
		table.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
	}

	/** Settings list row tapped: edit that warning. */
	void editRow(int position) {
		if (currentPage != PAGE_SETTINGS || position < 0 || position >= settingList.size()) {
			return;
		}
		String[] row = settingList.get(position);
		// The contract, name and editMode are set before showForm so its title reads 修改预警 and the
		// label shows the row's contract; Short.valueOf needs row[10] to be a number.
		editMode = 1;
		editWarning = row;
		warnContract = row[0];
		warnName = row[1];
		warnMarket = Short.valueOf(row[10]);
		showForm("");
		upperEdit.setText(row[2]);
		lowerEdit.setText(row[3]);
		volumeEdit.setText(row[5]);
		riseEdit.setText(row[11]);
		fallEdit.setText(row[12]);
		daysEdit.setText(row[13]);
	}

	/** Settings list row held: that warning is deleted once confirmed. */
	boolean deleteRow(final int position) {
		if (currentPage != PAGE_SETTINGS || position < 0 || position >= settingList.size()) {
			return false;
		}
		new android.app.AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage("删除该预警?")
				.setPositiveButton("确定", (dialog, which) -> {
					// The id in row[7] is sent as a batch of one. The row is removed locally and
					// the list redrawn whether or not the request went out.
					if (warnService.sendBatchSetup(1, 1, new int[] { Integer.parseInt(settingList.get(position)[7]) })) {
						ToastUtil.send(SHOW_PROGRESS);
					}
					settingList.remove(position);
					showSettingPage();
				}).setNegativeButton("取消", null).show();
		// Returning true consumes the long press.
		return true;
	}

	/** Set warnings arrived (kind 1). */
	public void showConditionAlerts(String[][] rows) {
		// Reposts the same call with the same rows to the UI thread and returns, so the lists are
		// only touched on the UI thread.
		if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) { // replies arrive on the quote reader thread
			runOnUiThread(() -> showConditionAlerts(rows));
			return;
		}
		// mode becomes 1 as soon as any list arrives.
		mode = 1;
		// The list is replaced, not merged; null entries are skipped, and a null array leaves it
		// empty.
		settingList.clear();
		if (rows != null) {
			for (String[] r : rows) {
				if (r != null) {
					settingList.add(r);
				}
			}
		}
		ToastUtil.send(HIDE_PROGRESS);
		// Redrawn only if the settings page is showing; otherwise the next showSettingPage picks
		// the rows up.
		if (currentPage == PAGE_SETTINGS) {
			showSettingPage();
		}
	}

	/** Triggered warnings arrived (kind 2). */
	public void showTriggeredAlerts(String[][] rows) {
		if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) { // replies arrive on the quote reader thread
			runOnUiThread(() -> showTriggeredAlerts(rows));
			return;
		}
		mode = 1;
		historyList.clear();
		if (rows != null) {
			for (String[] r : rows) {
				if (r != null) {
					historyList.add(r);
				}
			}
		}
		ToastUtil.send(HIDE_PROGRESS);
		if (currentPage == PAGE_HISTORY) {
			showRecordPage();
		}
	}

	/** The server answered a warning change (id): back to the refreshed settings list. */
	public void onDeleted(int id) {
		if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) { // replies arrive on the quote reader thread
			runOnUiThread(() -> onDeleted(id));
			return;
		}
		// The message depends on requestType (2 modify, 1 add, else generic). It is reset so a
		// later answer gets the generic text.
		ToastUtil.show(requestType == 2 ? "预警修改成功！" : requestType == 1 ? "预警设置成功！" : "预警已更新！");
		requestType = 0;
		// The screen always returns to the settings tab with both radios set to match, then asks
		// for the list again.
		currentPage = PAGE_SETTINGS;
		settingRadio.setChecked(true);
		recordRadio.setChecked(false);
		showSettingPage();
		if (warnService.requestTrend(1)) {
			ToastUtil.send(SHOW_PROGRESS);
		}
	}

	/** History cleared (ClearWarnListener). */
	void clearHistory() {
		// Sends kind 2 with the count and an int array of that length, then empties the history
		// locally and redraws it.
		if (warnService.sendBatchSetup(2, historyList.size(), new int[historyList.size()])) {
			ToastUtil.send(SHOW_PROGRESS);
		}
		historyList.clear();
		showRecordPage();
	}

	/**
	 * An empty field counts as 0, which fillTable treats as an unset condition; other text must
	 * already be a valid float, as validateInput checks.
	 */
	private static float value(EditText edit) {
		String text = edit.getText().toString().trim();
		return text.length() == 0 ? 0.0F : Float.parseFloat(text);
	}

	/** At least one condition, every field a number, the upper limit above the lower one. */
	static boolean validateInput(JQuoteEWS ews) {
		// Days is not one of the conditions, so days alone does not satisfy "at least one".
		EditText[] edits = { ews.upperEdit, ews.lowerEdit, ews.riseEdit, ews.fallEdit, ews.volumeEdit };
		boolean any = false;
		for (EditText e : edits) {
			String text = e.getText().toString().trim();
			if (text.length() > 0) {
				if (!StringUtil.isValidNumber(text, true)) {
					ToastUtil.show("请输入正确的数值！");
					return false;
				}
				any = true;
			}
		}
		if (!any) {
			ToastUtil.show("请至少设置一个预警条件！");
			return false;
		}
		String days = ews.daysEdit.getText().toString().trim();
		// The checks short-circuit, so parseInt only sees text that isValidNumber accepted.
		if (days.length() == 0 || !StringUtil.isValidNumber(days, false) || Integer.parseInt(days) <= 0) {
			ToastUtil.show("请输入正确的有效天数！");
			return false;
		}
		float upper = value(ews.upperEdit);
		float lower = value(ews.lowerEdit);
		// Compared only when both are set. Example: upper empty (0) with lower 3400 passes, while
		// upper 3400 with lower 3400 fails.
		if (upper > 0 && lower > 0 && upper <= lower) {
			ToastUtil.show("价格上限必须大于价格下限！");
			return false;
		}
		return true;
	}

	/**
	 * Takes an AlertAddRequest, so it fills modify requests too. The code bytes are copied up to
	 * the size of contractId: a longer code is cut, and a shorter one leaves the rest of the array
	 * as it was.
	 */
	private static void fill(JQuoteEWS ews, AlertAddRequest data) {
		data.market = ews.warnMarket.shortValue();
		byte[] code = StringUtil.toBytes(ews.warnContract);
		System.arraycopy(code, 0, data.contractId, 0, Math.min(code.length, data.contractId.length));
		data.upperPrice = value(ews.upperEdit);
		data.lowerPrice = value(ews.lowerEdit);
		data.riseRange = value(ews.riseEdit);
		data.fallRange = value(ews.fallEdit);
		data.volumeLimit = value(ews.volumeEdit);
		// Relies on validateInput having passed; otherwise parseInt throws.
		data.validDays = Integer.parseInt(ews.daysEdit.getText().toString().trim());
		data.warnType = 1;
	}

	/** The change of the edited warning (its id in row[7]). */
	static AlertModifyRequest buildModifyRequest(JQuoteEWS ews, String[] row) {
		AlertModifyRequest request = new AlertModifyRequest();
		fill(ews, request);
		// The warning's id from row[7] is parsed as a short into type.
		request.type = Short.parseShort(row[7]);
		return request;
	}

	/** A new warning from the form. */
	static AlertAddRequest buildNewWarning(JQuoteEWS ews) {
		AlertAddRequest data = new AlertAddRequest();
		fill(ews, data);
		return data;
	}

	@Override
	public void handleMessage(int code) {
		// The base class handles every code first; here 80 opens the event dialog unless isHandled
		// reports it, 81 shows the notice once via the market view, and 1152/1156 only hide the
		// progress.
		super.handleMessage(code);
		switch (code) {
		case 80:
			if (!isHandled(code)) {
				DialogHelper.showEventDialog(this);
			}
			break;
		case 81:
			if (JMarketView.instance != null) {
				JMarketView.instance.showNoticeOnce(this, code);
			}
			break;
		case 1152:
		case 1156:
			ToastUtil.send(HIDE_PROGRESS);
			break;
		default:
			break;
		}
	}
}
