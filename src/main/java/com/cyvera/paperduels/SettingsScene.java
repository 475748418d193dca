/*
 * Drives the settings screen: sound toggle, ad removal, rating, invites, an open-source text
 * screen and sign-out, with each button routed through onButtonClicked. onCreateView builds the
 * layout and hides sign-out unless the player is signed in and connected, and onResume binds the
 * message view and hides the remove-ads button while ads are off. Starting a sign-out sets
 * signingOut, which blocks back navigation until onCreateView runs again, and onSignInStatus hides
 * the signing-out message. Back returns to the index from the start bundle, or to screen 0 without
 * one.
 */
package com.cyvera.paperduels;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyvera.paperduels.multiplayer.MatchController;
import com.cyvera.paperduels.ui.FontTextView;
import com.cyvera.paperduels.ui.GameMsg;

public class SettingsScene implements GameScene {
	
	private GameActivity activity;
	private GameMsg msg;
	private FontTextView soundToggle;
	private int previousSceneIdx;
	/**
	 * Set when sign-out starts and reset only in onCreateView; while true, back and the home
	 * button do nothing and further sign-out taps are ignored.
	 */
	private boolean signingOut;
	
	private void updateSoundButton() {
		// The label names the action, so it reads disable while sound is on and enable while it is
		// off.
		if (activity.isSoundEnabled())
			soundToggle.setText(R.string.sound_disable);
		else
			soundToggle.setText(R.string.sound_enable);
	}
	
	private void updateRemoveAdsButton() {
		if (!activity.areAdsEnabled())
			activity.findViewById(R.id.btnRemoveAds).setVisibility(View.GONE);
	}

	@Override
	public void beforePause() {
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}

	@Override
	public void onCreateView(GameActivity newActivity, View content, Bundle bundle) {
		activity = newActivity;
		activity.getLayoutInflater().inflate(R.layout.activity_settings, (ViewGroup) content, true);
		msg = (GameMsg) activity.findViewById(R.id.game_msg);
		
		soundToggle = (FontTextView) activity.findViewById(R.id.btnToggleSound);
		updateSoundButton();
		
		signingOut = false;
		
		// Sign-out is offered only when signed in and MatchController reports it connected.
		if (activity.isSignedOut() || !MatchController.getInstance().isConnected())
			activity.findViewById(R.id.btnSignOutFrame).setVisibility(View.GONE);
		
		// StartScene stores its own getScreenId under this key, so back returns to the calling
		// screen.
		if (bundle != null)
			previousSceneIdx = bundle.getInt("extra_previous_scene_idx");
		else
			previousSceneIdx = 0;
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
		activity.hideMessage(msg);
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
		// Rechecked on each resume, so ads turned off while the scene was away hide the button
		// here.
		updateRemoveAdsButton();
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
		// While a sign-out is in progress, back is reported as unhandled and the screen stays.
		if (signingOut)
			return false;
		activity.startScreen(previousSceneIdx, null);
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

	@Override
	public void onButtonClicked(View button) {
		switch (button.getId()) {
		case R.id.btnHome:
			onBackPressed();
			break;
			
		case R.id.btnRemoveAds:
			activity.purchaseRemoveAds();
			break;
			
		case R.id.btnRateApp:
			// Opens the store listing for this app's own package name.
			Intent rateIntent = new Intent(Intent.ACTION_VIEW);
			rateIntent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
			activity.startActivity(rateIntent);
			break;
			
		case R.id.btnInviteFriends:
			activity.sendInvitation();
			break;
			
		case R.id.btnToggleSound:
			activity.toggleSound();
			// updateSoundButton runs after the toggle, so the label matches the new state.
			activity.playSoundOnce(4);
			updateSoundButton();
			break;
			
		case R.id.btnOpenSource: {
			Bundle textExtras = new Bundle();
			// Uses the keys HelpScene reads: the current screen index brings its back button here,
			// and a positive raw file id makes it load the body from R.raw.open_source.
			textExtras.putInt("extra_previous_scene_idx", activity.getScreenId());
			textExtras.putInt("extra_title_res_id", R.string.open_source);
			textExtras.putInt("extra_text_file_res_id", R.raw.open_source);
			activity.startScreen(6, textExtras);
			break;
		}
			
		case R.id.btnSignOut:
			// setSignedOut(true) runs before the controller's signOut, so isSignedOut already
			// reads true while the sign-out is still running.
			if (!signingOut) {
				signingOut = true;
				activity.setSignedOut(true);
				activity.showMessageWithText(msg, R.string.msg_signing_out);
				MatchController.getInstance().signOut();
			}
			break;
		}
	}

}
