// Stand-in for the game service's invitation listener (not the real library).
package com.google.android.gms.games.multiplayer;

/**
 * Has no onInvitationRemoved, which the library's listener also declares.
 */
public interface OnInvitationReceivedListener {
	/** An invitation has arrived. */
	void onInvitationReceived(Invitation invitation);
}
