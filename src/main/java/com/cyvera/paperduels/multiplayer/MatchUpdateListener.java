package com.cyvera.paperduels.multiplayer;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

class MatchUpdateListener implements com.google.android.gms.games.multiplayer.turnbased.b
{
   final GameMatchManager manager;
   
   MatchUpdateListener(GameMatchManager mgr)
   {
      super();
      manager = mgr;
   }
   
   /**
    * Replaces the held match only when the incoming one has the same c() value; the listener is
    * told only when g() returns 1.
    */
   public void a(TurnBasedMatch match)
   {
      boolean same = false;
      if(manager.currentMatch != null && manager.currentMatch.c().equals(match.c()))
      {
         manager.currentMatch = match;
         same = true;
      }
      if(match.g() == 1 && manager.listener != null)
         manager.listener.onMatchData(same, match.c(), match.n());
   }

   /**
    * Drops the held match when the string equals its c() value; the listener is told either way,
    * with same saying whether it matched.
    */
   public void a(String match)
   {
      boolean same = false;
      if(manager.currentMatch != null && manager.currentMatch.c().equals(match))
      {
         same = true;
         manager.currentMatch = null;
      }
      if(manager.listener != null)
         manager.listener.onMatchStatus(same, match);
   }   }
