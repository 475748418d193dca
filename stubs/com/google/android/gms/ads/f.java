// Stand-in for the ad service's ad request builder (not the real library).
package com.google.android.gms.ads;

public class f {
	public d_2 a() {
		return new d_2();
	}
}
