/*
 * Keeps one purchase per sku: adding another purchase with the same sku replaces it, and
 * getPurchase returns null for a sku never added.
 */
package com.cyvera.paperduels.billing;

import java.util.HashMap;

/**
 * The owned purchases that passed verification, by sku.
 */
public class Inventory {
	private final HashMap<String, Purchase> purchases = new HashMap<>();

	void add(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
