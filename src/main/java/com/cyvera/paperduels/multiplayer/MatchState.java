package com.cyvera.paperduels.multiplayer;

/**
 * A stored turn as read by LocalMatchController: data is Base64 text and difficulty is restored as
 * the board's difficulty.
 */
public class MatchState 
{
   public String data;
   public boolean opponentTurn;
   public int difficulty;
   public boolean finished;

   public MatchState(String data, boolean opponentTurn, int difficulty, boolean finished) 
   {
      super();
      this.data = data;
      this.opponentTurn = opponentTurn;
      this.finished = finished;
      this.difficulty = difficulty;
   }

}
