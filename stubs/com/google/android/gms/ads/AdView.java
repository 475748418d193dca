// Stand-in for the ad service's banner (not the real library): once loaded it shows a plain solid
// placeholder in place of an ad; paused it is hidden, resumed shown again, destroyed left blank.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// Shows a solid colour at once, where the ad service fetches an ad over the network and
		// may fail.
		setBackgroundColor(Color.rgb(242, 169, 0));
	}

	public void resume() {
		setVisibility(VISIBLE);
	}

	public void pause() {
		setVisibility(INVISIBLE);
	}

	public void destroy() {
		setBackground(null);
	}
}
