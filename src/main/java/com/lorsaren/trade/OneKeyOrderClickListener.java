/*
 * Reacts to taps on the order screen's one-click checkbox. If the box reads as checked after the
 * tap, it shows checkoff and saves confirmMode 1 at once. Otherwise it opens a warning dialog
 * whose negative button runs OneKeyDisableListener and positive button OneKeyEnableListener, and
 * that choice sets the mode.
 */
package com.lorsaren.trade;

import android.app.AlertDialog;
import android.view.View;

import com.quarinex.settings.TradeConfig;
import com.lorsaren.donghaiqihuo.R;

final class OneKeyOrderClickListener
    implements android.view.View.OnClickListener
{

    /**
     * Package-visible so both dialog listeners can reach the order screen through this listener.
     */
    final JTradeOrder order;

    OneKeyOrderClickListener(JTradeOrder screen)
    {
        order = screen;
    }

    @Override
    public final void onClick(View view)
    {
        if (order.oneKeyCheck.isChecked())
        {
            order.oneKeyCheck.setBackgroundDrawable(order.getResources().getDrawable(R.drawable.checkoff));
            TradeConfig.getSessionState().tradeSettings.confirmMode = 1;
            TradeConfig.getSessionState().tradeSettings.save();
        } else
        {
            (new AlertDialog.Builder(order)).setTitle("\u4E00\u952E\u4E0B\u5355\u63D0\u793A").setNegativeButton("\u4E0D\u542F\u7528", new OneKeyDisableListener(this)).setPositiveButton("\u542F\u7528", new OneKeyEnableListener(this)).setMessage(TradeConfig.getOneClickOrderWarning()).create().show();
        }
    }
}
