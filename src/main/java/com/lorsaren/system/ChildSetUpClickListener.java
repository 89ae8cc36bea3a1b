/*
 * Handles a click on the futures settings control by rebuilding the owning JQuoteChildSetUp's menu
 * popup, refreshing its menu adapter, and showing the popup at the bottom-left of the main layout,
 * raised by ScreenMetrics.bottomHeight.
 */
package com.lorsaren.system;

import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.lorsaren.ScreenMetrics;
import com.lorsaren.donghaiqihuo.R;

/**
 * 期货设置事件
 */
final class ChildSetUpClickListener implements View.OnClickListener
{
    private JQuoteChildSetUp childSetUp;
    
    ChildSetUpClickListener(JQuoteChildSetUp childActivity)
    {
        this.childSetUp = childActivity;
    }
    
    @Override
    public final void onClick(View v)
    {
        childSetUp.buildMenuPopup();
        childSetUp.menuAdapter.notifyDataSetChanged();
        
        // The popup is shown only if buildMenuPopup left a popupWindow on the owner; otherwise the
        // click only refreshes the adapter.
        if (childSetUp.popupWindow != null)
        {
            childSetUp.popupWindow.showAtLocation((View) childSetUp.findViewById(R.id.mainlayout), Gravity.BOTTOM | Gravity.LEFT, 0, ScreenMetrics.bottomHeight);
            Log.e("BOTTOM_BTN_HEIGHT", ScreenMetrics.bottomHeight + "");
        }
        
    }
}
