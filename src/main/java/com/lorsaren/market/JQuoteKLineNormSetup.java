/*
 * Activity for reordering the chart's indicator list and saving which indicators are shown.
 * onCreate copies the names, all ids and the selected ids out of the session's normSettings into
 * arrays of its own, so moves change only this activity's arrays until a save. moveUp and moveDown
 * swap the entry matching selectedView with its neighbour in both blockNames and blockIds and
 * refresh the adapter. saveSelection orders the selected ids by the edited list, stores the result
 * in normSettings and ChartQuoteView, selects the first shown indicator on the K-line view and
 * closes the activity.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.quarinex.settings.DialogHelper;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ActivityInterface;
import com.lorsaren.donghaiqihuo.R;

/**
 * 设置选中块
 * 
 */
public class JQuoteKLineNormSetup extends ActivityInterface {
	/**
	 * The working order shown by the list; every move swaps blockNames and blockIds at the same
	 * positions, so the name-to-id pairing loaded from normSettings is kept.
	 */
	String[] blockNames;
	int[] blockIds;
	String[] selectedNames;
	int[] selectedIds;
	/**
	 * The row whose id is compared against blockIds to find the entry to move.
	 */
	View selectedView;
	BlockListAdapter adapter = null;
	private ListView listView = null;
	String[] blockNamesCopy = null;
	private int[] blockIdsCopy = null;
	/**
	 * Counts move requests, including the ones refused at either end of the list.
	 */
	int moveCount = 0;

	/**
	 * Finds the position in blockIds that equals selectedView's id; when nothing matches it
	 * returns 0, the same result as a match at the first position.
	 */
	final int findSelectedIndex() {
		int targetPos = 0;
		int locationId = this.selectedView.getId();
		int i = 0;
		int blockCount = this.blockIds.length;
		for (;;) {
			if (i < blockCount) {
				if (this.blockIds[i] == locationId) {
					targetPos = i;
					break;
				}
				i++;
				continue;
			} else {
				targetPos = 0;
				break;
			}
		}
		return targetPos;
	}

	// Stores the current order and the selected entries in that order, then applies the first one
	static void saveSelection(JQuoteKLineNormSetup setup, String message) {
		int selectedCount = setup.selectedIds.length;
		int blockCount = setup.blockIds.length;
		int[] orderedIds = new int[selectedCount];
		String[] orderedNames = new String[selectedCount];
		int count = 0;
		// Walks blockIds in its edited order and keeps the ids found in selectedIds; for example
		// blockIds {3,1,2} with selectedIds {2,3} gives orderedIds {3,2}, and a selected id
		// missing from blockIds leaves a trailing slot of 0 and null.
		for (int i = 0; i < blockCount; i++) {
			for (int j = 0; j < selectedCount; j++) {
				if (setup.blockIds[i] == setup.selectedIds[j]) {
					orderedIds[count] = setup.blockIds[i];
					orderedNames[count] = setup.blockNames[i];
					count++;
				}
			}
		}
		// The edited arrays themselves go to the config and ChartQuoteView's indicator lists, so later changes to
		// them show in both.
		TradeConfig.getSessionState().normSettings.names = setup.blockNames;
		TradeConfig.getSessionState().normSettings.selectedCount = selectedCount;
		TradeConfig.getSessionState().normSettings.allIds = setup.blockIds;
		TradeConfig.getSessionState().normSettings.selectedIds = orderedIds;
		TradeConfig.getSessionState().normSettings.shortNames = orderedNames;
		TradeConfig.getSessionState().normSettings.save();
		ChartQuoteView.chartTypes = setup.blockIds;
		ChartQuoteView.shownIndicators = orderedIds;
		DialogHelper.showMessage(setup.getBaseContext(), message);
		// At least one id must be selected, since index 0 of the shown list is read here.
		JMarketView.instance.quoteView.klineView.selectNorm(ChartQuoteView.shownIndicators[0]);
		setup.finish();
	}

	/**
	 * Returns 0 when blockId is absent, which cannot be told apart from a match at the first
	 * position.
	 */
	static int indexOfBlock(JQuoteKLineNormSetup setup, int blockId) {
		int[] ids = setup.blockIds;
		int i;
		for (i = 0; i < ids.length; i++) {
			if (ids[i] == blockId) {
				return i;
			}
		}
		i = 0;
		return i;
	}

	static void moveUp(JQuoteKLineNormSetup setup) {
		setup.moveCount++;
		int index = setup.findSelectedIndex();
		// Index 0 covers both the first entry and a selection with no match, so either one shows
		// the already-first message.
		if (index <= 0) {
			DialogHelper.showMessage(setup.getBaseContext(), "已经是第一项！");
		} else {
			String name = setup.blockNames[index];
			String previousName = setup.blockNames[index - 1];
			int id = setup.blockIds[index];
			int previousId = setup.blockIds[index - 1];
			setup.blockNames[index - 1] = name;
			setup.blockNames[index] = previousName;
			setup.blockIds[index - 1] = id;
			setup.blockIds[index] = previousId;
			// Redraws the list from the swapped arrays.
			setup.adapter.notifyDataSetChanged();
		}
	}

	static void moveDown(JQuoteKLineNormSetup setup) {
		setup.moveCount++;
		int index = setup.findSelectedIndex();
		// The last index refuses the move, while a selection with no match counts as index 0 and
		// moves the first entry down.
		if (index >= setup.blockIds.length - 1) {
			DialogHelper.showMessage(setup.getBaseContext(), "已经是最后一项！");
		} else {
			String name = setup.blockNames[index];
			String nextName = setup.blockNames[index + 1];
			int id = setup.blockIds[index];
			int nextId = setup.blockIds[index + 1];
			setup.blockNames[index] = nextName;
			setup.blockNames[index + 1] = name;
			setup.blockIds[index] = nextId;
			setup.blockIds[index + 1] = id;
			setup.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void handleMessage(int msgId) {
		super.handleMessage(msgId);
		switch (msgId) {
		default:
			break;
		// Message 80 shows the event dialog unless it is already handled; 81 shows the market
		// view's notice when a market view exists.
		case 80:
			if (!isHandled(msgId)) {
				DialogHelper.showEventDialog(this);
			}
			break;
		case 81:
			if (JMarketView.instance != null) {
				JMarketView.instance.showNoticeOnce(this, msgId);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_slidingblocksetup);
		setTitle("指标设置(此设置应用到切换指标)");
		TradeConfig.selectedIndex = 23;
		this.moveCount = 0;
		// The array sizes come from the stored names and short names; allIds is copied with the
		// names' length, so it must hold at least that many entries or arraycopy throws.
		int nameCount = TradeConfig.getSessionState().normSettings.names.length;
		int selectedCount = TradeConfig.getSessionState().normSettings.shortNames.length;
		this.blockIds = new int[nameCount];
		this.blockNames = new String[nameCount];
		this.selectedIds = new int[selectedCount];
		this.selectedNames = new String[selectedCount];
		this.blockNamesCopy = new String[nameCount];
		this.blockIdsCopy = new int[nameCount];
		this.listView = (ListView) findViewById(R.id.listblockssetup);
		System.arraycopy(TradeConfig.getSessionState().normSettings.names,
				0, this.blockNamesCopy, 0, nameCount);
		System.arraycopy(TradeConfig.getSessionState().normSettings.allIds, 0,
				this.blockIdsCopy, 0, nameCount);
		// blockIds is filled from the snapshot rather than sharing it, so moves leave blockIdsCopy
		// and blockNamesCopy holding the order loaded here.
		System.arraycopy(this.blockIdsCopy, 0, this.blockIds, 0, nameCount);
		System.arraycopy(TradeConfig.getSessionState().normSettings.selectedIds,
				0, this.selectedIds, 0, selectedCount);
		System.arraycopy(this.blockNamesCopy, 0, this.blockNames, 0, nameCount);
		System.arraycopy(TradeConfig.getSessionState().normSettings.shortNames,
				0, this.selectedNames, 0, selectedCount);
		adapter = new BlockListAdapter(this, this);
		this.listView.setAdapter(adapter);
		Button backButton = (Button) findViewById(R.id.btnblockssetupback);
		backButton.setOnClickListener(new BlockBackClickListener(this));
		Button saveButton = (Button) findViewById(R.id.btnblockssetupsave);
		saveButton.setOnClickListener(new BlockSaveClickListener(this));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
