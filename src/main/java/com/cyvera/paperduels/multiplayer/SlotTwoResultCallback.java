package com.cyvera.paperduels.multiplayer;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.LoadMatchesResult;

class SlotTwoResultCallback implements ResultCallback 
{
   final GameMatchManager manager;

   SlotTwoResultCallback(GameMatchManager mgr)
   {
      super();
      manager = mgr;
   }

   public void onResult(Result arg0) 
   {
      onResult((LoadMatchesResult) arg0);
   }

   public void onResult(LoadMatchesResult arg0)
   {
      // Only a successful result is kept as lastTurnResult; the listener hears both outcomes, with
      // slot index 2.
      if(GameMatchManager.isCurrentMatch(manager, arg0.getStatus().getStatusCode()))
      {
         boolean result = arg0.getStatus().isSuccess();
         if(result)
            manager.lastTurnResult = arg0;
         if(manager.listener != null)
            manager.listener.onSlotDone(result, 2);
      }
   }

}
