/*
 * When billing setup finishes, asks the activity's billing helper to query inventory with
 * roomListener as the receiver, and catches any BillingException the query throws.
 */
package com.cyvera.paperduels;

import com.cyvera.paperduels.billing.BillingException;
import com.cyvera.paperduels.billing.GameEventListener;

class BillingSetupListener implements GameEventListener {

	final GameActivity activity;
	
	BillingSetupListener(GameActivity main) {
		activity = main;
	}

	@Override
	public void onSetupFinished() {
		try {
			activity.billingHelper.queryInventory(activity.roomListener);
		} catch (BillingException e) {
		}
	}

}
