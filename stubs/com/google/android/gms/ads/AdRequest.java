// Stand-in for the ad service's ad request and its builder (not the real library).
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		/**
		 * Builds an empty request; the ad service's builder also takes test devices, keywords and
		 * targeting.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
