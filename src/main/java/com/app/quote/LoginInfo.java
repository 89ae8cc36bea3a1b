/*
 * Keeps the last auth login in the login_info preferences: save() writes authData as NO_WRAP
 * Base64 under aryAuthInfo with the three ints beside it, and load(), which reset() just calls,
 * reads them back.
 */
package com.app.quote;

import android.content.SharedPreferences;
import android.util.Base64;

/**
 * SessionState's store of the last auth login: the auth data and how it was packed, so a later
 * start can log in with it when the auth server cannot be reached. TradeSession.handleLoginResponse
 * writes the keys aryAuthInfo (Base64 of the auth data, ByteEncoder.encode), iCompress, iOrgLen and
 * iClientNetType into the file prefsName; reset() reads them back.
 */
public class LoginInfo extends SessionState.Record {
	/**
	 * SessionState.Connector opens the same file and reads the same aryAuthInfo key.
	 */
	static final String PREFS = "login_info";

	public byte[] authData;
	public int compressType;
	public int orgLength;
	/** Network type the auth server reported (CN). */
	public int netType;

	LoginInfo(SessionState owner) {
		super(owner, PREFS, "");
	}

	/** Loads the saved login data (authData is null when none was saved). */
	public void reset() {
		load();
	}

	public void load() {
		SharedPreferences sp = sp();
		String text = getString(sp, "aryAuthInfo", "");
		authData = null;
		if (text != null && text.length() > 0) {
			try {
				// Text that is not valid Base64 leaves authData null, as if nothing had been
				// saved.
				authData = Base64.decode(text, Base64.NO_WRAP);
			} catch (IllegalArgumentException e) {
				authData = null;
			}
		}
		compressType = getInt(sp, "iCompress", 0);
		orgLength = getInt(sp, "iOrgLen", 0);
		// Without a stored value, netType keeps what it already holds.
		netType = getInt(sp, "iClientNetType", netType);
	}

	public void save() {
		SharedPreferences.Editor e = editor();
		if (e != null) {
			// A null authData writes nothing for aryAuthInfo, so the data saved before stays.
			if (authData != null) {
				e.putString("aryAuthInfo", Base64.encodeToString(authData, Base64.NO_WRAP));
			}
			e.putInt("iCompress", compressType).putInt("iOrgLen", orgLength).putInt("iClientNetType", netType).commit();
		}
	}
}
