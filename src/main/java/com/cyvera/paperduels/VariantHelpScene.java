/*
 * Shows one variant's title, text and help images from GameTables. onCreateView reads the
 * arguments, finds the variant's GAME_INFO and GAME_DRAWABLES rows and shows the first image. The
 * previous and next buttons then move currentPage and hide themselves at either end. onPause and
 * onResume detach and reattach the message view's listener. Back and home return to the screen the
 * help came from, rebuilding the match arguments when a match id was given. Most GameScene
 * callbacks do nothing here.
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
import com.cyvera.paperduels.ui.GameMsg;

/**
 * Help screen for one game variant, paging through its images with previous and next buttons.
 */
public class VariantHelpScene implements GameScene {

	private GameActivity activity;
	private GameMsg message;
	private int variantId;
	private boolean localMatch;
	private String matchId;
	/**
	 * The GAME_DRAWABLES row itself, not a copy: index 0 is the variant id and the rest are image
	 * resource ids.
	 */
	private int[] pages;
	private int currentPage;
	private ImageView helpImage;
	private int firstPage;
	private int lastPage;
	private View prevButton;
	private View nextButton;


	private void showHelpImage() {
		// Indexes pages directly, so pages must be set and currentPage must lie between firstPage
		// and lastPage.
		f_2.a(activity)
				.a(Integer.valueOf(pages[currentPage]))
				.a(helpImage);
	}

	@Override
	public void beforePause() {

	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {

	}

	@Override
	public void onCreateView(GameActivity activity, View view, Bundle arguments) {
		this.activity = activity;
		// Attaching to view makes the help layout's views reachable through activity.findViewById
		// right below.
		activity.getLayoutInflater().inflate(R.layout.activity_help, (ViewGroup) view, true);
		message = activity.findViewById(R.id.game_msg);
		// Without arguments, variantId stays 0 and matchId stays null, so back leads to screen 2.
		if (arguments != null) {
			variantId = arguments.getInt("extra_game_variant_id");
			// Defaults to false when the key is missing.
			localMatch = arguments.getBoolean("extra_local_match", false);
			matchId = arguments.getString("extra_match_id");
		}
		TextView title = activity.findViewById(R.id.help_title);
		TextView text = activity.findViewById(R.id.help_text);

		// A GAME_INFO row holds the variant id at 0, the title at 1 and the text at 3. If no row
		// matches, the title and text keep the layout's values.
		for (int i = 0; i < GameTables.GAME_INFO.length; i++) {
			if (GameTables.GAME_INFO[i][0] == variantId) {
				title.setText(GameTables.GAME_INFO[i][1]);
				text.setText(GameTables.GAME_INFO[i][3]);
				break;
			}
		}
		// A matching GAME_DRAWABLES row must exist for variantId, because pages.length is read
		// below without a check.
		for (int i = 0; i < GameTables.GAME_DRAWABLES.length; i++) {
			if (GameTables.GAME_DRAWABLES[i][0] == variantId) {
				pages = GameTables.GAME_DRAWABLES[i];
				break;
			}
		}
		prevButton = activity.findViewById(R.id.btnImgPrev);
		nextButton = activity.findViewById(R.id.btnImgNext);
		helpImage = activity.findViewById(R.id.help_img);
		// Index 0 of a row is the variant id, so images start at 1. Example: a row {id, a, b, c}
		// gives pages 1 to 3.
		firstPage = 1;
		// A row with only the id would make lastPage 0, below firstPage.
		lastPage = pages.length - 1;
		currentPage = firstPage;
		showHelpImage();
		// The next button is shown only with at least two images (length > 2). The previous button
		// only appears after moving forward.
		if (pages.length > 2) {
			nextButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onInvitationRemoved(String invitationId) {

	}

	@Override
	public void onConnectionChanged(boolean connected) {
		// Hides the message whether the connection came up or dropped; it pairs with the loading
		// message that onResume shows while connecting.
		activity.hideMessage(message);
	}

	@Override
	public void onMatchesLoaded(boolean success, int owner) {

	}

	@Override
	public void onRemoteMatchRemoved(boolean isCurrent, String matchId) {
	}

	@Override
	public void onTurnReceived(boolean isCurrent, String matchId, byte[] data) {

	}

	@Override
	public void onMatchOpened(byte[] data, byte[] previousData,
	                              int variant, String playerId) {
	}

	/**
	 * The message listener is detached here and reattached in onResume.
	 */
	@Override
	public void onPause() {
		activity.hideMessage(message);
		message.setListener(null);
	}

	@Override
	public void onInvitationAccepted(String matchId) {

	}

	@Override
	public void onSignInStatus(boolean connected) {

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
		message.setListener(activity.getMessageView());
		// If a connection is still under way, the loading message is shown again until
		// onConnectionChanged hides it.
		if (MatchController.getInstance().isConnecting()) {
			activity.showLoadingMessage(message);
		}
	}

	@Override
	public void onDispose() {

	}

	@Override
	public void onViewsRemoved() {

	}

	/**
	 * Opened without a match, back returns to screen 2. Otherwise it reopens screen 3 with the
	 * match id, local flag and variant.
	 */
	@Override
	public boolean onBackPressed() {
		if (matchId == null) {
			activity.startScreen(2, null);
		} else {
			Bundle params = new Bundle();
			params.putBoolean("extra_local_match", localMatch);
			params.putString("extra_match_id", matchId);
			// The variant goes out under extra_match_variant, not under the extra_game_variant_id
			// key this scene reads.
			params.putInt("extra_match_variant", variantId);
			activity.startScreen(3, params);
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

	@Override
	public void onButtonClicked(View view) {
		switch (view.getId()) {
			case R.id.btnHome:
				// Home behaves like back, and the returned flag is ignored.
				onBackPressed();
				break;
			// Each button is hidden at its end, which keeps currentPage within
			// firstPage..lastPage. Without that, pages[currentPage] would go out of range.
			case R.id.btnImgPrev:
				// Example with three images: start on 1 with next visible, then next shows 2 and
				// reveals previous, next again shows 3 and hides next, and previous shows 2 and
				// reveals next again.
				currentPage--;
				if (currentPage == firstPage) {
					prevButton.setVisibility(View.INVISIBLE);
				}
				if (currentPage < lastPage) {
					nextButton.setVisibility(View.VISIBLE);
				}
				showHelpImage();
				break;
			case R.id.btnImgNext:
				currentPage++;
				if (currentPage > firstPage) {
					prevButton.setVisibility(View.VISIBLE);
				}
				if (currentPage == lastPage) {
					nextButton.setVisibility(View.INVISIBLE);
				}
				showHelpImage();
				break;
		}
	}
}
