/*
 * Builds the upgrade screen's text from app_version, app_updateTime and TradeConfig.serverVersion,
 * and wires the upgrade and back buttons. StringUtil.isLatestVersion sets upToDate, which picks
 * the closing lines of the text. handleMessage turns posted codes into a message dialog, an event
 * dialog or a one-time notice.
 */
package com.lorsaren.system;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.quarinex.settings.DialogHelper;
import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ActivityInterface;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;

public class JQuoteGoUp extends ActivityInterface
{
	/**
	 * Static reference to the newest instance, set in onCreate.
	 */
	private static JQuoteGoUp instance = null;
	public boolean upToDate = true;	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_quotegoup);
		instance = this;
		// This screen writes 6 to the shared TradeConfig.selectedIndex.
		TradeConfig.selectedIndex = 6;
		StringBuffer sb = new StringBuffer();
		String currentVer = this.getString(R.string.app_version);
		String updateTime = this.getString(R.string.app_updateTime);
		this.setTitle("软件升级");
		sb.append("当前版本: ");
		sb.append(currentVer);
		sb.append("\n");
		sb.append("发布日期: " + updateTime);
		sb.append("\n");
		sb.append("最新版本: ");
		// The version the auth server reports (TradeConfig.serverVersion) is shown as the latest
		// version, and the same value is compared with app_version below.
		sb.append(TradeConfig.serverVersion);
		sb.append("\n");
		upToDate = StringUtil.isLatestVersion(currentVer, TradeConfig.serverVersion);
		((Button) this.findViewById(R.id.btngoupok))
				.setOnClickListener(new UpgradeClickListener(this));
		((Button) this.findViewById(R.id.btngoupback))
				.setOnClickListener(new UpgradeBackClickListener(this));
		if (upToDate)
		{
			sb.append("当前已是最新版本");
		}
		else
		{
			// The upgrade address (TradeConfig.upgradeUrl) is appended only when the versions
			// differ.
			sb.append("请点左下角'升级'安装最新版本");
			sb.append("\n升级地址:");
			sb.append(TradeConfig.upgradeUrl);
		}
		((TextView) this.findViewById(R.id.txtgoup1)).setText(sb.toString());
	}

	@Override
	public final void handleMessage(int code)
	{
		super.handleMessage(code);
		switch (code)
		{
		// Code 0 shows messageText through DialogHelper.
		case 0:
			DialogHelper.showMessage(this, messageText);
			break;
		case 80:
			if (!isHandled(code))
				DialogHelper.showEventDialog(this);
			break;
		// Code 81 is forwarded to the market view's one-time notice only when JMarketView.instance
		// exists.
		case 81:
			if (JMarketView.instance != null)
				JMarketView.instance.showNoticeOnce(this, code);
			break;
		}
	}

}
