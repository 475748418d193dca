/*
 * Shows a help or text screen whose title and body come from resource ids in the start bundle, the
 * body read from a raw file when that id is positive and from a string resource otherwise. The
 * activity calls onCreateView first; onResume and onPause then attach and detach the shared
 * message view, showing a loading message while MatchController is connecting. Back and the home
 * button return to the scene index passed in the bundle, or to screen 0 without one. Most other
 * scene callbacks do nothing.
 */
package com.cyvera.paperduels;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.f_2;
import com.cyvera.paperduels.multiplayer.MatchController;
import com.cyvera.paperduels.util.DialogFactory;
import com.cyvera.paperduels.ui.GameMsg;

public class HelpScene implements GameScene {
	
	private GameActivity activity;
	private GameMsg msg;
	private View prevButton;
	private View nextButton;
	private ImageView imageView;
	private int[] images;
	/**
	 * Position within images; firstIndex and lastIndex are the bounds that decide which paging
	 * buttons are visible.
	 */
	private int index;
	private int firstIndex;
	private int lastIndex;
	/**
	 * Screen to return to on back; 0 when the scene was started without a bundle.
	 */
	private int previousSceneIdx;
	
	private void showCurrentImage() {
		f_2.a(activity).a(Integer.valueOf(images[index])).a(imageView);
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
		activity.getLayoutInflater().inflate(R.layout.activity_help, (ViewGroup) content, true);
		msg = (GameMsg) activity.findViewById(R.id.game_msg);
		if (bundle != null) {
			// Bundle.getInt gives 0 for a missing key, so a bundle without extra_text_file_res_id
			// falls to the string-resource branch below.
			int titleResId = bundle.getInt("extra_title_res_id");
			int textFileResId = bundle.getInt("extra_text_file_res_id");
			int textResId = bundle.getInt("extra_text_res_id");
			// SettingsScene and StartScene put their own getScreenId here, so back returns to the
			// screen that opened this one.
			previousSceneIdx = bundle.getInt("extra_previous_scene_idx");
			
			TextView titleView = (TextView) activity.findViewById(R.id.help_title);
			TextView textView = (TextView) activity.findViewById(R.id.help_text);
			titleView.setText(titleResId);
			if (textFileResId > 0) {
				textView.setText(DialogFactory.readRawText(activity, textFileResId));
			} else {
				textView.setText(textResId);
			}
		} else {
			previousSceneIdx = 0;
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
		// The listener is cleared here and set again in onResume, so the message view is bound
		// only while the scene is in front.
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
		activity.startScreen(previousSceneIdx, null);
		// Unlike SettingsScene, which returns false during sign-out, this scene reports back as
		// handled on every call.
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
			
		case R.id.btnImgPrev:
			// Stepping back: reaching firstIndex hides prev, and any index below lastIndex shows
			// next again. With first 0 and last 2, going from 1 to 0 hides prev and shows next.
			index--;
			if (index == firstIndex)
				prevButton.setVisibility(View.INVISIBLE);
			if (index < lastIndex)
				nextButton.setVisibility(View.VISIBLE);
			showCurrentImage();
			break;
			
		case R.id.btnImgNext:
			// Mirror of the prev case: with first 0 and last 2, going from 1 to 2 shows prev and
			// hides next.
			index++;
			if (index > firstIndex)
				prevButton.setVisibility(View.VISIBLE);
			if (index == lastIndex)
				nextButton.setVisibility(View.INVISIBLE);
			showCurrentImage();
			break;
		}
	}

}
