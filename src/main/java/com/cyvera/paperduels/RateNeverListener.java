/*
 * Dialog click handler that sets the activity's rateNever flag and writes it under
 * pref_rate_never, then applies the preference change.
 */
package com.cyvera.paperduels;

import android.content.DialogInterface;

class RateNeverListener implements DialogInterface.OnClickListener {
	
	final GameActivity activity;
	
	RateNeverListener(GameActivity main) {
		activity = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.rateNever = true;
		activity.prefs.put("pref_rate_never", true);
		activity.prefs.apply();
	}

}
