/*
 * Toggles the funds screen's popup menu from a button click. It rebuilds the popup through
 * initMenu and refreshes its adapter, then dismisses the popup if it is showing or shows it if
 * not.
 */
package com.lorsaren.trade;

import android.view.View;

import com.lorsaren.ScreenMetrics;
import com.lorsaren.donghaiqihuo.R;

/**
 * Opens the funds screen's popup menu, anchored via tablelayout01 at bottom-left (gravity 83) and
 * offset by ScreenMetrics.bottomHeight.
 */
final class FundsMenuClickListener
    implements android.view.View.OnClickListener
{

    private JTradeFunds funds;

    FundsMenuClickListener(JTradeFunds screen)
    {
        funds = screen;
    }

    @Override
    public final void onClick(View view)
    {
        // initMenu runs before the null check, so the check and toggle act on whatever popup
        // initMenu has just left in menuPopup.
        funds.initMenu();
        funds.menuAdapter.notifyDataSetChanged();
        if (funds.menuPopup != null)
            if (funds.menuPopup.isShowing())
                funds.menuPopup.dismiss();
            else
                funds.menuPopup.showAtLocation((View) funds.findViewById(R.id.tablelayout01), 83, 0, ScreenMetrics.bottomHeight);
    }
}
