/*
 * Handles the negative button of the one-click order prompt built by OneKeyOrderClickListener. It
 * marks the order screen's oneKeyCheck checked, shows the checkoff drawable, sets confirmMode to 1
 * in the session's trade settings and saves them at once.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

import com.quarinex.settings.TradeConfig;
import com.lorsaren.donghaiqihuo.R;

final class OneKeyDisableListener
    implements android.content.DialogInterface.OnClickListener
{

    private OneKeyOrderClickListener listener;

    OneKeyDisableListener(OneKeyOrderClickListener clickListener)
    {
        listener = clickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        listener.order.oneKeyCheck.setChecked(true);
        listener.order.oneKeyCheck.setBackgroundDrawable(listener.order.getResources().getDrawable(R.drawable.checkoff));
        TradeConfig.getSessionState().tradeSettings.confirmMode = 1;
        TradeConfig.getSessionState().tradeSettings.save();
    }
}
