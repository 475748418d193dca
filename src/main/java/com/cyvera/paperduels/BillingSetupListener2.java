/*
 * Finishes billing setup for GameInitTask: once the helper reports success, it listens for
 * purchase-update broadcasts through a BillingReceiver and starts an asynchronous inventory query
 * reported to the activity's room listener.
 */
package com.cyvera.paperduels;

import android.content.IntentFilter;

import com.cyvera.paperduels.billing.BillingException;
import com.cyvera.paperduels.billing.BillingListener;
import com.cyvera.paperduels.billing.BillingReceiver;
import com.cyvera.paperduels.billing.BillingResult;

class BillingSetupListener2 implements BillingListener {
	final GameInitTask task;


	BillingSetupListener2(GameInitTask task) {
		this.task = task;
	}

	@Override
	public void onBillingSetup(BillingResult result) {
		// Both checks must pass; a failed setup or a missing helper skips both the receiver
		// registration and the query.
		if (result.isSuccess() && task.activity.billingHelper != null) {
			task.activity.connectivityReceiver = new BillingReceiver(task.activity.gameEventListener);
			IntentFilter networkFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
			task.activity.registerReceiver(task.activity.connectivityReceiver, networkFilter);

			try {
				task.activity.billingHelper.queryInventoryAsync(task.activity.roomListener);
			} catch (BillingException e) {
			}
		}
	}
}
