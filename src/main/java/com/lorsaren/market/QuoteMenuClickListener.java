/*
 * Handles the buttons of the quote float bar: add the current stock to the self-selected list or
 * remove it, open a condition order, trade with a quick buy or sell, or open the warning page.
 * Every click, whether its id matches a case or not, ends by dismissing quote.floatBar.
 */
package com.lorsaren.market;

import android.view.View;

import com.lorsaren.donghaiqihuo.R;

final class QuoteMenuClickListener implements View.OnClickListener {
	private JViewQuote quote;

	QuoteMenuClickListener(JViewQuote quote) {
		this.quote = quote;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		// Works as a toggle: removes the current stock when the session already holds it,
		// otherwise adds it.
		case R.id.fBtnAddDelSel:
			if (this.quote.session.containsCurrent()) {
				// Tests bits 8 to 15 of mode for 0x70; for example 0x7012 & 0xFF00 is
				// 0x7000, which passes true.
				if((this.quote.session.state & 0xFF00) == 0x7000)
					this.quote.session.removeSelfStock(true);
				else
					this.quote.session.removeSelfStock(false);
			} else {
				this.quote.session.addCurrentToList();
			}
			break;
		case R.id.fBtnConditionOrder: 
			quote.openConditionDeal(false);
			break;
		case R.id.fBtnQuickBuy: 
			quote.fastTrade("fastBuy");
			break;
		case R.id.fBtnQuickSell:
			quote.fastTrade("fastSell");
			break;
		case R.id.fBtnWarning:
			quote.showEwsPage();
			break;
		default:
			break;
		}
		quote.floatBar.dismiss();
	}
}
