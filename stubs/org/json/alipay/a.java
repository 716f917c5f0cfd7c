package org.json.alipay;

import org.json.JSONArray;

/**
 * Stand-in for the Alipay SDK's JSON array (no registry serves it), over Android's org.json.
 */
public class a {
	private final JSONArray array;

	public a(String json) throws org.json.JSONException {
		array = new JSONArray(json);
	}

	a(JSONArray array) {
		this.array = array;
	}

	public int a() {
		return array.length();
	}

	public Object a(int index) {
		Object value = array.opt(index);
		return value instanceof JSONArray ? new a((JSONArray) value) : value;
	}
}
