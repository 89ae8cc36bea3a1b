/*
 * Reacts to checked-state changes on the page's tab buttons. It notifies CommonTablePage first,
 * switches to the primary or secondary view only for a button that has just become checked, and
 * refreshes the button text last on every event.
 */
package com.lorsaren.fasttrade;

import android.widget.CompoundButton;

import com.lorsaren.donghaiqihuo.R;

final class PageCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    private CommonTablePage page;

    PageCheckedListener(CommonTablePage page)
    {
        this.page = page;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button,
                                       boolean checked)
    {
        CommonTablePage.onTabChecked(page);
        // An unchecked event changes no view, and an id outside the two tabs falls through the
        // switch with no effect.
        if (checked)
        {
            switch (button.getId())
            {
                case R.id.warnsetting: //预警设置
                    page.showPrimaryView();
                    break;
                case R.id.warnrecord: //预警记录
                    page.showSecondaryView();
                    break;
            }
        }
        CommonTablePage.refreshButtonText(page);
    }

}
