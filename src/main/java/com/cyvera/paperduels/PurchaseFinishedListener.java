/*
 * Handles a finished purchase: if the billing helper still exists, the result succeeded and
 * activity.isAllowed accepts the purchase, a remove_ads SKU sets adsRemoved, passes it to
 * setAdsRemoved and tells the current screen to destroy its ad.
 */
package com.cyvera.paperduels;

import com.cyvera.paperduels.billing.BillingResult;
import com.cyvera.paperduels.billing.InvitationListener;
import com.cyvera.paperduels.billing.Purchase;

class PurchaseFinishedListener implements InvitationListener {
	
	final GameActivity activity;
	
	PurchaseFinishedListener(GameActivity main) {
		activity = main;
	}

	@Override
	public void onPurchaseFinished(BillingResult result, Purchase purchase) {
		if (activity.billingHelper == null || result.isFailure())
			return;
		if (activity.isAllowed(purchase)) {
			if (purchase.getSku().equals("remove_ads")) {
				activity.adsRemoved = true;
				activity.setAdsRemoved(true);
				activity.currentScreen.onAdDestroy();
			}
		}
	}

}
