/*
 * Dialog click handler that opens scene 1 on the stored GameActivity, whatever button was pressed.
 */
package com.cyvera.paperduels;

import android.content.DialogInterface;

/**
 * Any dialog button opens scene 1.
 */
class BackToLobbyListener implements DialogInterface.OnClickListener {
	
	final GameActivity activity;
	
	BackToLobbyListener(GameActivity main) {
		activity = main;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		activity.startScreen(1, null);
	}

}
