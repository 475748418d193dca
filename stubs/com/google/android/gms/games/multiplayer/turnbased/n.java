// Stand-in for the game service's answer to loading the player's matches (not the real library):
// the matches by turn status, and the invitations.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.y;
import com.google.android.gms.games.multiplayer.Invitation;

import java.util.List;

public class n implements y {
	private final Status status;
	private final List<TurnBasedMatch> myTurn;
	private final List<TurnBasedMatch> theirTurn;
	private final List<Invitation> invitations;
	private final List<TurnBasedMatch> completed;

	public n(Status status, List<TurnBasedMatch> myTurn, List<TurnBasedMatch> theirTurn,
			List<Invitation> invitations, List<TurnBasedMatch> completed) {
		this.status = status;
		this.myTurn = myTurn;
		this.theirTurn = theirTurn;
		this.invitations = invitations;
		this.completed = completed;
	}

	public Status b() {
		return status;
	}

	public List<TurnBasedMatch> getMyTurnMatches() {
		return myTurn;
	}

	public List<TurnBasedMatch> getTheirTurnMatches() {
		return theirTurn;
	}

	public List<Invitation> getInvitations() {
		return invitations;
	}

	public List<TurnBasedMatch> getCompletedMatches() {
		return completed;
	}
}
