/*
 * Handles the buttons, price field and product label of the quick-order screen, working on the
 * FastTrade it was built with through its package-private fields and static helpers. Price buttons
 * never step the placeholder: they first turn it into the opposite price, and an empty field into
 * the last price, so only a valid typed price moves by priceStep. Amount buttons count in whole
 * numbers and keep the amount at 0 or above.
 */
package com.lorsaren.fasttrade;

import android.view.View;

import com.quarinex.settings.StringUtil;
import com.lorsaren.donghaiqihuo.R;

final class FastTradeClickListener implements View.OnClickListener {
    private FastTrade trade;

    FastTradeClickListener(FastTrade fastTrade) {
        this.trade = fastTrade;
    }

    @Override
    public final void onClick(View view) {
        // Stays 0 unless the increase case reads the field; the decrease case uses it as the
        // floor.
        int count = 0;
        switch (view.getId()) {
            case R.id.btnTradeCancel:
                this.trade.finish();
                break;
            case R.id.btnQuickTradeRefresh:
                // startRefresh hides the progress bar, so it is shown again after the call; the
                // product label does the same.
                this.trade.startRefresh();
                this.trade.loadingProgress.setVisibility(View.VISIBLE);
                break;
            case R.id.tvTradeProduct:
                this.trade.startRefresh();
                this.trade.loadingProgress.setVisibility(View.VISIBLE);
                break;
            case R.id.btnQPriceDec: {
                String price = this.trade.priceEdit.getText().toString();
                // The first press on the placeholder only fills the opposite price; later presses
                // step it.
                if (price.equals(FastTrade.oppoPriceText)) {
                    FastTrade.fillOppositePrice(this.trade);
                    break;
                }
                if (price.equals("")) {
                    this.trade.priceEdit.setText(FastTrade.getLastPrice(this.trade));
                    break;
                }
                // Invalid text, including "-", shows checkPriceValid's toast and leaves the field
                // unchanged.
                if (FastTrade.checkPriceValid(price)) {
                    String newPrice = StringUtil.decreasePrice(this.trade.priceEdit.getText().toString(), this.trade.priceStep);
                    this.trade.priceEdit.setText(newPrice);
                    this.trade.priceEdit.setSelection(newPrice.length());
                }
                break;
            }
            case R.id.etQPrice:
                // Tapping the field while it shows the placeholder swaps in the opposite price so
                // it can be edited.
                if (this.trade.priceEdit.getText().toString().equals(FastTrade.oppoPriceText)) {
                    FastTrade.fillOppositePrice(this.trade);
                }
                break;
            case R.id.btnQPriceInc: {
                String price = this.trade.priceEdit.getText().toString();
                if (price.equals(FastTrade.oppoPriceText)) {
                    FastTrade.fillOppositePrice(this.trade);
                    break;
                }
                if (price.equals("")) {
                    this.trade.priceEdit.setText(FastTrade.getLastPrice(this.trade));
                    break;
                }
                if (FastTrade.checkPriceValid(price)) {
                    String newPrice = StringUtil.increasePrice(this.trade.priceEdit.getText().toString(), this.trade.priceStep);
                    this.trade.priceEdit.setText(newPrice);
                    this.trade.priceEdit.setSelection(newPrice.length());
                }
                break;
            }
            case R.id.btnQDefaultPrice:
                // Restores the placeholder, so the order goes out at the opposite price again.
                FastTrade.resetToOppoPrice(this.trade);
                break;
            case R.id.btnQAmountDec: {
                int amount;
                if (!this.trade.amountEdit.getText().toString().equals("")) {
                    amount = Integer.parseInt(this.trade.amountEdit.getText().toString());
                } else {
                    amount = 0;
                }
                // An empty field counts as 0; e.g. "3" becomes 2, while "0" or empty gives -1,
                // which is shown as 0.
                amount--;
                int newAmount = amount >= 0 ? amount : count;
                this.trade.amountEdit.setText(new StringBuilder(String.valueOf(newAmount)).toString());
                this.trade.amountEdit.setSelection(this.trade.amountEdit.getText().length());
                break;
            }
            case R.id.btnQAmountInc:
                if (!this.trade.amountEdit.getText().toString().equals("")) {
                    count = Integer.parseInt(this.trade.amountEdit.getText().toString());
                }
                // An empty field counts as 0, so the first press gives 1.
                count++;
                this.trade.amountEdit.setText(new StringBuilder(String.valueOf(count)).toString());
                this.trade.amountEdit.setSelection(this.trade.amountEdit.getText().length());
                break;
            case R.id.btnQOrder:
                // placeOrder does all price and amount checks and shows its own toasts.
                FastTrade.placeOrder(this.trade);
                break;
            default:
                break;
        }
    }
}
