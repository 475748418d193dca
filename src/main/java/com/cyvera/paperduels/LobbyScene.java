/*
 * Shows the player's matches in four lists: your turn, their turn, invitations and completed. Each
 * list is a LinearLayout filled row by row from a MatchAdapter. Lists load through
 * MatchController.loadMatches and are refilled when onMatchesLoaded reports back, and the
 * refreshing flag lets only one requested load run at a time. onResume attaches row listeners and
 * starts a load when connected; onPause detaches them and clears the loaded matches. The scene
 * also manages a banner ad and the lobby buttons.
 */
package com.cyvera.paperduels;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.google.android.gms.ads.AdView;
import com.cyvera.paperduels.multiplayer.MatchController;
import com.cyvera.paperduels.lobby.MatchAdapter;
import com.cyvera.paperduels.lobby.MatchItem;
import com.cyvera.paperduels.lobby.MatchListener;
import com.cyvera.paperduels.ui.GameMsg;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Displays lists of the user's matches.
 */
public class LobbyScene implements GameScene {

	GameActivity activity;
	GameMsg message;
	LinearLayout yourTurnList;
	MatchAdapter yourTurnAdapter;
	LinearLayout theirTurnList;
	MatchAdapter theirTurnAdapter;
	LinearLayout invitationList;
	MatchAdapter invitationAdapter;
	LinearLayout completedList;
	MatchAdapter completedAdapter;
	private AdView adView;
	private boolean adPending;
	private boolean refreshing;
	private boolean playSoundAfterLoad;
	/**
	 * Their-turn rows share this listener, and onInvitationAccepted calls it directly to open the
	 * accepted match.
	 */
	private MatchListener yourTurnListener = new LobbyMatchListener(this);
	private MatchListener invitationListener = new InvitationRowListener(this);
	private MatchListener completedListener = new CompletedMatchListener(this);
	ArrayList yourTurnItems = new ArrayList();
	ArrayList theirTurnItems = new ArrayList();
	ArrayList invitationItems = new ArrayList();
	ArrayList completedItems = new ArrayList();
	final BusyMatches busyMatches = new BusyMatches();

	static class BusyMatches extends HashSet<String> {
		/**
		 * remove returns false when the id is absent, so toggle adds it then; calling twice with
		 * the same id leaves the set as it was.
		 */
		void toggle(String id) {
			if (!remove(id)) {
				add(id);
			}
		}
	}


	/**
	 * Skips the request while a load is running; refreshing is cleared by onMatchesLoaded or
	 * onResume. The owner value picks which lists onMatchesLoaded refills.
	 */
	private void showSection(int owner) {
		if (!refreshing) {
			activity.hideMessage(message);
			showRefreshingMessage();
			refreshing = true;
			MatchController.getInstance().loadMatches(owner);
		}
	}

	private void populateList(LinearLayout listView, ListAdapter listAdapter) {
		populateList(listView, listAdapter, -1);
	}

	/**
	 * An itemLimit of -1 means no limit. With 8 items and a limit of 5, five rows are added
	 * followed by the overflow row; with no items, a single empty-list row is shown.
	 */
	private void populateList(LinearLayout listView, ListAdapter listAdapter, int itemLimit) {
		// Old rows, including any still animating out, are dropped so each call rebuilds the list
		// from scratch.
		listView.removeAllViews();
		listView.clearDisappearingChildren();
		int itemCount = listAdapter.getCount();
		if (itemCount == 0) {
			View listItem = LayoutInflater.from(activity).inflate(
					R.layout.empty_list_item, null);
			listView.addView(listItem);
		} else {
			boolean overflow;
			if (itemLimit == -1 || itemLimit >= itemCount) {
				overflow = false;
			} else {
				overflow = true;
				itemCount = itemLimit;
			}

			for (int i = 0; i < itemCount; i++) {
				// Passing a null convertView makes the adapter build a fresh view for every row.
				View listItem = listAdapter.getView(i, null, null);
				listView.addView(listItem);
			}

			if (overflow) {
				View overflowIndicator = LayoutInflater.from(activity).inflate(
						R.layout.overflow_list_item, null);
				listView.addView(overflowIndicator);
			}
		}
	}

	/**
	 * Rebuilds one list without a limit and then hides the scene's message.
	 */
	static void refreshSection(LobbyScene scene, LinearLayout list, ListAdapter adapter) {
		refreshSection(scene, list, adapter, -1);
	}

	static void refreshSection(LobbyScene scene, LinearLayout list, ListAdapter adapter, int limit) {
		scene.populateList(list, adapter, limit);
		scene.activity.hideMessage(scene.message);
	}

	final void showLeavingMessage() {
		activity.showMessageWithText(message, R.string.msg_leaving_match);
	}

	final void showAcceptingMessage() {
		activity.showMessageWithText(message, R.string.msg_accepting_invitation);
	}

	final void showRefreshingMessage() {
		activity.showMessageWithText(message, R.string.msg_refreshing);
	}

	/**
	 * Active matches, counting invitations, must stay under 20: 10 + 6 + 3 = 19 allows a new one,
	 * but 20 does not.
	 */
	private boolean canStartNewMatch() {
		return yourTurnItems.size() + theirTurnItems.size() + invitationItems.size() < 20;
	}

	@Override
	public void beforePause() {
		if (adView != null) {
			adView.pause();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {

	}

	@Override
	public void onCreateView(GameActivity activity, View view, Bundle arguments) {
		this.activity = activity;
		// The lobby layout is inflated into view before any findViewById call, because all the
		// views looked up below come from it.
		activity.getLayoutInflater().inflate(R.layout.activity_lobby, (ViewGroup) view, true);
		playSoundAfterLoad = false;
		message = activity.findViewById(R.id.game_msg);
		yourTurnAdapter = new MatchAdapter(activity, yourTurnItems);
		yourTurnList = activity.findViewById(R.id.yourTurnList);
		theirTurnAdapter = new MatchAdapter(activity, theirTurnItems);
		theirTurnList = activity.findViewById(R.id.theirTurnList);
		invitationAdapter = new MatchAdapter(activity, invitationItems);
		invitationList = activity.findViewById(R.id.invitationList);
		completedAdapter = new MatchAdapter(activity, completedItems);
		completedAdapter.setCompleted(true);
		completedList = activity.findViewById(R.id.completedList);
		adPending = false;
		adView = activity.findViewById(R.id.adView);
		// If loadBannerAd returns false, adPending makes onAdsReady try again. With ads disabled,
		// the ad layout is removed straight away.
		if (activity.areAdsEnabled()) {
			if (!activity.loadBannerAd(adView)) {
				adPending = true;
			}
		} else {
			onAdDestroy();
		}

	}

	@Override
	public void onInvitationRemoved(String invitationId) {
		new RemoveMatchTask(this, invitationId, 3).execute();
	}

	@Override
	public void onConnectionChanged(boolean connected) {
		// Unlike showSection, this reload of all lists shows no refreshing message.
		if (connected) {
			if (!refreshing) {
				refreshing = true;
				MatchController.getInstance().loadMatches(0);
			}
		} else {
			// On disconnect, only the message is hidden; the lists stay as they were.
			activity.hideMessage(message);
		}
	}

	@Override
	public void onMatchesLoaded(boolean success, int owner) {
		if (success) {
			// Owner 0 refills all four lists; 1 to 4 each pick one list, in the order your turn,
			// their turn, invitations, completed. The completed list shows at most 5 rows.
			if (owner == 0 || owner == 1) {
				yourTurnAdapter.clear();
				yourTurnAdapter.addAll(MatchController.getInstance().getMyTurnMatches());
				populateList(yourTurnList, yourTurnAdapter);
			}
			if (owner == 0 || owner == 2) {
				theirTurnAdapter.clear();
				theirTurnAdapter.addAll(MatchController.getInstance().getTheirTurnMatches());
				populateList(theirTurnList, theirTurnAdapter);
			}
			if (owner == 0 || owner == 3) {
				invitationAdapter.clear();
				invitationAdapter.addAll(MatchController.getInstance().getInvitations());
				populateList(invitationList, invitationAdapter);
			}
			if (owner == 0 || owner == 4) {
				completedAdapter.clear();
				completedAdapter.addAll(MatchController.getInstance().getCompletedMatches());
				populateList(completedList, completedAdapter, 5);
			}
		}
		// Cleared even when the load failed, so the next showSection can request again.
		refreshing = false;
		activity.hideMessage(message);
		// The chime, sound 5, plays once, after the load that onTurnReceived started.
		if (playSoundAfterLoad) {
			playSoundAfterLoad = false;
			activity.playSoundOnce(5);
		}
	}

	@Override
	public void onTurnReceived(boolean isCurrent, String matchId, byte[] data) {
		// The flag is set before the reload so that onMatchesLoaded plays the chime once the load
		// finishes. If a load is already running, showSection skips its request and the chime
		// comes with that running load instead.
		playSoundAfterLoad = true;
		new RemoveMatchTask(this, matchId, 0).execute();
		showSection(1);
	}

	@Override
	public void onMatchOpened(byte[] data, byte[] previousData,
	                              int variant, String playerId) {
	}

	@Override
	public void onRemoteMatchRemoved(boolean isCurrent, String matchId) {
		new RemoveMatchTask(this, matchId, 0).execute();
	}

	@Override
	public void onPause() {
		activity.hideMessage(message);
		// Detaches the message and all four adapters from their listeners; onResume attaches them
		// again.
		message.setListener(null);
		MatchController.getInstance().clearLoadedMatches();
		yourTurnAdapter.setListener(null);
		theirTurnAdapter.setListener(null);
		invitationAdapter.setListener(null);
		completedAdapter.setListener(null);
	}

	@Override
	public void onInvitationAccepted(String matchId) {
		activity.hideMessage(message);
		yourTurnListener.onMatchClicked(matchId);
	}

	@Override
	public void onSignInStatus(boolean connected) {

	}

	@Override
	public void beforeResume() {

	}

	@Override
	public void onMatchLeft(String matchId) {
		new RemoveMatchTask(this, matchId, 0).execute();
	}

	@Override
	public void onMatchFinished(boolean showRematch) {

	}

	@Override
	public void onResume() {
		message.setListener(activity.getMessageView());
		// Reset in case a load started before the pause never reported back, which would otherwise
		// leave showSection skipping every request.
		refreshing = false;
		yourTurnAdapter.setListener(yourTurnListener);
		// Their-turn rows use the same listener as your-turn rows, so both kinds open the match on
		// click.
		theirTurnAdapter.setListener(yourTurnListener);
		invitationAdapter.setListener(invitationListener);
		completedAdapter.setListener(completedListener);
		// When not online, lists reload only if connected. While connecting it only shows
		// the loading message.
		if (!MatchController.getInstance().isConnecting()) {
			if (MatchController.getInstance().isConnected()) {
				showSection(0);
			}
		} else {
			activity.showLoadingMessage(message);
		}

		if (adView != null) {
			adView.resume();
		}

	}

	@Override
	public void onDispose() {
		if (adView != null) {
			adView.destroy();
		}

	}

	@Override
	public void onViewsRemoved() {

	}

	@Override
	public boolean onBackPressed() {
		// Back always goes to screen 0 and reports the press as handled.
		activity.startScreen(0, null);
		return true;
	}

	@Override
	public void onTurnEnded() {
	}

	@Override
	public void onInvitationReceived() {
		showSection(3);
	}

	@Override
	public void onAdsReady() {
		if (adPending) {
			// adPending is set only when the first banner load in onCreateView returned false.
			activity.loadBannerAd(adView);
		}

	}

	@Override
	public void onAdDestroy() {
		// Pauses and destroys the banner, then removes the whole adLayout from the view tree;
		// onCreateView calls this when ads are disabled.
		adView.pause();
		adView.destroy();
		View adLayout = activity.findViewById(R.id.adLayout);
		((ViewGroup) adLayout.getParent()).removeView(adLayout);
	}

	@Override
	public void onButtonClicked(View view) {
		switch (view.getId()) {
			case R.id.btnAchievements:
				activity.playSoundOnce(4);
				MatchController.getInstance().showAchievements(activity);
				break;
			case R.id.btnSettings:
				Bundle params = new Bundle();
				// Stores the current screen id under extra_previous_scene_idx for the next screen.
				params.putInt("extra_previous_scene_idx", activity.getScreenId());
				activity.startScreen(5, params);
				break;
			case R.id.btnHelp:
				params = new Bundle();
				params.putInt("extra_previous_scene_idx", activity.getScreenId());
				params.putInt("extra_title_res_id", R.string.help);
				params.putInt("extra_text_res_id", R.string.general_help_multiplayer);
				activity.startScreen(6, params);
				break;
			case R.id.btnStartGame:
				if (canStartNewMatch()) {
					params = new Bundle();
					params.putBoolean("extra_multiplayer", true);
					activity.startScreen(2, params);
				} else {
					activity.showErrorDialog(R.string.max_concurrent_matches_error);
				}
				break;
			case R.id.btnCompletedClear:
				// Only the first 5 completed matches, the ones on screen, are cleared: with 7
				// items, 5 are dismissed and 2 remain.
				int i = Math.min(completedItems.size(), 5);
				for (int j = 0; j < i; j++) {
					MatchController.getInstance().dismissMatch(((MatchItem) completedItems.get(j)).matchId);
				}

				// Removing index 0 i times drops exactly the items just dismissed, since the later
				// items shift down each time.
				for (int j = 0; j < i; j++) {
					completedItems.remove(0);
				}

				// Redraws the completed list, again capped at 5 rows.
				populateList(completedList, completedAdapter, 5);
				break;
		}
	}
}
