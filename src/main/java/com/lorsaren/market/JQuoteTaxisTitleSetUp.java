/*
 * Lets the user reorder the quote list's columns and choose which are shown for one header
 * setting, then stores both in the quote_columns preferences. onCreate loads titleOrder and
 * checkedTitles through loadColumns; toggle and move edit them in memory. save writes them as
 * comma lists keyed by the header setting, then has the open quote list reload its columns and
 * redraw. loadColumns is static so the list adapter reads the same stored form.
 */
package com.lorsaren.market;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;

/**
 * 抬头设置: which price columns the quote lists show, and in which order. Opened with the
 * list's header setting as "iType"; the choice is kept per header setting in the preferences
 * (QuoteAdapter reads it back with loadColumns).
 */
public class JQuoteTaxisTitleSetUp extends ActivityInterface {
	/**
	 * Keys are "order" and "shown" followed by the header setting, e.g. "order3" and "shown3".
	 */
	static final String PREFS = "quote_columns";

	/** Column names, indexed by column id. */
	String[] titleNames;
	/** Column ids in display order. */
	int[] titleOrder;
	/** Ids of the shown columns. */
	int[] checkedTitles;
	private int headerSetting;
	private BlockSetupAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_slidingblocksetup);
		setTitle("抬头设置（选中的列将显示）");
		headerSetting = getIntent().getIntExtra("iType", 0);
		titleNames = QuoteAdapter.TITLES;
		int[][] saved = loadColumns(this, headerSetting);
		titleOrder = saved[0];
		checkedTitles = saved[1];
		adapter = new BlockSetupAdapter(this, this);
		((ListView) findViewById(R.id.listblockssetup)).setAdapter(adapter);
		((Button) findViewById(R.id.btnblockssetupback)).setOnClickListener(new TaxisTitleButtonListener(this, false));
		((Button) findViewById(R.id.btnblockssetupsave)).setOnClickListener(new TaxisTitleButtonListener(this, true));
	}

	/** {order, shown} of the columns for a header setting (all columns in their order by default). */
	static int[][] loadColumns(android.content.Context context, int setting) {
		// A missing or invalid order, or one whose length differs from the column count, resets
		// both arrays to every column in natural order, discarding any stored shown list. Example:
		// n = 4 gives order {0,1,2,3} and shown {0,1,2,3}. A stored empty shown string or a null
		// result gives an empty shown array.
		int n = QuoteAdapter.TITLES.length;
		SharedPreferences sp = context.getSharedPreferences(PREFS, 0);
		int[] order = parse(sp.getString("order" + setting, null), n);
		int[] shown = parse(sp.getString("shown" + setting, null), n);
		if (order == null || order.length != n) {
			order = new int[n];
			for (int i = 0; i < n; i++) {
				order[i] = i;
			}
			shown = order.clone();
		}
		if (shown == null) {
			shown = new int[0];
		}
		return new int[][] { order, shown };
	}

	/**
	 * Returns null for an absent key or for any part that is not an int in 0..limit-1, and an
	 * empty array for an empty string. Example: "2,0,5" with limit 5 gives null.
	 */
	private static int[] parse(String text, int limit) {
		if (text == null) {
			return null;
		}
		if (text.length() == 0) {
			return new int[0];
		}
		String[] parts = text.split(",");
		int[] values = new int[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				values[i] = Integer.parseInt(parts[i].trim());
				if (values[i] < 0 || values[i] >= limit) {
					return null;
				}
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return values;
	}

	/**
	 * {2,0,1} becomes "2,0,1", and an empty array becomes "", which parse reads back as an empty
	 * array.
	 */
	private static String join(int[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/** Check box of column id clicked. */
	void toggle(int id, boolean shown) {
		// Rebuilds the array without id, then appends it if shown, so ids never repeat and shown
		// columns keep the order they were checked in. Example: {0,2} with toggle(1, true) gives
		// {0,2,1}; toggle(2, false) gives {0}.
		int count = 0;
		for (int i = 0; i < checkedTitles.length; i++) {
			if (checkedTitles[i] != id) {
				count++;
			}
		}
		int[] next = new int[shown ? count + 1 : count];
		int k = 0;
		for (int i = 0; i < checkedTitles.length; i++) {
			if (checkedTitles[i] != id) {
				next[k++] = checkedTitles[i];
			}
		}
		if (shown) {
			next[k] = id;
		}
		checkedTitles = next;
	}

	/** Moves column id one place up (step -1) or down (step 1). */
	void move(int id, int step) {
		// Swaps the column with its neighbour; at either end only a toast shows, and an id not in
		// the order does nothing. Example: {0,1,2} with move(2, -1) gives {0,2,1}.
		for (int i = 0; i < titleOrder.length; i++) {
			if (titleOrder[i] == id) {
				int j = i + step;
				if (j < 0) {
					ToastUtil.show("已经是第一项！");
				} else if (j >= titleOrder.length) {
					ToastUtil.show("已经是最后一项！");
				} else {
					titleOrder[i] = titleOrder[j];
					titleOrder[j] = id;
					adapter.notifyDataSetChanged();
				}
				return;
			}
		}
	}

	/** Saves the order and the shown columns, then redraws the list. */
	void save() {
		if (checkedTitles.length == 0) {
			ToastUtil.show("请至少选择一列！");
			return;
		}
		// commit writes synchronously, so the values are stored before the list reloads them.
		getSharedPreferences(PREFS, 0).edit().putString("order" + headerSetting, join(titleOrder))
				.putString("shown" + headerSetting, join(checkedTitles)).commit();
		if (JMarketView.instance != null && JMarketView.instance.quoteView.listAdapter != null) {
			JMarketView.instance.quoteView.listAdapter.loadColumns(headerSetting);
			JMarketView.instance.quoteView.scheduleRedraw();
		}
		ToastUtil.show("抬头设置已保存！");
		finish();
	}

	@Override
	public void handleMessage(int code) {
		super.handleMessage(code);
		if (code == 81 && JMarketView.instance != null) {
			JMarketView.instance.showNoticeOnce(this, code);
		}
	}
}
