// Stand-in for the store's purchase screen (not the real store): it comes back at once, cancelled
// and without a purchase (RESPONSE_CODE 1), unless a test's own InAppBillingService.setOwned made
// the sku owned; then RESULT_OK with RESPONSE_CODE 0, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The store's screen waits for the player to buy or cancel, but this one decides at once
		// from the owned map.
		String[] purchase = InAppBillingService.purchaseOf(getIntent().getStringExtra("sku"));
		Intent result = new Intent();
		if (purchase == null) {
			setResult(RESULT_CANCELED, result.putExtra("RESPONSE_CODE", 1));
		} else {
			setResult(RESULT_OK, result.putExtra("RESPONSE_CODE", 0)
					.putExtra("INAPP_PURCHASE_DATA", purchase[0])
					.putExtra("INAPP_DATA_SIGNATURE", purchase[1]));
		}
		finish();
	}
}
