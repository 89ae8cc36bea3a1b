/*
 * Handles the positive button of the one-click order prompt built by OneKeyOrderClickListener. It
 * unchecks oneKeyCheck, shows the checkon drawable, sets confirmMode to 0 in the session's trade
 * settings and saves them at once.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

import com.quarinex.settings.TradeConfig;
import com.lorsaren.donghaiqihuo.R;

final class OneKeyEnableListener
    implements android.content.DialogInterface.OnClickListener
{

    private OneKeyOrderClickListener listener;

    OneKeyEnableListener(OneKeyOrderClickListener clickListener)
    {
        listener = clickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        listener.order.oneKeyCheck.setChecked(false);
        listener.order.oneKeyCheck.setBackgroundDrawable(listener.order.getResources().getDrawable(R.drawable.checkon));
        TradeConfig.getSessionState().tradeSettings.confirmMode = 0;
        TradeConfig.getSessionState().tradeSettings.save();
    }
}
