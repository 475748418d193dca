/*
 * Runs the CPU player's move search against the owner's store off the UI thread, then publishes
 * the new board to the owner's listeners. The CancelSignal is passed to the search and is checked
 * again before anything is published.
 */
package com.cyvera.paperduels.multiplayer;

import android.os.AsyncTask;

import com.cyvera.paperduels.ai.CancelSignal;

/**
 * Computes the CPU move on a background thread; the result is always true.
 */
class CpuMoveTask extends AsyncTask<Void,Void,Boolean>
{
   private CancelSignal session;
   final LocalMatchController owner;
   
   public CpuMoveTask(LocalMatchController owner, CancelSignal session)
   {
      super();
      this.owner = owner;
      this.session = session;
   }
   
   protected Boolean computeCpuMove(Void... params)
   {
      owner.store.chooseMove(session);
      owner.store.getMoveOutcome();
      return true;
   }

   // Publishes the CPU's move unless the match was cancelled meanwhile.
   protected void publishCpuMove(Boolean done)
   {
      // Runs on the UI thread via onPostExecute; when cancelled, opponentTurn stays true and nothing
      // is published.
      if(!session.isCancelled())
      {
         owner.opponentTurn = false;
         // The board is serialized once, and the same bytes go to both the owner's notifyListener
         // and the listener's onTurnReceived.
         byte[] state = owner.store.serialize();
         owner.notifyListener(state, false);
         if(owner.listener != null)
            owner.listener.onTurnReceived(true, owner.getMatchId(), state);
      }
   }

   protected Boolean doInBackground(Void... params)
   {
      return computeCpuMove(params);
   }

   protected void onPostExecute(Boolean done)
   {
      publishCpuMove(done);
   }
}
