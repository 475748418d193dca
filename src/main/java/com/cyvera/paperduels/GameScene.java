/*
 * Defines the callbacks that GameActivity's screens implement: lifecycle steps around pause and
 * resume, multiplayer events such as turns, invitations and loaded matches, ad readiness and
 * button clicks. LobbyScene is one implementation.
 */
package com.cyvera.paperduels;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public interface GameScene {
	void beforePause();
	
	void onActivityResult(int requestCode, int responseCode, Intent intent);
	
	void onCreateView(GameActivity activity, View view, Bundle arguments);
	
	void onInvitationRemoved(String invitationId);
	
	void onConnectionChanged(boolean connected);
	
	/**
	 * In LobbyScene, owner 0 reloads every match list and the values 1 to 4 each reload one list.
	 */
	void onMatchesLoaded(boolean success, int owner);

	void onRemoteMatchRemoved(boolean isCurrent, String matchId);

	void onTurnReceived(boolean isCurrent, String matchId, byte[] data);

	void onMatchOpened(byte[] data, byte[] previousData, int variant, String playerId);
	
	void onPause();
	
	void onInvitationAccepted(String matchId);
	
	void onSignInStatus(boolean connected);
	
	void beforeResume();
	
	void onMatchLeft(String matchId);

	void onMatchFinished(boolean showRematch);

	void onResume();

	void onDispose();

	void onViewsRemoved();

	boolean onBackPressed();

	void onTurnEnded();

	void onInvitationReceived();

	void onAdsReady();

	void onAdDestroy();

	void onButtonClicked(View view);
}
