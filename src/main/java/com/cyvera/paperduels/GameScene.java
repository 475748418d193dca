package com.cyvera.paperduels;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Callbacks the activity forwards to the screen currently shown. Every screen implements all of
 * them, leaving unused ones empty.
 */
public interface GameScene {
	void onDestroy();
	
	void onActivityResult(int requestCode, int responseCode, Intent intent);
	
	void onCreateView(GameActivity activity, View view, Bundle arguments);
	
	void onInvite(String id);
	
	void onConnectionChanged(boolean connected);
	
	/**
	 * In LobbyScene, owner 0 reloads every list and 1 to 4 reload a single one.
	 */
	void onMatchesLoaded(boolean success, int owner);

	void onMatchUpdated(boolean success, String id);

	void onMessageReceived(boolean success, String id, byte[] message);

	void onRealTimeMessage(byte[] message, byte[] from, int to, String reserved);
	
	void onPause();
	
	void onMatchSelected(String id);
	
	void onSignInStatus(boolean connected);
	
	void onStop();
	
	void onMatchRemoved(String id);

	void onSignInFailed(boolean silentMode);

	void onResume();

	void onStart();

	void onRestart();

	boolean onBackPressed();

	void onNewIntent();

	void onRefresh();

	void onAdResume();

	void onAdDestroy();

	void onButtonClicked(View view);
}
