package com.cyvera.paperduels;

import android.content.DialogInterface;

/**
 * Any dialog button opens scene 1.
 */
class BackToLobbyListener implements DialogInterface.OnClickListener {
	
	final GameActivity activity;
	
	BackToLobbyListener(GameActivity paramContext) {
		activity = paramContext;
	}
	
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		activity.startScreen(1, null);
	}

}
