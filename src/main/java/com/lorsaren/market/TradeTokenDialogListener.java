package com.lorsaren.market;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.quarinex.settings.TradeConfig;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;

import java.lang.reflect.Field;

/**
 * Checks the token typed in the dialog against TradeConfig.token, which holds the issued
 * token; an empty token means none is stored yet.
 */
final class TradeTokenDialogListener implements DialogInterface.OnClickListener {
	private final View view;
	private JViewQuote quote;

	TradeTokenDialogListener(JViewQuote quote, View view) {
		this.quote = quote;
		this.view = view;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		try {
			// The private mShowing flag decides whether the dialog stays open after the click.
			Field showingField = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			showingField.setAccessible(true);
			String entered = ((EditText) this.view
					.findViewById(R.id.username_edit)).getText().toString();
			boolean matches = entered.equals(TradeConfig.token);
			if (entered.equals("")) {
				// Setting mShowing false keeps the dialog open after this click so the token can
				// be entered again.
				showingField.set(dialog, Boolean.valueOf(false));
				ToastUtil.show("请输入交易令牌！");
			} else if ((!matches) && (!TradeConfig.token.equals(""))) {
				showingField.set(dialog, Boolean.valueOf(false));
				ToastUtil.show("您输入的交易令牌错误！");
			} else {
				// This sets token to entered, which is non-empty here, so the block below cannot
				// also run on the same click.
				if ((matches) && (!TradeConfig.token.equals(""))) {
					showingField.set(dialog, Boolean.valueOf(true));
					TradeConfig.getSessionState().tokenSettings.token = entered;
					TradeConfig.token = entered;
					TradeConfig.getSessionState().tokenSettings.save();
					ToastUtil.show("交易令牌设置成功！");
				}
				// With no stored token the first non-empty entry is accepted, saved and also
				// handed to the quote engine.
				if (TradeConfig.token.equals("")) {
					showingField.set(dialog, Boolean.valueOf(true));
					TradeConfig.getSessionState().tokenSettings.token = entered;
					TradeConfig.token = entered;
					TradeConfig.getSessionState().tokenSettings.save();
					JMarketView.instance.quoteModel.authLink.setToken(entered);
					ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
				}
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
