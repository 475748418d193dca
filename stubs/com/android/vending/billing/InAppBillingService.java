// Stand-in for the store's in-app billing service (not the real store): an in-memory store that
// answers unpaid. Nothing is owned unless a test's own setOwned call records a purchase with the
// signature that test hands in; no code of the app calls it.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InAppBillingService implements IInAppBillingService {
	// sku -> { purchase JSON, base64 signature }
	private static final Map<String, String[]> owned = new ConcurrentHashMap<>();

	private final Context context;

	private InAppBillingService(Context context) {
		this.context = context;
	}

	// What binding the store's service yields: the service for its bind intent, none for another.
	public static IInAppBillingService bind(Context context, Intent intent) {
		// The store is bound through Context.bindService and answers through a ServiceConnection,
		// but here the service comes back at once.
		if (!"com.android.vending.billing.InAppBillingService.BIND".equals(intent.getAction())
				|| !"com.android.vending".equals(intent.getPackage()))
			return null;
		return new InAppBillingService(context.getApplicationContext());
	}

	// Test hook: sku becomes owned, its purchase JSON recorded with signature; a null signature
	// makes it unowned again.
	public static void setOwned(String sku, String signature) {
		if (signature == null) {
			owned.remove(sku);
			return;
		}
		// The store's purchase JSON also carries orderId, packageName and purchaseToken, but this
		// one has only these three fields.
		String json = "{\"productId\":" + JSONObject.quote(sku) + ",\"purchaseState\":0,\"purchaseTime\":"
				+ System.currentTimeMillis() + "}";
		owned.put(sku, new String[] { json, signature });
	}

	static String[] purchaseOf(String sku) {
		return sku == null ? null : owned.get(sku);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Type "subs" always gives 3 here, though the store answers 0 for subscriptions where they
		// are supported.
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle answer = new Bundle();
		int response = isBillingSupported(apiVersion, packageName, type);
		answer.putInt("RESPONSE_CODE", response);
		if (response == 0) {
			Intent screen = new Intent(context, PurchaseActivity.class).putExtra("sku", sku);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		}
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type) {
		Bundle answer = new Bundle();
		ArrayList<String> data = new ArrayList<>();
		ArrayList<String> signatures = new ArrayList<>();
		for (String[] purchase : owned.values()) {
			data.add(purchase[0]);
			signatures.add(purchase[1]);
		}
		answer.putInt("RESPONSE_CODE", isBillingSupported(apiVersion, packageName, type));
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}
}
