// Stand-in for the ad service's listener (not the real library): onAdClosed() is called when an ad closes.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here; the ad service's listener also has load, open and failure
 * callbacks.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}
}
