/*
 * Routes clicks on the condition-order screen to the ConditionDeal it was built with. One button
 * toggles the condition type and another resets the order price. View id 1000 deletes a condition
 * order after a confirmation dialog, and 1001 updates the trade mode.
 */
package com.lorsaren.fasttrade;

import android.app.AlertDialog;
import android.view.View;

import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;

final class ConditionDealClickListener implements View.OnClickListener {
    final ConditionDeal deal;

    ConditionDealClickListener(ConditionDeal conditionDeal) {
        this.deal = conditionDeal;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOrderPriceSpe:
                ConditionDeal.toggleConditionType(this.deal);
                return;
            case R.id.btnOpponPrice:
                this.deal.resetOrderPrice();
                return;
            case 1000:
                // Deleting needs at least one record; with an empty conditionRecords list only a
                // toast is shown and no dialog opens.
                if (this.deal.conditionRecords.size() != 0) {
                    new AlertDialog.Builder(this.deal).setIcon(null).setTitle("交易服务器提示").setMessage("是否删除该条件单？").setPositiveButton("确定", new DeleteConditionListener(this)).setNegativeButton("取消", null).show();
                    return;
                } else {
                    ToastUtil.show("当前没有条件单！");
                    return;
                }
            case 1001:
                this.deal.updateTradeMode();
                return;
            default:
                return;
        }
    }
}
