/*
 * Handles clicks in the lobby's match lists: opening a match starts screen 3 with its id, and
 * leaving one shows a message before asking MatchController to leave.
 */
package com.cyvera.paperduels;

import android.os.Bundle;

import com.cyvera.paperduels.multiplayer.MatchController;
import com.cyvera.paperduels.lobby.MatchListener;

/**
 * Shared by the your-turn and their-turn lists, and used by LobbyScene.onInvitationAccepted.
 */
class LobbyMatchListener implements MatchListener {
	final LobbyScene scene;


	LobbyMatchListener(LobbyScene scene) {
		this.scene = scene;
	}

	@Override
	public void onMatchClicked(String matchId) {
		// Both actions are ignored while the activity is showing a message, so a second tap during
		// a load or leave does nothing.
		if (!scene.activity.isMessageShown()) {
			Bundle params = new Bundle();
			params.putString("extra_match_id", matchId);
			scene.activity.startScreen(3, params);
		}
	}

	@Override
	public void onLeaveMatch(String matchId) {
		if (!scene.activity.isMessageShown()) {
			scene.showLeavingMessage();
			MatchController.getInstance().leaveMatch(matchId);
		}
	}
}
