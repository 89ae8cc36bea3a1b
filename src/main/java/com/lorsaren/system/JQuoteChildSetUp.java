/*
 * Runs the parameter-settings screen. Seven setting rows, each with a title, an explanation, the
 * current option text and an arrow image, are built from parallel arrays and shown through a
 * SimpleAdapter. onCreate loads the stored settings into currentValues and savedValues, builds
 * itemData and wires the row, check, save, menu and back listeners. showOptionPopup opens one
 * row's choices, and refreshItem rewrites one row of itemData from an int array. The menu key
 * builds a grid PopupWindow and pauses the market quote view, which the Back key resumes, and
 * handleMessage turns posted codes into dialogs.
 */
package com.lorsaren.system;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quarinex.settings.DialogHelper;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ScreenMetrics;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;

import java.util.ArrayList;
import java.util.HashMap;

public class JQuoteChildSetUp extends ActivityInterface
{
	/**
	 * Static reference to the newest instance, set in onCreate.
	 */
	private static JQuoteChildSetUp instance = null;

	final void buildMenuPopup()
	{
		// Pauses quote updates while the menu is up; onKeyDown resumes them on Back.
		// JMarketView.instance must be non-null here.
		JMarketView.instance.quoteView.pause();
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.layout_menu, null);
		// A new popup and view are built on each call, replacing the previous popupWindow and
		// menuView.
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.moretwobg));
		popupWindow.setFocusable(true);

		menuGrid = (GridView) menuView.findViewById(R.id.menuGridChange);
		menuGrid.setAdapter(menuAdapter);
		menuGrid.setOnKeyListener(new MenuGridKeyListener(this));
		menuGrid.setOnItemClickListener(new MenuGridItemClickListener(this));
	}

	// Rebuilds the list row at the given index from the chosen option values.
	static void refreshItem(JQuoteChildSetUp setup, int index, int[] values)
	{
		// A fresh map replaces the row in itemData at the same index. itemAdapter redraws only
		// after notifyDataSetChanged, which this method does not call.
		setup.currentItem = new HashMap();
		setup.currentItem.put("ItemTitle", setup.itemTitles[index]);
		setup.currentItem.put("ItemExplain", setup.itemExplains[index]);
		// Row 1 ignores itemOptions: a value of 0 shows "默认", and any other value shows the stored
		// start page name (settings.startName).
		if (1 == index)
		{
			if (0 == values[index])
			{
				setup.currentItem.put("ItemText", "默认   ");
			}
			else
			{
				setup.currentItem.put(
						"ItemText",
						TradeConfig.getSessionState().settings.startName
								+ "   ");
			}
		}
		else
		{
			// For example, values[3] = 1 selects 开启 for the auto-login row.
			setup.currentItem.put("ItemText", setup.itemOptions[index][values[index]]);
		}
		setup.currentItem.put("ItemImage", R.drawable.arraw_right);
		setup.itemData.set(index, setup.currentItem);
	}

	// Shows the option list for a row as a drop-down below its text view.
	static void showOptionPopup(JQuoteChildSetUp setup, View itemView, int index)
	{
		View popupView = LayoutInflater.from(setup.getApplicationContext())
				.inflate(R.layout.popwin, null);
		// Row 1 gets a wider list for its longer texts: with a popupWidth of 120 the width is 120
		// * 5 / 3 = 200, while other rows use popupWidth itself.
		int width = 1 == index ? setup.popupWidth * 5 / 3 : setup.popupWidth;
		PopupWindow window = new PopupWindow(popupView, width, LayoutParams.WRAP_CONTENT, true);
		TextView textView = (TextView) itemView.findViewById(R.id.textview);
		window.setContentView(popupView);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.showAsDropDown(textView);
		ListView optionList = (ListView) popupView.findViewById(R.id.viewba);
		// The options are copied, so the row-1 text can be changed below without touching
		// itemOptions.
		ArrayList options = new ArrayList();
		for (int i = 0; i < setup.itemOptions[index].length; i++)
		{
			options.add(setup.itemOptions[index][i]);
		}
		if (1 == index)
		{
			if (!TradeConfig.getSessionState().settings.startName.equals("默认"))
			{
				// Because index is 1 here, this replaces the second option with 保留当前: plus the
				// stored start name, or plus 主界面 when the name is 默认.
				options.set(index, setup.itemOptions[index][1]
						+ TradeConfig.getSessionState().settings.startName);
			}
			else
			{
				options.set(index, setup.itemOptions[index][1] + "主界面");
			}
		}
		optionList.setAdapter(new ArrayAdapter(setup, R.layout.innertext, options));
		optionList.setCacheColorHint(0);
		optionList.setOnItemClickListener(new OptionItemClickListener(setup, index, window));
	}

	int popupWidth;
	PopupWindow popupWindow;
	private View menuView;
	private GridView menuGrid;
	private int checkVisibility;

	private DisplayMetrics displayMetrics;
	/**
	 * itemTitles, itemExplains and itemOptions are parallel: entry i of each describes row i, and
	 * each has seven entries to match currentValues and savedValues.
	 */
	String[] itemTitles = { "自选保存", "启动显示页面", "显示通告", "自动登录", "消息中心提醒",
			"预警信息提醒", "离线消息推送" };

	String[] itemExplains = { "选择保存设置的位置", "选择首页显示内容", "是否显示通告信息", "是否打开自动登录",
			"是否弹出消息对话框", "是否弹出预警对话框", "退出登录是否接收推送消息" };

	/**
	 * Each row has exactly two option strings, so stored values serve as 0 or 1 indexes. Row 1 is
	 * the start page, and its texts are built around settings.startName.
	 */
	String[][] itemOptions = { { "服务器   ", "客户端   " }, { "恢复默认:主界面",
			"保留当前:" }, { "显示   ", "不显示   " }, { "关闭   ", "开启   " },
			{ "关闭   ", "开启   " }, { "关闭   ", "开启   " }, { "关闭   ", "开启   " } };

	ArrayList itemData = null;
	HashMap currentItem = null;
	SimpleAdapter itemAdapter = null;
	/**
	 * Seven slots, one per row, in the same order as itemTitles.
	 */
	int[] currentValues = null;
	int[] savedValues = null;

	private LayoutInflater inflater;

	MenuItemAdapter menuAdapter = new MenuItemAdapter(this, this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_quotechildsetup);
		this.setTitle("参数设置");
		instance = this;
		// Each screen here writes its own value to the shared TradeConfig.selectedIndex: 5 here,
		// and 4 and 6 on the traffic and upgrade screens.
		TradeConfig.selectedIndex = 5;
		displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		popupWidth = ScreenMetrics.gridUnit * 3;
		currentValues = new int[7];
		savedValues = new int[7];

		currentValues[0] = TradeConfig.getSessionState().userSettings.favoriteSaveMode;
		currentValues[2] = TradeConfig.getSessionState().userSettings.showNotice;
		// Row 1 is stored as a flag: any nonzero startType becomes 1, and 0 stays 0.
		currentValues[1] = TradeConfig.getSessionState().settings.startType != 0 ? 1 : 0;
		currentValues[3] = TradeConfig.getSessionState().userSettings.autoLogin;
		currentValues[4] = TradeConfig.getSessionState().userSettings.messageAlert;
		currentValues[5] = TradeConfig.getSessionState().userSettings.warningAlert;
		currentValues[6] = TradeConfig.getSessionState().userSettings.offlinePush;

		// savedValues is filled from the same stored settings, so it starts out equal to
		// currentValues.
		savedValues[6] = currentValues[6];

		savedValues[0] = TradeConfig.getSessionState().userSettings.favoriteSaveMode;
		savedValues[2] = TradeConfig.getSessionState().userSettings.showNotice;
		savedValues[1] = TradeConfig.getSessionState().settings.startType != 0 ? 1 : 0;
		savedValues[3] = TradeConfig.getSessionState().userSettings.autoLogin;
		savedValues[4] = TradeConfig.getSessionState().userSettings.messageAlert;
		savedValues[5] = TradeConfig.getSessionState().userSettings.warningAlert;

		itemData = new ArrayList();
		for (int index = 0; index < itemTitles.length; index++)
		{
			currentItem = new HashMap();
			currentItem.put("ItemTitle", itemTitles[index]);
			currentItem.put("ItemExplain", itemExplains[index]);

			if (1 == index)
			{
				if (0 != TradeConfig.getSessionState().settings.startType)
				{
					currentItem.put(
							"ItemText",
							TradeConfig.getSessionState().settings.startName
									+ "   ");
				}
				else
				{
					currentItem.put(
							"ItemText",
							TradeConfig.getSessionState().settings.startName
									+ "   ");
				}
			}
			else
			{
				// Stored values index the two-entry option arrays directly, so any value outside
				// 0..1 throws ArrayIndexOutOfBoundsException.
				currentItem.put("ItemText", itemOptions[index][currentValues[index]]);
			}
			currentItem.put("ItemImage", R.drawable.arraw_right);
			itemData.add(currentItem);
		}
		// The map keys are bound in order to the four row views: title, explanation, option text
		// and arrow image.
		itemAdapter = new SimpleAdapter(this, itemData,
				R.layout.layout_quotechildsetup_mlist, new String[] {
						"ItemTitle", "ItemExplain", "ItemText", "ItemImage" },
				new int[] { R.id.titleview, R.id.titleexplain, R.id.textview,
						R.id.imgview });

		settingsList = (ListView) findViewById(R.id.mlstview);
		settingsList.setAdapter(itemAdapter);
		settingsList.setCacheColorHint(0);
		settingsList.setOnItemClickListener(new SettingItemClickListener(this));
		checkButton = (Button) findViewById(R.id.button_check);
		// The button shows only when checkEnabled is exactly 1. onPause resets it to 0 and saves
		// it, so a later onCreate hides the button unless the flag is set to 1 again.
		checkVisibility = TradeConfig.getSessionState().userSettings.checkEnabled;
		if (checkVisibility == 1)
		{
			checkButton.setVisibility(View.VISIBLE);
		}
		else
		{
			checkButton.setVisibility(View.GONE);
		}
		checkButton.setOnClickListener(new SetupCheckClickListener(this));

		((Button) findViewById(R.id.btnsetupsave))
				.setOnClickListener(new SetupSaveClickListener(this));
		((Button) findViewById(R.id.btnsetupmenu)).setOnClickListener(new ChildSetUpClickListener(
				this));
		((Button) findViewById(R.id.btnsetupback))
				.setOnClickListener(new SetupBackClickListener(this));
	}

	private ListView settingsList;

	private Button checkButton;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		buildMenuPopup();
		menuAdapter.notifyDataSetChanged();
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// finish() runs first, then quotes resume, and the key is still passed on to
		// super.onKeyDown.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			finish();
			JMarketView.instance.quoteView.resume();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		// Resets the check-button flag on every pause and persists all user settings.
		TradeConfig.getSessionState().userSettings.checkEnabled = 0;
		TradeConfig.getSessionState().userSettings.save();
		super.onPause();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		buildMenuPopup();
		menuAdapter.notifyDataSetChanged();
		if (this.popupWindow != null)
		{
			if (this.popupWindow.isShowing())
			{
				this.popupWindow.dismiss();
			}
			else
			{
				// Anchored at the bottom-left and raised from the bottom edge by
				// ScreenMetrics.bottomHeight.
				this.popupWindow.showAtLocation(
						(View) findViewById(R.id.mainlayout), Gravity.BOTTOM | Gravity.LEFT, 0,
						ScreenMetrics.bottomHeight);
				Log.e("BOTTOM_BTN_HEIGHT", ScreenMetrics.bottomHeight +"");
			}
		}
		return false;
	}

	@Override
	public final void handleMessage(int code)
	{
		super.handleMessage(code);
		switch (code)
		{
		// Code 4 shows messageText. When that text contains the password-change success text, a
		// fixed re-login message is shown instead, and its button goes to
		// PasswordChangedClickListener.
		case 4:
			if (messageText.contains("密码修改成功"))
			{
				new AlertDialog.Builder(this)
						.setIcon(null)
						.setTitle(R.string.app_name)
						.setMessage("密码修改成功，请重新登录！")
						.setNegativeButton("确定", new PasswordChangedClickListener(this))
						.show();
			}
			else
			{
				new AlertDialog.Builder(this)
						.setIcon(null)
						.setTitle("提示信息")
						.setMessage(messageText)
						.setNegativeButton("确定",null)
						.show();
			}
			break;
		// Code 37 shows messageText under the app name with a plain OK button.
		case 37:
			new AlertDialog.Builder(this).setIcon(null).setTitle(R.string.app_name)
			.setMessage(messageText).setNegativeButton("确定", null).show();
			break;
		case 80:
			// The event dialog appears only when isHandled did not take the event.
			if (!isHandled(code))
			{
				DialogHelper.showEventDialog(this);
			}
			break;
		default:
			break;
		}
	}

}
