// Stand-in for the ad service's banner (not the real library): once loaded it shows a plain solid
// placeholder in place of an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void a(d_2 request) {
		setBackgroundColor(Color.rgb(242, 169, 0));
	}

	public void a() {
		setVisibility(VISIBLE);
	}

	public void b() {
		setVisibility(INVISIBLE);
	}

	public void c() {
		setBackground(null);
	}
}
