/*
 * Callbacks through which a MatchController reports to the UI: match opening and turns,
 * invitations, sign-in and connection state, service errors and loaded match lists. storeGame and
 * getStoredGame act as the storage that LocalMatchController uses to save and restore a turn.
 */
package com.cyvera.paperduels.multiplayer;

public interface MatchListener 
{
   public void onInvitationRemoved(String invitationId);

   public void storeGame(String data, boolean opponentTurn, int difficulty, boolean finished);

   public void onTurnEnded();

   public void onServiceError(int messageId, boolean backToHome);

   /**
    * The four Slot result callbacks pass sections 0 to 3, one each.
    */
   public void onMatchesLoaded(boolean success, int section);

   /**
    * data is null when no stored turn exists; the second argument is non-null only from a rematch.
    */
   public void onMatchOpened(byte[] data, byte[] previousData, int variant, String playerId);

   public void onInvitationAccepted(String matchId);

   public void onSignedOut(boolean signedOut);

   public void onMatchLeft(String matchId);

   public void onConnectionResult(boolean connected);

   public void onMatchFinished(boolean showRematch);

   public void onTurnReceived(boolean isCurrent, String matchId, byte[] data);

   public void onRemoteMatchRemoved(boolean isCurrent, String matchId);

   /**
    * Null means nothing is stored; LocalMatchController then opens a blank match.
    */
   public MatchState getStoredGame();

   public boolean startSignInResolution();

   public void onInvitationReceived(String inviterName);

}
