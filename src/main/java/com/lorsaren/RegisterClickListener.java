/*
 * Click handler that opens JQuoteSendMessage for a result; the returned data reaches main with
 * request code 125.
 */
package com.lorsaren;

import android.content.Intent;
import android.view.View;

import com.lorsaren.system.JQuoteSendMessage;

/** "注册" button: opens the registration screen; its phone number comes back (request 125). */
public class RegisterClickListener implements View.OnClickListener {

	private final JMain main;

	public RegisterClickListener(JMain main) {
		this.main = main;
	}

	public void onClick(View view) {
		main.startActivityForResult(new Intent(main, JQuoteSendMessage.class), 125);
	}
}
