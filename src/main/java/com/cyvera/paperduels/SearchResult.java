/*
 * An immutable outcome and depth pair; game ties it to the board it was scored on.
 */
package com.cyvera.paperduels;

/**
 * Outcome of a search step (0 open, 1 win, 2 loss, 3 draw) and the depth it was reached at, bound
 * to its DuelBoard.
 */
class SearchResult {
    public final int outcome;
    public final int depth;
    final DuelBoard game;

    public SearchResult(DuelBoard game, int outcome, int depth) {
        this.game = game;
        this.outcome = outcome;
        this.depth = depth;
    }
}
