/*
 * Holds an ordered list of Edge entries on a DuelBoard, which PathGroup builds, prunes and ranks.
 * Paths compare by size, so sorting a list of them puts the shortest first. removeBlockedCells
 * drops edges already set on the board and shuffles the rest, while advance moves each
 * not-yet-moved edge once and marks it so later calls skip it.
 */
package com.cyvera.paperduels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class Path
    implements Comparable {
	
	final DuelBoard board;
	public ArrayList cells;

    public Path(DuelBoard duelboard) {
    	board = duelboard;
        cells = new ArrayList();
    }

    public Path(DuelBoard duelboard, Path path) {
    	board = duelboard;
        // ArrayList.clone is shallow, so the copy has its own list but shares the Edge objects,
        // and advance on one path moves them in both.
        cells = (ArrayList)path.cells.clone();
    }

    public int compareLength(Path path) {
        return size() - path.size();
    }

    public Edge getCell(int i) {
        // An index at or past the end yields null instead of an exception.
        return i < cells.size() ? (Edge)cells.get(i) : null;
    }

    public void removeBlockedCells() {
        int k = cells.size();
        int j = 0;
        // A removal shifts later items down, so j advances only when the edge is kept and k
        // shrinks on each removal. An edge is blocked when its cell in horizontalEdges or
        // verticalEdges, chosen by orientation, is nonzero.
        while (j < k)  {
            Edge cellcoord = (Edge)cells.get(j);
            if (cellcoord.horizontal) {
                if (board.horizontalEdges[cellcoord.row][cellcoord.col] != 0) {
                    cells.remove(j);
                    k--;
                } else {
                    j++;
                }
            } else if (board.verticalEdges[cellcoord.row][cellcoord.col] != 0) {
                cells.remove(j);
                k--;
            } else {
                j++;
            }
        }
        // Shuffling the surviving edges makes getCell(0) vary between runs on the same board.
        Collections.shuffle(cells);
    }

    public void addCell(Edge cellcoord) {
        cells.add(cellcoord);
    }

    public void advance() {
        Iterator iterator = cells.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Edge cellcoord = (Edge)iterator.next();
            // moved is set to 1 below, so a second advance leaves this edge where it is.
            if (cellcoord.moved == 0) {
                int j = cellcoord.row;
                int k = cellcoord.col;
                boolean flag = cellcoord.horizontal;
                // shift diagonally when the corner is owned by either player, then flip orientation
                if (flag) {
                    if (board.cornerGrid[j][k] == board.currentPlayer || board.cornerGrid[j][k] == board.otherPlayer) {
                        j--;
                        k++;
                    }
                } else if (board.cornerGrid[j][k] == board.currentPlayer || board.cornerGrid[j][k] == board.otherPlayer) {
                    j++;
                    k--;
                }
                // The orientation flips whether or not the corner shift happened: a horizontal
                // edge at (3,4) with an owned corner becomes vertical at (2,5); with an unowned
                // corner it becomes vertical at (3,4).
                boolean flag1 = !flag;
                cellcoord.row = j;
                cellcoord.col = k;
                cellcoord.horizontal = flag1;
                cellcoord.moved = 1;
            }
        } while (true);
    }

    public boolean containsCell(Edge cellcoord) {
        Iterator iterator = cells.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Edge cellcoord1 = (Edge)iterator.next();
            // Matching relies on Edge.equals, not on the position of the edge in the list.
            if (cellcoord1.equals(cellcoord)) {
                return true;
            }
        } while (true);
        return false;
    }

    public int size() {
        return cells.size();
    }

	@Override
	public int compareTo(Object path) {
		return compareLength((Path) path);
	}

}
