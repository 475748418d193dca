// Stand-in for a player of the game service (not the real library).
package com.google.android.gms.games;

/**
 * A concrete class here; the library's Player is an interface.
 */
public class Player {
	private final String id;
	private final String name;

	public Player(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/** The player's id. */
	public String getPlayerId() {
		return id;
	}

	/** The player's display name. */
	public String getDisplayName() {
		return name;
	}
}
