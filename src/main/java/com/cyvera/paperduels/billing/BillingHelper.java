/*
 * Binds the store's billing service and serves three requests through it: setup support, owned
 * purchases and purchase flows. startSetup must run first, since queryInventory and
 * launchPurchaseFlow throw BillingException while service is null, and dispose sets it back to
 * null. Setup and inventory results are posted to the main thread through mainHandler. A purchase
 * result reaches its listener when the activity passes it to handleActivityResult. Every purchase
 * passes through verify, which checks its signature against the public key.
 */
package com.cyvera.paperduels.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * The client of the store's in-app billing service (API 3, type "inapp"). Every purchase the
 * service returns is verified against base64PublicKey; one that does not verify is left out.
 */
public class BillingHelper {
	// The service's generic error, used where the service gave no code of its own.
	private static final int ERROR = 6;

	private final Context context;
	private final String base64PublicKey;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile because dispose can clear it while another thread reads it.
	 */
	private volatile IInAppBillingService service;
	/**
	 * Only one purchase can be pending: a second launch replaces the first one's request code and
	 * listener.
	 */
	private int purchaseRequest;
	private InvitationListener purchaseListener;

	public BillingHelper(Context context, String base64PublicKey) {
		this.context = context.getApplicationContext();
		this.base64PublicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
	}

	/**
	 * Connects to the service and reports on the main thread whether it supports in-app items.
	 */
	public void startSetup(final BillingListener listener) {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		bind.setPackage("com.android.vending");
		int response = 3; // billing unavailable
		try {
			service = InAppBillingService.bind(context, bind);
			if (service != null)
				response = service.isBillingSupported(3, context.getPackageName(), "inapp");
		} catch (RemoteException e) {
			// billing unavailable
		}
		// Built outside the Runnable because response is reassigned and so cannot be captured by
		// the anonymous class.
		final BillingResult result = new BillingResult(response);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingSetup(result);
			}
		});
	}

	public void queryInventoryAsync(InventoryListener listener) throws BillingException {
		queryInventory(listener);
	}

	/**
	 * Asks the service for the owned purchases off the main thread and reports the verified ones
	 * on it.
	 */
	public void queryInventory(final InventoryListener listener) throws BillingException {
		// Copied into a local so that a dispose after this point does not affect the query already
		// started.
		final IInAppBillingService connected = service;
		if (connected == null)
			throw new BillingException("Billing is not set up");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				int response;
				try {
					Bundle owned = connected.getPurchases(3, context.getPackageName(), "inapp");
					response = owned.getInt("RESPONSE_CODE", ERROR);
					ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					// The two lists are read in parallel, so signature i belongs to purchase i. A
					// non-zero response skips the loop and reports an empty inventory.
					for (int i = 0; response == 0 && i < data.size(); i++) {
						// A purchase that fails verification is dropped, so the inventory can be
						// shorter than the list while the result still carries the service's code.
						Purchase purchase = verify(data.get(i), signatures.get(i));
						if (purchase != null)
							inventory.add(purchase);
					}
				} catch (RemoteException e) {
					response = ERROR;
				}
				final BillingResult result = new BillingResult(response);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onInventoryLoaded(result, inventory);
					}
				});
			}
		}).start();
	}

	/**
	 * Starts the service's purchase screen for sku; its result comes to handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			InvitationListener listener, String payload) throws BillingException {
		if (service == null)
			throw new BillingException("Billing is not set up");
		try {
			Bundle buy = service.getBuyIntent(3, context.getPackageName(), sku, "inapp", payload);
			PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
			// Either a non-zero code or a missing intent throws, with the code in the message.
			if (buy.getInt("RESPONSE_CODE", ERROR) != 0 || buyIntent == null)
				throw new BillingException("No buy intent: " + buy.getInt("RESPONSE_CODE", ERROR));
			// Stored so handleActivityResult can match the result of this request to its listener.
			purchaseRequest = requestCode;
			purchaseListener = listener;
			// The result arrives in the activity's onActivityResult with requestCode, and the
			// activity must hand it to handleActivityResult.
			activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (RemoteException | IntentSender.SendIntentException e) {
			throw new BillingException(e.toString());
		}
	}

	/**
	 * Takes the purchase screen's result; false for any other request.
	 */
	public boolean handleActivityResult(int request, int response, Intent data) {
		// Returns false so the caller can handle other requests itself.
		if (purchaseListener == null || request != purchaseRequest)
			return false;
		InvitationListener listener = purchaseListener;
		// Cleared before reporting, so each launch is reported once and a repeated result with the
		// same code returns false.
		purchaseListener = null;
		Purchase purchase = null;
		// A purchase results only from RESULT_OK, present data and a response code of 0, followed
		// by verification. A cancel or any other failure reports ERROR with a null purchase.
		if (response == Activity.RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", ERROR) == 0)
			purchase = verify(data.getStringExtra("INAPP_PURCHASE_DATA"),
					data.getStringExtra("INAPP_DATA_SIGNATURE"));
		listener.onPurchaseFinished(new BillingResult(purchase != null ? 0 : ERROR), purchase);
		return true;
	}

	/**
	 * The purchase in json when signature is its SHA1withRSA signature by the public key;
	 * otherwise (bad or empty key, bad signature, bad JSON) null.
	 */
	private Purchase verify(String json, String signature) {
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
			verifier.update(json.getBytes(StandardCharsets.UTF_8));
			if (verifier.verify(Base64.decode(signature, Base64.DEFAULT)))
				return new Purchase(json);
		} catch (Exception e) {
			// not verified
		}
		return null;
	}

	/**
	 * Afterwards queryInventory and launchPurchaseFlow throw and handleActivityResult returns
	 * false until startSetup runs again.
	 */
	public void dispose() {
		service = null;
		purchaseListener = null;
	}
}
