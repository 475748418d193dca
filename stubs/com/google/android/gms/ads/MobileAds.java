// Stand-in for the ad service's entry point (not the real library): keeps the app id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	static String appId;

	public static void initialize(Context context, String id) {
		appId = id;
	}
}
