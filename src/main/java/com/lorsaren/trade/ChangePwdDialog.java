/*
 * Builds and shows a modal dialog for changing the trading password of the given account. show
 * inflates the password layout and sets its title, wraps it in a Dialog about 300 dp wide, and
 * then wires the buttons. The confirm button's listener gets the three password fields, the
 * account and the dialog, while the cancel listener gets only the dialog.
 */
package com.lorsaren.trade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.trade.TradeAccount;
import com.lorsaren.donghaiqihuo.R;

public final class ChangePwdDialog {
	
	public static void show(Context context,TradeAccount appInfo){
		
		// The context must be an Activity, because it is cast to one to reach its inflater; any
		// other Context throws ClassCastException.
		LayoutInflater inflater=((Activity) context).getLayoutInflater();
		View changePWDLayout=inflater.inflate(R.layout.layout_dialog_changpwd, null);
		
		TextView tvchangepwd = (TextView)changePWDLayout.findViewById(R.id.tvchangepwd);
		tvchangepwd.setVisibility(View.VISIBLE);
		EditText	edCurrentPWD = (EditText)changePWDLayout
		.findViewById(R.id.edCurrentPWD);
		EditText	edNewPWD = (EditText)changePWDLayout
		.findViewById(R.id.edNewPWD);
		EditText	edCheckedPWD = (EditText)changePWDLayout
		.findViewById(R.id.edCheckedPWD);
		Button btnpwdmodify = (Button)changePWDLayout.findViewById(R.id.btnpwdmodify);
		Button btnpwdcancel = (Button)changePWDLayout.findViewById(R.id.btnpwdcancel);
		tvchangepwd.setText("修改交易密码");
		
		Dialog dialog=new Dialog(context,R.style.MyDialog);
		

		// 300 dp is converted to pixels for the screen density, e.g. 600 px at density 2.0.
		int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, context.getResources().getDisplayMetrics());
		dialog.setContentView(changePWDLayout,new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		btnpwdmodify.setOnClickListener(new ModifyPwdClickListener(edCurrentPWD,edNewPWD,edCheckedPWD,appInfo,dialog));
		btnpwdcancel.setOnClickListener(new CancelPwdClickListener(dialog));
	}

}
