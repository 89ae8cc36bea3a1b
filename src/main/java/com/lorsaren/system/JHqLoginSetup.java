/*
 * Edits the single login-hint setting. A checkbox is shown checked when userSettings.loginHint is
 * 0 and is written back when Back is pressed. TradeConfig.isCancelled is kept equal to the
 * checkbox state both on load and on save.
 */
package com.lorsaren.system;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.app.quote.SessionState;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;

public class JHqLoginSetup extends ActivityInterface
{
	private CheckBox noHintCheckBox;
	private SessionState settings = null;
	private int setupState = 1;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.layout_hploginsetup); 
		noHintCheckBox = (CheckBox) findViewById(R.id.cbnothint);
		this.settings = TradeConfig.getSessionState();
		settings.userSettings.load();
		// A stored 0 means the no-hint box is checked; any other stored value shows it unchecked.
		if (settings.userSettings.loginHint == 0)
		{
			TradeConfig.isCancelled = true;
			noHintCheckBox.setChecked(true);
		}
		else
		{
			TradeConfig.isCancelled = false;
			noHintCheckBox.setChecked(false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			if (noHintCheckBox.isChecked())
			{
				this.setupState = 0;
				TradeConfig.isCancelled = true;
			}
			else
			{
				this.setupState = 1;
				TradeConfig.isCancelled = false;
			}
			// Only the toast depends on whether the value changed: the value is stored and saved
			// in both cases, then the activity finishes and the key is consumed.
			if (this.setupState == this.settings.userSettings.loginHint)
			{
				ToastUtil.show("未更改设置");
			}
			else
			{
				ToastUtil.show("已保存");
			}
			this.settings.userSettings.loginHint = this.setupState;
			this.settings.userSettings.save();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
