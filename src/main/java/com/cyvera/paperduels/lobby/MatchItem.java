/*
 * Immutable lobby row: the id that the row's clicks report, the game variant whose title is shown,
 * and the opponent's display name.
 */
package com.cyvera.paperduels.lobby;

/**
 * One row of the lobby lists. For an invitation, matchId is the invitation id.
 */
public class MatchItem {
	public final String matchId;
	public final int variant;
	public final String opponentName;

	public MatchItem(String matchId, int variant, String opponentName) {
		this.matchId = matchId;
		this.variant = variant;
		this.opponentName = opponentName;
	}
}
