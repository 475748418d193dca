package com.cyvera.paperduels.multiplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import java.util.List;

/**
 * Every method is a no-op or returns null, 0 or false, so subclasses override only what they
 * support.
 */
public class MatchController 
{
   /**
    * This class never assigns instance; getInstance returns whatever a subclass stored, or null.
    */
   protected static MatchController instance;

   public static MatchController getInstance() 
   {
      return instance;
   }

   public void onActivityResult(int arg0, Intent arg1) 
   {
   }

   public void onSignIn(Activity arg0, int arg1) 
   {
   }
   
   public void onAttach(Context arg0) 
   {
   }

   public void loadAvatar(ImageView view, Uri avatar) 
   {
   }

   public void setListener(MatchListener listener) 
   {
   }

   public List getPlayers()
   {
      return null;
   }

   public void onInviteReceived(String error) 
   {
   }

   public void onRemoteTurn(String invitationId) 
   {
   }

   public void onSlotUpdate(String matchId, int flag) 
   {
   }

   public void onTimeUpdate(String matchId, long v) 
   {
   }

   public List getInvitations()
   {
      return null;
   }

   public void onInviteSent(String invitationId) 
   {
   }

   public void onPlayerJoined(String invitationId) 
   {
   }

   public void onMessage(String message) 
   {
   }

   public void onPlayerLeft(String message) 
   {
   }

   public List getMatches()
   {
      return null;
   }

   public void onMatchRemoved(String playerId) 
   {
   }

   public List getResults() 
   {
      return null;
   }

   public void setReady(boolean playerId) 
   {
   }

   public boolean canStart(Activity arg1) 
   {
      return false;
   }

   public void onTurnData(byte[] type) 
   {
   }

   public void notifyTurn(byte[] data, boolean flag) 
   {
   }

   public void onPlayerChanged(int myTurn) 
   {
   }

   public void setSeed(int seed) 
   {
   }

   public boolean hasLocalPlayer()
   {
      return false;
   }

   public boolean supportsUndo()
   {
      return false;
   }

   public boolean isOnlineMatch()
   {
      return false;
   }

   public boolean isAutoMatch()
   {
      return false;
   }

   public void onStart() 
   {
   }

   public void onStop() 
   {
   }

   public void onLeave(Activity act) 
   {
   }

   public void onResume(Activity act) 
   {
   }

   public void onPause(Activity act) 
   {
   }

   public void onDestroy() 
   {
   }

   /**
    * By default all data is rejected.
    */
   public boolean acceptData(byte[] data) 
   {
      return false;
   }

   public int getTurnIndex()
   {
      return 0;
   }

   public int getSeed() 
   {
      return 0;
   }

   public String getMatchType()
   {
      return null;
   }

   public void setTurnIndex(int match) 
   {
   }

   public void reset()
   {
   }

   public void clearState() 
   {
   }

   public PlayerInfo getLocalPlayer()
   {
      return null;
   }

   public PlayerInfo getCpuPlayer()
   {
      return null;
   }

   public void onRematch() 
   {
   }

   public boolean isMyTurn()
   {
      return false;
   }

   public boolean isMatchOver()
   {
      return false;
   }
}
