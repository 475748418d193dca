/*
 * Dialog handler that clears the signed-out flag, reconnects MatchController and then opens scene
 * 1, whichever button was pressed.
 */
package com.cyvera.paperduels;

import android.content.DialogInterface;

import com.cyvera.paperduels.multiplayer.MatchController;

class SignInMultiplayerListener implements DialogInterface.OnClickListener {
	
	final GameActivity activity;
	
	SignInMultiplayerListener(GameActivity main) {
		activity = main;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// Clears the signed-out flag before restarting the match controller, then opens scene 1.
		activity.setSignedOut(false);
    	MatchController.getInstance().connect();
		activity.startScreen(1, null);
	}

}
