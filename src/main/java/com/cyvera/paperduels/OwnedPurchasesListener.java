/*
 * Handles an inventory result by recomputing adsRemoved from whether a remove_ads purchase exists
 * and passes activity.isAllowed. Nothing happens if the billing helper is gone or the query
 * failed.
 */
package com.cyvera.paperduels;

import com.cyvera.paperduels.billing.BillingResult;
import com.cyvera.paperduels.billing.Inventory;
import com.cyvera.paperduels.billing.InventoryListener;
import com.cyvera.paperduels.billing.Purchase;

class OwnedPurchasesListener implements InventoryListener {
	
	final GameActivity activity;
	
	OwnedPurchasesListener(GameActivity main) {
		activity = main;
	}

	@Override
	public void onInventoryLoaded(BillingResult result, Inventory inventory) {
		if (activity.billingHelper == null || result.isFailure())
			return;
		Purchase adsPurchase = inventory.getPurchase("remove_ads");
		boolean oldAdsRemoved = activity.adsRemoved;
		activity.adsRemoved = (adsPurchase != null) && (activity.isAllowed(adsPurchase));
		// Only a change is pushed to setAdsRemoved, and only a change to removed tells the current
		// screen to drop its ad.
		if (activity.adsRemoved != oldAdsRemoved) {
			activity.setAdsRemoved(activity.adsRemoved);
			if (activity.adsRemoved)
				activity.currentScreen.onAdDestroy();
		}
	}

}
