// Stand-in for the game service's answer about one match (not the real library).
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.y;

public class m implements y {
	private final Status status;
	private final TurnBasedMatch match;

	public m(Status status, TurnBasedMatch match) {
		this.status = status;
		this.match = match;
	}

	public Status b() {
		return status;
	}

	/** The match; null when the call failed. */
	public TurnBasedMatch c() {
		return match;
	}
}
