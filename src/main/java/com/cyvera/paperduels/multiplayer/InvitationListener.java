package com.cyvera.paperduels.multiplayer;

import com.google.android.gms.games.multiplayer.Invitation;

class InvitationListener implements com.google.android.gms.games.multiplayer.f 
{
   final GameMatchManager manager;
   
   InvitationListener(GameMatchManager mgr)
   {
      super();
      manager = mgr;
   }
   
   /**
    * Both callbacks do nothing while no listener is set.
    */
   public void a(Invitation invite) 
   {
      if(manager.listener != null)
         manager.listener.onTurnMessage(invite.f().f());
   }

   public void a(String arg0) 
   {
      if(manager.listener != null)
         manager.listener.onError(arg0);
   }

}
