/*
 * Dialog click handler that calls the activity's rateApp for whichever button it is attached to.
 */
package com.cyvera.paperduels;

import android.content.DialogInterface;

class RateAppDialogListener implements DialogInterface.OnClickListener {
	
	final GameActivity activity;
	
	RateAppDialogListener(GameActivity main) {
		activity = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.rateApp();
	}

}
