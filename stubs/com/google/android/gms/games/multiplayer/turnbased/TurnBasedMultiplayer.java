// Stand-in for the game service's turn-based answers (not the real library).
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.Invitation;

import java.util.List;

/**
 * A final class with concrete result classes holding whatever the constructor is given, whereas
 * the real library declares TurnBasedMultiplayer and its results as interfaces that the service
 * fills in.
 */
public final class TurnBasedMultiplayer {
	/** The answer about one match. */
	public static class InitiateMatchResult implements Result {
		private final Status status;
		private final TurnBasedMatch match;

		public InitiateMatchResult(Status status, TurnBasedMatch match) {
			this.status = status;
			this.match = match;
		}

		public Status getStatus() {
			return status;
		}

		/** The match; null when the call failed. */
		public TurnBasedMatch getMatch() {
			return match;
		}
	}

	/** The answer to loading the player's matches: the matches by turn status, and the invitations. */
	public static class LoadMatchesResult implements Result {
		private final Status status;
		private final List<TurnBasedMatch> myTurn;
		private final List<TurnBasedMatch> theirTurn;
		private final List<Invitation> invitations;
		private final List<TurnBasedMatch> completed;

		public LoadMatchesResult(Status status, List<TurnBasedMatch> myTurn, List<TurnBasedMatch> theirTurn,
				List<Invitation> invitations, List<TurnBasedMatch> completed) {
			this.status = status;
			this.myTurn = myTurn;
			this.theirTurn = theirTurn;
			this.invitations = invitations;
			this.completed = completed;
		}

		public Status getStatus() {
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
}
