package com.cyvera.paperduels.multiplayer;

import com.google.android.gms.common.api.y;
import com.google.android.gms.common.api.z;
import com.google.android.gms.games.c_2;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

class MatchCreatedCallback implements z 
{
   final GameMatchManager manager;
   
   MatchCreatedCallback(GameMatchManager mgr)
   {
      super();
      manager = mgr;
   }
   
   public void a(y arg0) 
   {
      // The cast throws ClassCastException if any other result type is delivered.
      a((com.google.android.gms.games.multiplayer.turnbased.m) arg0);
   }
   
   public void a(com.google.android.gms.games.multiplayer.turnbased.m arg0)
   {
      TurnBasedMatch match = arg0.c();
      // Only when isCurrentMatch accepts the result's f() value is the held match replaced and the
      // listener told.
      if(GameMatchManager.isCurrentMatch(manager, arg0.b().f()))
      {
         manager.currentMatch = match;
         if(manager.listener != null)
            manager.listener.onTurnApplied(match.n(), match.r(), match.i(), c_2.o.b(manager.client).b());
      }
   }

}
