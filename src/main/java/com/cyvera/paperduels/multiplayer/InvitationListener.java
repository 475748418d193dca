/*
 * Forwards invitation events from the games service to the listener held by a GameMatchManager. An
 * arrival passes on only the inviter's display name, and a removal passes on the invitation id;
 * either event is dropped while that listener is null.
 */
package com.cyvera.paperduels.multiplayer;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

class InvitationListener implements OnInvitationReceivedListener
{
   final GameMatchManager manager;
   
   InvitationListener(GameMatchManager mgr)
   {
      super();
      manager = mgr;
   }
   
   public void onInvitationReceived(Invitation invite) 
   {
      if(manager.listener != null)
         manager.listener.onInvitationReceived(invite.getInviter().getDisplayName());
   }

   public void onInvitationRemoved(String invitationId) 
   {
      if(manager.listener != null)
         manager.listener.onInvitationRemoved(invitationId);
   }

}
