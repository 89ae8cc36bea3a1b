/*
 * Touch hook on FastTrade's price field that acts only on a finger-down while the field's text
 * equals FastTrade.oppoPriceText.
 */
package com.lorsaren.fasttrade;

/** Replaces the price placeholder by the opposite price when the price field is touched. */
final class PriceTouchListener implements android.view.View.OnTouchListener {

	private final FastTrade host;

	PriceTouchListener(FastTrade host) {
		this.host = host;
	}

	@Override
	public boolean onTouch(android.view.View view, android.view.MotionEvent event) {
		// Touching the price field while it holds the counter-price placeholder puts the real
		// opposite price in, ready for editing.
		if (event.getAction() == android.view.MotionEvent.ACTION_DOWN
				&& FastTrade.oppoPriceText.equals(this.host.priceEdit.getText().toString()))
			FastTrade.fillOppositePrice(this.host);
		// Returning false lets the field handle the touch as usual, so it still gets focus and the
		// cursor.
		return false;
	}
}
