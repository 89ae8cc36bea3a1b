/*
 * Builds the trading-time JSON through nested open objects and parses the same shape back into
 * ComboGroup objects. While writing, group, list and entry hold the object open at each level: put
 * goes to the open entry or else to the group, endEntry adds the entry to the list, and endGroup
 * attaches the list under "List". close finishes an open group and fixes the text, so getText
 * returns "[]" until close has been called.
 */
package com.app.quote.protocol;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON text of the trading-time groups (ComboGroup) and its reader:
 * [{"ID":"1","List":[{"Type":"1","Open":"900","Close":"1130","Trade":"c,a,c,a"}, ...]}, ...].
 * Writing: beginGroup(), put() (group keys), beginList(), beginEntry(), put() (entry keys),
 * endEntry(), ..., endGroup(), ..., close(), getText(). Reading: parse(bytes) fills items with
 * ComboGroup objects.
 */
public class JsonWriter {
	private final JSONArray groups = new JSONArray();
	private JSONObject group;
	private JSONArray list;
	private JSONObject entry;
	private String text = "[]";

	/** ComboGroup objects read by parse(). */
	public List<ComboGroup> items = new ArrayList<ComboGroup>();

	public void beginGroup() {
		group = new JSONObject();
		list = null;
		entry = null;
	}

	public void beginList() {
		list = new JSONArray();
	}

	public void beginEntry() {
		entry = new JSONObject();
	}

	public void put(String key, String value) {
		// Keys go to the open entry when there is one, otherwise to the group, so group keys must
		// be put before beginEntry or after endEntry.
		JSONObject target = entry != null ? entry : group;
		// With nothing open, put starts a group so the value is not lost.
		if (target == null) {
			beginGroup();
			target = group;
		}
		try {
			// Null is stored as JSONObject.NULL, so the key is present with a null value; parse
			// reads a null Trade as no legs.
			target.put(key, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void endEntry() {
		if (entry != null) {
			// An entry ended without beginList gets a list created here.
			if (list == null)
				beginList();
			list.put(entry);
		}
		entry = null;
	}

	public void endGroup() {
		if (group != null) {
			try {
				// Every group gets a "List" key, an empty array when no entry was added.
				group.put("List", list != null ? list : new JSONArray());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			groups.put(group);
		}
		group = null;
		list = null;
		entry = null;
	}

	public void close() {
		// Closes a group still open, then takes the text of all groups; calling close again after
		// more groups updates the text.
		if (group != null)
			endGroup();
		text = groups.toString();
	}

	public String getText() {
		return text;
	}

	/** Reads JSON text written by this class into items. */
	public void parse(byte[] utf8) throws JSONException {
		items = new ArrayList<ComboGroup>();
		JSONArray arr = new JSONArray(new String(utf8, StandardCharsets.UTF_8));
		for (int i = 0; i < arr.length(); i++) {
			JSONObject g = arr.getJSONObject(i);
			ComboGroup c = new ComboGroup();
			// A missing or non-numeric ID becomes 0 through parseInt.
			c.id = parseInt(g.optString("ID", "0"));
			JSONArray l = g.optJSONArray("List");
			int n = l == null ? 0 : l.length();
			c.series = new TradeSessionSeries[n];
			c.legCount = n;
			for (int j = 0; j < n; j++) {
				JSONObject e = l.getJSONObject(j);
				TradeSessionSeries s = new TradeSessionSeries();
				s.type = (byte) parseInt(e.optString("Type", "0"));
				s.open = parseInt(e.optString("Open", "0"));
				s.close = parseInt(e.optString("Close", "0"));
				// A missing or null Trade gives a series with no legs.
				String trade = e.isNull("Trade") ? null : e.optString("Trade", null);
				List<TradeLeg> legs = new ArrayList<TradeLeg>();
				if (trade != null) {
					String[] f = trade.split(",");
					// Trade is read in pairs of contract and amount: "3,10,5,20" gives legs (3,10)
					// and (5,20); "3,10,5" gives one leg, as an odd last field is ignored, and a
					// pair with an empty contract field is skipped.
					for (int k = 0; k + 1 < f.length; k += 2) {
						if (f[k].trim().isEmpty())
							continue;
						TradeLeg leg = new TradeLeg();
						// The cast to short keeps only the low 16 bits of a larger number.
						leg.contract = (short) parseInt(f[k]);
						leg.amount = (short) parseInt(f[k + 1]);
						legs.add(leg);
					}
				}
				s.legs = legs.toArray(new TradeLeg[legs.size()]);
				// pointCount is set to the number of legs parsed.
				s.pointCount = s.legs.length;
				c.series[j] = s;
			}
			items.add(c);
		}
	}

	/**
	 * Any failure, bad digits or a null string alike, gives 0 instead of an exception.
	 */
	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
