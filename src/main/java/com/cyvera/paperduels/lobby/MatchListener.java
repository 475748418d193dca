/*
 * Callbacks for a lobby row, one for a tap on the row and one for its button, both given the row's
 * id.
 */
package com.cyvera.paperduels.lobby;

public interface MatchListener {
	void onMatchClicked(String matchId);

	void onLeaveMatch(String matchId);
}
