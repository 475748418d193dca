package com.cyvera.paperduels.multiplayer;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;

class MatchUpdateListener implements OnTurnBasedMatchUpdateReceivedListener
{
   final GameMatchManager manager;
   
   MatchUpdateListener(GameMatchManager mgr)
   {
      super();
      manager = mgr;
   }
   
   /**
    * Replaces the held match only when the incoming one has the same match id; the listener is
    * told only while the match is active.
    */
   public void onTurnBasedMatchReceived(TurnBasedMatch match)
   {
      boolean same = false;
      if(manager.currentMatch != null && manager.currentMatch.getMatchId().equals(match.getMatchId()))
      {
         manager.currentMatch = match;
         same = true;
      }
      if(match.getStatus() == TurnBasedMatch.MATCH_STATUS_ACTIVE && manager.listener != null)
         manager.listener.onTurnReceived(same, match.getMatchId(), match.getData());
   }

   /**
    * Drops the held match when the id is its match id; the listener is told either way,
    * with same saying whether it matched.
    */
   public void onTurnBasedMatchRemoved(String matchId)
   {
      boolean same = false;
      if(manager.currentMatch != null && manager.currentMatch.getMatchId().equals(matchId))
      {
         same = true;
         manager.currentMatch = null;
      }
      if(manager.listener != null)
         manager.listener.onRemoteMatchRemoved(same, matchId);
   }   }
