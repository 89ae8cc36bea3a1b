/*
 * onParsed copies ResultCode and ResultMessage into fields, a missing code becoming "0" and a
 * missing message empty; Content is left to be read with get.
 */
package com.app.quote.protocol;

/**
 * Tagged message of the auth server's short replies (token set, password change, query, notice):
 * tags ResultCode, ResultMessage, Content.
 */
public class KeyValueMessage extends TaggedMessage {
	public String resultCode = "";
	public String resultMessage = "";

	public KeyValueMessage(int type) {
		super(type);
	}

	@Override
	protected void onParsed() {
		String c = get("ResultCode");
		resultCode = c != null ? c : "0";
		String m = get("ResultMessage");
		resultMessage = m != null ? m : "";
	}
}
