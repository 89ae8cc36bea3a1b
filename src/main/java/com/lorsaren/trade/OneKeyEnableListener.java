package com.lorsaren.trade;

import android.content.DialogInterface;

import com.quarinex.settings.TradeConfig;
import com.lorsaren.donghaiqihuo.R;

/**
 * Accepting unchecks the box, shows checkon and sets confirmMode 0. The setting is saved at once,
 * so the checkbox and stored mode stay paired.
 */
final class OneKeyEnableListener
    implements android.content.DialogInterface.OnClickListener
{

    private OneKeyOrderClickListener listener;

    OneKeyEnableListener(OneKeyOrderClickListener onkeyorderclicklistener)
    {
        listener = onkeyorderclicklistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        listener.order.oneKeyCheck.setChecked(false);
        listener.order.oneKeyCheck.setBackgroundDrawable(listener.order.getResources().getDrawable(R.drawable.checkon));
        TradeConfig.getTradeClient().tradeSettings.confirmMode = 0;
        TradeConfig.getTradeClient().tradeSettings.save();
    }
}
