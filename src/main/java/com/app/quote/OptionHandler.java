/*
 * Keeps the option rows of the list page and refreshes them from replies. handle() first reads
 * every BlockItem of a reply. It then either updates the shown rows in place or replaces them, and
 * copies a matching item into the underlying contract. refresh() asks for the quotes of the
 * current row keys, and those replies come back through handle(). Selection, dual mode and lock
 * state are plain fields that the pages set and read.
 */
package com.app.quote;

import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.ContractKey;
import com.app.quote.protocol.PacketHeader;
import com.lorsaren.ToastUtil;
import com.quarinex.settings.StringUtil;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Option list (期权) state of TradeSession (its field {@code optionHandler}, state 0x7200): rows of
 * option contracts, the selected row and, in dual mode, the underlying contract shown next to the
 * selected option.
 * <p>
 * Replies carry {@code short total | short count | count × BlockItem}; rows already shown are
 * updated in place, other replies replace the rows. Each reply ends with event 89.
 */
public class OptionHandler {

	/** View type of the option list (TradeSession.getStatusCode: 20 → status 5). */
	public static final int VIEW_OPTIONS = 20;

	public TradeSession session;
	public BlockItem[] rows = null;
	public int total = 0;
	public int selectedIndex = 0;
	/** Underlying contract shown with the option (dual mode). */
	public BlockItem underlying = null;
	public boolean dualMode = false;
	/** The option page keeps the selection while another page shows it. */
	public boolean locked = false;
	public int viewType = VIEW_OPTIONS;
	/** The option page is the one shown. */
	public boolean active = false;

	public OptionHandler(TradeSession session) {
		this.session = session;
	}

	/** Reads an option list or quote reply. */
	public boolean handle(DataInputStream in, PacketHeader header) {
		BlockItem[] received;
		int listTotal;
		try {
			listTotal = in.readShort();
			// A negative count reads as an empty reply.
			int n = Math.max(0, in.readShort());
			received = new BlockItem[n];
			for (int i = 0; i < n; i++) {
				received[i] = new BlockItem();
				received[i].read(in);
			}
		} catch (IOException e) {
			return false;
		}
		// Rows are updated in place only when the reply is non-empty, no longer than the rows, and
		// every key matches the row at the same index. For example, ten rows and a reply with the
		// first three keys keep all ten rows and their objects.
		boolean same = rows != null && received.length > 0 && received.length <= rows.length;
		for (int i = 0; same && i < received.length; i++) {
			same = rows[i] != null && rows[i].info.key.matches(received[i].info.key);
		}
		if (same) {
			for (int i = 0; i < received.length; i++) {
				rows[i].copyFrom(received[i]);
			}
		} else {
			rows = received;
			// total covers at least the rows received; an in-place update leaves it unchanged, and
			// an empty reply leaves rows empty with the selection at 0.
			total = Math.max(listTotal, received.length);
			if (selectedIndex >= rows.length) {
				selectedIndex = 0;
			}
		}
		if (underlying != null) {
			// Every matching item is copied, so with duplicates the last one wins.
			for (BlockItem b : received) {
				if (b.info.key.matches(underlying.info.key)) {
					underlying.copyFrom(b);
				}
			}
		}
		ToastUtil.send(89);
		return true;
	}

	/** Selected option row, or null. */
	public BlockItem getSelected() {
		if (rows == null || selectedIndex < 0 || selectedIndex >= rows.length) {
			return null;
		}
		return rows[selectedIndex];
	}

	/** Keys of the rows (quotes refreshed by the poll). */
	public ContractKey[] getOrderItems() {
		if (rows == null) {
			return null;
		}
		ContractKey[] keys = new ContractKey[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// A missing row gives a null key at its index, so key positions match row positions.
			keys[i] = rows[i] == null ? null : rows[i].info.key;
		}
		return keys;
	}

	/** Key of the underlying contract in dual mode, else null. */
	public ContractKey getSecondCode() {
		// Null outside dual mode or while no underlying contract is set, the same test that
		// isDualMode() uses.
		return dualMode && underlying != null ? underlying.info.key : null;
	}

	public int getViewType() {
		return viewType;
	}

	public boolean isDualMode() {
		return dualMode && underlying != null;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean value) {
		active = value;
	}

	/** The option rows shown. */
	public BlockItem[] getItems() {
		return rows;
	}

	/** Display code of the selected option, "" when none. */
	public String getCode() {
		BlockItem item = getSelected();
		return item == null ? "" : StringUtil.toText(item.info.code).trim();
	}

	/** Name of the selected option, "" when none. */
	public String getName() {
		BlockItem item = getSelected();
		return item == null ? "" : StringUtil.toText(item.info.name).trim();
	}

	/** Poll tick / back to the page: asks for the rows' quotes again. */
	public void refresh() {
		ContractKey[] keys = getOrderItems();
		if (keys != null && keys.length > 0) {
			// The quote request is sent only when there are rows; event 89 is sent either way.
			session.sendQuoteRequest(keys, 9);
		}
		ToastUtil.send(89);
	}
}
