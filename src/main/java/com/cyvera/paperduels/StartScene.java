/*
 * Runs the start menu: onCreateView hides Continue when no saved game exists, shows the rate
 * prompt when the activity asks for it, and either loads a banner ad or removes the ad layout when
 * ads are off. Buttons start other screens by index (2 new game, 3 saved local match, 1
 * multiplayer, 6 help text, 5 settings) or open game-service views through MatchController.
 * onAdsReady retries a banner load that failed, and onAdDestroy pauses, destroys and detaches the
 * ad. onBackPressed returns false on every call.
 */
package com.cyvera.paperduels;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.cyvera.paperduels.multiplayer.MatchController;
import com.cyvera.paperduels.ui.GameMsg;

public class StartScene implements GameScene {
	
	private GameActivity activity;
	private GameMsg msg;
	private AdView adView;
	private boolean adPending;

	@Override
	public void beforePause() {
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}

	@Override
	public void onCreateView(GameActivity newActivity, View content, Bundle bundle) {
		activity = newActivity;
		activity.getLayoutInflater().inflate(R.layout.activity_start, (ViewGroup) content, true);
		msg = (GameMsg) activity.findViewById(R.id.game_msg);
		if (!activity.hasSavedGame())
			activity.findViewById(R.id.btnContinueGame).setVisibility(View.GONE);
		if (activity.shouldAskRate())
			activity.findViewById(R.id.btnRateAppLayout).setVisibility(View.VISIBLE);
		// adPending records that the first banner load failed, so onAdsReady retries it.
		adPending = false;
		adView = (AdView) activity.findViewById(R.id.adView);
		if (activity.areAdsEnabled()) {
			if (!activity.loadBannerAd(adView))
				adPending = true;
		} else {
			// With ads off the banner is torn down at once, through the same method
			// OwnedPurchasesListener and PurchaseFinishedListener reach after a purchase.
			onAdDestroy();
		}
	}

	@Override
	public void onInvitationRemoved(String invitationId) {
	}

	@Override
	public void onConnectionChanged(boolean success) {
		activity.hideMessage(msg);
	}

	@Override
	public void onMatchesLoaded(boolean success, int slot) {
	}

	@Override
	public void onRemoteMatchRemoved(boolean isCurrent, String matchId) {
	}

	@Override
	public void onTurnReceived(boolean isCurrent, String matchId, byte[] data) {
	}

	@Override
	public void onMatchOpened(byte[] data, byte[] previousData, int variant, String playerId) {
	}

	@Override
	public void onPause() {
		activity.hideMessage(msg);
		msg.setListener(null);
	}

	@Override
	public void onInvitationAccepted(String matchId) {
	}

	@Override
	public void onSignInStatus(boolean success) {
	}

	@Override
	public void beforeResume() {
	}

	@Override
	public void onMatchLeft(String matchId) {
	}

	@Override
	public void onMatchFinished(boolean showRematch) {
	}

	@Override
	public void onResume() {
		msg.setListener(activity.getMessageView());
		if (MatchController.getInstance().isConnecting())
			activity.showLoadingMessage(msg);
	}

	@Override
	public void onDispose() {
	}

	@Override
	public void onViewsRemoved() {
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onTurnEnded() {
	}

	@Override
	public void onInvitationReceived() {
	}

	@Override
	public void onAdsReady() {
		// adPending stays set after this call, so every later onAdsReady repeats the load.
		if (adPending)
			activity.loadBannerAd(adView);
	}

	@Override
	public void onAdDestroy() {
		adView.pause();
		adView.destroy();
		View adLayout = activity.findViewById(R.id.adLayout);
		((ViewGroup) adLayout.getParent()).removeView(adLayout);
	}

	@Override
	public void onButtonClicked(View button) {
		switch (button.getId()) {
		case R.id.btnNewGame:
			// With a save present, showSavedGameExists runs instead; NewGameListener is the
			// handler that clears the save and then starts screen 2.
			if (activity.hasSavedGame())
				activity.showSavedGameExists();
			else
				activity.startScreen(2, null);
			break;
			
		case R.id.btnContinueGame:
			// The button is hidden without a save, but the check is repeated at click time; if no
			// save exists then, only sound 3 plays.
			if (activity.hasSavedGame()) {
				Bundle gameExtras = new Bundle();
				gameExtras.putBoolean("extra_local_match", true);
				// A local match is opened under the fixed id local_match instead of a remote match
				// id.
				gameExtras.putString("extra_match_id", "local_match");
				activity.startScreen(3, gameExtras);
			} else {
				activity.playSoundOnce(3);
			}
			break;
			
		case R.id.btnMultiplayer:
			// Multiplayer, leaderboards and achievements share one gate. Signed out prompts
			// sign-in, not connected shows the sign-in error, and anything else proceeds.
			if (activity.isSignedOut()) {
				activity.playSoundOnce(4);
				activity.showMultiplayerSignIn();
			} else if (!MatchController.getInstance().isConnected()) {
				activity.playSoundOnce(3);
				activity.showErrorDialog(R.string.sign_in_failed);
			} else {
				activity.startScreen(1, null);
			}
			break;
			
		case R.id.btnHelp: {
			// Help passes a string resource and no file id, so HelpScene takes its string branch,
			// and the current index brings its back button here.
			Bundle textExtras = new Bundle();
			textExtras.putInt("extra_previous_scene_idx", activity.getScreenId());
			textExtras.putInt("extra_title_res_id", R.string.help);
			textExtras.putInt("extra_text_res_id", R.string.general_help);
			activity.startScreen(6, textExtras);
			break;
		}
			
		case R.id.btnLeaderboards:
			// Same three-way gate as multiplayer, but the connected branch plays sound 4 and opens
			// leaderboards through MatchController without changing screen.
			if (activity.isSignedOut()) {
				activity.playSoundOnce(4);
				activity.showLeaderboardsSignIn();
			} else if (!MatchController.getInstance().isConnected()) {
				activity.playSoundOnce(3);
				activity.showErrorDialog(R.string.sign_in_failed);
			} else {
				activity.playSoundOnce(4);
				MatchController.getInstance().showLeaderboards(activity);
			}
			break;
			
		case R.id.btnAchievements:
			// Same gate again; when connected, achievements open through MatchController and the
			// screen stays.
			if (activity.isSignedOut()) {
				activity.playSoundOnce(4);
				activity.showAchievementsSignIn();
			} else if (!MatchController.getInstance().isConnected()) {
				activity.playSoundOnce(3);
				activity.showErrorDialog(R.string.sign_in_failed);
			} else {
				activity.playSoundOnce(4);
				MatchController.getInstance().showAchievements(activity);
			}
			break;
			
		case R.id.btnSettings: {
			Bundle settingsExtras = new Bundle();
			// Settings gets the current index so its back button returns here.
			settingsExtras.putInt("extra_previous_scene_idx", activity.getScreenId());
			activity.startScreen(5, settingsExtras);
			break;
		}
			
		case R.id.btnRateApp:
			activity.rateApp();
			// The prompt row is hidden for the rest of this screen's life; shouldAskRate decides
			// whether it shows the next time onCreateView runs.
			activity.findViewById(R.id.btnRateAppLayout).setVisibility(View.GONE);
			break;
		}
	}

}
