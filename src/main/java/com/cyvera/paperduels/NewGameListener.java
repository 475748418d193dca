/*
 * Dialog click handler that clears the saved game, then starts screen 2, the screen StartScene's
 * new-game button opens when no save exists.
 */
package com.cyvera.paperduels;

import android.content.DialogInterface;

class NewGameListener implements DialogInterface.OnClickListener {
	
	final GameActivity activity;
	
	NewGameListener(GameActivity main) {
		activity = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.clearSavedGame();
		activity.startScreen(2, null);
	}

}
