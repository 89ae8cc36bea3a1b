/*
 * Routes clicks from the trend/K-line action buttons to the owner holder's actionListener,
 * choosing the callback by view id; clicks from any other id do nothing.
 */
package com.lorsaren.market.update;

import android.view.View;

import com.lorsaren.donghaiqihuo.R;

final class ActionClickListener implements View.OnClickListener {

	private TrendKlineButtonsHolder owner;
	
	ActionClickListener(TrendKlineButtonsHolder owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		// actionListener is read at click time, so it may be set or replaced after this listener
		// is attached, and while it is null every click is dropped. Only self-select is called
		// without the clicked view.
		switch (v.getId()) {
		case R.id.trend_kline_selfselectbtn:
			if (owner.actionListener != null)
				owner.actionListener.onSelfSelect();
			break;
		case R.id.trend_kline_buy_btn:
			if (owner.actionListener != null)
				owner.actionListener.onBuy(v);
			break;
		case R.id.trend_kline_sell_btn:
			if (owner.actionListener != null)
				owner.actionListener.onSell(v);
			break;
		case R.id.trend_kline_warning_btn:
			if (owner.actionListener != null)
				owner.actionListener.onWarning(v);
			break;
		case R.id.trend_kline_condition_order_btn:
			if (owner.actionListener != null)
				owner.actionListener.onConditionOrder(v);
			break;
		default:
			break;
		}
	}
}
