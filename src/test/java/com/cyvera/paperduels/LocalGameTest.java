/*
 * Plays local games against the CPU through AppDriver's scripted commands, as a person would.
 * Results are read both from the screen text that run() returns and from the GameScreen's
 * DuelBoard. The tests cover the size dialog and its leaderboard box, moving and undoing a move
 * before submitting, the end of a game and its rematch, and resuming a saved game. They also cover
 * the variant help pages, the Bridgit drawing and the interstitial on every eighth turn. A fresh
 * AppDriver is started before each test.
 */
package com.cyvera.paperduels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 2, 3, 4 and 14: a local game against the CPU, driven as a person would. */
@RunWith(RobolectricTestRunner.class)
public class LocalGameTest {
	final AppDriver d = new AppDriver();

	DuelBoard board() {
		// Valid only while a game screen is showing; on any other screen the cast fails.
		return ((GameScreen) d.activity.currentScreen).game;
	}

	/** The tap on the first free box from index from on, in reading order and round. */
	String tapFree(int from) {
		byte[][] g = board().getBoxGrid();
		// i runs from from up to from + n - 1 and is taken modulo n. On a 5 by 7 grid with from =
		// 1, box (0,0) is tried last, at i = 35. If every box is taken, the loop stops at from +
		// n, which maps back to the box at from.
		int cols = g[0].length, n = g.length * cols, i = from;
		while (i < from + n && g[i % n / cols][i % cols] != 0)
			i++;
		return d.tapOn(i % n / cols, i % cols);
	}

	int count(int player) {
		return count(board().getBoxGrid(), player);
	}

	/**
	 * Counts boxes holding the given mark; player 0 counts empty boxes.
	 */
	static int count(byte[][] grid, int player) {
		int n = 0;
		for (byte[] row : grid)
			for (byte cell : row)
				n += cell == player ? 1 : 0;
		return n;
	}

	@Before
	public void start() throws Exception {
		d.start();
	}

	/**
	 * Goes from the start menu to a variant, picks a local match and confirms the difficulty,
	 * returning the text of the screen that follows.
	 */
	String newLocalGame(int variant) throws Exception {
		d.run("click btnNewGame");
		d.run("click variant_title " + variant);
		d.run("click btnLocalMatch");
		return d.run("click btnGameDifficultyConfirm");
	}

	@Test
	public void localGameAgainstTheCpu() throws Exception {
		// The leaderboard box shows while signed in.
		d.run("result -1");
		// -1 is Activity.RESULT_OK; together with the dialog's positive button it leaves the app
		// signed in.
		d.run("click btnLeaderboards");
		d.run("dialog positive");
		newLocalGame(1); // Chomp
		CheckBox leaderboard = (CheckBox) d.find("game_size_leaderboard", 0);
		NumberPicker cols = (NumberPicker) d.find("game_size_cols", 0);
		// Signed in and at the default size, the leaderboard box starts checked. Picking 5 columns
		// clears it, and checking it again restores the default of 7 columns.
		assertTrue(leaderboard.isChecked());
		d.run("pick game_size_cols 5");
		assertFalse("off the default size", leaderboard.isChecked());
		d.run("check game_size_leaderboard");
		assertTrue(leaderboard.isChecked());
		assertEquals("snapped back", 7, cols.getValue());
		// Rows are changed after the box is checked, and the game is then built with 5 rows.
		d.run("pick game_size_rows 5");
		assertTrue(d.run("click btnGameSizeConfirm").contains("game_score_matches: Game 1"));
		assertEquals(5, board().getBoxGrid().length);

		// Two taps in one turn: the second moves the single mark, undo removes it, and only the
		// tap that is submitted stays.
		d.run(d.tapOn(2, 3));
		d.run(d.tapOn(4, 6));
		assertEquals("tapping again moves the move", 1, count(1));
		d.run("click btnUndo");
		assertEquals(0, count(1));
		d.run(d.tapOn(4, 6));
		d.run("click btnSubmit");
		assertTrue("the CPU answers", count(2) > 0);

		String screen = "";
		// Up to 20 turns, each tapping the first free box from index 1 on; the loop ends as soon
		// as a game_msg line appears.
		for (int turn = 0; turn < 20 && !screen.contains("game_msg"); turn++) {
			d.run(tapFree(1)); // the poisoned box last
			screen = d.run("click btnSubmit");
		}
		// Either side may win, so the score line checked follows the message shown.
		boolean won = screen.contains("game_msg: You win!");
		assertTrue(screen, won || screen.contains("game_msg: You lose!"));
		assertTrue(screen, screen.contains(won ? "game_score_player: You: 1" : "game_score_opponent: Opponent: 1"));

		screen = d.run("click btnRematch");
		assertTrue(screen, screen.contains("game_score_matches: Game 2"));
		assertFalse(screen, screen.contains("game_msg"));
		// The CPU moves first in the rematch, so no player mark is on the board yet, and the
		// chosen size is kept.
		assertEquals("the CPU opens the rematch", 0, count(1));
		assertEquals(5, board().getBoxGrid().length);
	}

	@Test
	public void continueResumesTheSavedGameAndNewGameAsksFirst() throws Exception {
		newLocalGame(4); // Tic-tac-toe
		d.run(d.tapOn(1, 1));
		d.run("click btnSubmit");
		// The grid after one submitted move, kept to compare with the grid the resumed game shows.
		byte[][] position = DuelBoard.copyGrid(board().getBoxGrid());
		// Starting the driver again reopens the app; the saved game must come back through
		// Continue.
		d.start(); // the app opens again
		assertTrue(d.run("click btnContinueGame").contains("game_score_matches: Game 1"));
		assertArrayEquals(position, board().getBoxGrid());
		assertTrue("the default size counts for the leaderboard", board().hasDefaultSize());
		d.run(tapFree(0));
		assertTrue("the player's turn goes on", board().isTurnComplete());

		d.run("back");
		// With a saved game, New game first asks in a dialog. Confirming leads to the variant
		// list, and afterwards the start menu offers no Continue button.
		String screen = d.run("click btnNewGame");
		assertTrue(screen, screen.contains("dialog:"));
		screen = d.run("dialog positive");
		assertTrue(screen, screen.contains("variant_title: Tic-tac-toe"));
		assertFalse(screen, d.run("back").contains("btnContinueGame"));
	}

	@Test
	public void variantHelpPagesAndBack() throws Exception {
		d.run("click btnNewGame");
		String screen = d.run("click variant_help 1");
		assertTrue(screen, screen.contains("help_title: Chomp"));
		// The Chomp help has the four pages chomp00 to chomp03: Prev is hidden on the first page
		// and Next on the last.
		assertEquals(R.drawable.chomp00, helpImage());
		assertFalse(screen, screen.contains("btnImgPrev"));
		d.run("click btnImgNext");
		d.run("click btnImgNext");
		screen = d.run("click btnImgNext");
		assertEquals(R.drawable.chomp03, helpImage());
		assertFalse(screen, screen.contains("btnImgNext"));
		d.run("click btnImgPrev");
		assertEquals(R.drawable.chomp02, helpImage());
		assertTrue(d.run("back").contains("variant_title: Chomp"));

		// From the difficulty step, help returns to that step. From a game with a move in
		// progress, help returns to the game, and the tap made before it is still the turn's only
		// move.
		d.run("click variant_title 4");
		d.run("click btnLocalMatch");
		assertTrue(d.run("click btnHelp").contains("help_title: Tic-tac-toe"));
		assertTrue("back to the difficulty step", d.run("back").contains("btnGameDifficultyConfirm"));
		d.run("click btnGameDifficultyConfirm");
		d.run(d.tapOn(1, 1));
		assertTrue(d.run("click btnHelp").contains("help_title: Tic-tac-toe"));
		screen = d.run("back");
		assertTrue(screen, screen.contains("game_score_matches: Game 1"));
		d.run(d.tapOn(0, 0));
		d.run("click btnSubmit");
		assertEquals("one move a turn, also across the help", 1, count(1));
		assertEquals(1, count(2));
	}

	int helpImage() {
		return shadowOf(((ImageView) d.find("help_img", 0)).getDrawable()).getCreatedFromResId();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bridgitRingsTheMiddleOfTheLastBridge() throws Exception {
		newLocalGame(0); // Bridgit
		d.run("click btnGameSizeConfirm");
		d.run(d.tapOn(2, 2));
		// The first recorded move keeps its row and column in m[0] and m[1] and its direction in
		// m[2], where 2 is a vertical bridge.
		byte[] m = (byte[]) board().getMoves().get(0);
		assertEquals("a vertical bridge", 2, m[2]);
		// Its middle is the corner at (m[0] + 1, m[1]); tapOn takes box centres, half a cell off.
		String[] middle = d.tapOn(m[0] + 0.5f, m[1] - 0.5f).split(" ");
		// tapOn returns a command whose second and third words are x and y; the x distance between
		// two neighbouring boxes gives the cell width.
		float cell = Float.parseFloat(d.tapOn(0, 1).split(" ")[1]) - Float.parseFloat(d.tapOn(0, 0).split(" ")[1]);
		View view = d.find("game_view", 0);
		// The game view is drawn into a bitmap of its own size; the NATIVE graphics mode makes the
		// pixels real drawing output.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Samples a fifth of a cell left of the middle, for example 20 pixels for a 100-pixel
		// cell, rounded to whole pixels.
		int ring = bitmap.getPixel(Math.round(Float.parseFloat(middle[1]) - 0.2f * cell),
				Math.round(Float.parseFloat(middle[2])));
		// The ring passes a fifth of a cell beside the middle, in the mark's green.
		assertTrue(Integer.toHexString(ring), Color.alpha(ring) > 0 && Color.green(ring) > 2 * Color.red(ring)
				&& Color.green(ring) > 2 * Color.blue(ring));
	}

	@Test
	public void everyEighthTurnShowsAnInterstitialAndPlayGoesOn() throws Exception {
		newLocalGame(2); // Domineering, on its largest board: on the default one the CPU can win before turn 8
		d.run("pick game_size_cols 8");
		d.run("pick game_size_rows 8");
		d.run("click btnGameSizeConfirm");
		for (int turn = 1; turn <= 8; turn++) {
			// Tries the vertical edge before each box in reading order until one is accepted; the
			// 56 points cover rows 0 to 6 of the 8 columns.
			for (int i = 0; !board().isTurnInProgress() && i < 56; i++)
				d.run(d.tapOn(i / 8, i % 8 - 0.5f));
			String screen = d.run("click btnSubmit");
			// Only the eighth submit starts the ad activity; earlier submits must not.
			assertEquals(screen, turn == 8, screen.contains("com.google.android.gms.ads.AdActivity"));
			// The CPU places one horizontal piece per turn, so its mark 2 appears on exactly turn
			// horizontal edges.
			assertEquals("the CPU answers turn " + turn, turn, count(board().getHorizontalEdges(), 2));
		}
	}
}
