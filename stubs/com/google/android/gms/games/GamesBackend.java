// Stand-in for the game service's servers (not the real library): the signed-in player, the matches,
// invitations, scores and achievements of this run, in memory, and the calls with which a test or
// the start driver plays the other side.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class GamesBackend {
	/** The one real player, the one signed in on this device. */
	public static final Player ME = new Player("player_me", "You");

	/** Best score by leaderboard id. */
	public static final Map<String, Long> scores = new HashMap<String, Long>();
	/** Steps by achievement id. */
	public static final Map<String, Integer> achievementSteps = new HashMap<String, Integer>();
	public static final Set<String> unlockedAchievements = new HashSet<String>();

	static final Map<String, TurnBasedMatch> matches = new LinkedHashMap<String, TurnBasedMatch>();
	static final Map<String, Invitation> invitations = new LinkedHashMap<String, Invitation>();
	static final Map<String, Player> players = new HashMap<String, Player>();
	static boolean signedIn;
	/** Set while the sign-in screen is open. */
	public static boolean signInShown;
	static GoogleApiClient client;
	static OnInvitationReceivedListener invitationListener;
	static OnTurnBasedMatchUpdateReceivedListener matchListener;
	private static int lastId;

	/**
	 * Another player invites the signed-in one to a match of the variant. Returns the invitation's
	 * id; the invitation listener hears of it.
	 */
	public static String sendInvitation(String playerId, String playerName, int variant) {
		players.put(playerId, new Player(playerId, playerName));
		final Invitation invitation = new Invitation(newId("invitation"), variant, players.get(playerId));
		invitations.put(invitation.getInvitationId(), invitation);
		PendingResult.post(new Runnable() {
			public void run() {
				if (client != null && client.isConnected() && invitationListener != null)
					invitationListener.onInvitationReceived(invitation);
			}
		});
		return invitation.getInvitationId();
	}

	/** The opponent takes its turn with the data: it is the signed-in player's turn again. */
	public static void takeOpponentTurn(String matchId, byte[] data) {
		opponentMove(matchId, data, TurnBasedMatch.MATCH_STATUS_ACTIVE);
	}

	/** The opponent finishes the match with the data. */
	public static void finishAsOpponent(String matchId, byte[] data) {
		opponentMove(matchId, data, TurnBasedMatch.MATCH_STATUS_COMPLETE);
	}

	/** The match with the id, or null; its opponent's id is getOpponent().getPlayerId(). */
	public static TurnBasedMatch getMatch(String matchId) {
		return matches.get(matchId);
	}

	/** Forgets everything: signed out, no matches, invitations, scores or achievements. */
	public static void reset() {
		if (client != null)
			client.disconnect();
		matches.clear();
		invitations.clear();
		players.clear();
		scores.clear();
		achievementSteps.clear();
		unlockedAchievements.clear();
		signedIn = signInShown = false;
		client = null;
		invitationListener = null;
		matchListener = null;
	}

	/** A connect succeeds once the player has signed in, which the sign-in screen does. */
	public static boolean connect(GoogleApiClient connecting) {
		signedIn |= signInShown;
		signInShown = false;
		if (signedIn)
			client = connecting;
		return signedIn;
	}

	static String newId(String kind) {
		return kind + "_" + ++lastId;
	}

	static Player player(String id) {
		Player player = players.get(id);
		return player != null ? player : new Player(id, id);
	}

	static TurnBasedMatch add(TurnBasedMatch match) {
		matches.put(match.getMatchId(), match);
		return match;
	}

	private static void opponentMove(String matchId, byte[] data, int status) {
		final TurnBasedMatch match = matches.get(matchId);
		match.update(data, true, status);
		PendingResult.post(new Runnable() {
			public void run() {
				if (client != null && client.isConnected() && matchListener != null)
					matchListener.onTurnBasedMatchReceived(match);
			}
		});
	}
}
