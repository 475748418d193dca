/*
 * Keeps only the sku, read from the JSON's productId field; malformed JSON or a missing productId
 * makes the constructor throw JSONException.
 */
package com.cyvera.paperduels.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the service's purchase JSON gives it.
 */
public class Purchase {
	private final String sku;

	Purchase(String json) throws JSONException {
		sku = new JSONObject(json).getString("productId");
	}

	public String getSku() {
		return sku;
	}
}
