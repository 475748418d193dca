// Stand-in for the game service's invitation to a turn-based match (not the real library).
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

public class Invitation {
	private final String id;
	private final int variant;
	private final Player inviter;

	public Invitation(String id, int variant, Player inviter) {
		this.id = id;
		this.variant = variant;
		this.inviter = inviter;
	}

	public String getInvitationId() {
		return id;
	}

	public int getVariant() {
		return variant;
	}

	/** The player who sent it. */
	public Player getInviter() {
		return inviter;
	}
}
