/*
 * Handles the result of starting a turn-based match. The untyped onResult casts to
 * InitiateMatchResult and delegates to the typed overload. An accepted status opens the match in
 * the listener with its data, previous match data, variant and the signed-in player's id, looked
 * up through the manager's client.
 */
package com.cyvera.paperduels.multiplayer;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.InitiateMatchResult;

class MatchCreatedCallback implements ResultCallback 
{
   final GameMatchManager manager;
   
   MatchCreatedCallback(GameMatchManager mgr)
   {
      super();
      manager = mgr;
   }
   
   public void onResult(Result result) 
   {
      // The cast throws ClassCastException if this callback is ever given a different result type.
      onResult((InitiateMatchResult) result);
   }
   
   public void onResult(InitiateMatchResult result)
   {
      TurnBasedMatch match = result.getMatch();
      // Only when checkStatus accepts the result's status code is the held match replaced and the
      // listener told.
      if(GameMatchManager.checkStatus(manager, result.getStatus().getStatusCode()))
      {
         manager.currentMatch = match;
         if(manager.listener != null)
            manager.listener.onMatchOpened(match.getData(), match.getPreviousMatchData(), match.getVariant(), Games.Players.getCurrentPlayer(manager.client).getPlayerId());
      }
   }

}
