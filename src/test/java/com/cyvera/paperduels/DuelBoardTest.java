/*
 * Checks DuelBoard's move rules, outcomes, scores, rematch set-up and CPU replies without any UI.
 * Each side of a game is its own DuelBoard: play() taps on the mover's board, then copies its
 * serialized state into the other side's board, starting that board from the state if it has none
 * yet. Taps are pixel points in a W by H view with margin M, which at() derives from the box grid
 * size. cpu() rebuilds a board from a position and asks it to choose a move.
 */
package com.cyvera.paperduels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvera.paperduels.ai.CancelSignal;

import org.junit.Test;

/** The board rules the local game rests on, played as GameScreen and the CPU task hand turns over. */
public class DuelBoardTest {
	/**
	 * View width, height and margin passed to tryPlayAt; at() must use the same values, or its
	 * points land on other boxes.
	 */
	static final int W = 700, H = 520, M = 24;
	/**
	 * Variant numbers as startNewGame takes them.
	 */
	static final int BRIDGIT = 1, CHOMP = 2, DOMINEERING = 3, SNAKES = 7, TIC_TAC_TOE = 8;

	static DuelBoard local(int variant) {
		DuelBoard p = new DuelBoard();
		// A fresh start, with no state and no previous game, must report true; the rematch test
		// expects false once a previous game's data is passed.
		assertTrue(p.startNewGame(variant, null, null, "player_local"));
		// The board is sized to its own default row and column counts.
		p.startGame(p.getRowCount(), p.getColCount());
		return p;
	}

	/** Centre of box [r][c]; with dr/dc of -0.5 the horizontal or vertical edge before it. */
	static float[] at(DuelBoard b, float r, float c) {
		byte[][] g = b.getBoxGrid();
		// Splits the area inside the margins evenly between boxes. With 3 columns, c = 1 gives x =
		// 24 + 1.5 * 652 / 3 = 350, the middle of the 700-pixel width; with 3 rows, r = 1 gives y
		// = 24 + 1.5 * 472 / 3 = 260.
		return new float[] { M + (c + 0.5f) * (W - 2 * M) / g[0].length, M + (r + 0.5f) * (H - 2 * M) / g.length };
	}

	static boolean tap(DuelBoard b, float[] xy) {
		return b.tryPlayAt(xy[0], xy[1], W, H, M);
	}

	/** Plays the taps in turn, the local player p first; each turn reaches the other side's board. */
	static int play(DuelBoard p, DuelBoard q, float[]... taps) {
		int outcome = 0;
		for (int i = 0; i < taps.length; i++) {
			// Even taps belong to p and odd ones to q, so the tap list alternates the two sides.
			DuelBoard mover = i % 2 == 0 ? p : q, other = i % 2 == 0 ? q : p;
			assertTrue("tap " + i, tap(mover, taps[i]));
			assertTrue(mover.isTurnComplete());
			// Ends the mover's turn before its outcome is read and its state serialized.
			mover.deactivate();
			// Outcome of the last move from the mover's side, as these tests read it: 0 while play
			// goes on, 1 for a win, 2 for a loss and 3 for a draw.
			outcome = mover.getMoveOutcome();
			// Passing the whole serialized board keeps both sides at the same position. A side
			// that has never had a board is started from that state as the CPU player.
			if (other.hasBoard())
				other.loadState(mover.serialize());
			else
				other.startNewGame(mover.getGameType(), mover.serialize(), null, "player_cpu");
		}
		// Only the last tap's outcome is returned; earlier outcomes are overwritten.
		return outcome;
	}

	@Test
	public void illegalMovesAreRefused() {
		DuelBoard t = local(TIC_TAC_TOE), tq = new DuelBoard();
		assertFalse(tap(t, new float[] { -1, 100 }));
		play(t, tq, at(t, 1, 1));
		// q now holds p's move and may not play the same cell.
		assertFalse("occupied cell", tap(tq, at(t, 1, 1)));

		DuelBoard c = local(CHOMP);
		assertFalse("poisoned cell first", tap(c, at(c, 0, 0)));
		assertTrue(tap(c, at(c, 2, 3)));
		// Within one turn a second tap replaces the first move instead of adding one, so only the
		// new box holds mark 1.
		assertTrue("a second tap moves the move", tap(c, at(c, 3, 6)));
		assertEquals(0, c.getBoxGrid()[2][3]);
		assertEquals(1, c.getBoxGrid()[3][6]);

		DuelBoard d = local(DOMINEERING), dq = new DuelBoard();
		// A column offset of -0.5 targets the vertical edge before box [0][0], and the first
		// player's piece is recorded there as 1.
		play(d, dq, at(d, 0, -0.5f));
		assertEquals(1, d.getVerticalEdges()[0][0]);
		assertFalse("overlaps the vertical piece", tap(dq, at(d, 0.5f, 0)));
		// Row 2.5 lands on the boundary below row 2, stored as horizontalEdges[3][3] with the
		// second player's mark 2.
		assertTrue(tap(dq, at(d, 2.5f, 3)));
		assertEquals(2, dq.getHorizontalEdges()[3][3]);

		DuelBoard s = local(SNAKES);
		// The Snakes and Bridgit taps below are raw pixel points rather than results of at().
		assertFalse("away from the own snake", tap(s, at(s, 3.5f, 3)));
		assertTrue(tap(s, new float[] { 219.6f, 118.4f }));
		assertTrue(tap(local(BRIDGIT), new float[] { 89.2f, 47.6f }));
	}

	@Test
	public void outcomesScoresAndRematch() {
		DuelBoard p = local(TIC_TAC_TOE), q = new DuelBoard();
		// p takes the top row while q plays the middle row, so p's third mark wins and the outcome
		// is 1.
		assertEquals(1, play(p, q, at(p, 0, 0), at(p, 1, 0), at(p, 0, 1), at(p, 1, 1), at(p, 0, 2)));
		assertEquals(1, p.getScoreOne());
		assertEquals("the other side sees its loss", 2, q.getMoveOutcome());
		assertEquals(1, q.getScoreTwo());
		// Passing the finished game's data as the previous game makes startNewGame return false
		// and set up a rematch. The score carries over, the other side moves first and the grid is
		// cleared.
		byte[] last = p.serialize();
		assertFalse(p.startNewGame(TIC_TAC_TOE, null, last, "player_local"));
		assertEquals(1, p.getGameCount());
		assertEquals(1, p.getScoreOne());
		assertFalse("the other side starts the rematch", p.isFirstToMove());
		assertEquals(0, p.getBoxGrid()[0][0]);

		DuelBoard d = local(TIC_TAC_TOE);
		assertEquals("draw", 3, play(d, new DuelBoard(), at(d, 0, 0), at(d, 0, 1), at(d, 0, 2), at(d, 1, 1),
				at(d, 2, 1), at(d, 1, 2), at(d, 1, 0), at(d, 2, 0), at(d, 2, 2)));

		DuelBoard c = local(CHOMP), cq = new DuelBoard();
		// Taking (1,0) and then (0,1) leaves the game running; afterwards (2,2) counts as taken.
		assertEquals(0, play(c, cq, at(c, 1, 0), at(c, 0, 1)));
		assertFalse("taken cell", tap(c, at(c, 2, 2)));
		// c takes the poisoned box [0][0]. The outcome is its loss, and the point goes to player
		// two's score.
		assertEquals("eating the poison loses", 2, play(c, cq, at(c, 0, 0)));
		assertEquals(1, c.getScoreTwo());
	}

	@Test
	public void hardCpuWinsAtOnceOrBlocks() {
		DuelBoard p = local(TIC_TAC_TOE);
		// After five moves the CPU, as player two, holds (1,0) and (1,1) with (1,2) free, so a
		// winning reply gives outcome 1.
		play(p, new DuelBoard(), at(p, 0, 0), at(p, 1, 0), at(p, 0, 1), at(p, 1, 1), at(p, 2, 2));
		assertEquals("takes the win", 1, cpu(p).getMoveOutcome());

		DuelBoard b = local(TIC_TAC_TOE);
		// Player one holds (0,0) and (0,1), so the CPU must put its mark 2 on (0,2), and the game
		// goes on with outcome 0.
		play(b, new DuelBoard(), at(b, 0, 0), at(b, 1, 1), at(b, 0, 1));
		DuelBoard s = cpu(b);
		assertEquals(0, s.getMoveOutcome());
		assertEquals("blocks", 2, s.getBoxGrid()[0][2]);
	}

	static DuelBoard cpu(DuelBoard p) {
		DuelBoard s = new DuelBoard();
		s.setDifficulty(1);
		s.startNewGame(p.getGameType(), p.serialize(), null, "player_cpu");
		// chooseMove plays its reply on s itself; the tests then read s's outcome and grid.
		s.chooseMove(new CancelSignal(false));
		return s;
	}
}
