/*
 * Shows and edits four trade settings: the risk notice, adding orders to the watch list, the
 * default number of hands and the price step. Each row's value sits at the same index in
 * originalValues and currentValues, and listData holds one display map per row for the
 * SimpleAdapter. Rows 0 and 1 are picked from two-entry option lists in a popup, while rows 2 and
 * 3 open editor dialogs whose buttons are handled by listener objects that receive this activity.
 * saveSettings writes the values into the shared trade settings and persists them, and also
 * refreshes the market session's default hands text.
 */
package com.lorsaren.trade;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarinex.settings.DialogHelper;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class JTradeSetUp extends ActivityInterface {
	private ListView settingList;
	TextView valueText;
	EditText valueEdit;
	private DisplayMetrics metrics;
	int screenWidth;
	String[] itemTitles = { "风险提示", "下单加入自选", "默认手数", "变动价位" };
	String[] itemExplains = { "是否显示风险提示", "是否将下单项加入自选", "设置交易的默认手数", "设置下单时价格的变动价位" };
	/**
	 * Option labels for rows 0 and 1 only; each row's stored Integer is used as the index into its
	 * two entries.
	 */
	String[][] itemValues = { { "显示", "不显示" }, { "否", "是" } };
	private static JTradeSetUp instance = null;
	Dialog dialog;
	ArrayList listData = null;
	HashMap itemMap = null;
	SimpleAdapter listAdapter = null;
	Object[] originalValues = null;
	/**
	 * Arrays of length 4, one slot per row. saveSettings compares the two arrays to decide whether
	 * anything needs saving.
	 */
	Object[] currentValues = null;
	/**
	 * savedMode and originalMode both start from the priceSwitch setting; a difference between
	 * them also counts as a change in saveSettings.
	 */
	int savedMode = 0;
	int originalMode = 0;
	/**
	 * pendingMode holds a price-switch state that is not yet saved; it is only used once
	 * hasChanged is set.
	 */
	boolean pendingMode = false;
	boolean hasChanged = false;

	/**
	 * Fills the popup list with the two options of row index, so only index 0 or 1 is valid here.
	 * A tap on an item goes to OptionItemClickListener, which receives the row index and the
	 * popup.
	 */
	final void showOptionPopup(PopupWindow popupWindow, View popupView, int index) {
		ListView listView = (ListView) popupView.findViewById(R.id.viewba);
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < 2; ++i) {
			list.add(itemValues[index][i]);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.innertext, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OptionItemClickListener(this, index, popupWindow));
	}

	/**
	 * Rebuilds one row's display map and replaces it in listData. For rows 0 and 1 the Integer
	 * value is turned into a label, for example value 1 in row 0 gives "不显示". Rows 2 and 3 show
	 * their value as it is.
	 */
	static void updateItem(JTradeSetUp setUp, int index, Object[] values) {
		setUp.itemMap = new HashMap();
		setUp.itemMap.put("ItemTitle", setUp.itemTitles[index]);
		setUp.itemMap.put("ItemExplain", setUp.itemExplains[index]);
		if (index != 2 && index != 3) {
			setUp.itemMap.put("ItemText",
					setUp.itemValues[index][((Integer) values[index]).intValue()]);
		} else {
			setUp.itemMap.put("ItemText", values[index]);
		}
		setUp.itemMap.put("ItemImage", R.drawable.arraw_right);
		setUp.listData.set(index, setUp.itemMap);
	}

	/**
	 * Opens the editor for the tapped row. Rows 0 and 1 get a drop-down popup under the row's
	 * value text, row 2 a hands dialog with add and subtract buttons, and row 3 a price-step
	 * dialog with an on/off switch. Other indexes do nothing.
	 */
	static void showEditor(JTradeSetUp setUp, View view, int index) {
		setUp.valueText = (TextView) view.findViewById(R.id.dtview);
		switch (index) {
		case 0:
		case 1: {
			View popupView = LayoutInflater.from(setUp.getApplicationContext()).inflate(
					R.layout.popwin, null);
			TextView anchor = setUp.valueText;
			// screenWidth is the shorter screen side, so sizes do not change with orientation. On
			// a 1080x1920 screen the popup is 270 pixels wide and the dialogs below are 810 pixels
			// wide.
			int popupWidth = setUp.screenWidth / 4;
			PopupWindow popupWindow = new PopupWindow(popupView, popupWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setContentView(popupView);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			if (popupWidth == setUp.screenWidth / 4) {
				popupWindow.showAsDropDown(anchor);
			} else {
				popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
			}
			setUp.showOptionPopup(popupWindow, popupView, index);
			break;
		}
		case 2: {
			TextView anchor = setUp.valueText;
			View editorView = LayoutInflater.from(setUp.getApplicationContext()).inflate(
					R.layout.item_order_seekbar, null);
			setUp.valueEdit = (EditText) editorView.findViewById(R.id.dedit);
			Button addButton = (Button) editorView.findViewById(R.id.addhands);
			Button decButton = (Button) editorView.findViewById(R.id.dechands);
			String text = anchor.getText().toString();
			setUp.valueEdit.setText(text);
			// Places the cursor at the end of the copied value.
			setUp.valueEdit.setSelection(text.length());
			addButton.setOnClickListener(new AddHandsListener(setUp));
			decButton.setOnClickListener(new DecHandsListener(setUp));
			setUp.dialog = new Dialog(setUp, R.style.MyDialog);
			setUp.dialog.setContentView(editorView, new ViewGroup.LayoutParams(
					setUp.screenWidth * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
			setUp.dialog.show();
			((Button) editorView.findViewById(R.id.dbtn_ok))
					.setOnClickListener(new HandsOkListener(setUp, index));
			((Button) editorView.findViewById(R.id.dbtn_cancel))
					.setOnClickListener(new HandsCancelListener(setUp));
			break;
		}
		case 3: {
			TextView anchor = setUp.valueText;
			View editorView = LayoutInflater.from(setUp.getApplicationContext()).inflate(
					R.layout.item_order_price, null);
			setUp.valueEdit = (EditText) editorView.findViewById(R.id.dedit);
			String text = anchor.getText().toString();
			setUp.valueEdit.setText(text);
			setUp.valueEdit.setOnClickListener(new PriceEditClickListener(setUp));
			ToggleButton switchButton = (ToggleButton) editorView.findViewById(R.id.switchprice);
			// A priceSwitch of 0 turns the switch off and disables the price field.
			if (TradeConfig.getSessionState().tradeSettings.priceSwitch == 0) {
				switchButton.setChecked(false);
				setUp.valueEdit.setEnabled(false);
			} else {
				switchButton.setChecked(true);
				setUp.valueEdit.setEnabled(true);
			}
			// Once markModeChanged has run, the unsaved pendingMode overrides the stored switch
			// state each time the dialog is reopened.
			if (setUp.hasChanged) {
				switchButton.setChecked(setUp.pendingMode);
				setUp.valueEdit.setEnabled(setUp.pendingMode);
			}
			switchButton.setOnCheckedChangeListener(new PriceSwitchListener(setUp));
			setUp.dialog = new Dialog(setUp, R.style.MyDialog);
			setUp.dialog.setContentView(editorView, new ViewGroup.LayoutParams(
					setUp.screenWidth * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
			setUp.dialog.show();
			((Button) editorView.findViewById(R.id.dbtn_ok))
					.setOnClickListener(new PriceOkListener(setUp, index, switchButton));
			((Button) editorView.findViewById(R.id.dbtn_cancel))
					.setOnClickListener(new PriceCancelListener(setUp));
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Returns true only when settings were written. When the value arrays and modes match, it just
	 * shows the success toast without saving. Otherwise it copies savedMode and the four entries
	 * of originalValues into tradeSettings, persists them and updates the session's default hands
	 * text.
	 */
	static boolean saveSettings(JTradeSetUp setUp) {
		boolean saved = false;
		if (Arrays.equals(setUp.originalValues, setUp.currentValues)
				&& setUp.savedMode == setUp.originalMode) {
			ToastUtil.show("保存成功！");
		} else {
			TradeConfig.getSessionState().tradeSettings.priceSwitch = setUp.savedMode;
			// Row 0's choice is the stored "不再提示" of the risk notice (tradeSettings.riskHint).
			TradeConfig.getSessionState().tradeSettings.riskHint = (Integer) setUp.originalValues[0];
			TradeConfig.getSessionState().tradeSettings.addToWatch = (Integer) setUp.originalValues[1];
			TradeConfig.getSessionState().tradeSettings.defaultHands = (Integer) setUp.originalValues[2];
			// The price step is stored as text, while rows 0 to 2 must hold Integers or the casts
			// fail.
			TradeConfig.getSessionState().tradeSettings.tickSize = setUp.originalValues[3].toString();
			TradeConfig.getSessionState().tradeSettings.save();
			JMarketView.instance.session.defaultHandsText = String.valueOf(TradeConfig
					.getSessionState().tradeSettings.defaultHands);
			ToastUtil.show("保存成功");
			saved = true;
		}
		return saved;
	}

	static void markModeChanged(JTradeSetUp setUp) {
		setUp.hasChanged = true;
	}

	@Override
	public final void handleMessage(int what) {
		super.handleMessage(what);
		switch (what) {
		case 34848:
			// Unless the base class handles the code, the session's connectionLost is set and a retry
			// dialog is shown.
			if (!isHandled(what)) {
				JMarketView.instance.session.connectionLost = true;
				DialogHelper.showReconnect(this);
			}
			break;
		case 81:
			// Code 81 is passed on to the base class's onTradeResume.
			onTradeResume();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (valueEdit != null) {
			valueEdit.clearFocus();
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(valueEdit.getWindowToken(), 0);
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title is requested before setContentView, as window features require, and
		// filled in right after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 设置自己定义的标题
		setContentView(R.layout.layout_tradesetup);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_customtitle);
		this.metrics = new DisplayMetrics();		
		this.getWindowManager().getDefaultDisplay().getMetrics(this.metrics);		
		screenWidth = this.metrics.widthPixels < this.metrics.heightPixels ? this.metrics.widthPixels:this.metrics.heightPixels;	
		instance = this;
		// Marks page 14 as current.
		TradeConfig.selectedIndex = 14;
		originalValues = new Object[4];
		currentValues = new Object[4];
		// The price step is turned into a String, so comparing it in saveSettings uses string
		// equality.
		String tickSize = new StringBuilder(String.valueOf(TradeConfig
				.getSessionState().tradeSettings.tickSize)).toString();
		originalValues[3] = tickSize;
		currentValues[3] = tickSize;
		originalValues[0] = TradeConfig.getSessionState().tradeSettings.riskHint;
		originalValues[1] = TradeConfig.getSessionState().tradeSettings.addToWatch;
		originalValues[2] = TradeConfig.getSessionState().tradeSettings.defaultHands;
		savedMode = TradeConfig.getSessionState().tradeSettings.priceSwitch;
		originalMode = TradeConfig.getSessionState().tradeSettings.priceSwitch;
		currentValues[0] = TradeConfig.getSessionState().tradeSettings.riskHint;
		currentValues[1] = TradeConfig.getSessionState().tradeSettings.addToWatch;
		currentValues[2] = TradeConfig.getSessionState().tradeSettings.defaultHands;
		listData = new ArrayList();
		int length = itemTitles.length, index;
		// Builds the initial rows from originalValues in the same way updateItem does; row 0 or 1
		// values outside 0..1 would fall outside the itemValues lists.
		for (index = 0; index < length; ++index) {
			Object[] setData = originalValues;
			itemMap = new HashMap();
			itemMap.put("ItemTitle", itemTitles[index]);
			itemMap.put("ItemExplain", itemExplains[index]);
			if (index != 2 && index != 3) {
				itemMap.put("ItemText",
						itemValues[index][((Integer) setData[index]).intValue()]);
			} else {
				itemMap.put("ItemText", setData[index]);
			}
			itemMap.put("ItemImage", R.drawable.arraw_right);
			listData.add(itemMap);
		}
		settingList = (ListView) findViewById(R.id.m_dlstview);
		listAdapter = new SimpleAdapter(this, listData, R.layout.deal_list,
				new String[] { "ItemTitle", "ItemExplain", "ItemText",
						"ItemImage" }, new int[] { R.id.dtitle, R.id.dinfo,
						R.id.dtview, R.id.dimgview });
		settingList = (ListView) findViewById(R.id.m_dlstview);
		settingList.setAdapter(listAdapter);
		settingList.setCacheColorHint(0);
		settingList.setOnItemClickListener(new SetUpItemClickListener(this));
		((Button) findViewById(R.id.btnTradeSetUpBack))
				.setOnClickListener(new SetUpBackListener(this));
		((Button) findViewById(R.id.btnTradeSetUpSave))
				.setOnClickListener(new SetUpSaveListener(this));
		// The title bar's trade button is relabeled as a "风险提示" button and its clicks go to
		// SetUpRiskListener.
		Button riskButton = (Button) findViewById(R.id.btnTitleTrade);
		riskButton.setText("风险提示");
		riskButton.setOnClickListener(new SetUpRiskListener(this));
		Button titleButton = (Button) findViewById(R.id.btnCustomTitleName);
		titleButton.setText("交易设置");
		titleButton.setVisibility(View.VISIBLE);
		riskButton.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back leads to the order page, and this screen finishes.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			openActivity(JTradeOrder.class);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
