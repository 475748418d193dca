/*
 * Holds a row and a column on a given board, both freely writable.
 */
package com.cyvera.paperduels;

class Coordinate
{
  public int row;
  public int col;
  final DuelBoard game;

  public Coordinate(DuelBoard game, int row, int col)
  {
    this.game = game;
    this.row = row;
    this.col = col;
  }
}
