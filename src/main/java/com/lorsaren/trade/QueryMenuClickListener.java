/*
 * Toggles the transfer-record screen's popup menu from a button click. It calls
 * QueryTranTable.initMenu, which inflates the menu layout and builds a new PopupWindow, refreshes
 * the adapter, then dismisses or shows menuPopup.
 */
package com.lorsaren.trade;

import android.view.View;

import com.lorsaren.ScreenMetrics;
import com.lorsaren.donghaiqihuo.R;

/**
 * Opens the transfer-record screen's popup menu, anchored via HorizontalScrollView01 at
 * bottom-left (gravity 83) and offset by ScreenMetrics.bottomHeight.
 */
final class QueryMenuClickListener
    implements android.view.View.OnClickListener
{

    private QueryTranTable table;

    QueryMenuClickListener(QueryTranTable screen)
    {
        table = screen;
    }

    @Override
    public final void onClick(View view)
    {
        // Must run before the null check; initMenu is what assigns menuPopup.
        table.initMenu();
        table.menuAdapter.notifyDataSetChanged();
        if (table.menuPopup != null)
            if (table.menuPopup.isShowing())
                table.menuPopup.dismiss();
            else
                table.menuPopup.showAtLocation((View) table.findViewById(R.id.HorizontalScrollView01), 83, 0, ScreenMetrics.bottomHeight);
    }
}
