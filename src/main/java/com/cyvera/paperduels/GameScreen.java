/*
 * Runs one game screen. onCreateView builds the board, finds the views and chooses the match
 * controllers from the bundle; onResume or onConnectionChanged then calls resumeMatch, whose first
 * call goes through joinMatch to rematch, start, open or select opponents. The callbacks
 * onMatchOpened, onTurnReceived and onMatchFinished load board data, choose between the difficulty
 * step, the size step and the board, and show results. Button presses undo, submit, confirm
 * choices or open help, and pass serialized board bytes to the controller. The picker and checkbox
 * listeners read this object's game, picker and checkbox fields, while gameResult, pendingStart
 * and the picked values carry state between callbacks.
 */
package com.cyvera.paperduels;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cyvera.paperduels.multiplayer.LocalMatchController;
import com.cyvera.paperduels.multiplayer.MatchController;
import com.cyvera.paperduels.multiplayer.PlayerInfo;
import com.cyvera.paperduels.ui.GameMsg;

public class GameScreen implements GameScene {
	/**
	 * -1 means not picked yet. refreshBoard and onMatchOpened test for it, so a later new game
	 * reuses the earlier choice.
	 */
	private int pickedDifficulty = -1;
	/**
	 * Stays -1 until the size step is confirmed; refreshBoard tests only pickedRows, and
	 * btnGameSizeConfirm always sets both together.
	 */
	private int pickedCols = -1;
	private int pickedRows = -1;
	GameActivity activity;
	/**
	 * Holds the getMoveOutcome value: 0 while the game goes on, 1 shown as a win, 2 as a loss and
	 * anything else as a draw. onResume leaves the screen when it is non-zero.
	 */
	private int gameResult;
	/**
	 * True from onCreateView until joinMatch runs, so the first resumeMatch joins the match and
	 * later ones reopen it by id.
	 */
	private boolean pendingStart;
	/**
	 * Set once the opponent's name is shown; after that updateScores no longer calls
	 * updatePlayerInfo.
	 */
	private boolean nameLoaded = false;
	private boolean isLocalGame;
	/**
	 * Read by showResult: for an online game, a win counts toward achievements only when this flag
	 * is false.
	 */
	private boolean fromCompletedMatches;
	private boolean isQuickMatch;
	private String matchId;
	private int variantId;
	private boolean isRematch;
	DuelBoard game;
	GameView gameView;
	/**
	 * match handles the moves, while currentMatch gets achievements, scores and the local player's
	 * data. Online they are the same object; a local game uses the shared controller as
	 * currentMatch only when it is connected.
	 */
	private MatchController match, currentMatch;

	NumberPicker colsPicker, rowsPicker;
	NumberPicker difficultyPicker;
	CheckBox leaderboardCheck;

	private TextView matchesText, playerScoreText, playerNameText,	opponentScoreText, opponentNameText;
	private ImageView playerImage, opponentImage;
	private GameMsg msgView;
	private View undoButton, submitButton, rematchButton;
	private boolean hintShown;
	private OnBoardTapListener gameViewListener = new GameViewListener(this);

	private void setControlsVisibility(int visibility) {
		this.matchesText.setVisibility(visibility);
		this.playerScoreText.setVisibility(visibility);
		this.opponentScoreText.setVisibility(visibility);
		this.playerNameText.setVisibility(visibility);
		this.playerImage.setVisibility(visibility);
		this.opponentNameText.setVisibility(visibility);
		this.opponentImage.setVisibility(visibility);
	}

	/**
	 * Hiding the game also hides the hint if this screen showed it, and clears hintShown to match.
	 */
	private void setGameVisibility(int visibility) {
		if ((this.hintShown) && (visibility == View.GONE)) {
			this.hintShown = false;
			this.activity.findViewById(R.id.game_hint).setVisibility(View.INVISIBLE);
		}

		setControlsVisibility(visibility);
		this.gameView.setVisibility(visibility);
		this.undoButton.setVisibility(visibility);
		this.submitButton.setVisibility(visibility);
	}

	private void setSizeVisibility(int visibility) {
		this.activity.findViewById(R.id.game_size_title).setVisibility(visibility);
		this.colsPicker.setVisibility(visibility);
		this.rowsPicker.setVisibility(visibility);

		// The leaderboard checkbox appears only for a local game whose currentMatch is the shared
		// controller, which onCreateView picks when that controller is connected.
		if ((this.isLocalGame) && (MatchController.getInstance() != null)	&& (MatchController.getInstance() == this.currentMatch)) {
			this.leaderboardCheck.setVisibility(visibility);
		}

		this.activity.findViewById(R.id.btnGameSizeConfirm).setVisibility(visibility);
	}

	private void setDifficultyVisibility(int visibility) {
		this.activity.findViewById(R.id.game_difficulty_title).setVisibility(visibility);
		this.difficultyPicker.setVisibility(visibility);
		this.activity.findViewById(R.id.btnGameDifficultyConfirm).setVisibility(visibility);
	}

	private void showSubmitting() {
		this.activity.showMessageWithText(this.msgView, R.string.msg_submitting);
	}

	private void showWaitingTurn() {
		this.activity.showMessageWithSound(this.msgView, R.string.msg_waiting_turn, true);
	}

	/**
	 * On a win, each of the four achievement counters goes up by one. For a local game this
	 * happens only while isMatchOver is false; for an online game, only when the match was not
	 * opened from completed matches.
	 */
	private void showResult() {
		if (this.gameResult == 1) {
			if (this.isLocalGame ? !this.match.isMatchOver() : !this.fromCompletedMatches) {
				this.currentMatch.incrementAchievement(this.activity.getString(R.string.achievement_beginner), 1);
				this.currentMatch.incrementAchievement(this.activity.getString(R.string.achievement_intermediate), 1);
				this.currentMatch.incrementAchievement(this.activity.getString(R.string.achievement_advanced), 1);
				this.currentMatch.incrementAchievement(this.activity.getString(R.string.achievement_expert), 1);
			}

			this.activity.showMessageWithSound(this.msgView, R.string.msg_win, true);
		} else if (this.gameResult == 2) {
			this.activity.showMessageWithSound(this.msgView, R.string.msg_lose, true);
		} else {
			this.activity.showMessageWithSound(this.msgView, R.string.msg_draw, true);
		}
	}

	/**
	 * If isCurrentPlayerFirst is true, this side is blue and the opponent red, otherwise the
	 * reverse. The local name and avatar come from currentMatch and the opponent's from match, and
	 * default names are used when a player or name is null.
	 */
	private void updatePlayerInfo() {
		this.playerImage.setVisibility(View.VISIBLE);
		this.opponentImage.setVisibility(View.VISIBLE);

		if (this.game.isCurrentPlayerFirst()) {
			this.playerNameText.setTextColor(ContextCompat.getColor(this.activity, R.color.color_player_blue));
			this.opponentNameText.setTextColor(ContextCompat.getColor(this.activity, R.color.color_player_red));
		} else {
			this.playerNameText.setTextColor(ContextCompat.getColor(this.activity, R.color.color_player_red));
			this.opponentNameText.setTextColor(ContextCompat.getColor(this.activity, R.color.color_player_blue));
		}

		PlayerInfo localPlayer = this.currentMatch.getLocalPlayer();

		if ((localPlayer == null) || (localPlayer.name == null)) {
			this.playerNameText.setText(R.string.name_player_default);
		} else {
			this.playerNameText.setText(localPlayer.name);
			if (localPlayer.avatar != null) {
				this.currentMatch.loadAvatar(this.playerImage, localPlayer.avatar);
			}

		}

		PlayerInfo remotePlayer = this.match.getOpponent();

		if ((remotePlayer == null) || (remotePlayer.name == null)) {
			this.opponentNameText.setText(R.string.name_opponent_default);
		} else {
			this.nameLoaded = true;
			this.opponentNameText.setText(remotePlayer.name);
			if (remotePlayer.avatar != null)
				this.match.loadAvatar(this.opponentImage, remotePlayer.avatar);
		}
	}

	private void updateScores() {
		if (!this.nameLoaded) {
			updatePlayerInfo();
		}
		// Shows getGameCount plus one, so with 0 games counted the text reads match 1.
		this.matchesText.setText(this.activity.getString(R.string.score_matches, Integer.valueOf(this.game.getGameCount() + 1)));
		this.playerScoreText.setText(this.activity.getString(R.string.score_player, Integer.valueOf(this.game.getScoreOne())));
		this.opponentScoreText.setText(this.activity.getString(R.string.score_opponent, Integer.valueOf(this.game.getScoreTwo())));
	}

	/**
	 * With a match id, shows loading and then rematches, restarts a local variant that has no
	 * saved game, or opens the match by id. Without an id, a quick match starts the variant and
	 * any other case asks the controller to select opponents.
	 */
	private void joinMatch() {
		this.pendingStart = false;

		if (this.matchId != null) {
			showLoading();

			if (this.isRematch) {
				this.currentMatch.unlockAchievement(this.activity.getString(R.string.achievement_keep_playing));
				this.match.rematch(this.matchId);
			} else if (this.isLocalGame && !this.activity.hasSavedGame()) {
				// Back from help during the setup steps: nothing is stored, so the variant starts again.
				this.match.startMatch(this.variantId);
			} else {
				this.match.openMatch(this.matchId);
			}
		} else if (this.isQuickMatch) {
			showLoading();
			this.match.startMatch(this.variantId);
		} else {
			this.match.selectOpponents(this.activity);
		}
	}

	/**
	 * Goes straight to the board when a size was already picked or the variant's minimum length
	 * equals its limit, leaving nothing to choose. For example, minimum 5 and limit 5 skip the
	 * size step. Otherwise the size pickers are shown, bounded by those two values and set to the
	 * board's current counts.
	 */
	private void refreshBoard() {
		if ((this.pickedRows != -1)	|| (this.game.getMinLength() == this.game.getLimit(this.isLocalGame))) {
			setSizeVisibility(View.GONE);
			setDifficultyVisibility(View.GONE);
			setGameVisibility(View.VISIBLE);
			if (this.pickedRows != -1)
				this.game.startGame(this.pickedRows, this.pickedCols);
			else
				this.game.startGame(this.game.getRowCount(), this.game.getColCount());
			this.gameView.invalidate();
			updateScores();
			updateHint();
		} else {
			setGameVisibility(View.GONE);
			setDifficultyVisibility(View.GONE);
			setSizeVisibility(View.VISIBLE);
			this.colsPicker.setMinValue(this.game.getMinLength());
			this.colsPicker.setMaxValue(this.game.getLimit(this.isLocalGame));
			this.colsPicker.setValue(this.game.getColCount());

			// Anchor mode 0 lets both dimensions be chosen; any other mode disables the row
			// picker, which ColsPickerListener and LeaderboardCheckListener then leave out of
			// their checks.
			if (this.game.getAnchorMode() == 0) {
				this.rowsPicker.setMinValue(this.game.getMinLength());
				this.rowsPicker.setMaxValue(this.game.getLimit(this.isLocalGame));
				this.rowsPicker.setValue(this.game.getRowCount());
			} else {
				this.rowsPicker.setEnabled(false);
			}
		}
	}

	/**
	 * Shows the hint only while the activity reports it unshown, and then marks it shown there. On
	 * later calls it hides the hint if this screen had shown it.
	 */
	private void updateHint() {
		if (this.activity.isHintShown()) {
			if (this.hintShown) {
				this.hintShown = false;
				this.activity.findViewById(R.id.game_hint).setVisibility(View.INVISIBLE);
			}
		} else {
			this.hintShown = true;
			this.activity.findViewById(R.id.game_hint).setVisibility(View.VISIBLE);
			this.activity.setHintShown(true);
		}
	}

	/**
	 * Returns true when getMoveOutcome reports a finished game, after locking the board and
	 * finishing the match; callers use true to skip their own message handling.
	 */
	private boolean handleGameEnd() {
		this.gameResult = this.game.getMoveOutcome();

		if (this.gameResult != 0) {
			this.game.deactivate();

			// No board data is sent here. The score is posted only when finishMatch returns
			// true.
			if (this.match.finishMatch(null)) {
				postLeaderboardScore();
			}

			return true;
		}

		return false;
	}

	@Override
	public boolean onBackPressed() {
		// Local games go back to screen 0 and online games to screen 1.
		if (this.isLocalGame)
			this.activity.startScreen(0, null);
		else {
			this.activity.startScreen(1, null);
		}
		return true;
	}

	@Override
	public void onTurnEnded() {
		// An online game that is due for an interstitial skips the waiting message.
		if ((!this.isLocalGame) && (this.activity.shouldShowInterstitial()))
			return;
		showWaitingTurn();
	}

	@Override
	public void beforePause() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any result other than OK, such as a cancel, leaves for screen 2.
		if (resultCode != Activity.RESULT_OK) {
			this.activity.startScreen(2, null);
		} else {
			showLoading();
			this.currentMatch.unlockAchievement(this.activity.getString(R.string.achievement_challenge_a_friend));
			this.match.createMatchWithOpponents(this.variantId, intent);
		}
	}

	/**
	 * A finished game leaves the screen. Otherwise it reattaches the listeners that onPause
	 * removed and resumes the match at once if connected. While connecting, it shows loading and
	 * leaves resuming to onConnectionChanged.
	 */
	@Override
	public void onResume() {
		if (this.gameResult != 0)
			onBackPressed();
		else {
			this.match.setPaused(false);
			this.msgView.setListener(this.activity.getMessageView());
			this.gameView.setMatch(this.game);
			this.gameView.setListener(this.gameViewListener);

			if (!this.match.isConnecting()) {
				if (this.match.isConnected())
					resumeMatch();
			} else
				this.activity.showLoadingMessage(this.msgView);
		}
	}

	@Override
	public void onAdDestroy() {
	}

	@Override
	public void onAdsReady() {
	}

	@Override
	public void onButtonClicked(View v) {
		switch (v.getId()) {
		case R.id.btnUndo:
			// Undo plays sound 2 after rolling back a turn in progress, and sound 3 when there is
			// nothing to roll back.
			if (this.game.isTurnInProgress()) {
				this.activity.playSoundOnce(2);
				this.game.rollbackTurn();
				this.gameView.invalidate();
			} else {
				this.activity.playSoundOnce(3);
			}
			break;
		case R.id.btnSubmit:
			// Submit acts only on a complete turn: the board is locked and the result stored
			// before the serialized state goes to the controller. An incomplete turn only plays
			// sound 3.
			if (this.game.isTurnComplete()) {
				this.game.deactivate();
				showSubmitting();
				this.gameResult = this.game.getMoveOutcome();

				byte[] data = this.game.serialize();

				// While the game goes on, a local game due for an interstitial goes through
				// saveGame(data, true) and everything else through takeTurn. A finished game
				// goes through finishMatch.
				if (this.gameResult == 0) {
					if ((this.isLocalGame) && (this.activity.shouldShowInterstitial()))
						this.match.saveGame(data, true);
					else
						this.match.takeTurn(data);
				} else {
					if (this.match.finishMatch(data)) {
						postLeaderboardScore();
					}
				}
			} else {
				this.activity.playSoundOnce(3);
			}
			break;
		case R.id.btnGameDifficultyConfirm:
			this.activity.playSoundOnce(4);
			// refreshBoard then moves on to the size step or straight to the board.
			this.pickedDifficulty = this.difficultyPicker.getValue();
			this.match.setDifficulty(this.pickedDifficulty);
			refreshBoard();
			break;
		case R.id.btnHome:onBackPressed();
			break;
		case R.id.btnGameSizeConfirm:
			this.activity.playSoundOnce(4);
			// The size is kept, so refreshBoard reuses it for later games instead of showing the
			// pickers again.
			this.pickedCols = this.colsPicker.getValue();
			this.pickedRows = this.rowsPicker.getValue();
			this.game.startGame(this.pickedRows, this.pickedCols);
			setSizeVisibility(View.GONE);
			setGameVisibility(View.VISIBLE);
			updateScores();
			updateHint();
			break;
		case R.id.btnRematch:
			// Hidden at once, so it takes no further clicks while the rematch loads.
			this.rematchButton.setVisibility(View.INVISIBLE);
			this.activity.hideMessage(this.msgView);
			showLoading();
			this.currentMatch.unlockAchievement(this.activity.getString(R.string.achievement_keep_playing));
			this.match.rematch();
			break;
		case R.id.btnHelp:
			// A local game hands the current board to saveGame with false before leaving, unlike
			// the submit path; an unsubmitted move is taken back first, so it is not stored as played.
			// While difficulty or size is still being picked there is no board to hand on.
			if (this.isLocalGame && this.gameView.getVisibility() == View.VISIBLE) {
				if (this.game.isTurnInProgress())
					this.game.rollbackTurn();
				this.match.saveGame(this.game.serialize(), false);
			}
			// Help opens only when the controller has a match id; the id, variant and local flag
			// go to screen 4 in the extras.
			String type = this.match.getMatchId();
			if (type != null) {
				Bundle extras = new Bundle();
				extras.putInt("extra_game_variant_id", this.match.getVariant());
				extras.putBoolean("extra_local_match", this.isLocalGame);
				extras.putString("extra_match_id", type);
				this.activity.startScreen(4, extras);
			}
			break;
		}
	}

	/**
	 * Any connection change clears the message; only a new connection resumes the match.
	 */
	@Override
	public void onConnectionChanged(boolean connected) {
		this.activity.hideMessage(this.msgView);

		if (connected)
			resumeMatch();
	}

	@Override
	public void onCreateView(GameActivity activity, View container,	Bundle bundle) {
		this.activity = activity;
		this.gameResult = 0;
		this.pendingStart = true;
		this.hintShown = false;

		activity.getLayoutInflater().inflate(R.layout.activity_game, (ViewGroup) container, true);

		this.msgView = ((GameMsg)this.activity.findViewById(R.id.game_msg));
		this.game = new DuelBoard();
		this.colsPicker = ((NumberPicker)this.activity.findViewById(R.id.game_size_cols));
		this.rowsPicker = ((NumberPicker)this.activity.findViewById(R.id.game_size_rows));
		this.leaderboardCheck = ((CheckBox)this.activity.findViewById(R.id.game_size_leaderboard));
		this.difficultyPicker = ((NumberPicker)this.activity.findViewById(R.id.game_difficulty_picker));

		// Starts checked and disabled; the picker listeners change it only when a picker moves off
		// the board's own count.
		this.leaderboardCheck.setChecked(true);
		this.leaderboardCheck.setEnabled(false);
		this.colsPicker.setOnValueChangedListener(new ColsPickerListener(this));
		this.rowsPicker.setOnValueChangedListener(new RowsPickerListener(this));
		this.leaderboardCheck.setOnCheckedChangeListener(new LeaderboardCheckListener(this));
		this.undoButton = this.activity.findViewById(R.id.btnUndo);
		this.submitButton = this.activity.findViewById(R.id.btnSubmit);
		this.rematchButton = this.activity.findViewById(R.id.btnRematch);
		this.matchesText = ((TextView)this.activity.findViewById(R.id.game_score_matches));
		this.playerScoreText = ((TextView)this.activity.findViewById(R.id.game_score_player));
		this.playerNameText = ((TextView)this.activity.findViewById(R.id.game_name_player));
		this.playerImage = ((ImageView)this.activity.findViewById(R.id.image_player));
		this.opponentScoreText = ((TextView)this.activity.findViewById(R.id.game_score_opponent));
		this.opponentNameText = ((TextView)this.activity.findViewById(R.id.game_name_opponent));
		this.opponentImage = ((ImageView)this.activity.findViewById(R.id.image_oppponent));
		this.gameView = ((GameView)activity.findViewById(R.id.game_view));

		// With a bundle, a missing quick-match flag counts as a quick match and a missing variant
		// as 1. Without one, only the local and completed-matches flags are reset here.
		if (bundle != null) {
			this.matchId = bundle.getString("extra_match_id");
			this.isRematch = bundle.getBoolean("extra_rematch", false);
			this.isQuickMatch = bundle.getBoolean("extra_quick_match", true);
			this.variantId = bundle.getInt("extra_match_variant", 1);
			this.isLocalGame = bundle.getBoolean("extra_local_match", false);
			this.fromCompletedMatches = bundle.getBoolean("extra_from_completed_matches", false);
		} else {
			this.isLocalGame = (this.fromCompletedMatches = false);
		}

		// A local game makes its own LocalMatchController for moves. Achievements and scores go to
		// the shared controller when it exists and is connected, and otherwise to the local one.
		if (this.isLocalGame) {
			this.match = new LocalMatchController();
			this.match.setListener(this.activity.servicesListener);
			if ((MatchController.getInstance() != null)	&& (MatchController.getInstance().isConnected()))
				this.currentMatch = MatchController.getInstance();
			else
				this.currentMatch = this.match;
		} else {
			this.match = MatchController.getInstance();
			this.currentMatch = this.match;
		}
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

	/**
	 * Only the removal of the match on screen detaches the board and tells the activity.
	 */
	@Override
	public void onRemoteMatchRemoved(boolean isCurrent, String matchId) {
		if (isCurrent) {
			this.gameView.setMatch(null);
			this.activity.showMatchRemoved();
		}
	}

	@Override
	public void onMatchesLoaded(boolean success, int count) {
	}

	/**
	 * Ignored for other matches and while the controller reports the opponent's turn. Otherwise
	 * the received state replaces the board and sound 5 plays, and the message is hidden unless
	 * the game has just ended.
	 */
	@Override
	public void onTurnReceived(boolean isCurrent, String matchId,	byte[] data) {
		if ((isCurrent) && (!this.match.isOpponentTurn())) {
			this.game.loadState(data);
			this.activity.playSoundOnce(5);
			this.gameView.invalidate();
			updateScores();
			updateHint();
			if (!handleGameEnd()) {
				this.activity.hideMessage(this.msgView);
			}
		}
	}

	/**
	 * Pauses the controller and detaches the message and board listeners; onResume attaches them
	 * again.
	 */
	@Override
	public void onPause() {
		this.match.setPaused(true);
		this.activity.hideMessage(this.msgView);
		this.msgView.setListener(null);
		this.gameView.setListener(null);
	}

	/**
	 * startNewGame reports whether the data begins a new game. A new local game asks for a
	 * difficulty unless one was already picked, and other new games go to refreshBoard. A game in
	 * progress goes straight to the board, then checks whose turn it is and whether it has ended.
	 */
	@Override
	public void onMatchOpened(byte[] data, byte[] previousData,	int variant, String playerId) {
		boolean newGame = this.game.startNewGame(variant, data, previousData, playerId);
		// A non-null previousData is what marks this side as first.
		boolean isFirst = previousData != null;
		if (newGame) {
			this.activity.resetInterstitial();
			if (this.isLocalGame) {
				if (this.pickedDifficulty != -1) {
					this.match.setDifficulty(this.pickedDifficulty);
					refreshBoard();
				} else {
					setGameVisibility(View.GONE);
					setSizeVisibility(View.GONE);
					setDifficultyVisibility(View.VISIBLE);
					// Blocking the descendants keeps the picker's text field from taking focus for
					// typing.
					this.difficultyPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
					// 0 is normal and 1 is hard. The value goes to setDifficulty, and
					// postLeaderboardScore reads it back as level difficulty + 1.
					this.difficultyPicker.setMinValue(0);
					this.difficultyPicker.setMaxValue(1);
					this.difficultyPicker.setValue(0);

					// The labels replace the values 0 and 1, in that order.
					String[] displayValues = new String[2];
					displayValues[0] = this.activity.getString(R.string.game_difficulty_normal);
					displayValues[1] = this.activity.getString(R.string.game_difficulty_hard);
					this.difficultyPicker.setDisplayedValues(displayValues);
				}
			} else {
				refreshBoard();
			}
		} else {
			setSizeVisibility(View.GONE);
			setGameVisibility(View.VISIBLE);
			this.gameView.invalidate();
			updateScores();

			// When isOpponentTurn reports true, the board is locked and the waiting message shown. The
			// early return keeps that message visible.
			if (this.match.isOpponentTurn()) {
				this.game.deactivate();
				showWaitingTurn();
				return;
			}
			if (handleGameEnd()) {
				return;
			}
			// If this side got previousData but does not move first, the current state is passed
			// straight back as turn data.
			if ((isFirst) && (!this.game.isFirstToMove())) {
				this.game.deactivate();
				this.match.takeTurn(this.game.serialize());
				return;
			}

			updateHint();
		}
		// Reached for a new game and for a game in progress that this side plays now; the early
		// returns above keep the waiting or result message visible.
		this.activity.hideMessage(this.msgView);
	}

	@Override
	public void onInvitationReceived() {
	}

	/**
	 * Detaches the board and clears the controller's state once the views are gone.
	 */
	@Override
	public void onViewsRemoved() {
		this.gameView.setMatch(null);
		this.match.clearState();
	}

	/**
	 * When showRematch is true, the undo and submit buttons give way to the rematch button.
	 */
	@Override
	public void onMatchFinished(boolean showRematch) {
		showResult();
		this.gameView.invalidate();
		updateScores();

		if (showRematch) {
			this.undoButton.setVisibility(View.INVISIBLE);
			this.submitButton.setVisibility(View.INVISIBLE);
			this.rematchButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSignInStatus(boolean signedIn) {
	}

	@Override
	public void onDispose() {
		this.gameView.setMatch(null);
	}

	@Override
	public void beforeResume() {
	}

	public void showLoading() {
		this.activity.showLoadingMessage(this.msgView);
	}

	/**
	 * After the first join, resuming reopens the current match by its id, and does nothing when
	 * the controller has none.
	 */
	public void resumeMatch() {
		if (this.pendingStart) {
			joinMatch();
		} else {
			String roomId = this.match.getMatchId();
			if (roomId != null)
				this.match.openMatch(roomId);
		}
	}

	/**
	 * Finds the LEADERBOARD_IDS row whose first entry is the variant and takes the string resource
	 * at position difficulty + 1; for example, difficulty 1 reads entry 2. A row of length 2 has
	 * no entry 2, so i stays -1 and nothing is posted. The score sent through currentMatch is
	 * getScoreOne.
	 */
	private void postLeaderboardScore() {
		// Scores are posted only for local games, and only when hasDefaultSize is true.
		if ((!this.isLocalGame) || (!this.game.hasDefaultSize())) {
			return;
		}

		int id = this.match.getVariant();

		int i = -1;
		for (int j = 0; j < GameTables.LEADERBOARD_IDS.length; j++) {
			if (GameTables.LEADERBOARD_IDS[j][0] == id) {
				int level = this.match.getDifficulty() + 1;
				if (level >= GameTables.LEADERBOARD_IDS[j].length) {
					break;
				}

				i = GameTables.LEADERBOARD_IDS[j][level];
				break;
			}
		}

		if (i != -1)
			this.currentMatch
					.submitScore(this.activity.getString(i), this.game.getScoreOne());
	}
}
