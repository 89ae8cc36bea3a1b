package com.lorsaren.market;

import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.app.quote.protocol.OrderRequest2;
import com.app.quote.protocol.StockData;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;

final class WarnBackClickListener implements View.OnClickListener {
	private JQuoteEWS ews;

	WarnBackClickListener(JQuoteEWS paramJQuoteEWS) {
		this.ews = paramJQuoteEWS;
	}

	public final void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.ewsback:
			ews.finish();
			break;
		case R.id.ewsaddwarning:
			// Page 296 is the form page; from any other page this button just switches to page 0.
			if (ews.currentPage == 296) {
				Object localObject = ews.warnService.getCurrentQuoteCode();
				String str;
				// A non-empty warn code and both contract and market are required; each lack gives
				// the same toast.
				if ((localObject != null) && (!"".equals(localObject))) {
					if ((ews.warnContract != null) && (ews.warnMarket != null)) {
						if (JQuoteEWS.validateInput(ews)) {
							// Non-zero editMode modifies editWarning with requestType 2; zero adds
							// a new warning with requestType 1.
							if (ews.editMode != 0) {
								ews.requestType = 2;
								localObject = JQuoteEWS.buildModifyRequest(ews,
										ews.editWarning);
								ews.warnService.sendSnapshot((OrderRequest2) localObject);
							} else {
								ews.requestType = 1;
								localObject = JQuoteEWS.buildNewWarning(ews);
								if (ews.warnService.sendUpdate((StockData) localObject)) {
									ToastUtil.send(86);
								}
							}
							// Without a focused view the keyboard cannot be hidden; the exception
							// is ignored since the request is already made.
							try {
								str = "input_method";
								localObject = (InputMethodManager) ews
										.getSystemService(str);
								IBinder localIBinder = ews.getCurrentFocus()
										.getWindowToken();
								// 2 is InputMethodManager.HIDE_NOT_ALWAYS.
								int j = 2;
								((InputMethodManager) localObject)
										.hideSoftInputFromWindow(localIBinder, j);
							} catch (Exception localException) {
							}
						}
					} else
						ToastUtil.show("当前没有预警商品，请重新选择商品再添加");
				} else
					ToastUtil.show("当前没有预警商品，请重新选择商品再添加");
			} else
				ews.switchPage(0);
			break;
		default:
			break;
		}
	}
}
