/*
 * Handles a tap on the login button of a JTradeLogin screen. It reads the name, password and
 * captcha fields and checks them in order: empty fields, captcha, spaces, then a chosen server
 * proxy. Only when all pass does it start a session login through JMarketView, start the quote
 * connection if needed and switch the screen to its waiting state. Each failed check shows a toast
 * and logs nothing in.
 */
package com.lorsaren.trade;

import android.view.View;

import com.quarinex.settings.TradeConfig;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;

final class LoginClickListener implements View.OnClickListener {

	private JTradeLogin login;

	LoginClickListener(JTradeLogin login) {
		this.login = login;
	}

	@Override
	public final void onClick(View view) {
		String uName = this.login.loginName.getText().toString();
		String uPwd = this.login.loginPwd.getText().toString();
		String uCode = this.login.verificationCode.getText().toString().trim();
		// The expected code comes from the picture view when its mode is 1 or no config change is
		// in progress; otherwise the stored captcha text is used.
		String randomCode = (this.login.pictureView.mode == 1) || (!this.login.configChanging) ? this.login.pictureView.getCode()
				: this.login.captchaText;
		int debug = TradeConfig.getSessionState().options.debug;
		String uProxy = TradeConfig.getSessionState().server.proxy;
		String uGwID = TradeConfig.getSessionState().server.gatewayId;

		// Argument order is name, password, save flag ("0" when auto-save is checked, else "1"),
		// debug option, proxy and gateway id; index 4 is checked below.
		String[] loginArgs = { uName, uPwd, (this.login.autoSaveCheck.isChecked()) ? "0" : "1", String.valueOf(debug), uProxy,
				uGwID };

		if ((loginArgs[0].equals("")) || (loginArgs[1].equals(""))) {
			ToastUtil.show("账号或密码不能为空！");
		} else {
			try {
				// The captcha is compared only when the verificationcode string resource is "1",
				// and any exception from this check is swallowed so login goes on.
				if ("1".equals(this.login.getString(R.string.verificationcode))) {
					if (!uCode.equals(randomCode)) {
						ToastUtil.show("验证码错误");
						this.login.verificationCode.setText("");
						return;
					}
				}
			} catch (Exception e) {
			}

			if ((uName.contains(" ")) || (uPwd.contains(" "))) {
				ToastUtil.show("您的客户号/密码不正确", 34840);
			} else if (loginArgs[4].equals("")) {
				ToastUtil.show("请选择交易服务器！");
			} else {
				JMarketView.instance.session.loggingIn = true;
				JMarketView.instance.session.login(loginArgs);
				// The quote connection is started only if trading is not connected and a manager
				// exists that is not already running.
				if ((!TradeConfig.isConnected) && JMarketView.instance.quoteModel.connectionManager != null
						&& (!JMarketView.instance.quoteModel.connectionManager.running)) {
					JMarketView.instance.quoteModel.connectionManager.connect();
				}
				this.login.hideKeyboard();
				this.login.tipText.setText("正在验证账号密码... ");

				// For type 121 the login button stays on screen but stops taking clicks.
				if (this.login.type != 121) {
					this.login.backButton.setVisibility(View.VISIBLE);
				}

				if (this.login.type != 121)
					this.login.loginButton.setVisibility(View.GONE);
				else
					this.login.loginButton.setClickable(false);
			}
		}
	}
}
