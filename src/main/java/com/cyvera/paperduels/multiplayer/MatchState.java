package com.cyvera.paperduels.multiplayer;

/**
 * A stored turn as read by LocalMatchController: data is Base64 text and turnIndex is restored as
 * the difficulty.
 */
public class MatchState 
{
   public String data;
   public boolean myTurn;
   public int turnIndex;
   public boolean finished;

   public MatchState(String data, boolean myTurn, int index, boolean finished) 
   {
      super();
      this.data = data;
      this.myTurn = myTurn;
      this.finished = finished;
      this.turnIndex = index;
   }

}
