/*
 * Relays multiplayer service events from the match layer to the activity: most callbacks return at
 * once while activity.paused is set, and otherwise forward to the current screen or show a dialog.
 * storeGame and getStoredGame share four preference keys, so a game written by one is the
 * MatchState rebuilt by the other. A failed connection moves to screen 0 before showing the
 * sign-in error, and startSignInResolution reports false while paused instead of starting a
 * resolution.
 */
package com.cyvera.paperduels;

import com.cyvera.paperduels.multiplayer.MatchController;
import com.cyvera.paperduels.multiplayer.MatchListener;
import com.cyvera.paperduels.multiplayer.MatchState;

class GameServicesCallbacks implements MatchListener {
	
	final GameActivity activity;
	
	GameServicesCallbacks(GameActivity main) {
		activity = main;
	}

	@Override
	public void onServiceError(int messageId, boolean backToHome) {
		if (activity.paused)
			return;
		// Any shown message is hidden first, so the dialog does not appear over it.
		activity.hideMessageIfShown();
		if (backToHome) {
			activity.showBackToHomeDialog(messageId);
		} else
			activity.showErrorDialog(messageId);
	}

	@Override
	public void onInvitationReceived(String inviterName) {
		if (activity.paused)
			return;
		activity.playSoundOnce(5);
		activity.showTextDialog(activity.getString(R.string.msg_invitation_received, inviterName));
		activity.currentScreen.onInvitationReceived();
	}

	@Override
	public void storeGame(String data, boolean opponentTurn, int difficulty, boolean finished) {
		// Stored even while paused, unlike the other callbacks. These keys are what getStoredGame
		// reads back.
		activity.prefs.put("pref_saved_game", data);
		activity.prefs.put("pref_saved_game_opponent_turn", opponentTurn);
		activity.prefs.put("pref_saved_game_completed", finished);
		activity.prefs.put("pref_saved_game_difficulty", difficulty);
		activity.prefs.apply();
	}

	@Override
	public void onConnectionResult(boolean success) {
		if (activity.paused)
			return;
		if (success) {
			activity.currentScreen.onConnectionChanged(success);
		} else {
			// On failure, any other screen is left for screen 0; on screen 0 only the message is
			// hidden. The sign-in error dialog follows in both cases.
			if (activity.screenId != 0)
				activity.startScreen(0, null);
			else
				activity.hideMessageIfShown();
			activity.showErrorDialog(R.string.sign_in_failed);
		}
	}

	@Override
	public void onMatchesLoaded(boolean done, int result) {
		if (activity.paused)
			return;
		activity.currentScreen.onMatchesLoaded(done, result);
	}

	@Override
	public void onRemoteMatchRemoved(boolean success, String match) {
		if (activity.paused)
			return;
		activity.currentScreen.onRemoteMatchRemoved(success, match);
	}

	@Override
	public void onTurnReceived(boolean success, String match, byte[] data) {
		if (activity.paused)
			return ;
		activity.currentScreen.onTurnReceived(success, match, data);
	}

	@Override
	public void onMatchOpened(byte[] data, byte[] sender, int index, String match) {
		if (activity.paused)
			return;
		activity.currentScreen.onMatchOpened(data, sender, index, match);
	}

	@Override
	public boolean startSignInResolution() {
		// While paused this answers false without asking MatchController at all.
		return (activity.paused) ? false : MatchController.getInstance().startSignInResolution(activity);
	}

	@Override
	public void onTurnEnded() {
		if (activity.paused)
			return;
		activity.currentScreen.onTurnEnded();
	}

	@Override
	public void onInvitationRemoved(String invitationId) {
		if (activity.paused)
			return;
		activity.currentScreen.onInvitationRemoved(invitationId);
	}

	@Override
	public void onSignedOut(boolean signedOut) {
		// Not gated by paused. A sign-out stops the controller and returns to screen 0 even in the
		// background.
		if (signedOut) {
			MatchController.getInstance().disconnect();
			activity.startScreen(0, null);
		} else {
			// signedOut is always false on this branch.
			activity.currentScreen.onSignInStatus(signedOut);
		}
	}

	@Override
	public MatchState getStoredGame() {
		// The saved-game string doubles as the presence flag: without it null is returned and the
		// other three keys are not read; with it, any missing companion key falls back to false, 0
		// or false.
		String gameId = activity.prefs.get("pref_saved_game", null);
		if (gameId != null) {
			return new MatchState(gameId, activity.prefs.get("pref_saved_game_opponent_turn", false),
					activity.prefs.get("pref_saved_game_difficulty", 0),
					activity.prefs.get("pref_saved_game_completed", false));
		}
		return null;
	}

	@Override
	public void onInvitationAccepted(String message) {
		if (activity.paused)
			return;
		activity.currentScreen.onInvitationAccepted(message);
	}

	@Override
	public void onMatchFinished(boolean success) {
		if (activity.paused)
			return;
		activity.currentScreen.onMatchFinished(success);
	}

	@Override
	public void onMatchLeft(String message) {
		if (activity.paused)
			return;
		activity.currentScreen.onMatchLeft(message);
	}

}
