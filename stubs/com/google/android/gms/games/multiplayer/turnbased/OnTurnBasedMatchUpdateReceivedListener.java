// Stand-in for the game service's match-update listener (not the real library).
package com.google.android.gms.games.multiplayer.turnbased;

/**
 * Has no onTurnBasedMatchRemoved, which the library's listener also declares.
 */
public interface OnTurnBasedMatchUpdateReceivedListener {
	/** A match has changed on the other side. */
	void onTurnBasedMatchReceived(TurnBasedMatch match);
}
