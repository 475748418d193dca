// Stand-in for the game service's entry point (not the real library): each call acts at once on
// the in-memory service of GamesBackend; a PendingResult brings the answer on the main thread.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.InitiateMatchResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.LoadMatchesResult;

import java.util.ArrayList;
import java.util.List;

public final class Games {
	public static final String ACTION_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
	public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
	public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.SELECT_OPPONENTS";
	/** The choose-opponents screen's answer: an ArrayList<String> of the chosen player ids. */
	public static final String EXTRA_PLAYER_IDS = "players";

	public static final Players Players = new Players();

	public static PendingResult signOut(GoogleApiClient client) {
		GamesBackend.signedIn = false;
		return new PendingResult(new Status(Status.SUCCESS));
	}

	public static Intent getLeaderboardsIntent(GoogleApiClient client) {
		return new Intent(ACTION_LEADERBOARDS);
	}

	public static Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent(ACTION_ACHIEVEMENTS);
	}

	public static Intent getSelectOpponentsIntent(GoogleApiClient client) {
		return new Intent(ACTION_SELECT_OPPONENTS);
	}

	/** Keeps the best score of each leaderboard. */
	public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		// Always keeps the higher score, though the game service keeps the lower one on
		// leaderboards ranked smallest first.
		Long best = GamesBackend.scores.get(leaderboardId);
		if (best == null || score > best)
			GamesBackend.scores.put(leaderboardId, score);
	}

	public static void incrementAchievement(GoogleApiClient client, String achievementId, int steps) {
		Integer done = GamesBackend.achievementSteps.get(achievementId);
		// Steps add up without limit and never unlock the achievement, whereas the game service
		// caps them at the achievement's total and unlocks it there.
		GamesBackend.achievementSteps.put(achievementId, (done == null ? 0 : done) + steps);
	}

	public static void unlockAchievement(GoogleApiClient client, String achievementId) {
		GamesBackend.unlockedAchievements.add(achievementId);
	}

	public static void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
		GamesBackend.invitationListener = listener;
	}

	public static void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener) {
		GamesBackend.matchListener = listener;
	}

	/** All the player's matches by turn status, and the invitations. */
	public static PendingResult loadMatches(GoogleApiClient client) {
		List<TurnBasedMatch> myTurn = new ArrayList<TurnBasedMatch>();
		List<TurnBasedMatch> theirTurn = new ArrayList<TurnBasedMatch>();
		List<TurnBasedMatch> completed = new ArrayList<TurnBasedMatch>();
		for (TurnBasedMatch match : GamesBackend.matches.values()) {
			int turn = match.getTurnStatus();
			(turn == TurnBasedMatch.TURN_STATUS_MY_TURN ? myTurn
					: turn == TurnBasedMatch.TURN_STATUS_THEIR_TURN ? theirTurn : completed).add(match);
		}
		return new PendingResult(new LoadMatchesResult(new Status(Status.SUCCESS), myTurn, theirTurn,
				new ArrayList<Invitation>(GamesBackend.invitations.values()), completed));
	}

	public static PendingResult loadMatch(GoogleApiClient client, String matchId) {
		return answer(GamesBackend.matches.get(matchId));
	}

	/** No player ids: an auto-matched opponent takes the other seat. */
	public static PendingResult createMatch(GoogleApiClient client, int variant, List<String> playerIds) {
		Player opponent;
		if (playerIds == null || playerIds.isEmpty()) {
			String id = GamesBackend.newId("player");
			opponent = new Player(id, "Opponent " + id.substring(id.indexOf('_') + 1));
		} else
			opponent = GamesBackend.player(playerIds.get(0));
		return answer(GamesBackend.add(new TurnBasedMatch(GamesBackend.newId("match"), variant, opponent, null)));
	}

	/** Stores the data and passes the turn to the opponent. */
	public static PendingResult takeTurn(GoogleApiClient client, String matchId, byte[] data) {
		// No next participant is named, unlike the game service's takeTurn, which takes the
		// pending participant's id and gives the turn to that player.
		return update(matchId, data, TurnBasedMatch.MATCH_STATUS_ACTIVE);
	}

	public static PendingResult finishMatch(GoogleApiClient client, String matchId, byte[] data) {
		return update(matchId, data, TurnBasedMatch.MATCH_STATUS_COMPLETE);
	}

	/** Cancels the match for both, and it leaves the player's lists. */
	public static PendingResult leaveMatch(GoogleApiClient client, String matchId) {
		TurnBasedMatch match = GamesBackend.matches.remove(matchId);
		if (match != null)
			match.update(match.getData(), false, TurnBasedMatch.MATCH_STATUS_CANCELED);
		return answer(match);
	}

	/** The match leaves the player's lists. */
	public static void dismissMatch(GoogleApiClient client, String matchId) {
		GamesBackend.matches.remove(matchId);
	}

	/** The player takes the other seat of the inviter's match; it is the player's turn. */
	public static PendingResult acceptInvitation(GoogleApiClient client, String invitationId) {
		Invitation invitation = GamesBackend.invitations.remove(invitationId);
		if (invitation == null)
			return answer(null);
		return answer(GamesBackend.add(new TurnBasedMatch(GamesBackend.newId("match"), invitation.getVariant(),
				invitation.getInviter(), null)));
	}

	public static void declineInvitation(GoogleApiClient client, String invitationId) {
		GamesBackend.invitations.remove(invitationId);
	}

	/** A new match with the same opponent and variant, the old match's data as its previous data. */
	public static PendingResult rematch(GoogleApiClient client, String matchId) {
		// Any stored match can be rematched here, even an active one, whereas the game service
		// allows a rematch only once the match has completed.
		TurnBasedMatch old = GamesBackend.matches.get(matchId);
		if (old == null)
			return answer(null);
		return answer(GamesBackend.add(new TurnBasedMatch(GamesBackend.newId("match"), old.getVariant(), old.getOpponent(),
				old.getData())));
	}

	private static PendingResult update(String matchId, byte[] data, int status) {
		TurnBasedMatch match = GamesBackend.matches.get(matchId);
		if (match != null)
			match.update(data, false, status);
		return answer(match);
	}

	private static PendingResult answer(TurnBasedMatch match) {
		return new PendingResult(new InitiateMatchResult(new Status(match != null ? Status.SUCCESS : Status.NOT_FOUND), match));
	}
}
