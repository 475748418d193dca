/*
 * Receives startSetup's result on the main thread, posted through mainHandler.
 */
package com.cyvera.paperduels.billing;

public interface BillingListener {
	void onBillingSetup(BillingResult result);
}
