/*
 * Shows the list of game variants and starts a match from it. onCreateView inflates the layout and
 * reads the multiplayer flag from the bundle, which decides whether the local button or the
 * multiplayer buttons are hidden. It then fills the list adapter from the GameTables.GAME_INFO
 * rows. onResume attaches the message view and the variant listener, and onPause detaches them.
 * The match buttons send the selected variant, with quick and local flags, to screen 3, and most
 * scene callbacks here do nothing.
 */
package com.cyvera.paperduels;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvera.paperduels.adapter.GameListAdapter;
import com.cyvera.paperduels.adapter.VariantItem;
import com.cyvera.paperduels.adapter.VariantSelectListener;
import com.cyvera.paperduels.multiplayer.MatchController;
import com.cyvera.paperduels.ui.GameMsg;

import java.util.ArrayList;
import java.util.List;

public class CreateGameScreen implements GameScene {
	private GameListAdapter gameListAdapter;
	GameActivity activity;
    private GameMsg msgView;
    private boolean multiplayer;
	/**
	 * Attached to the adapter only between onResume and onPause; picking a variant through it
	 * opens screen 4 with that variant id.
	 */
	private VariantSelectListener variantListener = new GameVariantListener(this);

	 @Override
	 public void onButtonClicked(View view) {
	    // Friend matches are neither quick nor local, local matches are both, and quick matches
	    // are quick but not local.
	    switch (view.getId()) {
	    case R.id.btnFriendMatch:
	        startMatch(false, false);
	      return;
	    case R.id.btnLocalMatch:
	        startMatch(true, true);
	      return;
	    case R.id.btnQuickMatch:
	        startMatch(true, false);
	      return;
	    case R.id.btnHome:
	        onBackPressed();
	      return;
	    }
	  }

	@Override
	public void onConnectionChanged(boolean connected) {
		// Any connection change clears the loading message that onResume may have shown.
		this.activity.hideMessage(this.msgView);
	}

	@Override
	public void onCreateView(GameActivity activity, View container,	Bundle bundle) {
	    this.activity = activity;

	    activity.getLayoutInflater().inflate(R.layout.activity_create_game, (ViewGroup)container, true);

	    // Without a bundle the screen behaves as single player.
	    if (bundle != null) {
	      this.multiplayer = bundle.getBoolean("extra_multiplayer", false);
	    } else {
	      this.multiplayer = false;
	    }
	    // Single player hides the multiplayer buttons; multiplayer hides the local button instead.
	    if (this.multiplayer) {
	    	 activity.findViewById(R.id.btnLocalMatch).setVisibility(View.GONE);
	    } else {
	    	 activity.findViewById(R.id.btnsMultiplayer).setVisibility(View.GONE);
	    }

	    this.msgView = (GameMsg)this.activity.findViewById(R.id.game_msg);

	    List<VariantItem> availableGames = new ArrayList<VariantItem>(GameTables.GAME_INFO.length);

	    // Only variants flagged with 0 in column 4 are offered in the list.
	    for (int i = 0; i < GameTables.GAME_INFO.length; i++) {
	      if (GameTables.GAME_INFO[i][4] == 0) {
	    	  availableGames.add(new VariantItem(GameTables.GAME_INFO[i][0], GameTables.GAME_INFO[i][1], GameTables.GAME_INFO[i][2]));
	      }
	    }
	    
	    this.gameListAdapter = new GameListAdapter(activity, availableGames);
	    ((ListView)activity.findViewById(R.id.gameList)).setAdapter(this.gameListAdapter);
	  }

	  @Override
	  public void beforePause() {
	  }

	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	  }

	  @Override
	  public void onInvitationRemoved(String invitationId) {
	  }

	  @Override
	  public void onMatchLeft(String matchId) {
	  }

	  @Override
	  public void onInvitationAccepted(String matchId) {
	  }

	  @Override
	  public void onRemoteMatchRemoved(boolean isCurrent, String matchId) {
	  }

	  @Override
	  public void onMatchesLoaded(boolean success, int count) {
	  }

	  public void startMatch(boolean quick, boolean local)
	  {
	    // With 5 GAME_INFO rows and a random pick, Math.random in [0, 1) times 4 truncates to 0 to
	    // 3, so the variant is 1 to 4.
	    int selectedGame = this.gameListAdapter.getItem(this.gameListAdapter.getSelectedPosition()).id;

	    // -1 stands for a random variant.
	    int gameChoice = selectedGame == -1 ? 1 + (int)(Math.random() * (GameTables.GAME_INFO.length - 1)) : selectedGame;

	    // These keys are the ones GameScreen.onCreateView reads for the quick, local and variant
	    // settings.
	    Bundle extras = new Bundle();
	    extras.putBoolean("extra_quick_match", quick);
	    extras.putBoolean("extra_local_match", local);
	    extras.putInt("extra_match_variant", gameChoice);

	    this.activity.startScreen(3, extras);
	  }

	  @Override
	  public void onTurnReceived(boolean isCurrent, String matchId, byte[] data)
	  {
	  }

	  @Override
	  public void onPause() {
	    // Drops the listeners that onResume set, so neither calls into this screen while it is
	    // paused.
	    this.activity.hideMessage(this.msgView);
	    this.msgView.setListener(null);
	    this.gameListAdapter.setVariantListener(null);
	  }

	  @Override
	  public void onMatchOpened(byte[] data, byte[] previousData, int variant, String playerId)
	  {
	  }

	  @Override
	  public void onResume() {
	    this.msgView.setListener(this.activity.getMessageView());
	    this.gameListAdapter.setVariantListener(this.variantListener);

	    // While the shared controller is still connecting, the loading message is shown; otherwise
	    // the activity may ask for a rating.
	    if (MatchController.getInstance().isConnecting())
	      this.activity.showLoadingMessage(this.msgView);
	    else
	      this.activity.maybeAskRate();
	  }

	  @Override
	  public void onViewsRemoved() {
	  }

	  @Override
	  public void onMatchFinished(boolean showRematch) {
	  }

	  @Override
	  public void onSignInStatus(boolean signedIn) {
	  }

	  @Override
	  public void onDispose() {
	  }

	  @Override
	  public void beforeResume() {
	  }

	  @Override
	  public boolean onBackPressed() {
	    // Multiplayer goes back to screen 1 and single player to screen 0.
	    if (this.multiplayer)
	      this.activity.startScreen(1, null);
	    else {
	      this.activity.startScreen(0, null);
	    }
	    return true;
	  }

	  @Override
	  public void onTurnEnded() {
	  }

	  @Override
	  public void onInvitationReceived() {
	  }

	  @Override
	  public void onAdsReady() {
	  }

	  @Override
	  public void onAdDestroy() {
	  }
}
