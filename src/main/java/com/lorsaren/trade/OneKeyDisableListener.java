package com.lorsaren.trade;

import android.content.DialogInterface;

import com.quarinex.settings.TradeConfig;
import com.lorsaren.donghaiqihuo.R;

/**
 * Declining leaves the box checked with checkoff and confirmMode 1, the same state as switching
 * off. The setting is saved at once.
 */
final class OneKeyDisableListener
    implements android.content.DialogInterface.OnClickListener
{

    private OneKeyOrderClickListener listener;

    OneKeyDisableListener(OneKeyOrderClickListener onkeyorderclicklistener)
    {
        listener = onkeyorderclicklistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        listener.order.oneKeyCheck.setChecked(true);
        listener.order.oneKeyCheck.setBackgroundDrawable(listener.order.getResources().getDrawable(R.drawable.checkoff));
        TradeConfig.getTradeClient().tradeSettings.confirmMode = 1;
        TradeConfig.getTradeClient().tradeSettings.save();
    }
}
