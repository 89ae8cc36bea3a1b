package com.lorsaren.market;

import android.view.View;

import com.lorsaren.donghaiqihuo.R;

/**
 * Handles the floating menu buttons; every click, matched or not, dismisses floatBar afterwards.
 */
final class QuoteMenuClickListener implements View.OnClickListener {
	private JViewQuote quote;

	QuoteMenuClickListener(JViewQuote paramJViewQuote) {
		this.quote = paramJViewQuote;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.fBtnAddDelSel:
			if (this.quote.quoteData.isSelfSelected()) {
				// Tests bits 8 to 15 of contractType for 0x70; for example 0x7012 & 0xFF00 is
				// 0x7000, which passes true.
				if((this.quote.quoteData.contractType & 0xFF00) == 0x7000)
					this.quote.quoteData.removeSelfSelected(true);
				else
					this.quote.quoteData.removeSelfSelected(false);
			} else {
				this.quote.quoteData.addSelfSelected();
			}
			break;
		case R.id.fBtnConditionOrder: 
			quote.showConditionOrder(false);
			break;
		case R.id.fBtnQuickBuy: 
			quote.quickOrder("fastBuy");
			break;
		case R.id.fBtnQuickSell:
			quote.quickOrder("fastSell");
			break;
		case R.id.fBtnWarning:
			quote.showWarningSetting();
			break;
		default:
			break;
		}
		quote.floatBar.dismiss();
	}
}
