package com.cyvera.paperduels;

import com.cyvera.paperduels.multiplayer.MatchController;
import com.cyvera.paperduels.multiplayer.MatchListener;
import com.cyvera.paperduels.multiplayer.MatchState;

/**
 * Forwards match events to the current screen. Most are dropped while activity.paused, so a paused
 * screen never sees them.
 */
class GameServicesCallbacks implements MatchListener {
	
	final GameActivity activity;
	
	GameServicesCallbacks(GameActivity main) {
		activity = main;
	}

	@Override
	public void onSlotFinished(int result, boolean show) {
		if (activity.paused)
			return;
		activity.hideMessageIfShown();
		if (show) {
			activity.showBackToHomeDialog(result);
		} else
			activity.showErrorDialog(result);
	}

	@Override
	public void onTurnMessage(String message) {
		if (activity.paused)
			return;
		activity.playSoundOnce(5);
		activity.showTextDialog(activity.getString(R.string.msg_invitation_received, message));
		activity.currentScreen.onRefresh();
	}

	@Override
	public void onMatchLoaded(String match, boolean mine, int config, boolean active) {
		// Stored even while paused, unlike the other callbacks. These keys are what getStoredTurn
		// reads back.
		activity.prefs.put("pref_saved_game", match);
		activity.prefs.put("pref_saved_game_opponent_turn", mine);
		activity.prefs.put("pref_saved_game_completed", active);
		// mine goes to opponent_turn, active to completed and config to difficulty; getStoredTurn
		// must keep the same pairing.
		activity.prefs.put("pref_saved_game_difficulty", config);
		activity.prefs.apply();
	}

	@Override
	public void onReadyChanged(boolean success) {
		if (activity.paused)
			return;
		if (success) {
			activity.currentScreen.onConnectionChanged(success);
		} else {
			// On failure, go to screen 0 unless already there, then show the sign-in error.
			if (activity.screenId != 0)
				activity.startScreen(0, null);
			else
				activity.hideMessageIfShown();
			activity.showErrorDialog(R.string.sign_in_failed);
		}
	}

	@Override
	public void onSlotDone(boolean done, int result) {
		if (activity.paused)
			return;
		activity.currentScreen.onMatchesLoaded(done, result);
	}

	@Override
	public void onMatchStatus(boolean success, String match) {
		if (activity.paused)
			return;
		activity.currentScreen.onMatchUpdated(success, match);
	}

	@Override
	public void onMatchData(boolean success, String match, byte[] data) {
		if (activity.paused)
			return ;
		activity.currentScreen.onMessageReceived(success, match, data);
	}

	@Override
	public void onTurnApplied(byte[] data, byte[] sender, int index, String match) {
		if (activity.paused)
			return;
		activity.currentScreen.onRealTimeMessage(data, sender, index, match);
	}

	@Override
	public boolean isBusy() {
		// Reports false while paused without asking the controller.
		return (activity.paused) ? false : MatchController.getInstance().startSignInResolution(activity);
	}

	@Override
	public void onTurnEnded() {
		if (activity.paused)
			return;
		activity.currentScreen.onNewIntent();
	}

	@Override
	public void onError(String message) {
		if (activity.paused)
			return;
		activity.currentScreen.onInvite(message);
	}

	@Override
	public void onLoading(boolean show) {
		// Not gated by paused. show stops the controller and returns to screen 0 even in the
		// background.
		if (show) {
			MatchController.getInstance().disconnect();
			activity.startScreen(0, null);
		} else {
			// show is always false on this branch.
			activity.currentScreen.onSignInStatus(show);
		}
	}

	@Override
	public MatchState getStoredTurn() {
		String gameId = activity.prefs.get("pref_saved_game", null);
		// No saved game id gives null. The other fields default to false, 0 and false.
		if (gameId != null) {
			return new MatchState(gameId, activity.prefs.get("pref_saved_game_opponent_turn", false),
					activity.prefs.get("pref_saved_game_difficulty", 0),
					activity.prefs.get("pref_saved_game_completed", false));
		}
		return null;
	}

	@Override
	public void onWarning(String message) {
		if (activity.paused)
			return;
		activity.currentScreen.onMatchSelected(message);
	}

	@Override
	public void onFinished(boolean success) {
		if (activity.paused)
			return;
		activity.currentScreen.onSignInFailed(success);
	}

	@Override
	public void onNotice(String message) {
		if (activity.paused)
			return;
		activity.currentScreen.onMatchRemoved(message);
	}

}
