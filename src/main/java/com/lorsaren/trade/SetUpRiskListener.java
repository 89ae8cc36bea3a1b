/*
 * Builds an alert on the settings screen holding TradeConfig's risk text. The confirm button has a
 * null listener, so tapping it simply closes the dialog.
 */
package com.lorsaren.trade;

import android.app.AlertDialog;
import android.view.View;

import com.quarinex.settings.TradeConfig;

/** Shows the risk disclosure text. */
final class SetUpRiskListener implements View.OnClickListener {

	private final JTradeSetUp setUp;

	SetUpRiskListener(JTradeSetUp setUp) {
		this.setUp = setUp;
	}

	@Override
	public void onClick(View view) {
		new AlertDialog.Builder(this.setUp).setTitle("风险提示").setMessage(TradeConfig.getRiskDisclosure())
				.setPositiveButton("确定", null).show();
	}
}
