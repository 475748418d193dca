/*
 * Initialises sound, billing and ads for GameActivity off the main thread, writing the results
 * into the activity's fields. doInBackground loads six sounds into a two-stream SoundPool, starts
 * billing setup with a BillingSetupListener2 and, unless ads were removed, prepares an
 * interstitial. Its boolean result reaches onPostExecute, which on true marks the interstitial
 * ready, requests one and tells the current screen that ads are ready.
 */
package com.cyvera.paperduels;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.cyvera.paperduels.billing.BillingHelper;

import java.util.HashMap;

class GameInitTask extends AsyncTask<Void, Void, Boolean> {
	final GameActivity activity;


	GameInitTask(GameActivity activity) {
		this.activity = activity;
	}

	protected Boolean initInBackground(Void... params) {
		// AudioAttributes and SoundPool.Builder exist only from Lollipop on; older devices use the
		// deprecated constructor with the music stream.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AudioAttributes attrs =
					new AudioAttributes.Builder()
							.setUsage(AudioAttributes.USAGE_GAME)
							.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
							.build();

			activity.soundPool = new SoundPool.Builder()
					.setMaxStreams(2)
					.setAudioAttributes(attrs)
					.build();
		} else {
			//noinspection deprecation
			activity.soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		}
		// Keys 0 to 5 are the ids callers pass to play a sound; LobbyScene, for example, plays 4
		// for a button and 5 for the chime.
		activity.soundIds = new HashMap<>();
		activity.soundIds.put(0, activity.soundPool.load(activity.getApplicationContext(), R.raw.page_flip, 1));
		activity.soundIds.put(1, activity.soundPool.load(activity.getApplicationContext(), R.raw.pencil_writing, 1));
		activity.soundIds.put(2, activity.soundPool.load(activity.getApplicationContext(), R.raw.pencil_stroke, 1));
		activity.soundIds.put(3, activity.soundPool.load(activity.getApplicationContext(), R.raw.beep_error, 1));
		activity.soundIds.put(4, activity.soundPool.load(activity.getApplicationContext(), R.raw.button, 1));
		activity.soundIds.put(5, activity.soundPool.load(activity.getApplicationContext(), R.raw.chime, 1));
		activity.soundsLoaded = true;
		activity.billingHelper = new BillingHelper(activity, activity.decodeSwappedString(GameActivity.licenseKeyBytes));
		activity.secondaryKey = activity.decodeSwappedString(GameActivity.secondaryKeyBytes);
		activity.billingHelper.enableDebugLogging(false);

		// Setup finishes later through BillingSetupListener2, which reads the helper already
		// stored in activity.billingHelper.
		activity.billingHelper.startSetup(new BillingSetupListener2(this));

		if(!activity.adsRemoved) {
			MobileAds.initialize(activity, activity.getString(R.string.admob_app_id));
			activity.interstitialAd = new InterstitialAd(activity);
			activity.interstitialAd.setAdUnitId(activity.getString(R.string.admob_interstitial_ad_unit_id));
			activity.interstitialAd.setAdListener(new InterstitialAdListener(this));
			// True tells onInitComplete to request the first interstitial; false leaves ads
			// untouched.
			return true;
		}

		return false;
	}

	protected void onInitComplete(Boolean initAds) {
		if (initAds) {
			activity.interstitialReady = true;
			activity.requestInterstitialAd();
			activity.currentScreen.onAdsReady();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return initInBackground(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onInitComplete(result);
	}
}
