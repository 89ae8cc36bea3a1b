/*
 * Turns the two wheel positions into an indicator from ChartQuoteView.chartTypes and a period from
 * ChartQuoteView.periodOrder. Periods 9 and 12 require quoteState.multiPeriodCount to be set for
 * that same period; otherwise the count dialog opens and nothing is applied. If not, the choice
 * goes into QuoteConfig, the open market view's K-line switches indicator and period, and the
 * screen closes.
 */
package com.lorsaren.market;

import android.view.View;

import com.app.quote.QuoteConfig;

/**
 * "保存": applies the indicator and period on the wheels and reloads the K-line. 多分钟/多日线
 * need their bar count first: while none is set for that period the count dialog opens instead.
 */
class KlineNormSaveClickListener implements View.OnClickListener {
	private final JQuoteKlineNorm norm;

	KlineNormSaveClickListener(JQuoteKlineNorm norm) {
		this.norm = norm;
	}

	@Override
	public void onClick(View v) {
		int valueIndex = this.norm.valueWheel.getCurrentItem();
		int cycleIndex = this.norm.cycleWheel.getCurrentItem();
		// Each index is clamped to its table's last entry. Example: index 7 with 5 chart types
		// uses index 4.
		int indicator = ChartQuoteView.chartTypes[Math.min(valueIndex, ChartQuoteView.chartTypes.length - 1)];
		int period = ChartQuoteView.periodOrder[Math.min(cycleIndex, ChartQuoteView.periodOrder.length - 1)];
		if ((period == 9 || period == 12) && this.norm.quoteState.multiPeriodCount.type != period) {
			JQuoteKlineNorm.showPeriodCountDialog(this.norm);
			return;
		}
		// QuoteConfig is updated even when no market view is open, so the next K-line shown uses
		// the choice.
		QuoteConfig.indicator = indicator;
		QuoteConfig.period = period;
		JMarketView market = JMarketView.instance;
		if (market != null && market.quoteView != null) {
			if (market.quoteView.klineView != null) {
				market.quoteView.klineView.selectNorm(indicator);
			}
			market.quoteView.showKline(period);
		}
		this.norm.finish();
	}
}
