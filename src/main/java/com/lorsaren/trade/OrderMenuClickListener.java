/*
 * Toggles the order screen's popup menu from a button click. It rebuilds the popup through
 * initMenu and refreshes its adapter, then dismisses the popup when showing or shows it otherwise.
 */
package com.lorsaren.trade;

import android.view.View;

import com.lorsaren.ScreenMetrics;
import com.lorsaren.donghaiqihuo.R;

/**
 * Opens the order screen's popup menu, anchored via LinearLayout05 at bottom-left (gravity 83) and
 * offset by ScreenMetrics.bottomHeight.
 */
final class OrderMenuClickListener
    implements android.view.View.OnClickListener
{

    private JTradeOrder order;

    OrderMenuClickListener(JTradeOrder screen)
    {
        order = screen;
    }

    @Override
    public final void onClick(View view)
    {
        // initMenu runs first, so the null check and toggle act on the popup it has just left in
        // menuPopup.
        order.initMenu();
        order.menuAdapter.notifyDataSetChanged();
        if (order.menuPopup != null)
            if (order.menuPopup.isShowing())
                order.menuPopup.dismiss();
            else
                order.menuPopup.showAtLocation((View) order.findViewById(R.id.LinearLayout05), 83, 0, ScreenMetrics.bottomHeight);
    }
}
