/*
 * Handles loading of the section-3 match list. The untyped onResult casts to LoadMatchesResult and
 * delegates, and nothing happens unless GameMatchManager.checkStatus accepts the status code. The
 * four section callbacks share one loadedMatches field, so the latest successful load of any
 * section replaces the previous one.
 */
package com.cyvera.paperduels.multiplayer;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.LoadMatchesResult;

class SlotThreeResultCallback implements ResultCallback 
{
   final GameMatchManager manager;

   SlotThreeResultCallback(GameMatchManager mgr)
   {
      super();
      manager = mgr;
   }

   public void onResult(Result result) 
   {
      onResult((LoadMatchesResult) result);
   }

   public void onResult(LoadMatchesResult result)
   {
      // Only a successful result is kept as loadedMatches; the listener hears both outcomes, with
      // section 3.
      if(GameMatchManager.checkStatus(manager, result.getStatus().getStatusCode()))
      {
         boolean success = result.getStatus().isSuccess();
         if(success)
            manager.loadedMatches = result;
         if(manager.listener != null)
            manager.listener.onMatchesLoaded(success, 3);
      }
   }

}
