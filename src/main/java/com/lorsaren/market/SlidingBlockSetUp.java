/*
 * Lets the user choose which blocks the home grid shows and in what order. onCreate loads the
 * saved block order and builds two parallel row arrays, blockNames and blockIds, with the shown
 * blocks first. checkedBlocks holds the ids whose boxes are ticked. The row listeners call toggle
 * and move, which edit these arrays. save writes the ticked blocks back into the block order in
 * row order and pushes them to the running market view.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.app.quote.SessionState;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;

/**
 * 板块设置: which blocks the home grid shows and in which order. Works on the saved block
 * order (SessionState.blockOrder: names = every block, columns = the shown blocks' indexes).
 */
public class SlidingBlockSetUp extends ActivityInterface {
	/** Block names in display order. */
	String[] blockNames;
	/** Block index (into blockOrder.names) of each row. */
	int[] blockIds;
	/** Indexes of the shown blocks. */
	int[] checkedBlocks;
	private SlidingBlockSetupAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_slidingblocksetup);
		setTitle("板块设置（选中的板块将显示）");
		SessionState.BlockOrder order = TradeConfig.getSessionState().blockOrder;
		// Null names or columns are treated as empty arrays.
		order.load();
		String[] all = order.names != null ? order.names : new String[0];
		int[] shown = order.columns != null ? order.columns : new int[0];
		// shown blocks first, in their order, then the others
		blockNames = new String[all.length];
		blockIds = new int[all.length];
		int k = 0;
		// Example: names {A,B,C,D} and columns {2,0} give rows C,A,B,D with blockIds {2,0,1,3}.
		// Column entries outside the names are skipped.
		for (int i = 0; i < shown.length; i++) {
			if (shown[i] >= 0 && shown[i] < all.length) {
				blockIds[k] = shown[i];
				blockNames[k++] = all[shown[i]];
			}
		}
		for (int i = 0; i < all.length; i++) {
			if (!contains(shown, i)) {
				blockIds[k] = i;
				blockNames[k++] = all[i];
			}
		}
		// Ticking boxes edits this copy; order.columns changes only in save.
		checkedBlocks = shown.clone();
		adapter = new SlidingBlockSetupAdapter(this, this);
		((ListView) findViewById(R.id.listblockssetup)).setAdapter(adapter);
		((Button) findViewById(R.id.btnblockssetupback)).setOnClickListener(new SlidingButtonListener(this, false));
		((Button) findViewById(R.id.btnblockssetupsave)).setOnClickListener(new SlidingButtonListener(this, true));
	}

	private static boolean contains(int[] values, int value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return true;
			}
		}
		return false;
	}

	/** Check box of block id clicked. */
	void toggle(int id, boolean shown) {
		// Rebuilds the array without any entry equal to id, then appends id if it is to be shown,
		// so repeated ticks never add duplicates. Example: {2,0} with toggle(0,false) gives {2},
		// and toggle(3,true) then gives {2,3}.
		int count = 0;
		for (int i = 0; i < checkedBlocks.length; i++) {
			if (checkedBlocks[i] != id) {
				count++;
			}
		}
		int[] next = new int[shown ? count + 1 : count];
		int k = 0;
		for (int i = 0; i < checkedBlocks.length; i++) {
			if (checkedBlocks[i] != id) {
				next[k++] = checkedBlocks[i];
			}
		}
		if (shown) {
			next[k] = id;
		}
		checkedBlocks = next;
	}

	/** Moves block id one row up (step -1) or down (step 1). */
	void move(int id, int step) {
		// Swaps the row holding id with its neighbour in both parallel arrays; at either end only
		// a toast is shown. Example: blockIds {2,0,1} with move(0,-1) gives {0,2,1}.
		for (int i = 0; i < blockIds.length; i++) {
			if (blockIds[i] == id) {
				int j = i + step;
				if (j < 0) {
					ToastUtil.show("已经是第一项！");
				} else if (j >= blockIds.length) {
					ToastUtil.show("已经是最后一项！");
				} else {
					blockIds[i] = blockIds[j];
					blockIds[j] = id;
					String name = blockNames[i];
					blockNames[i] = blockNames[j];
					blockNames[j] = name;
					adapter.notifyDataSetChanged();
				}
				return;
			}
		}
	}

	/** Saves the shown blocks in row order as the block order, then rebuilds the home grid. */
	void save() {
		// Rows are walked top to bottom, so the saved columns follow the on-screen order, not the
		// order in which boxes were ticked.
		int count = 0;
		int[] columns = new int[blockIds.length];
		String[] names = new String[blockIds.length];
		for (int i = 0; i < blockIds.length; i++) {
			if (contains(checkedBlocks, blockIds[i])) {
				columns[count] = blockIds[i];
				names[count++] = blockNames[i];
			}
		}
		// With nothing ticked, the screen stays open and the stored order is left untouched.
		if (count == 0) {
			ToastUtil.show("请至少选择一个板块！");
			return;
		}
		SessionState.BlockOrder order = TradeConfig.getSessionState().blockOrder;
		// Exactly-sized copies of the first count entries replace columns and sortedNames before
		// save() persists them.
		order.columns = new int[count];
		order.sortedNames = new String[count];
		System.arraycopy(columns, 0, order.columns, 0, count);
		System.arraycopy(names, 0, order.sortedNames, 0, count);
		order.count = count;
		order.saved = 1;
		order.save();
		// A running market view gets the new arrays directly and its home grid is reloaded.
		if (JMarketView.instance != null) {
			JMarketView.instance.quoteView.sortedNames = order.sortedNames;
			JMarketView.instance.quoteView.sortedColumns = order.columns;
			JMarketView.instance.homeView.reload();
		}
		ToastUtil.show("板块设置已保存！");
		finish();
	}
}
