package com.cyvera.paperduels.multiplayer;

public interface MatchListener 
{
   public void onError(String string);

   /**
    * data is Base64 text.
    */
   public void onMatchLoaded(String data, boolean myTurn, int seed, boolean local);

   public void onTurnEnded();

   public void onSlotFinished(int index, boolean b);

   public void onSlotDone(boolean b, int i);

   /**
    * data is null when no stored turn exists; the second argument is non-null only from reset.
    */
   public void onTurnApplied(byte[] data, byte[] local, int num, String local2);

   public void onWarning(String string);

   public void onLoading(boolean b);

   public void onNotice(String string);

   public void onReadyChanged(boolean b);

   public void onFinished(boolean animate);

   public void onMatchData(boolean same, String match, byte[] data);

   public void onMatchStatus(boolean same, String match);

   public MatchState getStoredTurn();

   public boolean isBusy();

   public void onTurnMessage(String turnMessage);

}
