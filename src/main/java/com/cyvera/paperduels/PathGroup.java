/*
 * Collects Paths and supplies the choices built on them: pruning blocked edges, advancing every
 * edge, sorting by length and picking an edge to play. findBestCell scores each candidate edge by
 * the shortest path in a second PathGroup that also contains it. merge adds another group's Path
 * objects without copying them, so both groups then share those paths. pickStartCell reads the
 * first two paths and needs at least one.
 */
package com.cyvera.paperduels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PathGroup {
	
	final DuelBoard board;

    public List paths;

    public PathGroup(DuelBoard duelboard) {
    	board = duelboard;
        paths = new ArrayList();
    }

    public PathGroup(DuelBoard duelboard, Path path) {
    	board = duelboard;
        paths = new ArrayList();
        paths.add(path);
    }

    private int shortestPathLength(Edge cellcoord) {
        // Starts at Integer.MAX_VALUE, which is what comes back when no path contains the edge.
        int i = 0x7fffffff;
        Iterator iterator = paths.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Path path = (Path)iterator.next();
            if (path.containsCell(cellcoord)) {
                int j = path.size();
                if (j < i) {
                    i = j;
                }
            }
        } while (true);
        return i;
    }

    public Edge findBestCell(int i, PathGroup pathgroup) {
        Iterator iterator = paths.iterator();
        boolean flag = false;
        int bestLength = 0;
        int bestScore = 0;
        Edge cellcoord = null;
        Path path;
        // among paths no longer than i * 2, prefer the cell whose shortest path in the other group is shortest
        while (iterator.hasNext()) {
            path = (Path)iterator.next();
            int k = path.size();
            // Paths longer than twice i are skipped; for example, with i of 3 any path of size 7
            // or more is ignored.
            if (k > i * 2) {
                continue;
            }
            for (int j = 0; j < k; j++) {
                Edge cellcoord1 = path.getCell(j);
                // The first edge seen seeds the best values unconditionally. Later edges replace
                // it only if their path is no longer than the current best and their score is
                // strictly lower, so ties keep the earlier edge.
                if (!flag) {
                    bestScore = pathgroup.shortestPathLength(cellcoord1);
                    bestLength = k;
                    cellcoord = cellcoord1;
                    flag = true;
                } else if (k <= bestLength) {
                    int i1 = pathgroup.shortestPathLength(cellcoord1);
                    if (i1 < bestScore) {
                        bestScore = i1;
                        bestLength = k;
                        cellcoord = cellcoord1;
                    }
                }
            }
        }

        // null when no path within the length limit has any edge, including when paths is empty.
        return cellcoord;
    }

    public void merge(PathGroup pathgroup) {
        if (pathgroup != null) {
            paths.addAll(pathgroup.paths);
        }
    }

    public boolean isEmpty() {
        return paths.size() == 0;
    }

    public void pruneBlocked() {
        Iterator iterator = paths.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Path path = (Path)iterator.next();
            path.removeBlockedCells();
        } while (true);
    }

    public void advanceAll() {
        Iterator iterator = paths.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Path path = (Path)iterator.next();
            path.advance();
        } while (true);
    }

    public Edge findShortPath() {
        Iterator iterator = paths.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Path path = (Path)iterator.next();
            // Only a path of exactly two edges qualifies; the first one found in list order wins.
            if (path.size() == 2) {
                return path.getCell(0);
            }
        } while (true);
        return null;
    }

    public Edge pickStartCell() {
        Edge cellcoord;
        // With one path, or when the first path is more than one edge longer than the second, the
        // first path's first edge is taken; otherwise one of the first two is picked at random.
        // Sizes 3 and 5 give -2, not above 1, so the pick is random. An empty list throws
        // IndexOutOfBoundsException at get(0).
        if (paths.size() <= 1 || ((Path)paths.get(0)).size() - ((Path)paths.get(1)).size() > 1) {
            cellcoord = ((Path)paths.get(0)).getCell(0);
        } else {
            cellcoord = ((Path)paths.get(board.random.nextInt(2))).getCell(0);
        }
        return cellcoord;
    }

    public void sortPaths() {
        // Collections.sort is stable, so shuffling first makes the order among paths of equal
        // length random.
        Collections.shuffle(paths);
        Collections.sort(paths);
    }
}
