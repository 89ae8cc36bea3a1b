/*
 * Handles clicks for CommonTablePage's buttons: the back id finishes the page, the add-warning id
 * calls handleBack, any other id does nothing, and the button text is refreshed after every click.
 */
package com.lorsaren.fasttrade;

import android.view.View;

import com.lorsaren.donghaiqihuo.R;

final class PageClickListener implements View.OnClickListener
{
    private CommonTablePage page;

    PageClickListener(CommonTablePage page)
    {
        this.page = page;
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ewsback: //返回
                page.finish();
                break;
            case R.id.ewsaddwarning: //添加预警
                page.handleBack();
                break;
        }
        CommonTablePage.refreshButtonText(page);
    }

}
