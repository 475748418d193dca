package com.cyvera.paperduels.multiplayer;

import com.google.android.gms.common.api.y;
import com.google.android.gms.common.api.z;

class SlotThreeResultCallback implements z 
{
   final GameMatchManager manager;

   SlotThreeResultCallback(GameMatchManager mgr)
   {
      super();
      manager = mgr;
   }

   public void a(y arg0) 
   {
      a((com.google.android.gms.games.multiplayer.turnbased.n) arg0);
   }

   public void a(com.google.android.gms.games.multiplayer.turnbased.n arg0)
   {
      // Only a successful result is kept as lastTurnResult; the listener hears both outcomes, with
      // slot index 3.
      if(GameMatchManager.isCurrentMatch(manager, arg0.b().f()))
      {
         boolean result = arg0.b().e();
         if(result)
            manager.lastTurnResult = arg0;
         if(manager.listener != null)
            manager.listener.onSlotDone(result, 3);
      }
   }

}
