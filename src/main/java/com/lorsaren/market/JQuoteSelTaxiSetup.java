/*
 * Lets the user reorder the session's self-selected items and untick the ones to delete, then
 * rewrites the session list. onCreate fills parallel arrays, itemNames, checked and itemFlags,
 * with one row per item in list order. moveUp and moveDown swap a row with its neighbour in all
 * three, locating the row through anchorView's id. saveChanges turns itemFlags into a new order
 * and compares it with the identity order. Only if they differ does it rebuild itemList, send the
 * records and refresh the list handler.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;

/**
 * Edits the order of the self-selected items and deletes unchecked ones. Row i of itemFlags is
 * {original index, keep neighbourChecked 1/0}.
 */
public class JQuoteSelTaxiSetup extends ActivityInterface {

	com.app.quote.TradeSession selfSelectData = null;
	/**
	 * Identity ids, with itemIds[i] == i, and never reordered, so they stand for positions rather
	 * than items.
	 */
	int[] itemIds = null;
	String[] itemNames = null;
	private ListView listView = null;
	SelfSelectListAdapter adapter = null;
	/**
	 * Each row is {original index, keep flag}. Rows move with their items, so the row at position
	 * i tells which original item now sits there.
	 */
	int[][] itemFlags;
	int[] originalOrder; // 记录自选原始排列顺序，保存时用于判断是否改变
	/**
	 * Must be set before a move; its id is the position acted on.
	 */
	View anchorView;
    boolean[] checked;

	final int findPosition() {
		// Since itemIds[i] == i, this returns the id itself when it lies in 0 to length-1, and 0
		// for any other id.
		int id = anchorView.getId();
		int i = 0, count = itemIds.length;
		while (i < count) {
			if (itemIds[i] == id) return i;
			i++;
		}
		return 0;
	}

	private void moveItem(int currentPos, boolean isUp) {
		// Swaps only when a neighbour exists, so moving up at position 0 or down at the last
		// position leaves itemFlags unchanged.
		if (isUp) {
			if (currentPos > 0) {
				int[] current = itemFlags[currentPos - 1];
				itemFlags[currentPos - 1] = itemFlags[currentPos];
				itemFlags[currentPos] = current;
			}
		} else {
			if (currentPos < itemFlags.length - 1) {
				int[] current = itemFlags[currentPos + 1];
				itemFlags[currentPos + 1] = itemFlags[currentPos];
				itemFlags[currentPos] = current;
			}
		}

	}

	/** 上移当前项 */
	void moveUp() {
		// findPosition is read again after the swap but gives the same value, because itemIds does
		// not move. For example, with names A,B,C and anchor id 2, itemFlags becomes
		// [0,1],[2,1],[1,1] and names become A,C,B.
		moveItem(findPosition(), true);
		int position = findPosition();
		if (position <= 0) {
			com.quarinex.settings.DialogHelper.showMessage(getBaseContext(), "已经是第一项！");
		} else {
			String name = itemNames[position];
			String previous = itemNames[position - 1];
			itemNames[position - 1] = name;
			itemNames[position] = previous;
			adapter.notifyDataSetChanged();
			// checked is swapped along with the names so each tick stays with its item.
			boolean neighbourChecked = checked[position - 1];
			checked[position - 1] = checked[position];
			checked[position] = neighbourChecked;
		}
	}

	/** 下移当前项 */
	void moveDown() {
		moveItem(findPosition(), false);
		int position = findPosition();
		// On the last row moveItem did nothing, so only the message shows.
		if (position >= itemNames.length - 1) {
			com.quarinex.settings.DialogHelper.showMessage(getBaseContext(), "已经是最后一项！");
		} else {
			String name = itemNames[position];
			String next = itemNames[position + 1];
			itemNames[position] = next;
			itemNames[position + 1] = name;
			adapter.notifyDataSetChanged();
			boolean neighbourChecked = checked[position + 1];
			checked[position + 1] = checked[position];
			checked[position] = neighbourChecked;
		}
	}

	void closeSetup() {
		// Drops the references before finishing; no move or save may run afterwards, because the
		// arrays are null.
		selfSelectData = null;
		adapter = null;
		itemNames = null;
		itemIds = null;
		itemFlags = null;
		originalOrder = null;
		finish();
	}

	/** 按新的顺序保存自选，未选中的项被删除 */
	void saveChanges() {
		int length = itemFlags.length;
		int[] newOrder = new int[length];
		for (int i = 0; i < length; i++) {
			// Kept rows give their original index and unticked rows give -1. For example, order
			// A,C,B with B unticked gives newOrder [0,2,-1].
			if (itemFlags[i][1] == 1) {
				newOrder[i] = itemFlags[i][0];
			} else {
				newOrder[i] = -1;
			}
		}
		boolean changed = false;
		for (int i = 0; i < length; i++) {
			// Any difference from the identity order, a removal included, counts as a change. With
			// nothing changed, the method does nothing, not even a toast.
			if (originalOrder[i] != newOrder[i]) {
				changed = true;
				break;
			}
		}
		if (changed) {
			com.app.quote.protocol.BlockItem[] items = new com.app.quote.protocol.BlockItem[length];
			// Items are copied out before the list is emptied, since newOrder indexes the old
			// positions; itemList must still hold length items here.
			for (int i = 0; i < length; i++) {
				items[i] = (com.app.quote.protocol.BlockItem) selfSelectData.itemList.elementAt(i);
			}
			selfSelectData.itemList.removeAllElements();
			for (int i = 0; i < length; i++) {
				if (newOrder[i] != -1) {
					selfSelectData.itemList.addElement(items[newOrder[i]]);
				}
			}
			selfSelectData.sendRecords(true);
			// If every item was removed, the home view is shown and the list refresh below is
			// skipped.
			if (selfSelectData.itemList.size() <= 0) {
				ToastUtil.show("您当前自选为空，返回主界面！");
				JMarketView.instance.quoteModel.listHandler.needRefresh = true;
				JMarketView.instance.homeView.show();
				return;
			}
			selfSelectData.listHandler.needRefresh = true;
			selfSelectData.listHandler.postEvent(8888);
			selfSelectData.listHandler.selectedIndex = 0;
			selfSelectData.refreshLines(true);
			selfSelectData.cachedItems = null;
			ToastUtil.send(SHOW_PROGRESS);
			ToastUtil.show("自选改变成功！");
		}
	}

	@Override
	public final void handleMessage(int messageType) {
		super.handleMessage(messageType);
		switch (messageType) {
        case 80:
            if (!isHandled(messageType)) {
                com.quarinex.settings.DialogHelper.showEventDialog(this);
            }
            break;
        case 81:
            if (JMarketView.instance != null) JMarketView.instance.showNoticeOnce(this, messageType);
            break;
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_slidingblocksetup);
		listView = (ListView) findViewById(R.id.listblockssetup);
		if (selfSelectData == null) selfSelectData = JMarketView.instance.quoteModel;
		int size = selfSelectData.itemList.size();
		setTitle("删除自选（不选中将被删除）共" + size + "条");
		itemFlags = new int[size][2];
		originalOrder = new int[size];
		itemIds = new int[size];
		itemNames = new String[size];
		checked = new boolean[size];
		for (int i = 0; i < size; i++) {
			itemNames[i] = com.quarinex.settings.StringUtil.clean(((com.app.quote.protocol.BlockItem) selfSelectData.itemList.elementAt(i)).info.name);
			itemIds[i] = i;
			itemFlags[i][0] = i;
			// Every item starts ticked with flag 1 in its original place, so saving straight away
			// finds no change.
			itemFlags[i][1] = 1;
			originalOrder[i] = i;
			checked[i] = true;
		}

        adapter = new SelfSelectListAdapter(this, this);

        listView.setAdapter(adapter);

        ((Button) findViewById(R.id.btnblockssetupback)).setOnClickListener(new SelfSelectBackClickListener(this));

        ((Button) findViewById(R.id.btnblockssetupsave)).setOnClickListener(new SaveClickListener(this));
	}
}
