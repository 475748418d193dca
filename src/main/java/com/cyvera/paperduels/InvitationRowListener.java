/*
 * Handles the two actions on a lobby invitation row. Accepting shows the accepting message and has
 * MatchController accept the match. Leaving declines it and starts a RemoveMatchTask for it. Both
 * do nothing while the activity shows a message.
 */
package com.cyvera.paperduels;

import com.cyvera.paperduels.lobby.MatchListener;

class InvitationRowListener implements MatchListener {
	final LobbyScene screen;

	InvitationRowListener(final LobbyScene screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onMatchClicked(final String matchId) {
		if (this.screen.activity.isMessageShown())
			return;
		this.screen.showAcceptingMessage();
		com.cyvera.paperduels.multiplayer.MatchController
				.getInstance().acceptInvitation(matchId);
	}

	@Override
	public void onLeaveMatch(final String matchId) {
		if (this.screen.activity.isMessageShown())
			return;
		com.cyvera.paperduels.multiplayer.MatchController
				.getInstance().declineInvitation(matchId);
		(new RemoveMatchTask(this.screen, matchId, 3))
				.execute(new Void[0]);
	}
}
