/*
 * Exercises sign-in, leaderboards and achievements, the multiplayer lobby, online turn-based
 * matches and invitations. Runs against GamesBackend, whose matches, scores and achievements the
 * tests read and change directly. The app is driven through AppDriver commands and checked by the
 * screen text each command returns; lobby lists are read by collecting their TextView texts. The
 * opponent's side of a match is played by rebuilding a DuelBoard from the stored match data,
 * tapping a cell and handing the serialized board back to GamesBackend. A wait command then lets
 * the app react.
 */
package com.cyvera.paperduels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.cyvera.paperduels.multiplayer.MatchController;
import com.google.android.gms.games.GamesBackend;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 8 to 12: sign-in, leaderboards and achievements, the lobby, online matches, invitations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineTest {
	final AppDriver d = new AppDriver();

	@Before
	public void start() throws Exception {
		d.start();
	}

	String s(int res) {
		return d.activity.getString(res);
	}

	/**
	 * The first click asks to sign in; the result -1 (Activity.RESULT_OK) and the dialog's
	 * positive button then complete it, and the last screen is returned.
	 */
	String signIn() throws Exception {
		assertTrue(d.run("click btnMultiplayer").contains(s(R.string.sign_in_multiplayer)));
		d.run("result -1");
		return d.run("dialog positive");
	}

	/** Starts a quick match of Tic-tac-toe from the lobby and returns its id. */
	String quickMatch() throws Exception {
		d.run("click btnStartGame");
		d.run("click variant_title 4");
		d.run("click btnQuickMatch");
		// The id comes from the controller's current match, so it must be read right after the
		// quick match starts.
		return MatchController.getInstance().getMatchId();
	}

	/** The texts of a lobby list's rows. */
	String list(String name) {
		ViewGroup list = (ViewGroup) d.find(name, 0);
		StringBuilder out = new StringBuilder();
		// Walks depth-first and appends each TextView's text followed by '|'. A list holding only
		// the empty-marker row reads as that text plus '|'.
		collect(list, out);
		return out.toString();
	}

	private void collect(View view, StringBuilder out) {
		if (view instanceof TextView)
			out.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** The opponent places its mark on cell (r, c) of the match. */
	String opponentAt(String matchId, int r, int c) throws Exception {
		// The opponent's board starts from the match's stored data as the opponent's player, so
		// the tap counts as that player's move.
		TurnBasedMatch match = GamesBackend.getMatch(matchId);
		DuelBoard board = new DuelBoard();
		board.startNewGame(match.getVariant(), match.getData(), null, match.getOpponent().getPlayerId());
		// In a 400 by 400 view with margin 50, each of three columns spans (400 - 2 * 50) / 3 =
		// 100 pixels. So 100 * c + 100 is the centre of column c: 100 for c = 0 and 300 for c = 2.
		assertTrue(board.tryPlayAt(100 * c + 100, 100 * r + 100, 400, 400, 50));
		// The outcome is read before serializing, as DuelBoardTest.play does after each move.
		board.getMoveOutcome();
		GamesBackend.takeOpponentTurn(matchId, board.serialize());
		// The wait command lets the app take in the turn update, and the screen after it is
		// returned.
		return d.run("wait");
	}

	String move(int r, int c) throws Exception {
		d.run(d.tapOn(r, c));
		return d.run("click btnSubmit");
	}

	@Test
	public void job8_multiplayerAsksToSignInAndOpensTheLobby() throws Exception {
		assertTrue(signIn().contains("started: Intent { act=com.google.android.gms.games.SIGN_IN"));
		// All four lobby lists start with nothing but the empty-list row.
		for (String name : new String[] { "yourTurnList", "theirTurnList", "invitationList", "completedList" })
			assertEquals(s(R.string.empty_list) + "|", list(name));
	}

	@Test
	public void signInGatesAndFailure() throws Exception {
		// Declining the sign-in dialog from Achievements or Leaderboards starts no sign-in screen.
		// Accepting from Multiplayer with no result -1 given ends in the sign-in failed message,
		// back on the start menu. After that, Leaderboards shows the failure again instead of
		// opening the leaderboards.
		assertTrue(d.run("click btnAchievements").contains(s(R.string.sign_in_achievements)));
		d.run("dialog negative");
		assertTrue(d.run("click btnLeaderboards").contains(s(R.string.sign_in_leaderboards)));
		assertFalse(d.run("dialog negative").contains("started:"));
		d.run("click btnMultiplayer");
		String failed = d.run("dialog positive");
		assertTrue(failed.contains("SIGN_IN") && failed.contains(s(R.string.sign_in_failed)));
		assertTrue(failed.contains("btnNewGame"));
		d.run("dialog positive");
		String again = d.run("click btnLeaderboards");
		assertTrue(again.contains(s(R.string.sign_in_failed)) && !again.contains("VIEW_LEADERBOARDS"));
	}

	@Test
	public void job9_leaderboardsAchievementsAndLocalScore() throws Exception {
		d.run("click btnLeaderboards");
		d.run("result -1");
		d.run("dialog positive");
		assertTrue(d.run("click btnLeaderboards").contains("com.google.android.gms.games.VIEW_LEADERBOARDS"));
		assertTrue(d.run("click btnAchievements").contains("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
		d.run("click btnNewGame");
		d.run("click variant_title 4");
		d.run("click btnLocalMatch");
		// Difficulty 1 is the one whose result goes to leaderboard_tictactoe_hard.
		d.run("pick game_difficulty_picker 1");
		d.run("click btnGameDifficultyConfirm");
		String screen = "";
		// Taps the nine cells in reading order, at most once each, and stops as soon as the
		// rematch button shows.
		for (int i = 0; i < 9 && !screen.contains("btnRematch"); i++) {
			d.run(d.tapOn(i / 3, i % 3));
			d.run("click btnSubmit");
			screen = d.run("wait");
		}
		assertTrue(screen.contains("btnRematch"));
		// The CPU's replies are random: the game may end in a win (1) or not (0).
		long score = screen.contains(s(R.string.msg_win)) ? 1 : 0;
		assertEquals(Long.valueOf(score), GamesBackend.scores.get("leaderboard_tictactoe_hard"));
	}

	@Test
	public void job10_lobbyListsAndStartsAGame() throws Exception {
		signIn();
		String variants = d.run("click btnStartGame");
		assertTrue(variants.contains("btnQuickMatch") && variants.contains("btnFriendMatch"));
		d.run("click variant_title 4");
		d.run("click btnQuickMatch");
		String id = MatchController.getInstance().getMatchId();
		d.run("back");
		// A lobby row reads as the variant name, then the opponent's display name.
		assertEquals("Tic-tac-toe|" + GamesBackend.getMatch(id).getOpponent().getDisplayName() + "|", list("yourTurnList"));
		assertTrue(d.run("click btnAchievements").contains("VIEW_ACHIEVEMENTS"));
	}

	@Test
	public void lobbyLimitsActiveMatchesAndClearsTheCompletedShown() throws Exception {
		signIn();
		String[] ids = new String[20];
		// Twenty quick matches are opened, each left at once, until the lobby refuses a new one
		// with the too-many-matches message.
		for (int i = 0; i < 20; i++) {
			ids[i] = quickMatch();
			d.run("back");
		}
		assertTrue(d.run("click btnStartGame").contains(s(R.string.max_concurrent_matches_error)));
		d.run("dialog positive");
		// The opponent finishes six of them. The completed list shows five rows plus the overflow
		// row. Clearing removes the five shown matches from GamesBackend, and the sixth then
		// becomes the only completed row.
		for (int i = 0; i < 6; i++)
			GamesBackend.finishAsOpponent(ids[i], null);
		d.run("back");
		d.run("click btnMultiplayer");
		String completed = list("completedList");
		assertEquals(5, completed.split("Tic-tac-toe").length - 1);
		assertTrue(completed.endsWith(s(R.string.overflow_list) + "|"));
		d.run("click btnCompletedClear");
		for (int i = 0; i < 5; i++)
			assertNull(GamesBackend.getMatch(ids[i]));
		assertEquals("Tic-tac-toe|" + GamesBackend.getMatch(ids[5]).getOpponent().getDisplayName() + "|",
				list("completedList"));
		assertTrue(d.run("click btnStartGame").contains("btnQuickMatch"));
	}

	@Test
	public void job11_turnGoesToTheOpponentAndComesBack() throws Exception {
		signIn();
		String id = quickMatch();
		// After the player's move, the match moves from the your-turn list to the their-turn list
		// until opponentAt plays.
		assertTrue(move(1, 1).contains(s(R.string.msg_waiting_turn)));
		d.run("back");
		assertTrue(list("theirTurnList").startsWith("Tic-tac-toe|"));
		assertEquals(s(R.string.empty_list) + "|", list("yourTurnList"));
		opponentAt(id, 0, 0);
		assertTrue(list("yourTurnList").startsWith("Tic-tac-toe|"));
		assertEquals(s(R.string.empty_list) + "|", list("theirTurnList"));
		// Opening the match shows the player's turn. A tap on the opponent's cell (0,0) is
		// refused, so submitting leaves the turn with the player, while (1,0) passes it on.
		assertFalse(d.run("click match_title 0").contains(s(R.string.msg_waiting_turn)));
		assertFalse("the opponent's cell is taken", move(0, 0).contains(s(R.string.msg_waiting_turn)));
		assertTrue(move(1, 0).contains(s(R.string.msg_waiting_turn)));
		assertFalse(opponentAt(id, 0, 1).contains(s(R.string.msg_waiting_turn)));
	}

	@Test
	public void finishedMatchShowsResultRematchAndLists() throws Exception {
		signIn();
		String id = quickMatch();
		// The player takes the top row while the opponent plays row 1, so the third move wins.
		move(0, 0);
		opponentAt(id, 1, 0);
		move(0, 1);
		opponentAt(id, 1, 1);
		String won = move(0, 2);
		assertTrue(won.contains(s(R.string.msg_win)) && won.contains("btnRematch"));
		assertEquals(TurnBasedMatch.MATCH_STATUS_COMPLETE, GamesBackend.getMatch(id).getStatus());
		assertEquals(Integer.valueOf(1), GamesBackend.achievementSteps.get("achievement_expert"));
		// A rematch creates a new match id and unlocks achievement_keep_playing.
		assertTrue(d.run("click btnRematch").contains("Game 2"));
		String rematch = MatchController.getInstance().getMatchId();
		assertNotEquals(id, rematch);
		assertTrue(GamesBackend.unlockedAchievements.contains("achievement_keep_playing"));
		d.run("back");
		assertTrue(list("theirTurnList").startsWith("Tic-tac-toe|"));
		assertTrue(list("completedList").startsWith("Tic-tac-toe|"));
		// Once the opponent has acted on the rematch, opening it shows the player's turn rather
		// than the waiting message.
		d.run("opponent " + rematch);
		assertFalse("the rematch's first turn is not replayed",
				d.run("click match_title 0").contains(s(R.string.msg_waiting_turn)));
		d.run("back");
		// Reopening the finished match shows the win again without adding a second
		// achievement_expert step.
		assertTrue(d.run("click match_title 1").contains(s(R.string.msg_win)));
		assertEquals(Integer.valueOf(1), GamesBackend.achievementSteps.get("achievement_expert"));
		d.run("back");
		// Leaving removes a match from GamesBackend; at this point index 1 is the finished match
		// and index 0 the rematch.
		d.run("click match_leave 1");
		assertNull(GamesBackend.getMatch(id));
		assertTrue(list("completedList").startsWith(s(R.string.empty_list)));
		d.run("click match_leave 0");
		assertNull(GamesBackend.getMatch(rematch));
		assertEquals(s(R.string.empty_list) + "|", list("theirTurnList"));
	}

	@Test
	public void friendMatchGoesThroughChooseOpponents() throws Exception {
		signIn();
		d.run("click btnStartGame");
		d.run("click variant_title 4");
		// With player_Ann picked and result -1 given, Friend match opens a game against that
		// player and unlocks achievement_challenge_a_friend.
		d.run("opponents player_Ann");
		d.run("result -1");
		String game = d.run("click btnFriendMatch");
		assertTrue(game.contains("btnSubmit"));
		assertEquals("player_Ann", GamesBackend.getMatch(MatchController.getInstance().getMatchId()).getOpponent().getPlayerId());
		assertTrue(GamesBackend.unlockedAchievements.contains("achievement_challenge_a_friend"));
		d.run("back");
		d.run("click btnStartGame");
		d.run("click variant_title 4");
		// The second friend match gets no opponent pick, so the app stays on the variant list
		// without a game.
		String cancelled = d.run("click btnFriendMatch");
		assertTrue(cancelled.contains("variant_title") && !cancelled.contains("btnSubmit"));
	}

	@Test
	public void job12_invitationIsAnnouncedListedAndAccepted() throws Exception {
		signIn();
		// Variant 8 is Tic-tac-toe, as the listed row shows; the invitation is announced with the
		// inviter's name.
		assertTrue(d.run("invite Ann 8").contains(d.activity.getString(R.string.msg_invitation_received, "Ann")));
		d.run("dialog positive");
		assertEquals("Tic-tac-toe|Ann|", list("invitationList"));
		// Opening the invitation starts the game against Ann and moves it from the invitations to
		// the your-turn list.
		String game = d.run("click match_title 0");
		assertTrue(game.contains("game_name_opponent: Ann"));
		d.run("back");
		assertTrue(list("invitationList").contains(s(R.string.empty_list)));
		assertTrue(list("yourTurnList").contains("Ann"));
	}

	@Test
	public void declinedInvitationIsRemoved() throws Exception {
		signIn();
		d.run("invite Bob 8");
		d.run("dialog positive");
		// The decline's background step runs on a thread of its own; the list the lobby shows
		// changes only afterwards, on the UI thread.
		List<?> shown = ((LobbyScene) d.activity.currentScreen).invitationItems;
		int[] sizeAfterBackground = new int[1];
		// join() places the size reading after the background step has finished and before its
		// result can reach the main looper.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Thread worker = new Thread(task);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			sizeAfterBackground[0] = shown.size();
		});
		d.run("click match_leave 0");
		assertEquals("not changed off the UI thread", 1, sizeAfterBackground[0]);
		assertTrue(list("invitationList").contains(s(R.string.empty_list)));
		// Reopening the lobby shows the declined invitation gone and no match made from it.
		d.run("back");
		d.run("click btnMultiplayer");
		assertTrue(list("invitationList").contains(s(R.string.empty_list)));
		assertTrue(list("yourTurnList").contains(s(R.string.empty_list)));
	}
}
