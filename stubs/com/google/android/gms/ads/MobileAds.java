// Stand-in for the ad service's entry point (not the real library): initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	/**
	 * Does nothing here; the ad service's initialize starts its SDK with the app id.
	 */
	public static void initialize(Context context, String id) {
	}
}
