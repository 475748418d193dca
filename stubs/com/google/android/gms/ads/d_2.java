// Stand-in for the ad service's ad request (not the real library).
package com.google.android.gms.ads;

public class d_2 {
}
