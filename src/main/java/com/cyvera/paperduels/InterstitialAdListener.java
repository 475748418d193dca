package com.cyvera.paperduels;

import com.google.android.gms.ads.AdListener;

/**
 * Requests another interstitial through the activity whenever an ad closes.
 */
class InterstitialAdListener extends AdListener {
	final GameInitTask task;


	InterstitialAdListener(GameInitTask task) {
		this.task = task;
	}

	@Override
	public void onAdClosed() {
		task.activity.requestInterstitialAd();
	}
}
