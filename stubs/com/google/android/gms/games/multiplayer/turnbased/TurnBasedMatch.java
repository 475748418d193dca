// Stand-in for the game service's turn-based match (not the real library): a two-seat match between
// the signed-in player and one opponent, as the signed-in player sees it.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.games.Player;

public class TurnBasedMatch {
	public static final int MATCH_STATUS_ACTIVE = 1;
	public static final int MATCH_STATUS_COMPLETE = 2;
	public static final int MATCH_STATUS_CANCELED = 4;
	public static final int TURN_STATUS_MY_TURN = 1;
	public static final int TURN_STATUS_THEIR_TURN = 2;
	public static final int TURN_STATUS_COMPLETE = 3;

	private final String id;
	private final int variant;
	/**
	 * One opponent Player here, whereas the library's match holds a list of Participants and can
	 * seat more than two.
	 */
	private final Player opponent;
	private final byte[] previousData;
	private byte[] data;
	private int status = MATCH_STATUS_ACTIVE;
	private boolean myTurn = true;

	/** A new match starts on the signed-in player's turn, with no data. */
	public TurnBasedMatch(String id, int variant, Player opponent, byte[] previousData) {
		this.id = id;
		this.variant = variant;
		this.opponent = opponent;
		this.previousData = previousData;
	}

	/** The match id. */
	public String getMatchId() {
		return id;
	}

	/** The match status. */
	public int getStatus() {
		return status;
	}

	/** The variant. */
	public int getVariant() {
		return variant;
	}

	/** The match data; null before the first turn. */
	public byte[] getData() {
		return data;
	}

	/** The data of the match this one is a rematch of, until the first turn is taken; else null. */
	public byte[] getPreviousMatchData() {
		return data == null ? previousData : null;
	}

	public int getTurnStatus() {
		if (status != MATCH_STATUS_ACTIVE)
			return TURN_STATUS_COMPLETE;
		return myTurn ? TURN_STATUS_MY_TURN : TURN_STATUS_THEIR_TURN;
	}

	public Player getOpponent() {
		return opponent;
	}

	/** What a turn, a finish or a leave does to the match; only the service calls it. */
	public void update(byte[] data, boolean myTurn, int status) {
		this.data = data;
		this.myTurn = myTurn;
		this.status = status;
	}
}
