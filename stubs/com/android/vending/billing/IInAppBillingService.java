// Stand-in for the store's in-app billing service interface (not the real library): only the calls
// the billing client makes. Answers are Bundles keyed by RESPONSE_CODE (0 is OK) and the data.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Unlike the store's interface, there is no consumePurchase or getSkuDetails, and getPurchases
 * takes no continuation token.
 */
public interface IInAppBillingService {
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	// RESPONSE_CODE and, when 0, BUY_INTENT: a PendingIntent of the purchase screen.
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) throws RemoteException;

	// RESPONSE_CODE, INAPP_PURCHASE_DATA_LIST (purchase JSON) and INAPP_DATA_SIGNATURE_LIST (base64).
	Bundle getPurchases(int apiVersion, String packageName, String type) throws RemoteException;
}
