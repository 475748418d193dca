// Stand-in for the game service's players (not the real library).
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
	/** The signed-in player. */
	public Player getCurrentPlayer(GoogleApiClient client) {
		return GamesBackend.ME;
	}
}
