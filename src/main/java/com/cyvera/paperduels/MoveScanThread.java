/*
 * Lets a board search run in slices on separate threads: each thread checks its range of edge
 * cells and hands each match to searchBranch.
 */
package com.cyvera.paperduels;

import com.cyvera.paperduels.ai.CancelSignal;

/**
 * Worker that scans the board-edge indices [fromIndex, toIndex) for cells equal to moveValue. It
 * searches from each one and merges every result into paths. configure must run before start.
 */
class MoveScanThread extends Thread {
	final DuelBoard game;
	PathGroup paths;
	byte moveValue;
	byte[][] hGrid;
	byte[][] vGrid;
	int fromIndex;
	int toIndex;
	/**
	 * Checked before each branch starts, so a cancelled scan stops between branches but still
	 * finishes and merges the branch it was working on.
	 */
	CancelSignal canceller;

	public MoveScanThread(DuelBoard game, CancelSignal canceller) {
		this.game = game;
		this.canceller = canceller;
	}

	public void configure(PathGroup paths, byte moveValue, byte[][] hGrid, byte[][] vGrid, int fromIndex, int toIndex) {
		this.paths = paths;
		this.moveValue = moveValue;
		this.hGrid = hGrid;
		this.vGrid = vGrid;
		this.fromIndex = fromIndex;
		this.toIndex = toIndex;
	}

	@Override
	public void run() {
		// Move value 1 scans the top row, cornerGrid[0][i], and searches with false. Any other
		// value scans the left column, cornerGrid[i][0], with true.
		if (this.moveValue == 1) {
			for (int i = this.fromIndex; i < this.toIndex; i++) {
				if (this.game.cornerGrid[0][i] == this.moveValue) {
					if (this.canceller.isCancelled())
						return;
					byte[][] hCopy = DuelBoard.copyGrid(this.hGrid);
					byte[][] vCopy = DuelBoard.copyGrid(this.vGrid);
					PathGroup result = this.game.searchBranch(0, i, hCopy, vCopy, false, new Path(this.game), new Path(this.game));
					this.paths.merge(result);
				}
			}
		} else {
			for (int i = this.fromIndex; i < this.toIndex; i++) {
				if (this.game.cornerGrid[i][0] != this.moveValue)
					continue;
				if (this.canceller.isCancelled())
					return;
				byte[][] hCopy = DuelBoard.copyGrid(this.hGrid);
				byte[][] vCopy = DuelBoard.copyGrid(this.vGrid);
				PathGroup result = this.game.searchBranch(i, 0, hCopy, vCopy, true, new Path(this.game), new Path(this.game));

				this.paths.merge(result);
			}
		}
	}
}
