// Stand-in for the ad service's interstitial (not the real library). Showing one opens the ad
// screen over the activity, as a real interstitial does; once the activity is resumed again the
// ad has closed and the listener's onAdClosed() is called.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class InterstitialAd {
	private final Activity activity;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		// A Context that is not an Activity throws ClassCastException here, though the ad service
		// accepts any Context.
		activity = (Activity) context;
	}

	/**
	 * The id is ignored here, though the ad service's loadAd throws when no unit id was set.
	 */
	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity resumed) {
				if (resumed != activity)
					return;
				activity.getApplication().unregisterActivityLifecycleCallbacks(this);
				if (listener != null)
					listener.onAdClosed();
			}

			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		activity.startActivity(new Intent(activity, AdActivity.class));
	}
}
