/*
 * Single-method callback that pairs a billing result with the purchase it produced.
 */
package com.cyvera.paperduels.billing;

/**
 * Told when a purchase flow has finished; purchase is null unless the result is a success.
 */
public interface InvitationListener {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
