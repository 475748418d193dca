/*
 * Base controller whose instance methods do nothing and return false, zero or null, so a subclass
 * overrides only what it supports; LocalMatchController overrides the local-play subset. One
 * shared controller is read through getInstance from a protected static field.
 */
package com.cyvera.paperduels.multiplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import java.util.List;

public class MatchController 
{
   /**
    * Stays null until a subclass or code in this package assigns it, and getInstance returns it as
    * is, so callers may get null.
    */
   protected static MatchController instance;

   public static MatchController getInstance() 
   {
      return instance;
   }

   public void createMatchWithOpponents(int variant, Intent data) 
   {
   }

   public void onSignIn(Activity activity, int response) 
   {
   }
   
   public void onAttach(Context context) 
   {
   }

   public void loadAvatar(ImageView view, Uri avatar) 
   {
   }

   public void setListener(MatchListener listener) 
   {
   }

   /**
    * The match-list getters return null rather than an empty list, so callers must check for null
    * before iterating.
    */
   public List getMyTurnMatches()
   {
      return null;
   }

   public void dismissMatch(String matchId) 
   {
   }

   public void openMatch(String matchId) 
   {
   }

   public void incrementAchievement(String achievementId, int steps) 
   {
   }

   public void submitScore(String leaderboardId, long score) 
   {
   }

   public List getTheirTurnMatches()
   {
      return null;
   }

   public void leaveMatch(String matchId) 
   {
   }

   public void acceptInvitation(String invitationId) 
   {
   }

   public void unlockAchievement(String achievementId) 
   {
   }

   public void declineInvitation(String invitationId) 
   {
   }

   public List getCompletedMatches()
   {
      return null;
   }

   public void rematch(String matchId) 
   {
   }

   public List getInvitations() 
   {
      return null;
   }

   public void setPaused(boolean paused) 
   {
   }

   /**
    * The default reports that no sign-in resolution was started.
    */
   public boolean startSignInResolution(Activity activity) 
   {
      return false;
   }

   public void takeTurn(byte[] data) 
   {
   }

   public void saveGame(byte[] data, boolean opponentTurn) 
   {
   }

   public void loadMatches(int section) 
   {
   }

   public void setDifficulty(int difficulty) 
   {
   }

   /**
    * The status queries all report false, so a plain controller looks disconnected, with no local
    * player and no automatch.
    */
   public boolean hasLocalPlayer()
   {
      return false;
   }

   public boolean isConnected()
   {
      return false;
   }

   public boolean isConnecting()
   {
      return false;
   }

   public boolean isAutoMatch()
   {
      return false;
   }

   public void connect() 
   {
   }

   public void disconnect() 
   {
   }

   public void showAchievements(Activity act) 
   {
   }

   public void selectOpponents(Activity act) 
   {
   }

   public void showLeaderboards(Activity act) 
   {
   }

   public void signOut() 
   {
   }

   /**
    * By default no match is finished.
    */
   public boolean finishMatch(byte[] data) 
   {
      return false;
   }

   /**
    * Variant and difficulty default to 0, and the match id defaults to null.
    */
   public int getVariant()
   {
      return 0;
   }

   public int getDifficulty() 
   {
      return 0;
   }

   public String getMatchId()
   {
      return null;
   }

   public void startMatch(int variant) 
   {
   }

   public void rematch()
   {
   }

   public void clearState() 
   {
   }

   /**
    * Both player getters return null here; LocalMatchController returns real PlayerInfo objects.
    */
   public PlayerInfo getLocalPlayer()
   {
      return null;
   }

   public PlayerInfo getOpponent()
   {
      return null;
   }

   public void clearLoadedMatches() 
   {
   }

   /**
    * Turn and finish state default to false, so a plain controller never reports a waiting
    * opponent or an ended match.
    */
   public boolean isOpponentTurn()
   {
      return false;
   }

   public boolean isMatchOver()
   {
      return false;
   }
}
