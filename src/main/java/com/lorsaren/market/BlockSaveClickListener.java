/*
 * Save button of the indicator setup: refuses an empty selection with a message, otherwise passes
 * the setup and a success text to saveSelection.
 */
package com.lorsaren.market;

import android.view.View;

import com.quarinex.settings.DialogHelper;

/**
 * "保存" of the indicator list setup: stores order and selection; at least one indicator must
 * stay selected, since the first one is shown at once.
 */
class BlockSaveClickListener implements View.OnClickListener {
	private final JQuoteKLineNormSetup setup;

	BlockSaveClickListener(JQuoteKLineNormSetup setup) {
		this.setup = setup;
	}

	@Override
	public void onClick(View v) {
		// A null selection counts as empty; the message is shown and nothing is saved.
		if (this.setup.selectedIds == null || this.setup.selectedIds.length == 0) {
			DialogHelper.showMessage(this.setup.getBaseContext(), "请至少选择一个指标！");
			return;
		}
		JQuoteKLineNormSetup.saveSelection(this.setup, "指标设置保存成功！");
	}
}
