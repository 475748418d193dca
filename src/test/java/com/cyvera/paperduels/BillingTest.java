/*
 * Drives the app's remove-ads flow through AppDriver under Robolectric and checks that ads stay
 * whenever no verified purchase exists. start() wraps the activity's inventory listener so that
 * each later inventory load raises a counter. purchasesUpdated() and awaitInventories() use that
 * counter to wait for the app's reaction to a store broadcast. buy() walks the settings screen and
 * hands the launched PurchaseActivity's result back to the main activity, and assertAds() checks
 * three views of the ad state at once.
 */
package com.cyvera.paperduels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.cyvera.paperduels.billing.InventoryListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 13 (remove-ads purchase) and the Remove ads button of job 6. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	AppDriver d;
	/**
	 * Counts inventory loads seen after start(). It only grows, so the targets given to
	 * awaitInventories are absolute counts, not deltas.
	 */
	int loaded;

	/** Starts the app, lets its own inventory query at start finish, then counts later ones. */
	void start() throws Exception {
		d = new AppDriver();
		d.start();
		// Twenty rounds of a 10 ms sleep plus a main-looper idle give the start-up query time to
		// call back before the listener is wrapped; otherwise that call would be counted.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Keeps the app's own listener so the wrapper below still runs it first, and the count
		// rises only after the app has handled the result.
		InventoryListener app = d.activity.roomListener;
		d.activity.roomListener = (result, inventory) -> {
			app.onInventoryLoaded(result, inventory);
			loaded++;
		};
	}

	/**
	 * Polls for up to 1000 rounds of 5 ms, about five seconds, idling the main looper so posted
	 * callbacks run. The assertion fails both when too few loads arrive and when extra loads push
	 * the count past n.
	 */
	void awaitInventories(int n) throws Exception {
		for (int i = 0; i < 1000 && loaded < n; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(n, loaded);
	}

	void purchasesUpdated() throws Exception {
		// The broadcast must make the app query its inventory again, so exactly one more load has
		// to follow.
		d.activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		awaitInventories(loaded + 1);
	}

	/** Settings → Remove ads; the purchase screen answers as the store's would. */
	void buy() throws Exception {
		d.run("click btnSettings");
		d.find("btnRemoveAds", 0).performClick();
		// Clicking Remove ads must have started an activity for result; the request code and the
		// target class pin down which flow the app chose.
		ShadowActivity.IntentForResult next = shadowOf(d.activity).getNextStartedActivityForResult();
		assertEquals(8002, next.requestCode);
		assertEquals(PurchaseActivity.class.getName(), next.intent.getComponent().getClassName());
		// The purchase screen is only created, and whatever result it set during creation is fed
		// straight back to the main activity, as the store's screen would return it.
		Activity screen = Robolectric.buildActivity(PurchaseActivity.class, next.intent).create().get();
		shadowOf(d.activity).receiveResult(next.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		// Leaves the settings screen again.
		d.run("back");
	}

	void assertAds(boolean shown) {
		assertEquals(shown, d.activity.areAdsEnabled());
		// The flag is inverted: a stored remove-ads flag of true means no ads. All three checks
		// must agree, so an ad layout left in the view tree after the flag is set also fails.
		assertEquals(!shown, d.activity.prefs.getFlag("pref_remove_ads", false));
		assertEquals(shown, d.activity.findViewById(R.id.adLayout) != null);
	}

	@Test
	public void unpaidRemoveAdsLeavesTheAds() throws Exception {
		start();
		buy();
		assertAds(true);
		// The Remove ads button is still offered after an unpaid attempt.
		assertTrue(d.run("click btnSettings").contains("btnRemoveAds: "));
	}

	@Test
	public void appKeyVerifiesNoPurchase() throws Exception {
		start();
		// Reports remove_ads as owned with a 256-byte signature. The test expects the app's key
		// check to refuse it, so neither the broadcast nor a later purchase attempt turns ads off.
		InAppBillingService.setOwned("remove_ads", Base64.encodeToString(new byte[256], Base64.NO_WRAP));
		purchasesUpdated();
		assertAds(true);
		buy();
		assertAds(true);
	}
}
