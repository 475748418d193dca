/*
 * Dialog handler that retries sign-in: it shows the loading message from game_msg, clears the
 * signed-out flag and reconnects MatchController, while the current scene stays open.
 */
package com.cyvera.paperduels;

import android.content.DialogInterface;

import com.cyvera.paperduels.multiplayer.MatchController;
import com.cyvera.paperduels.ui.GameMsg;

class SignInAchievementsListener implements DialogInterface.OnClickListener {
	
	final GameActivity activity;
	
	SignInAchievementsListener(GameActivity main) {
		activity = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The loading message is shown before the restart. Scenes hide it on connection or sign-in
		// callbacks.
		activity.showLoadingMessage((GameMsg) activity.findViewById(R.id.game_msg));
		activity.setSignedOut(false);
		MatchController.getInstance().connect();
	}

}
