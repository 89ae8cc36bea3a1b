/*
 * Collects flat string-valued objects into one array: put opens an object if none is open,
 * endObject appends it, and toJson gives the text of the array. An object not closed by endObject
 * is left out of toJson.
 */
package com.app.quote.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Builds a JSON array of flat objects: startObject(), put(key, value)..., endObject(), toJson(). */
public class JsonBuilder {
	private final JSONArray array = new JSONArray();
	private JSONObject current;

	public void startObject() {
		current = new JSONObject();
	}

	public void put(String key, String value) {
		if (current == null)
			startObject();
		try {
			// A null value is stored as an empty string, so every key put is present in the
			// output.
			current.put(key, value == null ? "" : value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void endObject() {
		if (current != null)
			array.put(current);
		current = null;
	}

	public String toJson() {
		return array.toString();
	}
}
