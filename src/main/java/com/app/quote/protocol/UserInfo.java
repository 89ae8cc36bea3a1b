/*
 * Plain holder for the tags of the auth login reply and the terminal description used in the quote
 * login packet. Strings start empty and numbers start at 0, except the terminal fields, which
 * start at 480 by 800 and type 3.
 */
package com.app.quote.protocol;

/**
 * User and client information: the tags of the auth login reply (AuthID, Se, ID, Gp, GpN, Ol, Mx,
 * De, Org, OrgN, Pro, SubPro, Pron, Ver, TT, upAd, MinVer, Tp, Tk, VT, PH, Sver, CN, CNN) and the
 * terminal description sent in the quote login packet.
 */
public class UserInfo {
	public int authId;
	public int se;
	/** User id (tag ID). */
	public int userId;
	public int gp;
	public String gpName = "";
	public int ol;
	public int mx;
	public String de = "";
	public int org;
	public String orgName = "";
	public int pro;
	public int subPro;
	public String proName = "";
	public String ver = "";
	public String tt = "";
	public String upAd = "";
	public String minVer = "";
	public String tp = "";
	public String tk = "";
	public String vt = "";
	public String ph = "";
	public String sver = "";
	public String cn = "";
	public String cnName = "";

	// terminal description for the quote login packet
	public int screenWidth = 480;
	public int screenHeight = 800;
	/** 3 = Android phone. */
	public int terminalType = 3;
	public int channelId;
	public int protocolVersion;
	/**
	 * Starts empty, not null.
	 */
	public String lastCode = "";
}
