/*
 * A position record that can be rewritten in place. set changes row, column, orientation and moved
 * but leaves depth alone, so a reused Edge keeps its last depth until that is written directly.
 */
package com.cyvera.paperduels;

/**
 * A board edge or cell bound to its DuelBoard: row, column and orientation. moved marks an edge
 * already advanced, depth the search depth scored for it. Two edges are equal when row, column and
 * orientation are.
 */
class Edge {
    public int row;
    public int col;
    public boolean horizontal;
    public int moved;
    public int depth;
    final DuelBoard game;

    public Edge(DuelBoard game, int row, int col, boolean horizontal, int moved) {
        this.game = game;
        set(row, col, horizontal, moved);
    }

    public void set(int row, int col, boolean horizontal, int moved) {
        this.row = row;
        this.col = col;
        this.horizontal = horizontal;
        this.moved = moved;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Edge))
            return false;
        Edge e = (Edge) o;
        // moved, depth and game play no part here, so two Edges at the same place compare equal
        // whatever their marks or depths.
        return row == e.row && col == e.col && horizontal == e.horizontal;
    }
}
