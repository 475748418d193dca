/*
 * Callback handed a billing result together with the inventory that came with it.
 */
package com.cyvera.paperduels.billing;

public interface InventoryListener {
	void onInventoryLoaded(BillingResult result, Inventory inventory);
}
