// Stand-in for the ad service's interstitial (not the real library).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends j {
	public InterstitialAd(Context context) {
		super(context);
	}
}
