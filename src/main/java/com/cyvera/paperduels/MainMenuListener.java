/*
 * Dialog click handler that sends the activity to screen 0 whichever dialog button was pressed.
 */
package com.cyvera.paperduels;

import android.content.DialogInterface;

class MainMenuListener implements DialogInterface.OnClickListener {
	
	final GameActivity activity;
	
	MainMenuListener(GameActivity main) {
		activity = main;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		activity.startScreen(0, null);
	}

}
