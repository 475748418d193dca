// Stand-in for the ad service's full-screen ad (not the real library): a plain solid placeholder
// that closes when tapped.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class AdActivity extends Activity {
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		// Only a solid block that closes on a tap; the ad service's screen shows the loaded ad.
		View view = new View(this);
		view.setBackgroundColor(Color.rgb(242, 169, 0));
		view.setOnClickListener(v -> finish());
		setContentView(view);
	}
}
