/*
 * Toggles the transfer screen's popup menu from a button click. It rebuilds the popup through
 * initMenu and refreshes its adapter, then dismisses menuPopup if it is showing and shows it
 * otherwise.
 */
package com.lorsaren.trade;

import android.view.View;

import com.lorsaren.ScreenMetrics;
import com.lorsaren.donghaiqihuo.R;

/**
 * Opens the transfer screen's popup menu, anchored via ViewFlipper01 at bottom-left (gravity 83)
 * and offset by ScreenMetrics.bottomHeight.
 */
final class TransferMenuClickListener
    implements android.view.View.OnClickListener
{

    private JTradeTransferring transferring;

    TransferMenuClickListener(JTradeTransferring screen)
    {
        transferring = screen;
    }

    @Override
    public final void onClick(View view)
    {
        // initMenu runs before the null check, so the check and toggle act on the popup it has
        // just left in menuPopup.
        transferring.initMenu();
        transferring.menuAdapter.notifyDataSetChanged();
        if (transferring.menuPopup != null)
            if (transferring.menuPopup.isShowing())
                transferring.menuPopup.dismiss();
            else
                transferring.menuPopup.showAtLocation((View) transferring.findViewById(R.id.ViewFlipper01), 83, 0, ScreenMetrics.bottomHeight);
    }
}
