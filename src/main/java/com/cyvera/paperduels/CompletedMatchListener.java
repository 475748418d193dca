/*
 * Reacts to taps on the lobby's completed-match list. Opening a match starts screen 3 with the
 * match id and a flag marking it as completed. Leaving a match dismisses it through
 * MatchController and then runs RemoveMatchTask. Both actions do nothing while the activity is
 * showing a message.
 */
package com.cyvera.paperduels;

import android.os.Bundle;

import com.cyvera.paperduels.lobby.MatchListener;

class CompletedMatchListener implements MatchListener {
	final LobbyScene screen;

	CompletedMatchListener(final LobbyScene screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onMatchClicked(final String matchId) {
		if (this.screen.activity.isMessageShown()) {
			return;
		}
		final Bundle extras = new Bundle();
		extras.putString("extra_match_id", matchId);
		extras.putBoolean("extra_from_completed_matches", true);
		this.screen.activity.startScreen(3, extras);
	}

	@Override
	public void onLeaveMatch(final String matchId) {
		if (this.screen.activity.isMessageShown()) {
			return;
		}
		com.cyvera.paperduels.multiplayer.MatchController
				.getInstance().dismissMatch(matchId);
		(new RemoveMatchTask(this.screen, matchId, 4))
				.execute(new Void[0]);
	}
}
