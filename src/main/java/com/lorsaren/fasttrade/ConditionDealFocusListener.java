/*
 * When the order-price field gains focus while it still shows the curMarketPrice resource text,
 * clears it so the user types a price from scratch; losing focus changes nothing.
 */
package com.lorsaren.fasttrade;

import android.view.View;

import com.lorsaren.donghaiqihuo.R;

final class ConditionDealFocusListener implements View.OnFocusChangeListener {
    private ConditionDeal dealPage;

    ConditionDealFocusListener(ConditionDeal conditionDeal) {
        this.dealPage = conditionDeal;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            String oppoPriceText = this.dealPage.getResources().getString(R.string.curMarketPrice);
            if (this.dealPage.orderPriceEdit.getText().toString().equals(oppoPriceText)) {
                this.dealPage.orderPriceEdit.setText("");
            }
        }
    }
}
