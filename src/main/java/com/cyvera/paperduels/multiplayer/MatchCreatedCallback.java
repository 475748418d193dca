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
   
   public void onResult(Result arg0) 
   {
      // The cast throws ClassCastException if any other result type is delivered.
      onResult((InitiateMatchResult) arg0);
   }
   
   public void onResult(InitiateMatchResult arg0)
   {
      TurnBasedMatch match = arg0.getMatch();
      // Only when isCurrentMatch accepts the result's status code is the held match replaced and the
      // listener told.
      if(GameMatchManager.isCurrentMatch(manager, arg0.getStatus().getStatusCode()))
      {
         manager.currentMatch = match;
         if(manager.listener != null)
            manager.listener.onTurnApplied(match.getData(), match.getPreviousMatchData(), match.getVariant(), Games.Players.getCurrentPlayer(manager.client).getPlayerId());
      }
   }

}
