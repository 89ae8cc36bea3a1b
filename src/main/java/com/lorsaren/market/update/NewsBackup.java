/*
 * Plain holder of the public fields that NewsView copies out on createBackup and reads back on
 * restoreBackup.
 */
package com.lorsaren.market.update;

import com.app.quote.protocol.NewsData;

import java.util.ArrayList;
import java.util.Vector;

/**
 * State of a NewsView kept across page switches (NewsView.createBackup / restoreBackup).
 */
public final class NewsBackup {
	public int selectedPosition;
	public int pageMode;
	public boolean[] checkedFlags;
	public NewsData newsData;
	public Vector categories;
	public ArrayList checkStates;
	/** The detail text shown, or "" when the list was shown. */
	public String detailText = "";
	public int displayType;
	public int listType;
	public String defaultTitle;
	public String title;
}
