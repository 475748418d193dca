/*
 * Holds the full state of a two-player board game under one of eight rule sets chosen by gameType.
 * startNewGame restores a saved byte image or header, or leaves setup to startGame, which sizes
 * and clears the grids. Taps reach tryPlayAt and computer turns reach chooseMove; both end in
 * applyMove, which pushes copies of the grids it changes so that restoreState can undo the move.
 * chooseMove alternates searchOwnMove and searchOpponentMove, swapping currentPlayer and
 * otherPlayer around each reply, or runs path searches on threads for type 1. serialize and
 * readState convert between the local player's view and the stored one.
 */
package com.cyvera.paperduels;

import com.cyvera.paperduels.ai.CancelSignal;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public class DuelBoard {
    /**
     * Selects the rule set in every switch of this class. Cases 1 to 8 are handled. Any other
     * value makes isEdgeLegal reject every move and makes chooseMove fall back to a three-ply
     * search.
     */
    public byte gameType;
    /**
     * Player codes and the starting flag as stored in header bytes 3, 4 and 5. readHeader maps
     * them onto currentPlayer and otherPlayer according to whose name is stored.
     */
    public byte firstPlayer;
    public byte secondPlayer;
    public boolean startsWithFirst;
    /**
     * The stored fields hold the result, the scores and the name from the viewpoint of the player
     * whose name is in the saved header. serialize refreshes them from resultOne/resultTwo and
     * scoreOne/scoreTwo, and swaps the two sides when that name differs from name.
     */
    public byte storedResult;
    public int storedScoreOne;
    public int storedScoreTwo;
    public String storedName;
    public byte[] storedNameBytes;
    /**
     * Kept in header bytes 7 to 10. readHeader adds one when it reads a header for a following
     * game, that is, when reversed is set.
     */
    public int gameCount;
    /**
     * Holds the side whose move is being applied or searched. The search methods swap these two
     * before each reply and swap them back before restoreState, which depends on currentPlayer for
     * type 3.
     */
    public byte currentPlayer;
    public byte otherPlayer;
    /**
     * Set per type by setVariantThresholds and only read back through getThresholdA and
     * getThresholdB here.
     */
    public byte thresholdA;
    public byte thresholdB;
    public int scoreOne;
    public int scoreTwo;
    /**
     * One byte per cell of a boardRows by boardCols grid. 0 is an empty cell, and a player code
     * marks an owned one.
     */
    public byte[][] boxGrid;
    /**
     * One larger than boxGrid in both directions, so a 3 by 3 board has a 4 by 4 corner grid.
     */
    public byte[][] cornerGrid;
    /**
     * horizontalEdges is (rows + 1) by cols and verticalEdges is rows by (cols + 1). Box (i, j) is
     * bounded by h[i][j] above, h[i + 1][j] below, v[i][j] on the left and v[i][j + 1] on the
     * right, as the type 4 box checks in applyMove use them.
     */
    public byte[][] horizontalEdges;
    public byte[][] verticalEdges;
    /**
     * Holds the last cell of the run found by scanForRun. startNewGame sets both values to -1.
     */
    public int hintRow;
    public int hintCol;
    /**
     * scanForRun assigns every cell it visits, so after a scan these hold the cell where it
     * stopped. startNewGame sets both values to -1.
     */
    public int lineRow;
    public int lineCol;
    /**
     * Per-type lengths set by applyVariantSettings. getMinLength and getLimit expose them.
     */
    public int minLength;
    public int maxLength;
    public int altMaxLength;
    public int rowCount;
    public int colCount;
    /**
     * Read by toBoardCoords when it derives the board size from requested dimensions. anchorOffset
     * is truncated to an int there.
     */
    public int anchorMode;
    public float anchorOffset;
    /**
     * Outcome codes as evaluateMoveOutcome returns them, with 0 while undecided. resultOne is the
     * local player's code and resultTwo the other side's. mapPlayerCode derives either one from
     * the other.
     */
    public byte resultOne;
    public byte resultTwo;
    /**
     * Whether the local side moves first in this game. readHeader negates startsWithFirst when the
     * stored name belongs to the other side.
     */
    boolean firstToMove;
    public String name;
    public byte[] nameBytes;
    /**
     * Box counts that evaluateMoveOutcome stores for type 4 once every box is owned during a
     * started turn. getMoveOutcome adds them to the scores only once.
     */
    private int pendingScoreOne;
    private int pendingScoreTwo;
    /**
     * Undo stacks. applyMove pushes a copy of each grid before changing it, and restoreState pops
     * the same grids, so pushes and pops must stay paired for each type.
     */
    public Stack boxSnapshots;
    public Stack horizontalSnapshots;
    public Stack verticalSnapshots;
    public Stack cornerSnapshots;
    /**
     * Holds one byte[3] per change made this turn: row, column and kind. Kind 0 is a box cell, 1 a
     * horizontal edge and 2 a vertical edge. serialize writes the entries after the grids.
     */
    public List movesMade;
    /**
     * The grid size that allocateGrids uses. It is saved as the single bytes 1 and 2 of the
     * header.
     */
    public int boardRows;
    public int boardCols;
    /**
     * Moves read back by readState. getMoves returns them whenever no turn is in progress.
     */
    public List savedMoves;
    /**
     * Same size as boxGrid and zeroed on setup. Only type 2 writes into it, and serialize does not
     * save it.
     */
    public byte[][] scratchGrid;
    /**
     * The share of shuffled type 3 candidates dropped before scoring: 0.6 at difficulty 0,
     * otherwise 0.
     */
    private float pruneRatio;
    private int difficulty;
    /**
     * False until a board is set up or loaded, and false again after deactivate. tryPlayAt ignores
     * input while it is false.
     */
    private boolean boardReady;
    /**
     * Set by tryPlayAt when it applies a move and by chooseMove when it starts.
     * evaluateMoveOutcome reads it to decide which side a finished position favours in types 3, 6
     * and 7.
     */
    private boolean turnStarted;
    /**
     * After a type 4 move, true when the move completed a box and empty boxes remain, which gives
     * the same side another move. Otherwise false.
     */
    private boolean hasOpenCells;
    /**
     * The move picked by chooseMove or by the top call of searchOwnMove. It is applied at the end
     * of chooseMove.
     */
    private Edge chosenEdge;
    /**
     * The orientation that the last type 1 legality check accepted. applyMove uses it for touch
     * input, where the accepted orientation may differ from the requested one.
     */
    private boolean lastMoveHorizontal;
    /**
     * Byte offset where grid data starts in the saved image: 23 header bytes plus the stored name
     * bytes.
     */
    private int headerSize;

    Random random;

    /**
     * Grids stay null until allocateGrids runs. hasBoard is false until then, and methods that
     * read grids cannot be used before a game is started or loaded.
     */
    public DuelBoard() {
        this.random = new Random();
        this.difficulty = 0;
        this.boardReady = false;
        this.turnStarted = false;
        this.hasOpenCells = false;
        this.savedMoves = new ArrayList<byte[]>(2);
        this.movesMade = new ArrayList<byte[]>(2);
    }

    /**
     * Writes 1 into even rows at odd columns and 2 into odd rows at even columns. For a 3 by 3
     * corner grid, row 0 becomes 0,1,0, row 1 becomes 2,0,2 and row 2 becomes 0,1,0 again. Type 1
     * moves and legality checks compare these values with the mover's code.
     */
    private void initCornerGrid() {
        for (int i = 0; i < this.cornerGrid.length; i += 2) {
            for (int j = 1; j < this.cornerGrid[i].length; j += 2) {
                this.cornerGrid[i][j] = 1;
            }
        }
        for (int i = 1; i < this.cornerGrid.length; i += 2) {
            for (int j = 0; j < this.cornerGrid[i].length; j += 2) {
                this.cornerGrid[i][j] = 2;
            }
        }
    }

    /**
     * Copies the fixed sizes and limits for each type into fields; an unhandled type leaves the
     * previous values in place. startNewGame calls it before readHeader in the header branch and
     * after it in the state branch.
     */
    private void applyVariantSettings() {
        switch (this.gameType) {
            case 1:
                this.maxLength = 8;
                this.altMaxLength = 5;
                this.minLength = 4;
                this.colCount = 5;
                this.rowCount = 6;
                this.anchorMode = 2;
                this.anchorOffset = 1.0f;
                break;
            case 2:
                this.maxLength = 9;
                this.altMaxLength = 7;
                this.minLength = 3;
                this.colCount = 7;
                this.rowCount = 4;
                this.anchorMode = 0;
                this.anchorOffset = 0.0f;
                break;
            case 3:
                this.maxLength = 8;
                this.altMaxLength = 8;
                this.minLength = 4;
                this.colCount = 7;
                this.rowCount = 7;
                this.anchorMode = 0;
                this.anchorOffset = 0.0f;
                break;
            case 4:
                this.maxLength = 9;
                this.altMaxLength = 9;
                this.minLength = 2;
                this.colCount = 4;
                this.rowCount = 4;
                this.anchorMode = 0;
                this.anchorOffset = 0.0f;
                break;
            case 5:
                this.maxLength = 19;
                this.altMaxLength = 19;
                this.minLength = 9;
                this.colCount = 15;
                this.rowCount = 15;
                this.anchorMode = 1;
                this.anchorOffset = 0.0f;
                break;
            case 6:
                this.maxLength = 9;
                this.altMaxLength = 9;
                this.minLength = 5;
                this.colCount = 6;
                this.rowCount = 6;
                this.anchorMode = 0;
                this.anchorOffset = 0.0f;
                break;
            case 7:
                this.maxLength = 8;
                this.altMaxLength = 6;
                this.minLength = 5;
                this.colCount = 6;
                this.rowCount = 6;
                this.anchorMode = 0;
                this.anchorOffset = 0.0f;
                break;
            case 8:
                this.maxLength = 3;
                this.altMaxLength = 3;
                this.minLength = 3;
                this.colCount = 3;
                this.rowCount = 3;
                this.anchorMode = 1;
                this.anchorOffset = 0.0f;
                break;
        }
    }

    /**
     * Runs after scratchGrid is zeroed. Only type 2 places a value: 6 in the top-left cell.
     */
    private void initScratchGrid() {
        switch (this.gameType) {
            case 2:
                this.scratchGrid[0][0] = 6;
                break;
        }
    }

    /**
     * initBoard calls this after every grid is zero-filled, so the values written here are the
     * only non-zero entries of a new board. Each type puts 3 into different grids, and the
     * legality checks for that type read them later.
     */
    private void seedBlockedCells() {
        switch (this.gameType) {
            case 1:
                this.initCornerGrid();
                break;
            case 2:
                this.fillGrid(this.verticalEdges, (byte) 3);
                this.fillGrid(this.horizontalEdges, (byte) 3);
                break;
            case 3:
            case 4:
                this.fillGrid(this.cornerGrid, (byte) 3);
                break;
            case 5:
            case 6:
                this.fillGrid(this.verticalEdges, (byte) 3);
                this.fillGrid(this.horizontalEdges, (byte) 3);
                break;
            case 7: {
                this.fillGrid(this.cornerGrid, (byte) 3);
                // Type 7 leaves two corners apart from the 3 fill: [1][1] gets 1, and the corner
                // one step in from the bottom-right gets 2, which is [5][5] in a 7 by 7 corner
                // grid.
                this.cornerGrid[1][1] = 1;
                byte[] row = this.cornerGrid[this.cornerGrid.length - 2];
                row[row.length - 2] = 2;
                break;
            }
            case 8:
                // Type 8 puts 3 on every inner edge and leaves the border edges at 0.
                this.fillInteriorEdges((byte) 3);
                break;
        }
    }

    /**
     * Sets the thresholds per type; unhandled types keep the previous values.
     */
    private void setVariantThresholds() {
        switch (this.gameType) {
            case 1:
            case 2:
            case 3:
                this.thresholdA = 3;
                this.thresholdB = 3;
                break;
            case 4:
                this.thresholdA = 7;
                this.thresholdB = 8;
                break;
            case 5:
            case 6:
            case 8:
                this.thresholdA = 5;
                this.thresholdB = 6;
                break;
            case 7:
                this.thresholdA = 3;
                this.thresholdB = 3;
                break;
        }
    }

    /**
     * Undoes the last applyMove by popping the grid copies it pushed; each type pops exactly the
     * grids that applyMove pushes for it. Stack.pop throws EmptyStackException on an empty stack,
     * so this may only follow an applyMove.
     */
    private void restoreState() {
        // Empties the whole move list, not only the last entry, so getMoves shows no moves of this
        // turn after an undo.
        this.movesMade.clear();
        switch (this.gameType) {
            case 7:
                this.cornerGrid = (byte[][]) this.cornerSnapshots.pop();
                this.horizontalEdges = (byte[][]) this.horizontalSnapshots.pop();
                this.verticalEdges = (byte[][]) this.verticalSnapshots.pop();
                break;
            case 2:
            case 5:
            case 6:
            case 8:
                this.boxGrid = (byte[][]) this.boxSnapshots.pop();
                break;
            case 3:
                // Type 3 chooses the grid by currentPlayer, so currentPlayer must still be the
                // side that made the undone move. The search swaps the players back before it
                // calls this.
                if (this.currentPlayer == 1) {
                    this.verticalEdges = (byte[][]) this.verticalSnapshots.pop();
                    break;
                }
                this.horizontalEdges = (byte[][]) this.horizontalSnapshots.pop();
                break;
            case 4:
                this.boxGrid = (byte[][]) this.boxSnapshots.pop();
                this.horizontalEdges = (byte[][]) this.horizontalSnapshots.pop();
                this.verticalEdges = (byte[][]) this.verticalSnapshots.pop();
                // When the last type 4 copy has been popped, no turn is in progress. When copies
                // remain, the undone move followed earlier moves of this turn, so both flags are
                // set to true and the same side keeps moving.
                if (this.boxSnapshots.isEmpty()) {
                    this.turnStarted = false;
                    this.hasOpenCells = false;
                    break;
                }
                this.turnStarted = true;
                this.hasOpenCells = true;
                break;
            case 1:
                this.horizontalEdges = (byte[][]) this.horizontalSnapshots.pop();
                this.verticalEdges = (byte[][]) this.verticalSnapshots.pop();
                break;
        }
    }

    /**
     * True when isVerticalSlotOpen fails for every slot, which leaves player 1 with no type 3
     * move.
     */
    private boolean noVerticalSlotOpen() {
        for (int i = 0; i < this.verticalEdges.length; ++i) {
            for (int j = 0; j < this.verticalEdges[i].length; ++j) {
                if (this.isVerticalSlotOpen(i, j)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when isHorizontalSlotOpen fails for every slot, which leaves player 2 with no type 3
     * move.
     */
    private boolean noHorizontalSlotOpen() {
        for (int i = 0; i < this.horizontalEdges.length; ++i) {
            for (int j = 0; j < this.horizontalEdges[i].length; ++j) {
                if (this.isHorizontalSlotOpen(i, j)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when no box holds 0; cells marked 4 by type 6 moves count as taken.
     */
    private boolean allBoxesClaimed() {
        for (int i = 0; i < this.boxGrid.length; ++i) {
            for (int j = 0; j < this.boxGrid[i].length; ++j) {
                if (this.boxGrid[i][j] == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns 0 while the game goes on, 1 when the current player won,
     * 2 when the other player won and 3 for a draw.
     */
    private int evaluateMoveOutcome() {
        switch (this.gameType) {
            case 2: {
                // In type 2 only the owner of the top-left cell matters, and isEdgeLegal keeps
                // that cell free until the bottom-right cell is filled. The side that takes it
                // loses, so a mover who has just taken it gets 2.
                if (this.boxGrid[0][0] == this.otherPlayer) {
                    return 1;
                }
                if (this.boxGrid[0][0] == this.currentPlayer) {
                    return 2;
                }
                break;
            }
            case 3: {
                // In type 3, player 1 places vertical edges and player 2 horizontal ones. With
                // turnStarted set, the mover has just played and wins once the other side has no
                // open slot. Without it, the side to move loses when it has none itself.
                if (this.currentPlayer == 1) {
                    if (this.turnStarted) {
                        if (this.noHorizontalSlotOpen()) {
                            return 1;
                        }
                        break;
                    } else {
                        if (this.noVerticalSlotOpen()) {
                            return 2;
                        }
                        break;
                    }
                } else if (this.turnStarted) {
                    if (this.noVerticalSlotOpen()) {
                        return 1;
                    }
                    break;
                } else {
                    if (this.noHorizontalSlotOpen()) {
                        return 2;
                    }
                    break;
                }
            }
            case 4: {
                // In type 4, any empty box means play goes on. Otherwise the boxes are counted per
                // side. With 9 boxes and 5 owned by the mover, self is 5, opp is 4 and the result
                // is 1. An even 4 against 4 split gives 3.
                int opp = 0;
                int self = 0;
                for (int i = 0; i < this.boxGrid.length; ++i) {
                    for (int j = 0; j < this.boxGrid[i].length; ++j) {
                        byte cell = this.boxGrid[i][j];
                        if (cell == 0) {
                            return 0;
                        }
                        if (cell == this.currentPlayer) {
                            ++self;
                        } else {
                            ++opp;
                        }
                    }
                }
                // Scores are staged only during a started turn, so that getMoveOutcome can add
                // them later.
                if (this.turnStarted) {
                    this.pendingScoreOne = self;
                    this.pendingScoreTwo = opp;
                }
                if (self <= opp) {
                    return (self < opp) ? 2 : 3;
                }
                return 1;
            }
            case 5: {
                // Type 5 needs a run of exactly five cells; type 8 below needs three.
                return this.scanForRun(5);
            }
            case 1: {
                // The walks use these copies and clear each visited edge, so the live grids stay
                // intact. Every start shares the same copies, so an edge walked from one start is
                // not walked again from a later one.
                byte[][] savedH = copyGrid(this.horizontalEdges);
                byte[][] savedV = copyGrid(this.verticalEdges);
                // Vertical chains start from owned corners on the top row, and horizontal chains
                // start from the left column. The owner of the start corner is reported as the
                // winner.
                for (int j = 0; j < this.cornerGrid[0].length; ++j) {
                    byte cell = this.cornerGrid[0][j];
                    if ((cell == this.currentPlayer || cell == this.otherPlayer)
                            && this.reachesFarSide(0, j, savedH, savedV, false)) {
                        return (cell == this.currentPlayer) ? 1 : 2;
                    }
                }
                for (int i = 0; i < this.cornerGrid.length; ++i) {
                    byte cell = this.cornerGrid[i][0];
                    if ((cell == this.currentPlayer || cell == this.otherPlayer)
                            && this.reachesFarSide(i, 0, savedH, savedV, true)) {
                        return (cell == this.currentPlayer) ? 1 : 2;
                    }
                }
                break;
            }
            case 8: {
                return this.scanForRun(3);
            }
            case 6: {
                // In type 6 a full board is a win for the mover during a started turn and a win
                // for the other side otherwise.
                if (this.turnStarted) {
                    if (this.allBoxesClaimed()) {
                        return 1;
                    }
                    break;
                } else {
                    if (this.allBoxesClaimed()) {
                        return 2;
                    }
                    break;
                }
            }
            case 7: {
                // Type 7 mirrors type 3 using hasNoPatternMatch. Player 1 as mover is checked
                // against player 2's remaining moves, and the reverse applies when player 2 moves.
                if (this.currentPlayer == 1) {
                    if (this.turnStarted) {
                        if (this.hasNoPatternMatch((byte) 2)) {
                            return 1;
                        }
                        break;
                    } else {
                        if (this.hasNoPatternMatch((byte) 1)) {
                            return 2;
                        }
                        break;
                    }
                } else if (this.turnStarted) {
                    if (this.hasNoPatternMatch((byte) 1)) {
                        return 1;
                    }
                    break;
                } else {
                    if (this.hasNoPatternMatch((byte) 2)) {
                        return 2;
                    }
                    break;
                }
            }
        }
        return 0;
    }

    /** Follows a chain of placed edges and tells whether it reaches the far side; visited edges are cleared. */
    private boolean reachesFarSide(final int i, final int j,
                                   byte[][] tempH, byte[][] tempV, boolean horizontal) {
        if (horizontal) {
            // Coordinates outside the board end the walk, so callers can pass neighbours past the
            // border without checking them first.
            if (i < 0 || i >= tempH.length || j < 0 || j >= tempH[0].length) {
                return false;
            }
            if (tempH[i][j] == 0) {
                return false;
            }
            // A horizontal edge in the last column reaches the right side. A vertical edge in the
            // last row reaches the bottom.
            if (j == tempH[0].length - 1) {
                return true;
            }
            // Zeroing marks the edge as visited before recursing, so a loop of edges ends instead
            // of recursing forever. Any non-zero entry counts as part of the chain.
            tempH[i][j] = 0;
        } else {
            if (i < 0 || i >= tempV.length || j < 0 || j >= tempV[0].length) {
                return false;
            }
            if (tempV[i][j] == 0) {
                return false;
            }
            if (i == tempV.length - 1) {
                return true;
            }
            tempV[i][j] = 0;
        }
        if (horizontal) {
            // The neighbours of horizontal edge (i, j) are the horizontal edges to its left and
            // right and the four vertical edges that meet its end corners. For (2, 3) these are
            // h(2,2), h(2,4), v(1,3), v(2,3), v(1,4) and v(2,4).
            return this.reachesFarSide(i, j - 1, tempH, tempV, true)
                    || this.reachesFarSide(i, j + 1, tempH, tempV, true)
                    || this.reachesFarSide(i - 1, j, tempH, tempV, false)
                    || this.reachesFarSide(i, j, tempH, tempV, false)
                    || this.reachesFarSide(i - 1, j + 1, tempH, tempV, false)
                    || this.reachesFarSide(i, j + 1, tempH, tempV, false);
        }
        // The neighbours of vertical edge (i, j) are the vertical edges above and below it and the
        // horizontal edges that meet its end corners, on rows i and i + 1 at columns j - 1 and j.
        return this.reachesFarSide(i - 1, j, tempH, tempV, false)
                || this.reachesFarSide(i + 1, j, tempH, tempV, false)
                || this.reachesFarSide(i, j - 1, tempH, tempV, true)
                || this.reachesFarSide(i, j, tempH, tempV, true)
                || this.reachesFarSide(i + 1, j - 1, tempH, tempV, true)
                || this.reachesFarSide(i + 1, j, tempH, tempV, true);
    }

    /**
     * Follows the same chains of non-zero edges as reachesFarSide, but gathers every path that
     * reaches the far side into a PathGroup instead of stopping at the first. The start edge is
     * added to visited and path before the range and zero checks. A null result means no path from
     * here.
     */
    PathGroup searchBranch(int row, int col, byte[][] hGrid, byte[][] vGrid, boolean horizontal,
                                        Path visited, Path path) {
        Edge start = new Edge(this, row, col, horizontal, 0);
        PathGroup result;
        // An edge already in visited, or in the set of siblings passed by the caller, ends this
        // branch.
        if (visited.containsCell(start)) {
            result = null;
        } else {
            visited.addCell(start);
            path.addCell(start);
            if (horizontal) {
                if (row < 0 || row >= hGrid.length || col < 0 || col >= hGrid[0].length) {
                    return null;
                }
                if (hGrid[row][col] == 0) {
                    return null;
                }
                // An edge on the far side ends the path and returns a group that holds it.
                if (col == hGrid[0].length - 1) {
                    return new PathGroup(this, path);
                }
            } else {
                if (row < 0 || row >= vGrid.length || col < 0 || col >= vGrid[0].length) {
                    return null;
                }
                if (vGrid[row][col] == 0) {
                    return null;
                }
                if (row == vGrid.length - 1) {
                    return new PathGroup(this, path);
                }
            }
            PathGroup found = new PathGroup(this);
            Edge[] neighbours;
            if (horizontal) {
                neighbours = new Edge[]{
                        new Edge(this, row, col - 1, true, 0),
                        new Edge(this, row, col + 1, true, 0),
                        new Edge(this, row - 1, col, false, 0),
                        new Edge(this, row, col, false, 0),
                        new Edge(this, row - 1, col + 1, false, 0),
                        new Edge(this, row, col + 1, false, 0)};
            } else {
                neighbours = new Edge[]{
                        new Edge(this, row - 1, col, false, 0),
                        new Edge(this, row + 1, col, false, 0),
                        new Edge(this, row, col - 1, true, 0),
                        new Edge(this, row, col, true, 0),
                        new Edge(this, row + 1, col - 1, true, 0),
                        new Edge(this, row + 1, col, true, 0)};
            }
            // Each branch may not step onto the other neighbours of this edge
            for (int k = 0; k < neighbours.length; ++k) {
                // Each neighbour is searched with its own Path objects. They are built from
                // visited plus the other five neighbours and from the path so far, so a branch
                // cannot step onto another neighbour of the current edge.
                Path skip = new Path(this, visited);
                for (int m = 0; m < neighbours.length; ++m) {
                    if (m != k) {
                        skip.addCell(neighbours[m]);
                    }
                }
                Edge next = neighbours[k];
                found.merge(this.searchBranch(next.row, next.col, hGrid, vGrid, next.horizontal, skip,
                        new Path(this, path)));
            }
            // Returns null rather than an empty group when no branch reached the far side.
            result = found.isEmpty() ? null : found;
        }
        return result;
    }

    /**
     * Looks for exactly n equal non-empty cells in a line, starting at each cell and checking four
     * directions: right, down-right, down and down-left. A run followed directly by another equal
     * cell is not counted from that start. Returns 1 when the run belongs to currentPlayer, 2 when
     * it belongs to the other side, 3 when no cell is 0, and 0 otherwise.
     */
    private int scanForRun(final int n) {
        boolean blockedAll = true;
        final int rows = this.boxGrid.length;
        for (int i = 0; i < rows; ++i) {
            final int cols = this.boxGrid[i].length;
            for (int j = 0; j < cols; ++j) {
                final byte cur = this.boxGrid[i][j];
                this.lineRow = i;
                this.lineCol = j;
                if (cur == 0) {
                    blockedAll = false;
                } else {
                    // Runs to the right and down-right need n cells to the right. With n = 3 and 3
                    // columns only j = 0 qualifies. If cells (0,0), (0,1) and (0,2) share an
                    // owner, the count reaches len = 2 = n - 1. No fourth cell exists because j +
                    // n = 3 is not below cols, so the hint becomes (0,2) and the method returns.
                    if (j + n <= cols) {
                        int len;
                        for (len = 1;
                             len < n && cur == this.boxGrid[i][j + len];
                             ++len) {
                            if (len == n - 1) {
                                // A cell of the same owner just past the run would make it longer
                                // than n, so the run is not counted from this start.
                                if (j + n < cols
                                        && cur == this.boxGrid[i][j + n]) {
                                    break;
                                }
                                this.hintRow = i;
                                this.hintCol = j + len;
                                return (cur == this.currentPlayer) ? 1 : 2;
                            }
                        }
                        // The diagonal run also needs n rows below the start.
                        if (i + n <= rows) {
                            for (len = 1;
                                 len < n && cur == this.boxGrid[i + len][j + len];
                                 ++len) {
                                if (len == n - 1) {
                                    if (j + n < cols
                                            && i + n < rows
                                            && cur == this.boxGrid[i + n][j + n]) {
                                        break;
                                    }
                                    this.hintRow = i + len;
                                    this.hintCol = j + len;
                                    return (cur == this.currentPlayer) ? 1 : 2;
                                }
                            }
                        }
                    }
                    // Runs downward need n rows from the start row onward.
                    if (i + n <= rows) {
                        int len;
                        for (len = 1;
                             len < n && cur == this.boxGrid[i + len][j];
                             ++len) {
                            if (len == n - 1) {
                                if (i + n < rows
                                        && cur == this.boxGrid[i + n][j]) {
                                    break;
                                }
                                this.hintRow = i + len;
                                this.hintCol = j;
                                return (cur == this.currentPlayer) ? 1 : 2;
                            }
                        }
                        // The down-left run needs n - 1 columns to the left of j.
                        if (j >= n - 1) {
                            for (len = 1;
                                 len < n && cur == this.boxGrid[i + len][j - len];
                                 ++len) {
                                if (len == n - 1) {
                                    if (i + n < rows
                                            && j >= n
                                            && cur == this.boxGrid[i + n][j - n]) {
                                        break;
                                    }
                                    this.hintRow = i + len;
                                    this.hintCol = j - len;
                                    return (cur == this.currentPlayer) ? 1 : 2;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when no run was found. A draw needs every cell to be non-zero.
        return blockedAll ? 3 : 0;
    }

    /**
     * Creates zeroed grids sized from the board. For 4 rows and 5 columns this gives boxes 4x5,
     * corners 5x6, horizontal edges 5x5 and vertical edges 4x6. It also creates new empty undo
     * stacks, so earlier snapshots are dropped.
     */
    private void allocateGrids(final int rows, final int cols) {
        this.scratchGrid = new byte[rows][cols];
        this.boxGrid = new byte[rows][cols];
        this.cornerGrid = new byte[rows + 1][cols + 1];
        this.horizontalEdges = new byte[rows + 1][cols];
        this.verticalEdges = new byte[rows][cols + 1];
        this.boxSnapshots = new Stack();
        this.cornerSnapshots = new Stack();
        this.horizontalSnapshots = new Stack();
        this.verticalSnapshots = new Stack();
    }

    /**
     * The entry point for non-touch moves. The search and chooseMove pass the same row and column
     * for every coordinate pair.
     */
    private void applyMove(int r, int c, final int startR, final int startC,
                           int nextR, int nextC, final boolean horizontal) {
        this.applyMove(r, c, startR, startC, nextR, nextC, horizontal, false);
    }

    /**
     * Applies one move for currentPlayer. r and c address a box, startR/startC a horizontal edge
     * and nextR/nextC a vertical edge. Touch input passes different pairs, while the search passes
     * one pair three times. Every branch pushes copies of the grids it changes before changing
     * them and adds byte[3] records to movesMade; restoreState relies on both.
     */
    private void applyMove(int r, int c, final int startR, final int startC,
                           int nextR, int nextC, final boolean horizontal, final boolean fromTouch) {
        switch (this.gameType) {
            case 2: {
                this.boxSnapshots.push(copyGrid(this.boxGrid));
                this.movesMade.add(new byte[]{(byte) r, (byte) c, 0});
                // Type 2 takes every empty cell from (r, c) down and to the right. A move at (1,
                // 2) on a 3 by 4 board fills rows 1 and 2 at columns 2 and 3 wherever they are
                // empty. Only the chosen cell is recorded.
                while (r < this.boxGrid.length) {
                    for (int j = c; j < this.boxGrid[r].length; ++j) {
                        if (this.boxGrid[r][j] == 0) {
                            this.boxGrid[r][j] = this.currentPlayer;
                        }
                    }
                    ++r;
                }
                break;
            }
            case 3: {
                // In type 3, player 1 places a vertical edge and player 2 a horizontal one. Only
                // that grid is saved, which matches what restoreState pops.
                if (this.currentPlayer == 1) {
                    this.verticalSnapshots.push(copyGrid(this.verticalEdges));
                    this.verticalEdges[nextR][nextC] = this.currentPlayer;
                    this.movesMade.add(new byte[]{(byte) nextR, (byte) nextC, 2});
                    break;
                }
                this.horizontalSnapshots.push(copyGrid(this.horizontalEdges));
                this.horizontalEdges[startR][startC] = this.currentPlayer;
                this.movesMade.add(new byte[]{(byte) startR, (byte) startC, 1});
                break;
            }
            case 4: {
                this.boxSnapshots.push(copyGrid(this.boxGrid));
                this.horizontalSnapshots.push(copyGrid(this.horizontalEdges));
                this.verticalSnapshots.push(copyGrid(this.verticalEdges));
                // hasOpenCells starts false for every move and becomes true below only if the move
                // completes a box.
                if (this.hasOpenCells) {
                    this.hasOpenCells = false;
                }
                if (horizontal) {
                    this.horizontalEdges[startR][startC] = this.currentPlayer;
                    this.movesMade.add(new byte[]{(byte) startR, (byte) startC, 1});
                    // A horizontal edge at row startR is the bottom of box (startR - 1, startC)
                    // and the top of box (startR, startC). For startR = 1 and startC = 0, the
                    // upper box needs h[0][0], v[0][0] and v[0][1]; the lower box needs h[2][0],
                    // v[1][0] and v[1][1].
                    if (startR > 0 && this.horizontalEdges[startR - 1][startC] != 0
                            && this.verticalEdges[startR - 1][startC] != 0
                            && this.verticalEdges[startR - 1][startC + 1] != 0) {
                        this.boxGrid[startR - 1][startC] = this.currentPlayer;
                        this.movesMade.add(new byte[]{(byte) (startR - 1), (byte) startC, 0});
                        // Once a box is completed, the mover keeps the turn while any box is still
                        // empty.
                        this.hasOpenCells = this.hasEmptyBox(this.boxGrid);
                    }
                    if (startR < this.horizontalEdges.length - 1
                            && this.horizontalEdges[startR + 1][startC] != 0
                            && this.verticalEdges[startR][startC] != 0
                            && this.verticalEdges[startR][startC + 1] != 0) {
                        this.boxGrid[startR][startC] = this.currentPlayer;
                        this.movesMade.add(new byte[]{(byte) startR, (byte) startC, 0});
                        this.hasOpenCells = this.hasEmptyBox(this.boxGrid);
                        break;
                    }
                    break;
                } else {
                    this.verticalEdges[nextR][nextC] = this.currentPlayer;
                    this.movesMade.add(new byte[]{(byte) nextR, (byte) nextC, 2});
                    // A vertical edge at column nextC is the right side of box (nextR, nextC - 1)
                    // and the left side of box (nextR, nextC). Each box is claimed when its other
                    // three sides are set.
                    if (nextC > 0
                            && this.verticalEdges[nextR][nextC - 1] != 0
                            && this.horizontalEdges[nextR][nextC - 1] != 0
                            && this.horizontalEdges[nextR + 1][nextC - 1] != 0) {
                        this.boxGrid[nextR][nextC - 1] = this.currentPlayer;
                        this.movesMade.add(new byte[]{(byte) nextR, (byte) (nextC - 1), 0});
                        this.hasOpenCells = this.hasEmptyBox(this.boxGrid);
                    }
                    if (nextC < this.verticalEdges[nextR].length - 1
                            && this.verticalEdges[nextR][nextC + 1] != 0
                            && this.horizontalEdges[nextR][nextC] != 0
                            && this.horizontalEdges[nextR + 1][nextC] != 0) {
                        this.boxGrid[nextR][nextC] = this.currentPlayer;
                        this.movesMade.add(new byte[]{(byte) nextR, (byte) nextC, 0});
                        this.hasOpenCells = this.hasEmptyBox(this.boxGrid);
                        break;
                    }
                    break;
                }
            }
            case 1: {
                // Type 1 saves both edge grids because a single move sets two slots.
                this.horizontalSnapshots.push(copyGrid(this.horizontalEdges));
                this.verticalSnapshots.push(copyGrid(this.verticalEdges));
                // For a touch the legality check has recorded which orientation fits
                if (fromTouch ? !this.lastMoveHorizontal : !horizontal) {
                    // The first slot is the touched one. Its partner is below when the corner
                    // there belongs to the mover and above otherwise, and the record keeps the
                    // upper slot of the pair. For nextR = 3 with a corner at [3][nextC] that is
                    // not the mover's, slots 3 and 2 are set and row 2 is recorded.
                    this.verticalEdges[nextR][nextC] = this.currentPlayer;
                    if (this.cornerGrid[nextR][nextC] == this.currentPlayer) {
                        this.verticalEdges[nextR + 1][nextC] = this.currentPlayer;
                        this.movesMade.add(new byte[]{(byte) nextR, (byte) nextC, 2});
                        break;
                    }
                    this.verticalEdges[nextR - 1][nextC] = this.currentPlayer;
                    this.movesMade.add(new byte[]{(byte) (nextR - 1), (byte) nextC, 2});
                    break;
                } else {
                    // Horizontal pairs work the same way. The partner slot is to the right when
                    // the corner at [startR][startC] is the mover's and to the left otherwise, and
                    // the left slot is recorded.
                    this.horizontalEdges[startR][startC] = this.currentPlayer;
                    if (this.cornerGrid[startR][startC] == this.currentPlayer) {
                        this.horizontalEdges[startR][startC + 1] = this.currentPlayer;
                        this.movesMade.add(new byte[]{(byte) startR, (byte) startC, 1});
                        break;
                    }
                    this.horizontalEdges[startR][startC - 1] = this.currentPlayer;
                    this.movesMade.add(new byte[]{(byte) startR, (byte) (startC - 1), 1});
                    break;
                }
            }
            case 5:
            case 8: {
                // Types 5 and 8 only claim the chosen cell.
                this.boxSnapshots.push(copyGrid(this.boxGrid));
                this.boxGrid[r][c] = this.currentPlayer;
                this.movesMade.add(new byte[]{(byte) r, (byte) c, 0});
                break;
            }
            case 6: {
                // Type 6 claims the cell and then writes 4 into every in-range cell among the
                // eight around it. Legality needs a 0 cell, so those neighbours can no longer be
                // taken. At a corner such as (0, 0), only three neighbours are in range.
                this.boxSnapshots.push(copyGrid(this.boxGrid));
                this.boxGrid[r][c] = this.currentPlayer;
                this.movesMade.add(new byte[]{(byte) r, (byte) c, 0});
                int r2 = r - 1;
                int r3 = r + 1;
                int c2 = c - 1;
                int c3 = c + 1;
                this.setCellIfInside(this.boxGrid, r2, c2, (byte) 4);
                this.setCellIfInside(this.boxGrid, r2, c, (byte) 4);
                this.setCellIfInside(this.boxGrid, r2, c3, (byte) 4);
                this.setCellIfInside(this.boxGrid, r, c2, (byte) 4);
                this.setCellIfInside(this.boxGrid, r, c3, (byte) 4);
                this.setCellIfInside(this.boxGrid, r3, c2, (byte) 4);
                this.setCellIfInside(this.boxGrid, r3, c, (byte) 4);
                this.setCellIfInside(this.boxGrid, r3, c3, (byte) 4);
                break;
            }
            case 7: {
                // Type 7 sets the edge and updates both end corners: a corner that already shows
                // the mover becomes 4, and anything else becomes the mover's code. If [1][1] is 1
                // and [1][2] is 3, player 1 placing horizontal edge (1, 1) turns [1][1] into 4 and
                // [1][2] into 1.
                this.cornerSnapshots.push(copyGrid(this.cornerGrid));
                this.horizontalSnapshots.push(copyGrid(this.horizontalEdges));
                this.verticalSnapshots.push(copyGrid(this.verticalEdges));
                if (horizontal) {
                    this.horizontalEdges[startR][startC] = this.currentPlayer;
                    this.movesMade.add(new byte[]{(byte) startR, (byte) startC, 1});
                    if (this.cornerGrid[startR][startC] == this.currentPlayer) {
                        this.cornerGrid[startR][startC] = 4;
                    } else {
                        this.cornerGrid[startR][startC] = this.currentPlayer;
                    }
                    if (this.cornerGrid[startR][startC + 1] == this.currentPlayer) {
                        this.cornerGrid[startR][startC + 1] = 4;
                        break;
                    }
                    this.cornerGrid[startR][startC + 1] = this.currentPlayer;
                    break;
                } else {
                    this.verticalEdges[nextR][nextC] = this.currentPlayer;
                    this.movesMade.add(new byte[]{(byte) nextR, (byte) nextC, 2});
                    if (this.cornerGrid[nextR][nextC] == this.currentPlayer) {
                        this.cornerGrid[nextR][nextC] = 4;
                    } else {
                        this.cornerGrid[nextR][nextC] = this.currentPlayer;
                    }
                    if (this.cornerGrid[nextR + 1][nextC] == this.currentPlayer) {
                        this.cornerGrid[nextR + 1][nextC] = 4;
                        break;
                    }
                    this.cornerGrid[nextR + 1][nextC] = this.currentPlayer;
                    break;
                }
            }
        }
    }

    /**
     * Resets the flags, allocates and zero-fills every grid, then writes the start values for the
     * type. With loadingState false it also starts a fresh match: scores and game count become 0,
     * player 1 moves first, and the local name becomes the stored one. With true, the values from
     * readHeader are kept.
     */
    private void initBoard(final boolean loadingState) {
        this.boardReady = true;
        this.turnStarted = false;
        this.hasOpenCells = false;
        this.allocateGrids(this.boardRows, this.boardCols);
        this.savedMoves.clear();
        this.movesMade.clear();
        this.fillGrid(this.scratchGrid, (byte) 0);
        this.fillGrid(this.boxGrid, (byte) 0);
        this.fillGrid(this.cornerGrid, (byte) 0);
        this.fillGrid(this.horizontalEdges, (byte) 0);
        this.fillGrid(this.verticalEdges, (byte) 0);
        this.initScratchGrid();
        this.seedBlockedCells();
        if (!loadingState) {
            // The header is 23 fixed bytes followed by the name bytes, so a 5-byte name gives a
            // header size of 28.
            this.headerSize = this.nameBytes.length + 23;
            this.startsWithFirst = true;
            this.firstPlayer = 1;
            this.secondPlayer = 2;
            this.storedScoreOne = 0;
            this.storedScoreTwo = 0;
            this.gameCount = 0;
            this.storedName = this.name;
            this.storedNameBytes = this.nameBytes;
            this.firstToMove = this.startsWithFirst;
            this.currentPlayer = this.firstPlayer;
            this.otherPlayer = this.secondPlayer;
            this.scoreOne = this.storedScoreOne;
            this.scoreTwo = this.storedScoreTwo;
        }
    }

    /**
     * True when neither grid has an empty edge with one end corner owned by player and the other
     * end holding 3, which leaves player with no type 7 move.
     */
    private boolean hasNoPatternMatch(final byte player) {
        for (int i = 0; i < this.horizontalEdges.length; ++i) {
            for (int j = 0; j < this.horizontalEdges[i].length; ++j) {
                if (this.matchesEdgePattern(i, j, player)) {
                    return false;
                }
            }
        }
        for (int i = 0; i < this.verticalEdges.length; ++i) {
            for (int j = 0; j < this.verticalEdges[i].length; ++j) {
                if (this.matchesVerticalPattern(i, j, player)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Adds an Edge only when isEdgeLegal accepts it and the list holds no edge with the same row,
     * column and orientation. The same cell with the other orientation counts as a different
     * entry.
     */
    private boolean addLegalEdge(final List list, final int r, final int c, final boolean horizontal) {
        final boolean valid = this.isEdgeLegal(r, c, r, c, r, c, horizontal) && !this.containsEdge(list, r, c, horizontal);
        if (valid) {
            list.add(new Edge(this, r, c, horizontal, 0));
        }
        return valid;
    }

    /**
     * Copies each row separately, so the snapshot shares no row arrays with the live grid. A null
     * grid gives null.
     */
    static byte[][] copyGrid(final byte[][] src) {
        if (src == null) {
            return null;
        }
        final byte[][] dst = new byte[src.length][];
        for (int i = 0; i < src.length; ++i) {
            dst[i] = Arrays.copyOf(src[i], src[i].length);
        }
        return dst;
    }

    /**
     * Turns an outcome code into the other side's view. 1 and 2 swap, 0 stays 0, and every other
     * value becomes 3, so a draw stays a draw.
     */
    private byte mapPlayerCode(final byte player) {
        if (player == 0) {
            return 0;
        }
        if (player == 1) {
            return 2;
        }
        if (player == 2) {
            return 1;
        }
        return 3;
    }

    /**
     * Lists the moves the search tries for currentPlayer as Edge objects; for cell-based types the
     * Edge row and column name a cell. Shuffling puts equally valued moves in a random order.
     */
    private List buildCandidateMoves(final boolean trackScore) {
        int size = 10;
        switch (this.gameType) {
            case 1:
            case 4:
            case 7: {
                // Only a capacity hint: the number of slots in the grids where moves can land.
                size = this.horizontalEdges.length * this.horizontalEdges[0].length + this.verticalEdges.length * this.verticalEdges[0].length;
                break;
            }
            case 2:
            case 5:
            case 6:
            case 8: {
                size = this.boxGrid.length * this.boxGrid[0].length;
                break;
            }
            case 3: {
                size = (this.currentPlayer == 1) ? (this.verticalEdges.length * this.verticalEdges[0].length) : (this.horizontalEdges.length * this.horizontalEdges[0].length);
                break;
            }
        }
        final List moves = new ArrayList(size);
        switch (this.gameType) {
            case 7: {
                this.collectLegalEdges(moves, this.verticalEdges, false);
                this.collectLegalEdges(moves, this.horizontalEdges, true);
                Collections.shuffle(moves);
                break;
            }
            case 5: {
                // Type 5 considers only empty cells next to a cell owned by the mover.
                this.collectEdgesAround(moves, this.boxGrid, this.currentPlayer);
                break;
            }
            case 6: {
                // Type 6 considers empty cells next to cells that earlier moves marked with 4.
                this.collectEdgesAround(moves, this.boxGrid, (byte) 4);
                break;
            }
            case 3: {
                if (this.currentPlayer == 1) {
                    this.collectLegalEdges(moves, this.verticalEdges, false);
                } else {
                    this.collectLegalEdges(moves, this.horizontalEdges, true);
                }
                Collections.shuffle(moves);
                // Drops the tail of the shuffled list. With 20 moves and a ratio of 0.6, 12 are
                // removed and 8 are kept.
                final int prune = (int) (moves.size() * this.pruneRatio);
                for (int i = 0; i < prune; ++i) {
                    moves.remove(moves.size() - 1);
                }
                break;
            }
            case 8: {
                // Every empty cell, in random order.
                this.collectLegalEdges(moves, this.boxGrid, false);
                Collections.shuffle(moves);
                break;
            }
            case 2: {
                // Scans back from the bottom-right corner and stops two rows and two columns
                // before the first occupied ones.
                this.collectTrailingEdges(moves, this.boxGrid, 2);
                Collections.shuffle(moves);
                break;
            }
            case 4: {
                // Type 4 candidates come from the slots around the mover's vertical edges and the
                // other side's horizontal edges.
                this.collectEdgesAround(moves, this.verticalEdges, this.currentPlayer);
                this.collectEdgesAround(moves, this.horizontalEdges, this.otherPlayer);
                break;
            }
        }
        return moves;
    }

    /**
     * Type 1 legality for a horizontal pair at (r, c). The slot must be empty. If [r][c] is own,
     * the pair runs right and needs [r][c + 2] to be own. Otherwise [r][c + 1] and [r][c - 1] must
     * be own and the pair runs left. In both cases no vertical edge of risk may touch the middle
     * corner; rows outside the board count as clear.
     */
    private boolean isSafeHorizontal(final int r, final int c, final byte own, final byte risk) {
        if (this.horizontalEdges[r][c] != 0) {
            return false;
        }
        if (this.cornerGrid[r][c] == own) {
            if (c + 2 >= this.cornerGrid[0].length || this.cornerGrid[r][c + 2] != own) {
                return false;
            }
            if ((r - 1 < 0 || r - 1 >= this.verticalEdges.length || this.verticalEdges[r - 1][c + 1] != risk)
                    && (r < 0 || r >= this.verticalEdges.length || this.verticalEdges[r][c + 1] != risk)) {
                return true;
            }
            return false;
        } else {
            if (this.cornerGrid[r][c + 1] != own) {
                return false;
            }
            if (c - 1 < 0 || this.cornerGrid[r][c - 1] != own) {
                return false;
            }
            if ((r - 1 < 0 || r - 1 >= this.verticalEdges.length || this.verticalEdges[r - 1][c] != risk)
                    && (r < 0 || r >= this.verticalEdges.length || this.verticalEdges[r][c] != risk)) {
                return true;
            }
            return false;
        }
    }

    /**
     * The vertical counterpart. If [r][c] is own, the pair runs down and needs [r + 2][c] to be
     * own. Otherwise [r + 1][c] and [r - 1][c] must be own. A horizontal edge of risk at the
     * middle corner rejects the move.
     */
    private boolean isSafeVertical(final int r, final int c, final byte own, final byte risk) {
        if (this.verticalEdges[r][c] != 0) {
            return false;
        }
        if (this.cornerGrid[r][c] == own) {
            if (r + 2 >= this.cornerGrid.length || this.cornerGrid[r + 2][c] != own) {
                return false;
            }
            if ((c - 1 < 0 || c - 1 >= this.horizontalEdges[0].length || this.horizontalEdges[r + 1][c - 1] != risk)
                    && (c < 0 || c >= this.horizontalEdges[0].length || this.horizontalEdges[r + 1][c] != risk)) {
                return true;
            }
            return false;
        } else {
            if (this.cornerGrid[r + 1][c] != own) {
                return false;
            }
            if (r - 1 < 0 || this.cornerGrid[r - 1][c] != own) {
                return false;
            }
            if ((c - 1 < 0 || c - 1 >= this.horizontalEdges[0].length || this.horizontalEdges[r][c - 1] != risk)
                    && (c < 0 || c >= this.horizontalEdges[0].length || this.horizontalEdges[r][c] != risk)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns true at the first 0 in boxGrid. The loop bounds come from grid, which every caller
     * passes as boxGrid.
     */
    private boolean hasEmptyBox(final byte[][] grid) {
        for (int i = 0; i < grid.length; ++i) {
            for (int j = 0; j < grid[i].length; ++j) {
                if (this.boxGrid[i][j] == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private int[] toBoardCoords(int x, int y) {
        if (this.anchorMode == 2) {
            x = y + (int) this.anchorOffset;
        } else if (this.anchorMode == 1) {
            x = y;
        }
        if (this.gameType == 1) {
            x = y * 2;
            y = x;
        } else if (this.gameType == 3 || this.gameType == 7) {
            --x;
            --y;
        }
        return new int[]{x, y};
    }

    /**
     * Counts the slots holding cell, skipping the outer rows of horizontalEdges and the outer
     * columns of verticalEdges. The total is halved because each type 1 move sets two slots, so 6
     * matching slots give 3.
     */
    private int countEdgesOf(final byte cell) {
        int count = 0;
        final byte[][] h = this.horizontalEdges;
        for (int i = 1; i < h.length - 1; ++i) {
            for (int j = 0; j < h[i].length - 0; ++j) {
                if (h[i][j] == cell) {
                    ++count;
                }
            }
        }
        final byte[][] v = this.verticalEdges;
        for (int i = 0; i < v.length - 0; ++i) {
            for (int j = 1; j < v[i].length - 1; ++j) {
                if (v[i][j] == cell) {
                    ++count;
                }
            }
        }
        return count / 2;
    }

    /**
     * Returns grid.length when every cell is 0.
     */
    private int firstNonEmptyRow(final byte[][] grid) {
        for (int r = 0; r < grid.length; ++r) {
            for (int c = 0; c < grid[r].length; ++c) {
                if (grid[r][c] != 0) {
                    return r;
                }
            }
        }
        return grid.length;
    }

    /**
     * Scans column by column and returns the column count when every cell is 0.
     */
    private int firstNonEmptyColumn(final byte[][] grid) {
        for (int c = 0; c < grid[0].length; ++c) {
            for (int r = 0; r < grid.length; ++r) {
                if (grid[r][c] != 0) {
                    return c;
                }
            }
        }
        return grid[0].length;
    }

    private boolean inRange(final int value, final int upper) {
        return value >= 0 && value < upper;
    }

    /**
     * A vertical slot is open only when it, the vertical slots directly above and below it, and
     * the four horizontal slots at its two end corners are all 0. Neighbours past the border are
     * ignored. After a vertical edge is placed at (2, 1), slots (1, 1) and (3, 1) are no longer
     * open.
     */
    private boolean isVerticalSlotOpen(final int r, final int c) {
        boolean ok = this.verticalEdges[r][c] == 0;
        if (this.inRange(r - 1, this.verticalEdges.length)) {
            ok = (ok && this.verticalEdges[r - 1][c] == 0);
        }
        if (this.inRange(r + 1, this.verticalEdges.length)) {
            ok = (ok && this.verticalEdges[r + 1][c] == 0);
        }
        if (this.inRange(r, this.horizontalEdges.length) && this.inRange(c, this.horizontalEdges[0].length)) {
            ok = (ok && this.horizontalEdges[r][c] == 0);
        }
        if (this.inRange(r + 1, this.horizontalEdges.length) && this.inRange(c, this.horizontalEdges[0].length)) {
            ok = (ok && this.horizontalEdges[r + 1][c] == 0);
        }
        if (this.inRange(r, this.horizontalEdges.length) && this.inRange(c - 1, this.horizontalEdges[0].length)) {
            ok = (ok && this.horizontalEdges[r][c - 1] == 0);
        }
        if (this.inRange(r + 1, this.horizontalEdges.length) && this.inRange(c - 1, this.horizontalEdges[0].length)) {
            ok = (ok && this.horizontalEdges[r + 1][c - 1] == 0);
        }
        return ok;
    }

    /**
     * The horizontal counterpart: the slot, the slots to its left and right, and the vertical
     * slots above and below its two end corners must all be 0.
     */
    private boolean isHorizontalSlotOpen(final int r, final int c) {
        boolean ok = this.horizontalEdges[r][c] == 0;
        if (this.inRange(c - 1, this.horizontalEdges[0].length)) {
            ok = (ok && this.horizontalEdges[r][c - 1] == 0);
        }
        if (this.inRange(c + 1, this.horizontalEdges[0].length)) {
            ok = (ok && this.horizontalEdges[r][c + 1] == 0);
        }
        if (this.inRange(r, this.verticalEdges.length) && this.inRange(c, this.verticalEdges[0].length)) {
            ok = (ok && this.verticalEdges[r][c] == 0);
        }
        if (this.inRange(r, this.verticalEdges.length) && this.inRange(c + 1, this.verticalEdges[0].length)) {
            ok = (ok && this.verticalEdges[r][c + 1] == 0);
        }
        if (this.inRange(r - 1, this.verticalEdges.length) && this.inRange(c, this.verticalEdges[0].length)) {
            ok = (ok && this.verticalEdges[r - 1][c] == 0);
        }
        if (this.inRange(r - 1, this.verticalEdges.length) && this.inRange(c + 1, this.verticalEdges[0].length)) {
            ok = (ok && this.verticalEdges[r - 1][c + 1] == 0);
        }
        return ok;
    }

    /**
     * Copies bytes from src, starting at pos, into the rows already in dst, in list order. Returns
     * the position after the last byte read.
     */
    private int fillFromBytes(final List dst, final byte[] src, int pos) {
        for (int i = 0; i < dst.size(); ++i) {
            final byte[] row = (byte[]) dst.get(i);
            for (int j = 0; j < row.length; ++j) {
                row[j] = src[pos];
                ++pos;
            }
        }
        return pos;
    }

    /**
     * Writes the value big-endian, so 258 becomes 0, 0, 1, 2.
     */
    private void writeInt(final int value, final byte[] buf, final int offset) {
        buf[offset] = (byte) (value >> 24);
        buf[offset + 1] = (byte) (value >> 16);
        buf[offset + 2] = (byte) (value >> 8);
        buf[offset + 3] = (byte) value;
    }

    /**
     * Masks each byte with 0xFF so negative bytes do not sign-extend, then rebuilds the big-endian
     * value. The bytes 0, 0, 1, 2 read back as 258.
     */
    private int readInt(final byte[] buf, final int offset) {
        final int b3 = buf[offset] & 0xFF;
        final int b4 = (buf[offset + 1] & 0xFF) << 16;
        final int b5 = (buf[offset + 2] & 0xFF) << 8;
        final int b6 = buf[offset + 3] & 0xFF;
        return b3 << 24 | b4 | b5 | b6;
    }

    /**
     * Writes each record in list order and returns the next free position.
     */
    private int writeListBytes(final byte[] buf, final List src, int pos) {
        for (int i = 0; i < src.size(); ++i) {
            final byte[] row = (byte[]) src.get(i);
            for (int j = 0; j < row.length; ++j) {
                buf[pos] = row[j];
                ++pos;
            }
        }
        return pos;
    }

    private int writeBytes(final byte[] dst, final byte[] src, int pos) {
        for (int i = 0; i < src.length; ++i) {
            dst[pos] = src[i];
            ++pos;
        }
        return pos;
    }

    /**
     * Writes the grid row by row. readGrid reads it back in the same order and needs a grid
     * already sized to match.
     */
    private int writeGrid(final byte[] buf, final byte[][] grid, int pos) {
        for (int i = 0; i < grid.length; ++i) {
            for (int j = 0; j < grid[i].length; ++j) {
                buf[pos] = grid[i][j];
                ++pos;
            }
        }
        return pos;
    }

    private int readGrid(final byte[][] grid, final byte[] buf, int pos) {
        for (int i = 0; i < grid.length; ++i) {
            for (int j = 0; j < grid[i].length; ++j) {
                grid[i][j] = buf[pos];
                ++pos;
            }
        }
        return pos;
    }

    /**
     * Chooses a type 3 move. It collects the legal slots of the mover's grid, shuffles them, drops
     * the pruneRatio share, then scores each remaining slot and keeps the best.
     */
    private Edge pickSafestEdge(final byte[][] grid, final boolean horizontal) {
        List candidates = new ArrayList(grid.length / 2 * grid[0].length / 2);
        for (int r = 0; r < grid.length; ++r) {
            for (int c = 0; c < grid[0].length; ++c) {
                if (this.isEdgeLegal(r, c, r, c, r, c, horizontal)) {
                    candidates.add(new Edge(this, r, c, horizontal, 0));
                }
            }
        }
        Collections.shuffle(candidates);
        final int prune = (int) (candidates.size() * this.pruneRatio);
        for (int i = 0; i < prune; ++i) {
            candidates.remove(candidates.size() - 1);
        }
        int bestScore = Integer.MIN_VALUE;
        Edge best = null;
        // Score = slots taken from the opponent minus own slots blocked by this edge
        for (Edge candidate : (List<Edge>) candidates) {
            int row = candidate.row;
            int col = candidate.col;
            int score = 0;
            if (horizontal) {
                Edge probe = new Edge(this, row, col - 1, true, 0);
                // A probe counts only when it is on the board and still playable for the side
                // passed in. The mover's open slots along the same line subtract one each, and the
                // other side's open crossing slots add one each. A horizontal candidate with both
                // line neighbours and all four crossing slots open scores -2 + 4 = 2.
                if (this.inRange(probe.row, this.horizontalEdges.length) && this.inRange(probe.col, this.horizontalEdges[0].length)
                        && this.isEdgeLegal(probe.row, probe.col, true, this.currentPlayer, this.otherPlayer)) {
                    score = -1;
                } else {
                    score = 0;
                }
                probe.set(row, col + 1, true, 0);
                if (this.inRange(probe.row, this.horizontalEdges.length) && this.inRange(probe.col, this.horizontalEdges[0].length)
                        && this.isEdgeLegal(probe.row, probe.col, true, this.currentPlayer, this.otherPlayer)) {
                    --score;
                }
                probe.set(row - 1, col, false, 0);
                if (this.inRange(probe.row, this.verticalEdges.length) && this.inRange(probe.col, this.verticalEdges[0].length)
                        && this.isEdgeLegal(probe.row, probe.col, false, this.otherPlayer, this.currentPlayer)) {
                    ++score;
                }
                probe.set(row, col, false, 0);
                if (this.inRange(probe.row, this.verticalEdges.length) && this.inRange(probe.col, this.verticalEdges[0].length)
                        && this.isEdgeLegal(probe.row, probe.col, false, this.otherPlayer, this.currentPlayer)) {
                    ++score;
                }
                probe.set(row - 1, col + 1, false, 0);
                if (this.inRange(probe.row, this.verticalEdges.length) && this.inRange(probe.col, this.verticalEdges[0].length)
                        && this.isEdgeLegal(probe.row, probe.col, false, this.otherPlayer, this.currentPlayer)) {
                    ++score;
                }
                probe.set(row, col + 1, false, 0);
                if (this.inRange(probe.row, this.verticalEdges.length) && this.inRange(probe.col, this.verticalEdges[0].length)
                        && this.isEdgeLegal(probe.row, probe.col, false, this.otherPlayer, this.currentPlayer)) {
                    ++score;
                }
            } else {
                Edge probe = new Edge(this, row - 1, col, false, 0);
                if (this.inRange(probe.row, this.verticalEdges.length) && this.inRange(probe.col, this.verticalEdges[0].length)
                        && this.isEdgeLegal(probe.row, probe.col, false, this.currentPlayer, this.otherPlayer)) {
                    score = -1;
                }
                probe.set(row + 1, col, false, 0);
                if (this.inRange(probe.row, this.verticalEdges.length) && this.inRange(probe.col, this.verticalEdges[0].length)
                        && this.isEdgeLegal(probe.row, probe.col, false, this.currentPlayer, this.otherPlayer)) {
                    --score;
                }
                probe.set(row, col - 1, true, 0);
                if (this.inRange(probe.row, this.horizontalEdges.length) && this.inRange(probe.col, this.horizontalEdges[0].length)
                        && this.isEdgeLegal(probe.row, probe.col, true, this.otherPlayer, this.currentPlayer)) {
                    ++score;
                }
                probe.set(row, col, true, 0);
                if (this.inRange(probe.row, this.horizontalEdges.length) && this.inRange(probe.col, this.horizontalEdges[0].length)
                        && this.isEdgeLegal(probe.row, probe.col, true, this.otherPlayer, this.currentPlayer)) {
                    ++score;
                }
                probe.set(row + 1, col - 1, true, 0);
                if (this.inRange(probe.row, this.horizontalEdges.length) && this.inRange(probe.col, this.horizontalEdges[0].length)
                        && this.isEdgeLegal(probe.row, probe.col, true, this.otherPlayer, this.currentPlayer)) {
                    ++score;
                }
                probe.set(row + 1, col, true, 0);
                if (this.inRange(probe.row, this.horizontalEdges.length) && this.inRange(probe.col, this.horizontalEdges[0].length)
                        && this.isEdgeLegal(probe.row, probe.col, true, this.otherPlayer, this.currentPlayer)) {
                    ++score;
                }
            }
            // On a tie the earlier candidate is kept, so among equal scores the first in the
            // shuffled order wins. The result is null only when no candidate remained.
            if (score <= bestScore) {
                candidate = best;
                score = bestScore;
            }
            best = candidate;
            bestScore = score;
        }
        return best;
    }

    /**
     * Derives boardRows and boardCols from the requested size through toBoardCoords.
     */
    private void setDimensions(final int a, final int b) {
        final int[] coords = this.toBoardCoords(a, b);
        this.boardRows = coords[0];
        this.boardCols = coords[1];
    }

    /**
     * Reads the fixed header: byte 0 is the type, 1 and 2 the rows and columns, 3 and 4 the player
     * codes, and 5 the start flag. Bytes 7 to 10 hold the game count, 11 to 14 and 15 to 18 the
     * two scores, 19 to 22 the name length, and the name starts at byte 23. Returns 23 plus the
     * name length, which is where grid data starts.
     */
    private int readHeader(final byte[] data, final String expectedName, final boolean reversed) {
        // The type is taken from data only when gameType is negative; otherwise the caller's type
        // stands.
        if (this.gameType < 0) {
            this.gameType = data[0];
        }
        this.boardRows = data[1];
        this.boardCols = data[2];
        this.gameCount = this.readInt(data, 7);
        this.firstPlayer = data[3];
        this.secondPlayer = data[4];
        this.startsWithFirst = (data[5] == 1);
        this.storedScoreOne = this.readInt(data, 11);
        this.storedScoreTwo = this.readInt(data, 15);
        // A reversed read sets up the next game of the match: the count goes up by one and the
        // other side starts.
        if (reversed) {
            ++this.gameCount;
            this.startsWithFirst = !this.startsWithFirst;
        }
        final int nameLen = this.readInt(data, 19);
        try {
            this.storedName = new String(data, 23, nameLen, "UTF-8");
            this.storedNameBytes = this.storedName.getBytes("UTF-8");
        } catch (final UnsupportedEncodingException ex) {
        }
        // The stored scores and player codes belong to the named player. When that is not the
        // local player, both are swapped, so scoreOne and currentPlayer always refer to the local
        // side after this.
        if (this.storedName.equals(expectedName)) {
            this.currentPlayer = this.firstPlayer;
            this.otherPlayer = this.secondPlayer;
            this.scoreOne = this.storedScoreOne;
            this.scoreTwo = this.storedScoreTwo;
            this.firstToMove = this.startsWithFirst;
        } else {
            this.otherPlayer = this.firstPlayer;
            this.currentPlayer = this.secondPlayer;
            this.scoreTwo = this.storedScoreOne;
            this.scoreOne = this.storedScoreTwo;
            this.firstToMove = !this.startsWithFirst;
        }
        return nameLen + 23;
    }

    /**
     * Reads result byte 6 and the scores into both viewpoints, then the four grids in the order
     * serialize writes them, then the move list. The grids must already be allocated with the
     * saved sizes.
     */
    private void readState(final byte[] data, int pos, final String expectedName) {
        this.storedResult = data[6];
        if (this.storedName.equals(expectedName)) {
            this.resultOne = this.storedResult;
            this.resultTwo = this.mapPlayerCode(this.resultOne);
        } else {
            this.resultTwo = this.storedResult;
            this.resultOne = this.mapPlayerCode(this.resultTwo);
        }
        this.storedScoreOne = this.readInt(data, 11);
        this.storedScoreTwo = this.readInt(data, 15);
        if (this.storedName.equals(expectedName)) {
            this.scoreOne = this.storedScoreOne;
            this.scoreTwo = this.storedScoreTwo;
        } else {
            this.scoreTwo = this.storedScoreOne;
            this.scoreOne = this.storedScoreTwo;
        }
        // pos starts at headerSize, just after the stored name.
        pos = this.readGrid(this.boxGrid, data, pos);
        pos = this.readGrid(this.cornerGrid, data, pos);
        pos = this.readGrid(this.horizontalEdges, data, pos);
        pos = this.readGrid(this.verticalEdges, data, pos);
        // Caps the count at the whole 3-byte records left after the count field. With 10 bytes
        // remaining, at most 3 moves are read even if the field says more.
        final int moveCount = Math.min(this.readInt(data, pos), (data.length - pos - 4) / 3);
        pos += 4;
        for (int i = 0; i < moveCount; ++i) {
            this.savedMoves.add(new byte[3]);
        }
        this.fillFromBytes(this.savedMoves, data, pos);
    }

    private void fillGrid(final byte[][] grid, final byte val) {
        for (int r = 0; r < grid.length; ++r) {
            for (int c = 0; c < grid[r].length; ++c) {
                grid[r][c] = val;
            }
        }
    }

    /**
     * Ignores coordinates outside the grid, so callers can pass all eight neighbours of a cell.
     */
    private void setCellIfInside(final byte[][] grid, final int row, final int col, final byte val) {
        if (row >= 0 && row < grid.length && col >= 0 && col < grid[row].length) {
            grid[row][col] = val;
        }
    }

    /**
     * Skips the first and last vertical columns and the first and last horizontal rows. On a 3 by
     * 3 board, vertical columns 1 and 2 and horizontal rows 1 and 2 receive val.
     */
    private void fillInteriorEdges(final byte val) {
        for (int r = 0; r < this.verticalEdges.length; ++r) {
            for (int c = 1; c < this.verticalEdges[r].length - 1; ++c) {
                this.verticalEdges[r][c] = val;
            }
        }
        for (int r = 1; r < this.horizontalEdges.length - 1; ++r) {
            for (int c = 0; c < this.horizontalEdges[r].length; ++c) {
                this.horizontalEdges[r][c] = val;
            }
        }
    }

    /**
     * For each cell of grid that equals match, tries both orientations at each in-range position
     * among the eight around it. It adds whatever isEdgeLegal accepts and addLegalEdge has not
     * already added.
     */
    private void collectEdgesAround(final List result, final byte[][] grid, final byte match) {
        for (int r = 0; r < grid.length; ++r) {
            for (int c = 0; c < grid[r].length; ++c) {
                if (grid[r][c] == match) {
                    final int upRow = r - 1;
                    final int downRow = r + 1;
                    final int leftCol = c - 1;
                    final int rightCol = c + 1;
                    if (upRow >= 0) {
                        this.addLegalEdge(result, upRow, c, true);
                        this.addLegalEdge(result, upRow, c, false);
                        if (leftCol >= 0) {
                            this.addLegalEdge(result, upRow, leftCol, true);
                            this.addLegalEdge(result, upRow, leftCol, false);
                        }
                        if (rightCol < grid[r].length) {
                            this.addLegalEdge(result, upRow, rightCol, true);
                            this.addLegalEdge(result, upRow, rightCol, false);
                        }
                    }
                    if (leftCol >= 0) {
                        this.addLegalEdge(result, r, leftCol, true);
                        this.addLegalEdge(result, r, leftCol, false);
                    }
                    if (rightCol < grid[r].length) {
                        this.addLegalEdge(result, r, rightCol, true);
                        this.addLegalEdge(result, r, rightCol, false);
                    }
                    if (downRow < grid.length) {
                        this.addLegalEdge(result, downRow, c, true);
                        this.addLegalEdge(result, downRow, c, false);
                        if (leftCol >= 0) {
                            this.addLegalEdge(result, downRow, leftCol, true);
                            this.addLegalEdge(result, downRow, leftCol, false);
                        }
                        if (rightCol < grid[r].length) {
                            this.addLegalEdge(result, downRow, rightCol, true);
                            this.addLegalEdge(result, downRow, rightCol, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds legal cells, scanning back from the bottom-right to margin rows and columns before the
     * first occupied row and column. With the first occupied row at 3, the first occupied column
     * at 1 and a margin of 2, rows 1 to the last and columns 0 to the last are scanned. On an
     * empty grid the scan starts margin rows and columns before the far edge.
     */
    private void collectTrailingEdges(final List outList, final byte[][] grid, final int margin) {
        final int firstRow = this.firstNonEmptyRow(grid);
        final int firstCol = this.firstNonEmptyColumn(grid);
        final int startR = Math.max(0, firstRow - margin);
        final int startC = Math.max(0, firstCol - margin);
        for (int r = grid.length - 1; r >= startR; --r) {
            for (int c = grid[r].length - 1; c >= startC; --c) {
                this.addLegalEdge(outList, r, c, false);
            }
        }
    }

    /**
     * Adds every slot of grid that isEdgeLegal accepts for currentPlayer, in row-major order.
     */
    private void collectLegalEdges(final List outList, final byte[][] grid, final boolean horizontal) {
        for (int r = 0; r < grid.length; ++r) {
            for (int c = 0; c < grid[r].length; ++c) {
                if (this.isEdgeLegal(r, c, r, c, r, c, horizontal)) {
                    outList.add(new Edge(this, r, c, horizontal, 0));
                }
            }
        }
    }

    /**
     * Type 7 test for a horizontal move: the slot is empty, one end corner belongs to player and
     * the other holds 3. With [2][3] = 1 and [2][4] = 3, slot (2, 3) is a move for player 1 but
     * not for player 2.
     */
    private boolean matchesEdgePattern(final int r, final int c, final byte player) {
        return this.horizontalEdges[r][c] == 0
                && ((this.cornerGrid[r][c] == player && this.cornerGrid[r][c + 1] == 3)
                || (this.cornerGrid[r][c] == 3 && this.cornerGrid[r][c + 1] == player));
    }

    /**
     * The short overloads fill in the current players and turn off the touch fallback; all of them
     * end in the ten-argument version.
     */
    private boolean isEdgeLegal(int boxRow, int boxCol, int hRow, int hCol, int vRow, int vCol, boolean horizontal) {
        return this.isEdgeLegal(boxRow, boxCol, hRow, hCol, vRow, vCol, horizontal, false, this.currentPlayer, this.otherPlayer);
    }

    private boolean isEdgeLegal(int boxRow, int boxCol, int hRow, int hCol, int vRow, int vCol, boolean horizontal,
                                byte own, byte risk) {
        return this.isEdgeLegal(boxRow, boxCol, hRow, hCol, vRow, vCol, horizontal, false, own, risk);
    }

    private boolean isEdgeLegal(int boxRow, int boxCol, int hRow, int hCol, int vRow, int vCol, boolean horizontal,
                                boolean fromTouch) {
        return this.isEdgeLegal(boxRow, boxCol, hRow, hCol, vRow, vCol, horizontal, fromTouch, this.currentPlayer, this.otherPlayer);
    }

    /**
     * The central legality test. boxRow/boxCol are used by cell-based types, hRow/hCol by
     * horizontal slots and vRow/vCol by vertical ones; own and risk are the moving side and its
     * opponent. Type 1 also records the accepted orientation in lastMoveHorizontal, so the check
     * must run right before a touch move is applied.
     */
    private boolean isEdgeLegal(int boxRow, int boxCol, int hRow, int hCol, int vRow, int vCol, boolean horizontal,
                                boolean fromTouch, byte own, byte risk) {
        boolean legal = true;
        switch (this.gameType) {
            case 1:
                // A touch may fall back to the other orientation
                if (horizontal) {
                    // Only touch input tries the other orientation. Moves coming from candidate
                    // lists keep the orientation they were listed with.
                    if (this.isSafeHorizontal(hRow, hCol, own, risk)) {
                        this.lastMoveHorizontal = true;
                        break;
                    }
                    if (fromTouch && this.isSafeVertical(vRow, vCol, own, risk)) {
                        this.lastMoveHorizontal = false;
                        break;
                    }
                } else {
                    if (this.isSafeVertical(vRow, vCol, own, risk)) {
                        this.lastMoveHorizontal = false;
                        break;
                    }
                    if (fromTouch && this.isSafeHorizontal(hRow, hCol, own, risk)) {
                        this.lastMoveHorizontal = true;
                        break;
                    }
                }
                legal = false;
                break;
            case 2: {
                int lastRow = this.boxGrid.length - 1;
                int lastCol = this.boxGrid[lastRow].length - 1;
                // The top-left cell may only be taken once the last cell is filled
                if (this.boxGrid[lastRow][lastCol] == 0 && boxRow == 0 && boxCol == 0) {
                    legal = false;
                    break;
                }
                // Any occupied cell is refused as well.
                if (this.boxGrid[boxRow][boxCol] != 0) {
                    legal = false;
                }
                break;
            }
            case 3:
                // Type 3 picks the grid by the mover's code, not by the horizontal flag. Player 1
                // always checks a vertical slot and player 2 a horizontal one.
                legal = own == 1 ? this.isVerticalSlotOpen(vRow, vCol) : this.isHorizontalSlotOpen(hRow, hCol);
                break;
            case 4:
                if (horizontal) {
                    if (this.horizontalEdges[hRow][hCol] != 0) {
                        legal = false;
                    }
                    break;
                }
                if (this.verticalEdges[vRow][vCol] != 0) {
                    legal = false;
                }
                break;
            case 5:
            case 8:
                if (this.boxGrid[boxRow][boxCol] != 0) {
                    legal = false;
                }
                break;
            case 6:
                if (this.boxGrid[boxRow][boxCol] != 0) {
                    legal = false;
                }
                break;
            case 7:
                // Type 7 needs an empty slot that leads from an own corner to a corner holding 3.
                legal = horizontal ? this.matchesEdgePattern(hRow, hCol, own) : this.matchesVerticalPattern(vRow, vCol, own);
                break;
            // Unknown types allow no move.
            default:
                legal = false;
                break;
        }
        return legal;
    }

    private boolean isEdgeLegal(int row, int col, boolean horizontal) {
        return this.isEdgeLegal(row, col, row, col, row, col, horizontal, false, this.currentPlayer, this.otherPlayer);
    }

    private boolean isEdgeLegal(int row, int col, boolean horizontal, byte own, byte risk) {
        return this.isEdgeLegal(row, col, row, col, row, col, horizontal, false, own, risk);
    }

    /**
     * A linear scan by row, column and orientation; the Edge depth is ignored.
     */
    private boolean containsEdge(final List list, final int row, final int col, final boolean horizontal) {
        for (final Edge e : (List<Edge>) list) {
            if (e.row == row && e.col == col && e.horizontal == horizontal) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesVerticalPattern(final int r, final int c, final byte player) {
        return this.verticalEdges[r][c] == 0
                && ((this.cornerGrid[r][c] == player && this.cornerGrid[r + 1][c] == 3)
                || (this.cornerGrid[r][c] == 3 && this.cornerGrid[r + 1][c] == player));
    }

    public byte getThresholdA() {
        return this.thresholdA;
    }

    public byte getThresholdB() {
        return this.thresholdB;
    }

    public boolean isFirstToMove() {
        return this.firstToMove;
    }

    public boolean isCurrentPlayerFirst() {
        return this.currentPlayer == 1;
    }

    public int getGameType() {
        return this.gameType;
    }

    public int getDifficulty() {
        return this.difficulty;
    }

    /**
     * True when the board has the size toBoardCoords gives for this type's default row and column
     * counts.
     */
    public boolean hasDefaultSize() {
        int[] coords = this.toBoardCoords(this.getRowCount(), this.getColCount());
        return this.boardRows == coords[0] && this.boardCols == coords[1];
    }

    /**
     * alternate selects altMaxLength; otherwise maxLength is returned.
     */
    public int getLimit(boolean alternate) {
        return alternate ? this.altMaxLength : this.maxLength;
    }

    /** Minimax step for the player to move; self is the mover, opponent the other player. */
    public SearchResult searchOwnMove(int depth, int maxDepth, byte self, byte opponent) {
        // Results are codes from this side's view: 1 win, 2 loss, 3 draw, and 0 undecided at the
        // depth limit. depth counts down from maxDepth, so a larger depth on a result means it was
        // reached in fewer plies. Only the top call, where depth == maxDepth, sets chosenEdge.
        List moves = this.buildCandidateMoves(depth == maxDepth);
        boolean foundDraw = false;
        boolean foundOpen = false;
        boolean foundWin = false;
        boolean allMovesLose = true;
        Edge bestWin = null;
        Edge bestDraw = null;
        Edge bestOpen = null;
        SearchResult result;
        for (Edge move : (List<Edge>) moves) {
            this.applyMove(move.row, move.col, move.row, move.col, move.row, move.col, move.horizontal);
            int outcome = this.evaluateMoveOutcome();
            // An immediate win ends the search at once, after the trial move is undone.
            if (outcome == 1) {
                this.restoreState();
                if (depth == maxDepth) {
                    this.chosenEdge = move;
                }
                return new SearchResult(this, 1, depth);
            }
            // For a draw on the spot, the draw with the smallest depth, the one reached latest, is
            // kept.
            if (outcome == 3) {
                foundDraw = true;
                allMovesLose = false;
                this.restoreState();
                move.depth = depth;
                if (bestDraw == null || move.depth < bestDraw.depth) {
                    bestDraw = move;
                }
            } else if (outcome == 0) {
                // Read before the reply search, because the reply's own moves change hasOpenCells.
                boolean extraTurn = this.hasOpenCells;
                if (depth > 0) {
                    SearchResult reply;
                    if (!extraTurn) {
                        // A normal reply swaps the sides for the opponent's search and swaps them
                        // back before restoreState, which picks the grid by currentPlayer for type
                        // 3. A type 4 extra move keeps the same side and the same depth.
                        this.currentPlayer = opponent;
                        this.otherPlayer = self;
                        reply = this.searchOpponentMove(depth - 1, maxDepth, opponent, self);
                        this.currentPlayer = self;
                        this.otherPlayer = opponent;
                    } else {
                        reply = this.searchOwnMove(depth, maxDepth, self, opponent);
                    }
                    this.restoreState();
                    move.depth = reply.depth;
                    // Among winning moves, the one with the largest depth, the quickest win, is
                    // kept.
                    if (reply.outcome == 1) {
                        if (bestWin == null || move.depth > bestWin.depth) {
                            bestWin = move;
                        }
                        foundWin = true;
                        // Setting move to bestOpen makes the later bestOpen = move leave bestOpen
                        // unchanged for replies that are not undecided.
                        move = bestOpen;
                    } else if (reply.outcome == 3) {
                        if (bestDraw == null || move.depth < bestDraw.depth) {
                            bestDraw = move;
                        }
                        foundDraw = true;
                        move = bestOpen;
                    } else if (reply.outcome == 0) {
                        foundOpen = true;
                        // A later undecided move replaces the kept one only if its depth is
                        // strictly smaller.
                        if (bestOpen != null && move.depth >= bestOpen.depth) {
                            move = bestOpen;
                        }
                    } else {
                        move = bestOpen;
                    }
                } else {
                    this.restoreState();
                    move.depth = depth;
                    foundOpen = true;
                    if (bestOpen != null && move.depth >= bestOpen.depth) {
                        move = bestOpen;
                    }
                }
                bestOpen = move;
                allMovesLose = false;
            } else {
                move.depth = depth;
                this.restoreState();
            }
        }
        // The choice goes in this order: every move loses at once, then any win, then a draw, then
        // an undecided move. When every trial move lost immediately, the first listed move is
        // chosen.
        if (allMovesLose) {
            if (depth == maxDepth) {
                this.chosenEdge = (Edge) moves.get(0);
            }
            result = new SearchResult(this, 2, depth);
        } else if (foundWin) {
            if (depth == maxDepth) {
                this.chosenEdge = bestWin;
            }
            result = new SearchResult(this, 1, bestWin.depth);
        } else if (foundDraw) {
            if (depth == maxDepth) {
                this.chosenEdge = bestDraw;
            }
            result = new SearchResult(this, 3, bestDraw.depth);
        } else if (foundOpen) {
            if (depth == maxDepth) {
                this.chosenEdge = bestOpen;
            }
            result = new SearchResult(this, 0, bestOpen.depth);
        } else {
            // Reached when every move leads to a loss after the replies. The move with the
            // smallest depth, the slowest loss, is chosen.
            Edge best = (Edge) moves.get(0);
            for (Edge candidate : (List<Edge>) moves) {
                if (candidate.depth < best.depth) {
                    best = candidate;
                }
            }
            if (depth == maxDepth) {
                this.chosenEdge = best;
            }
            result = new SearchResult(this, 2, best.depth);
        }
        return result;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * Sizes the board from the requested dimensions and starts a fresh match. startNewGame must
     * have set gameType and name first, because initBoard reads nameBytes.
     */
    public void startGame(int rows, int cols) {
        this.setDimensions(rows, cols);
        this.initBoard(false);
    }

    /**
     * Runs two worker threads per call over copies of the edge grids, in which every slot legal
     * for own is marked with own. The work is split over corner columns for player 1 and over
     * corner rows otherwise.
     */
    public void startPathSearch(PathGroup firstHalf, PathGroup secondHalf, MoveScanThread firstWorker,
                                MoveScanThread secondWorker, byte own, byte risk) {
        byte[][] hGrid = copyGrid(this.horizontalEdges);
        byte[][] vGrid = copyGrid(this.verticalEdges);
        this.markLegalEdges(hGrid, true, own, risk);
        this.markLegalEdges(vGrid, false, own, risk);
        int length;
        if (own == 1) {
            length = this.cornerGrid[0].length;
        } else {
            length = this.cornerGrid.length;
        }
        // For 9 corner columns, half is 4: the first worker gets the range 0 to 4 and the second
        // the range 4 to 9.
        int half = length / 2;
        firstWorker.configure(firstHalf, own, hGrid, vGrid, 0, half);
        firstWorker.start();
        secondWorker.configure(secondHalf, own, hGrid, vGrid, half, length);
        secondWorker.start();
    }

    /**
     * Picks and applies the computer's move for currentPlayer. Each type sets chosenEdge in its
     * own way, and the move is applied at the end only if the signal was not cancelled. Type 1
     * returns without applying anything when it is cancelled during the path search.
     */
    public void chooseMove(CancelSignal signal) {
        // The turn is marked as started before the search. This changes how evaluateMoveOutcome
        // scores finished boards in types 3, 6 and 7, and it lets type 4 stage box counts.
        this.turnStarted = true;
        switch (this.gameType) {
            case 1: {
                int level;
                // Difficulty 0 gives level 2 and anything else level 3. Both levels look for a
                // counter move; level 3 also sorts the opponent's paths first.
                if (this.difficulty == 0) {
                    level = 2;
                } else {
                    level = 3;
                }
                // Opening move: prefer an edge with free room on both sides
                if (this.countEdgesOf(this.currentPlayer) == 0) {
                    List candidates = new ArrayList(this.verticalEdges.length * this.verticalEdges[0].length);
                    if (this.currentPlayer == 1) {
                        this.collectLegalEdges(candidates, this.verticalEdges, false);
                    } else {
                        this.collectLegalEdges(candidates, this.horizontalEdges, true);
                    }
                    Collections.shuffle(candidates);
                    Iterator iterator = candidates.iterator();
                    boolean found;
                    while (true) {
                        if (!iterator.hasNext()) {
                            found = false;
                            break;
                        }
                        Edge edge = (Edge) iterator.next();
                        int beforeRow;
                        int beforeCol;
                        int afterRow;
                        int afterCol;
                        byte[][] grid;
                        if (edge.horizontal) {
                            grid = this.horizontalEdges;
                            beforeRow = edge.row;
                            // Checks the slots two steps away along the line, since one move fills
                            // two slots. A side counts as free when that slot is off the board or
                            // legal itself.
                            beforeCol = edge.col - 2;
                            afterRow = edge.row;
                            afterCol = edge.col + 2;
                        } else {
                            grid = this.verticalEdges;
                            beforeRow = edge.row - 2;
                            beforeCol = edge.col;
                            afterRow = edge.row + 2;
                            afterCol = edge.col;
                        }
                        boolean beforeFree = !(beforeRow >= 0 && beforeRow < grid.length && beforeCol >= 0 && beforeCol < grid[0].length)
                                || this.isEdgeLegal(beforeRow, beforeCol, edge.horizontal);
                        boolean afterFree = !(afterRow >= 0 && afterRow < grid.length && afterCol >= 0 && afterCol < grid[0].length)
                                || this.isEdgeLegal(afterRow, afterCol, edge.horizontal);
                        if (beforeFree && afterFree) {
                            this.chosenEdge = edge;
                            found = true;
                            break;
                        }
                    }
                    // Without such an edge, the path search below runs instead.
                    if (found) {
                        break;
                    }
                }
                // The own and opponent searches run at the same time, each split over two threads,
                // and all four threads share the cancel signal.
                MoveScanThread ownFirst = new MoveScanThread(this, signal);
                MoveScanThread ownSecond = new MoveScanThread(this, signal);
                MoveScanThread oppFirst = new MoveScanThread(this, signal);
                MoveScanThread oppSecond = new MoveScanThread(this, signal);
                PathGroup ownPaths = new PathGroup(this);
                PathGroup ownPathsSecond = new PathGroup(this);
                this.startPathSearch(ownPaths, ownPathsSecond, ownFirst, ownSecond, this.currentPlayer, this.otherPlayer);
                PathGroup oppPaths = new PathGroup(this);
                PathGroup oppPathsSecond = new PathGroup(this);
                this.startPathSearch(oppPaths, oppPathsSecond, oppFirst, oppSecond, this.otherPlayer, this.currentPlayer);
                // All four threads are joined before the halves are merged, so every group is
                // complete before it is read.
                try {
                    ownFirst.join();
                    ownSecond.join();
                    ownPaths.merge(ownPathsSecond);
                    oppFirst.join();
                    oppSecond.join();
                    oppPaths.merge(oppPathsSecond);
                } catch (InterruptedException ex) {
                }
                if (!signal.isCancelled()) {
                    // Tries, in order: a short path of our own, then the opponent's short path
                    // after advanceAll, then a counter move from the sorted paths, and finally a
                    // start cell from our own paths.
                    ownPaths.pruneBlocked();
                    Edge winning = ownPaths.findShortPath();
                    if (winning != null) {
                        this.chosenEdge = winning;
                        break;
                    }
                    oppPaths.pruneBlocked();
                    oppPaths.advanceAll();
                    Edge blocking = oppPaths.findShortPath();
                    if (blocking != null) {
                        this.chosenEdge = blocking;
                        break;
                    }
                    if (!signal.isCancelled()) {
                        ownPaths.sortPaths();
                        if (level > 2) {
                            oppPaths.sortPaths();
                        }
                        if (level > 1) {
                            Edge counter = oppPaths.findBestCell(level, ownPaths);
                            if (counter != null) {
                                this.chosenEdge = counter;
                                break;
                            }
                        }
                        this.chosenEdge = ownPaths.pickStartCell();
                        break;
                    }
                }
                return;
            }
            case 2: {
                int depth;
                // Type 2 searches 3 plies at difficulty 0 and 4 otherwise; searchOwnMove sets
                // chosenEdge.
                if (this.difficulty == 0) {
                    depth = 3;
                } else {
                    depth = 4;
                }
                this.searchOwnMove(depth, depth, this.currentPlayer, this.otherPlayer);
                break;
            }
            case 3: {
                if (this.difficulty == 0) {
                    // Difficulty 0 discards 60 percent of the shuffled candidates before scoring.
                    this.pruneRatio = 0.6F;
                } else {
                    this.pruneRatio = 0.0F;
                }
                Edge edge;
                if (this.currentPlayer == 1) {
                    edge = this.pickSafestEdge(this.verticalEdges, false);
                } else {
                    edge = this.pickSafestEdge(this.horizontalEdges, true);
                }
                // When no slot is legal, chosenEdge keeps its previous value.
                if (edge != null) {
                    this.chosenEdge = edge;
                }
                break;
            }
            case 7: {
                // The slot total is horizontal rows times vertical columns minus 2. For 7 box rows
                // and columns that is 8 * 8 - 2 = 62.
                int total = this.horizontalEdges.length * this.verticalEdges[0].length - 2;
                int own = this.countEdgesOf(this.currentPlayer);
                int depth;
                // Before the mover has any edge, on a board with at least 28 slots, the depth is
                // half the total at either difficulty, so 31 for 62. Later it is the total minus
                // countEdgesOf for both sides, halved at difficulty 0. The depth never drops below
                // 1.
                if (own == 0 && total >= 28) {
                    if (this.difficulty == 0) {
                        depth = (int) (total * 0.5);
                    } else {
                        depth = (int) (total * 0.5);
                    }
                } else {
                    depth = total - (own + this.countEdgesOf(this.otherPlayer));
                    if (this.difficulty == 0) {
                        depth = (int) (depth * 0.5);
                    }
                }
                int searchDepth = Math.max(depth, 1);
                this.searchOwnMove(searchDepth, searchDepth, this.currentPlayer, this.otherPlayer);
                break;
            }
            case 8: {
                int depth;
                if (this.difficulty == 0) {
                    depth = 5;
                    // At difficulty 0, while at least 8 cells are free, the first cell of the
                    // shuffled list is played without a search.
                    List moves = this.buildCandidateMoves(true);
                    if (moves.size() >= 8) {
                        this.chosenEdge = (Edge) moves.get(0);
                        break;
                    }
                } else {
                    depth = 10;
                    // At higher difficulty, while (0,0), (0,2), (2,0), (2,2) and (1,1) are all
                    // free, one of them is picked at random.
                    if (this.isEdgeLegal(0, 0, false) && this.isEdgeLegal(0, 2, false) && this.isEdgeLegal(2, 0, false)
                            && this.isEdgeLegal(2, 2, false) && this.isEdgeLegal(1, 1, false)) {
                        List openings = new ArrayList(5);
                        openings.add(new Edge(this, 0, 0, false, 0));
                        openings.add(new Edge(this, 0, 2, false, 0));
                        openings.add(new Edge(this, 2, 0, false, 0));
                        openings.add(new Edge(this, 2, 2, false, 0));
                        openings.add(new Edge(this, 1, 1, false, 0));
                        Collections.shuffle(openings);
                        this.chosenEdge = (Edge) openings.get(0);
                        break;
                    }
                }
                this.searchOwnMove(depth, depth, this.currentPlayer, this.otherPlayer);
                break;
            }
            default: {
                // Types 4, 5 and 6 use a fixed three-ply search.
                this.searchOwnMove(3, 3, this.currentPlayer, this.otherPlayer);
                break;
            }
        }
        // chosenEdge must be set by now. The move is applied with the same coordinates for every
        // slot pair.
        if (!signal.isCancelled()) {
            Edge edge = this.chosenEdge;
            this.applyMove(edge.row, edge.col, edge.row, edge.col, edge.row, edge.col, edge.horizontal);
        }
    }

    /**
     * Replaces the grid contents with a saved image of the current game. The grids and headerSize
     * must already match the image, as set up by startNewGame or startGame.
     */
    public void loadState(byte[] data) {
        this.boardReady = true;
        this.turnStarted = false;
        this.hasOpenCells = false;
        this.savedMoves.clear();
        this.movesMade.clear();
        this.readState(data, this.headerSize, this.name);
    }

    /**
     * Writes own into every slot of grid that is legal for own, skipping the outer rows of a
     * horizontal grid and the outer columns of a vertical one. startPathSearch passes copies, so
     * the live grids stay unchanged.
     */
    public void markLegalEdges(byte[][] grid, boolean horizontal, byte own, byte risk) {
        int colMargin;
        int rowMargin;
        if (horizontal) {
            colMargin = 0;
            rowMargin = 1;
        } else {
            colMargin = 1;
            rowMargin = 0;
        }
        // For a horizontal grid of 6 rows, rows 1 to 4 are marked.
        for (int r = rowMargin; r < grid.length - rowMargin; ++r) {
            for (int c = colMargin; c < grid[r].length - colMargin; ++c) {
                if (this.isEdgeLegal(r, c, r, c, r, c, horizontal, own, risk)) {
                    grid[r][c] = own;
                }
            }
        }
    }

    public boolean hasBoard() {
        return this.boxGrid != null;
    }

    /**
     * Maps a screen position to an edge or cell, applies it for the current side and returns
     * whether a move was made. The view is width by height with margin removed on each side,
     * divided evenly among the boxGrid columns and rows.
     */
    public boolean tryPlayAt(float x, float y, int width, int height, float margin) {
        boolean handled;
        if (!this.boardReady) {
            handled = false;
        } else {
            // A finished tentative move of this turn is undone first, so a new tap replaces it
            // instead of adding a second move. A pending type 4 extra move is kept.
            if (this.turnStarted && !this.hasOpenCells) {
                this.rollbackTurn();
            }
            if (!(x < 0.0F) && !(y < 0.0F) && !(x >= width) && !(y >= height)) {
                // For width 340 and margin 20 the inner width is 300. With 5 columns, x = 155
                // gives px = 135 and colPos = 135 / 300 * 5 = 2.25, so col is 2 and nearestCol is
                // 2.
                float doubleMargin = 2.0F * margin;
                int innerWidth = (int) (width - doubleMargin);
                int innerHeight = (int) (height - doubleMargin);
                float px = x - margin;
                float py = y - margin;
                if (px < 0.0F) {
                    px = 0.0F;
                }
                if (py < 0.0F) {
                    py = 0.0F;
                }
                float clampedY = py >= innerHeight ? innerHeight - 1 : py;
                float colPos = (px >= innerWidth ? innerWidth - 1 : px) / innerWidth * this.boxGrid[0].length;
                float rowPos = clampedY / innerHeight * this.boxGrid.length;
                int col = (int) colPos;
                int row = (int) rowPos;
                // Rounding to the nearest line picks the edge closest to the tap. rowPos 2.1 gives
                // row 2 and nearestRow 2, the cell's top line, while 2.9 gives nearestRow 3, its
                // bottom line.
                int nearestRow = (int) (rowPos + 0.5);
                int nearestCol = (int) (colPos + 0.5);
                float fracRow = rowPos - row;
                float fracCol = colPos - col;
                // Split the cell along its diagonals: top and bottom triangles pick a horizontal edge
                boolean horizontal;
                // With fracRow 0.1 and fracCol 0.5, both 0.1 < 0.5 and 0.1 < 0.5 hold, so the tap
                // falls in the top triangle and horizontal is chosen. fracRow 0.4 with fracCol 0.1
                // falls in the left triangle and gives a vertical edge.
                if (fracRow < fracCol && fracRow < -fracCol + 1.0F || fracRow > fracCol && fracRow > -fracCol + 1.0F) {
                    horizontal = true;
                } else {
                    horizontal = false;
                }
                // The legality check runs with fromTouch set, right before applyMove, which for
                // type 1 relies on the orientation the check records.
                if (this.isEdgeLegal(row, col, nearestRow, col, row, nearestCol, horizontal, true)) {
                    this.turnStarted = true;
                    this.applyMove(row, col, nearestRow, col, row, nearestCol, horizontal, true);
                    handled = true;
                } else {
                    handled = false;
                }
            } else {
                handled = false;
            }
        }
        return handled;
    }

    /**
     * Prepares the board for a game of the given type and returns true when neither state nor
     * header was supplied, leaving the caller to start a fresh game with startGame. With state,
     * the full saved image is restored. With only a header, the next game of the saved match is
     * set up on an empty board.
     */
    public boolean startNewGame(int type, byte[] state, byte[] header, String playerName) {
        boolean needsNewGame = false;
        this.savedMoves.clear();
        this.movesMade.clear();
        this.gameType = (byte) type;
        this.setVariantThresholds();
        this.turnStarted = false;
        this.hasOpenCells = false;
        this.gameCount = 0;
        this.scoreOne = 0;
        this.scoreTwo = 0;
        this.storedResult = 0;
        this.resultOne = 0;
        this.resultTwo = 0;
        this.lineRow = -1;
        this.lineCol = -1;
        this.hintRow = -1;
        this.hintCol = -1;
        this.name = playerName;
        try {
            this.nameBytes = this.name.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
        }
        if (state == null) {
            this.applyVariantSettings();
            if (header != null) {
                // applyVariantSettings runs first, readHeader then supplies the saved size and
                // sides, and initBoard(true) keeps them.
                this.headerSize = this.readHeader(header, this.name, true);
                this.initBoard(true);
            } else {
                // Without saved data no board exists yet, so tryPlayAt ignores input until
                // startGame runs.
                this.boardReady = false;
                needsNewGame = true;
            }
        } else {
            this.boardReady = true;
            // The header gives the sizes needed to allocate the grids before readState fills them
            // from the same image.
            this.headerSize = this.readHeader(state, this.name, false);
            this.applyVariantSettings();
            this.allocateGrids(this.boardRows, this.boardCols);
            this.fillGrid(this.scratchGrid, (byte) 0);
            this.initScratchGrid();
            this.readState(state, this.headerSize, this.name);
        }
        return needsNewGame;
    }

    /** Minimax step for the opponent's reply; self is the mover, opponent the other player. */
    public SearchResult searchOpponentMove(int depth, int maxDepth, byte self, byte opponent) {
        // Mirrors searchOwnMove for the reply. Outcomes stay in the view of the side that called
        // searchOwnMove, and this side prefers a loss for that caller, then a draw, then an
        // undecided result. It never sets chosenEdge.
        List moves = this.buildCandidateMoves(depth == maxDepth);
        boolean foundDraw = false;
        boolean foundLoss = false;
        boolean foundOpen = false;
        boolean allMovesLose = true;
        Edge bestLoss = null;
        Edge bestDraw = null;
        Edge bestOpen = null;
        SearchResult result;
        for (Edge move : (List<Edge>) moves) {
            this.applyMove(move.row, move.col, move.row, move.col, move.row, move.col, move.horizontal);
            int outcome = this.evaluateMoveOutcome();
            if (outcome == 1) {
                this.restoreState();
                // An immediate win for this side is a loss for the caller and ends the search.
                return new SearchResult(this, 2, depth);
            }
            if (outcome == 3) {
                foundDraw = true;
                allMovesLose = false;
                this.restoreState();
                move.depth = depth;
                if (bestDraw == null || move.depth < bestDraw.depth) {
                    bestDraw = move;
                }
            } else if (outcome == 0) {
                // A type 4 extra move lets this side move again at the same depth.
                boolean extraTurn = this.hasOpenCells;
                if (depth > 0) {
                    SearchResult reply;
                    if (!extraTurn) {
                        this.currentPlayer = opponent;
                        this.otherPlayer = self;
                        reply = this.searchOwnMove(depth - 1, maxDepth, opponent, self);
                        this.currentPlayer = self;
                        this.otherPlayer = opponent;
                    } else {
                        reply = this.searchOpponentMove(depth, maxDepth, self, opponent);
                    }
                    this.restoreState();
                    move.depth = reply.depth;
                    if (reply.outcome == 3) {
                        if (bestDraw == null || move.depth < bestDraw.depth) {
                            bestDraw = move;
                        }
                        foundDraw = true;
                        move = bestOpen;
                    } else if (reply.outcome == 0) {
                        foundOpen = true;
                        if (bestOpen != null && move.depth >= bestOpen.depth) {
                            move = bestOpen;
                        }
                    } else if (reply.outcome == 2) {
                        // Among replies that lead to a loss for the caller, the one with the
                        // largest depth, the quickest, is kept.
                        if (bestLoss == null || move.depth > bestLoss.depth) {
                            bestLoss = move;
                        }
                        foundLoss = true;
                        move = bestOpen;
                    } else {
                        move = bestOpen;
                    }
                } else {
                    this.restoreState();
                    move.depth = depth;
                    foundOpen = true;
                    if (bestOpen != null && move.depth >= bestOpen.depth) {
                        move = bestOpen;
                    }
                }
                bestOpen = move;
                allMovesLose = false;
            } else {
                move.depth = depth;
                this.restoreState();
            }
        }
        // When every reply loses at once, the caller wins. Otherwise losses for the caller come
        // first, then draws, then undecided results.
        if (allMovesLose) {
            result = new SearchResult(this, 1, depth);
        } else if (foundLoss) {
            result = new SearchResult(this, 2, bestLoss.depth);
        } else if (foundDraw) {
            result = new SearchResult(this, 3, bestDraw.depth);
        } else if (foundOpen) {
            result = new SearchResult(this, 0, bestOpen.depth);
        } else {
            // Reached when every reply leads to a win for the caller. The largest depth among the
            // moves is reported with outcome 1.
            Edge best = (Edge) moves.get(0);
            for (Edge candidate : (List<Edge>) moves) {
                if (candidate.depth > best.depth) {
                    best = candidate;
                }
            }
            result = new SearchResult(this, 1, best.depth);
        }
        return result;
    }

    /**
     * Stops tryPlayAt from accepting input until a board is set up again.
     */
    public void deactivate() {
        this.boardReady = false;
    }

    /**
     * Builds the saved image: the header, then boxes, corners, horizontal and vertical edges, a
     * 4-byte move count and 3 bytes per move. A 3 by 3 board with a 5-byte name and 2 moves takes
     * 28 + 9 + 16 + 12 + 12 + 4 + 6 = 87 bytes.
     */
    public byte[] serialize() {
        byte[] buf = new byte[this.headerSize + this.boxGrid.length * this.boxGrid[0].length
                + this.cornerGrid.length * this.cornerGrid[0].length
                + this.horizontalEdges.length * this.horizontalEdges[0].length
                + this.verticalEdges.length * this.verticalEdges[0].length + 4 + this.movesMade.size() * 3];
        buf[0] = this.gameType;
        buf[3] = this.firstPlayer;
        buf[4] = this.secondPlayer;
        buf[5] = (byte) (this.startsWithFirst ? 1 : 0);
        this.writeInt(this.gameCount, buf, 7);
        // Results and scores are turned back into the stored player's view before writing, the
        // reverse of what readHeader and readState do.
        if (this.storedName.equals(this.name)) {
            this.storedResult = this.resultOne;
            this.storedScoreOne = this.scoreOne;
            this.storedScoreTwo = this.scoreTwo;
        } else {
            this.storedResult = this.resultTwo;
            this.storedScoreOne = this.scoreTwo;
            this.storedScoreTwo = this.scoreOne;
        }
        buf[6] = this.storedResult;
        this.writeInt(this.storedScoreOne, buf, 11);
        this.writeInt(this.storedScoreTwo, buf, 15);
        this.writeInt(this.storedNameBytes.length, buf, 19);
        this.writeBytes(buf, this.storedNameBytes, 23);
        // The sizes are stored as single bytes.
        buf[1] = (byte) this.boardRows;
        buf[2] = (byte) this.boardCols;
        // Grid data starts at headerSize, which must equal 23 plus the stored name length for
        // readState to find it.
        int pos = this.writeGrid(buf, this.boxGrid, this.headerSize);
        pos = this.writeGrid(buf, this.cornerGrid, pos);
        pos = this.writeGrid(buf, this.horizontalEdges, pos);
        pos = this.writeGrid(buf, this.verticalEdges, pos);
        // Only this turn's moves are written; savedMoves from loading are not.
        this.writeInt(this.movesMade.size(), buf, pos);
        this.writeListBytes(buf, this.movesMade, pos + 4);
        return buf;
    }

    /**
     * True once this turn's move has been made, no type 4 extra move is owed and the board is
     * active.
     */
    public boolean isTurnComplete() {
        return this.turnStarted && !this.hasOpenCells && this.boardReady;
    }

    public boolean isTurnInProgress() {
        return this.turnStarted;
    }

    /**
     * Undoes the last move and clears the turn. For type 4, restoreState sets turnStarted again
     * when earlier moves of the turn remain.
     */
    public void rollbackTurn() {
        this.turnStarted = false;
        this.restoreState();
    }

    /**
     * Evaluates the board and latches the first non-zero result. Later calls return the stored
     * resultOne, so scores change only on the call that first sees the result. Type 4 adds the
     * staged box counts instead of a single point.
     */
    public int getMoveOutcome() {
        int result = this.evaluateMoveOutcome();
        if (this.resultOne != 0) {
            result = this.resultOne;
        } else if (result != 0) {
            this.resultOne = (byte) result;
            this.resultTwo = this.mapPlayerCode(this.resultOne);
            if (this.gameType == 4) {
                this.scoreOne += this.pendingScoreOne;
                this.scoreTwo += this.pendingScoreTwo;
            } else if (result == 1) {
                ++this.scoreOne;
            } else if (result == 2) {
                ++this.scoreTwo;
            }
        }
        return result;
    }

    public int getMinLength() {
        return this.minLength;
    }

    public int getAnchorMode() {
        return this.anchorMode;
    }

    public int getColCount() {
        return this.colCount;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public int getGameCount() {
        return this.gameCount;
    }

    public int getScoreOne() {
        return this.scoreOne;
    }

    public int getScoreTwo() {
        return this.scoreTwo;
    }

    public int getBoardCols() {
        return this.boardCols;
    }

    public int getBoardRows() {
        return this.boardRows;
    }

    public byte[][] getBoxGrid() {
        return this.boxGrid;
    }

    public byte[][] getScratchGrid() {
        return this.scratchGrid;
    }

    public byte[][] getCornerGrid() {
        return this.cornerGrid;
    }

    public byte[][] getHorizontalEdges() {
        return this.horizontalEdges;
    }

    public byte[][] getVerticalEdges() {
        return this.verticalEdges;
    }

    public int getLineRow() {
        return this.lineRow;
    }

    public int getLineCol() {
        return this.lineCol;
    }

    public int getHintRow() {
        return this.hintRow;
    }

    public int getHintCol() {
        return this.hintCol;
    }

    /**
     * During a turn the moves just made are returned; otherwise the moves read from the saved
     * image are returned.
     */
    public List getMoves() {
        return this.turnStarted ? this.movesMade : this.savedMoves;
    }
}
