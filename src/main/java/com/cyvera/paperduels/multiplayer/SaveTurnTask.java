package com.cyvera.paperduels.multiplayer;

import android.os.AsyncTask;

import com.cyvera.paperduels.ai.CancelSignal;

/**
 * Computes the CPU move on a background thread; the result is always true.
 */
class SaveTurnTask extends AsyncTask<Void,Void,Boolean>
{
   private CancelSignal session;
   final LocalMatchController owner;
   
   public SaveTurnTask(LocalMatchController owner, CancelSignal session)
   {
      super();
      this.owner = owner;
      this.session = session;
   }
   
   protected Boolean saveTurn(Void... arg0)
   {
      owner.store.chooseMove(session);
      owner.store.getMoveOutcome();
      return true;
   }

   // Publishes the CPU's move unless the match was cancelled meanwhile.
   protected void finishSave(Boolean arg0)
   {
      // Runs on the UI thread via onPostExecute; when cancelled, opponentTurn stays true and nothing
      // is published.
      if(!session.isCancelled())
      {
         owner.opponentTurn = false;
         byte[] state = owner.store.serialize();
         owner.notifyListener(state, false);
         if(owner.listener != null)
            owner.listener.onTurnReceived(true, owner.getMatchId(), state);
      }
   }

   protected Boolean doInBackground(Void... arg0)
   {
      return saveTurn(arg0);
   }

   protected void onPostExecute(Boolean arg0)
   {
      finishSave(arg0);
   }
}
