/*
 * Builds and decodes auth-server messages on top of TaggedMessage. onParsed turns the tables of a
 * login reply (types 2 to 8) into typed fields. A missing table leaves its field as it was.
 * quoteResponse is the exception: it is always replaced, and only the tables present fill it.
 */
package com.app.quote.protocol;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tagged message of the auth server (TaggedMessage format). Requests: put(key, value), toBytes().
 * The login reply (type 1) holds these tables:
 * <ul>
 * <li>first table: tags AuthID, Se, ID, Gp, GpN, Ol, Mx, De, Org, OrgN, Pro, SubPro, Pron, Ver, TT,
 * upAd, MinVer, Tp, Tk, VT, PH, Sver, CN, CNN -> entries</li>
 * <li>type 2, columns Type, Host, Port, BackupPort, Name, ServerType, Load, Capacity, LineType, Text:
 * server lines ("QT" quote, "TD" trade) -> serverLines</li>
 * <li>type 3: extra strings (one row) -> extra (that table as a message of its own)</li>
 * <li>type 4, column Config: the self-select list text -> config</li>
 * <li>type 5, columns Key, Value -> authInfo</li>
 * <li>type 6, column ID: spot markets; type 7, columns Name, SortIndex, ID, Alias: one row per
 * section item; type 8, column Type: status flags -> quoteResponse</li>
 * </ul>
 */
public class AuthMessage extends TaggedMessage {
	public ServerLine[] serverLines = new ServerLine[0];
	public byte[] extra;
	public String config;
	public TagValue authInfo;
	public QuoteResponse quoteResponse = new QuoteResponse();

	public AuthMessage(int type) {
		super(type);
	}

	/** The first len bytes of a received payload. */
	public static byte[] pack(byte[] data, int len) {
		return extract(data, len);
	}

	@Override
	protected void onParsed() {
		Table lines = table(2);
		if (lines != null) {
			serverLines = new ServerLine[lines.rows.size()];
			for (int r = 0; r < serverLines.length; r++) {
				ServerLine p = new ServerLine();
				// A missing column keeps the fresh ServerLine's own field value.
				p.type = nz(lines.get(r, "Type"), p.type);
				p.host = nz(lines.get(r, "Host"), p.host);
				p.port = nz(lines.get(r, "Port"), p.port);
				// A missing BackupPort falls back to this row's port, which has already been read
				// from Port or left at its default.
				p.backupPort = nz(lines.get(r, "BackupPort"), p.port);
				p.name = nz(lines.get(r, "Name"), p.name);
				p.serverType = nz(lines.get(r, "ServerType"), p.serverType);
				p.load = nz(lines.get(r, "Load"), p.load);
				p.capacity = nz(lines.get(r, "Capacity"), p.capacity);
				p.lineType = nz(lines.get(r, "LineType"), p.lineType);
				p.text = nz(lines.get(r, "Text"), p.text);
				serverLines[r] = p;
			}
		}
		Table ex = table(3);
		if (ex != null) {
			StringBuilder sb = new StringBuilder();
			appendTable(sb, ex);
			// Table 3 is rendered back to text by appendTable and kept as UTF-8 bytes.
			extra = sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
		}
		Table cfg = table(4);
		if (cfg != null)
			config = cfg.get(0, "Config");
		Table auth = table(5);
		// Only the first row becomes authInfo; a missing Key or Value becomes an empty string.
		if (auth != null && !auth.rows.isEmpty())
			authInfo = new TagValue(nz(auth.get(0, "Key"), ""), nz(auth.get(0, "Value"), ""));

		// A fresh response, so the arrays for tables absent from this message stay at the
		// QuoteResponse defaults and not at values from an earlier message.
		QuoteResponse q = new QuoteResponse();
		Table spots = table(6);
		if (spots != null) {
			q.spots = new QuoteResponse.Spot[spots.rows.size()];
			for (int r = 0; r < q.spots.length; r++)
				q.spots[r] = new QuoteResponse.Spot(nz(spots.get(r, "ID"), "0"));
		}
		Table sec = table(7);
		if (sec != null) {
			// Rows are grouped by Name in first-seen order, and SortIndex is taken from each
			// name's first row only. Rows (A, 1), (B, 2), (A, 3) give section A with items 1 and
			// 3, then section B with item 2. Sections are not reordered by SortIndex.
			Map<String, List<String[]>> byName = new LinkedHashMap<String, List<String[]>>();
			Map<String, String> sort = new LinkedHashMap<String, String>();
			for (int r = 0; r < sec.rows.size(); r++) {
				String name = nz(sec.get(r, "Name"), "");
				if (!byName.containsKey(name)) {
					byName.put(name, new ArrayList<String[]>());
					sort.put(name, nz(sec.get(r, "SortIndex"), "0"));
				}
				byName.get(name).add(new String[] { nz(sec.get(r, "ID"), "0"), nz(sec.get(r, "Alias"), "") });
			}
			q.sections = new QuoteResponse.Section[byName.size()];
			int i = 0;
			for (Map.Entry<String, List<String[]>> e : byName.entrySet()) {
				QuoteResponse.Section s = new QuoteResponse.Section();
				s.name = e.getKey();
				s.sortIndex = sort.get(e.getKey());
				s.items = new QuoteResponse.SectionItem[e.getValue().size()];
				for (int k = 0; k < s.items.length; k++)
					s.items[k] = new QuoteResponse.SectionItem(e.getValue().get(k)[0], e.getValue().get(k)[1]);
				q.sections[i++] = s;
			}
		}
		Table st = table(8);
		if (st != null) {
			q.items = new StatusMessage[st.rows.size()];
			for (int r = 0; r < q.items.length; r++)
				q.items[r] = new StatusMessage(nz(st.get(r, "Type"), ""));
		}
		quoteResponse = q;
	}

	/**
	 * Treats only null as missing; an empty string is kept.
	 */
	private static String nz(String s, String dflt) {
		return s == null ? dflt : s;
	}
}
