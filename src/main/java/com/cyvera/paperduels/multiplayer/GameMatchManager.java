/*
 * Connects to the game service through a GoogleApiClient and turns lobby and game requests into
 * service calls, reporting back through the MatchListener. onAttach must run first, because every
 * call goes through the client it creates; connect then leads to onConnected or
 * onConnectionFailed. Creating, rematching and opening a match all end in a MatchCreatedCallback,
 * while the turn, finish and leave calls share one status callback that only reports failures. The
 * match being played is held in currentMatch and the last lobby load in loadedMatches, and the
 * getters over them need those fields filled.
 */
package com.cyvera.paperduels.multiplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cyvera.paperduels.R;
import com.cyvera.paperduels.lobby.MatchItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.InitiateMatchResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.LoadMatchesResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays turn-based matches against other players through the game service.
 */
public class GameMatchManager extends MatchController implements GoogleApiClient.Callbacks
{
   MatchListener listener;
   /**
    * The match on screen. clearState empties it, and rematch(), takeTurn, finishMatch, getVariant
    * and getOpponent all need it non-null.
    */
   TurnBasedMatch currentMatch;
   GoogleApiClient client;
   /**
    * The last lobby load. clearLoadedMatches empties it, and the list getters need it filled.
    */
   LoadMatchesResult loadedMatches;
   /**
    * Kept from the last failed connect so that startSignInResolution can resolve it later; it
    * stays null until a connect fails.
    */
   private ConnectionResult failure;

   // Indexed by the section passed to loadMatches.
   private final ResultCallback[] sectionCallbacks = { new SlotZeroResultCallback(this), new SlotOneResultCallback(this),
         new SlotTwoResultCallback(this), new SlotThreeResultCallback(this) };

   // Answers that need no more than a status check.
   private final ResultCallback statusCallback = new ResultCallback()
   {
      public void onResult(Result result)
      {
         // Only the status code is read, so a failed call shows the generic service error and a
         // success does nothing.
         checkStatus(GameMatchManager.this, result.getStatus().getStatusCode());
      }
   };

   /**
    * GameActivity calls this in every onCreate; the first instance is kept.
    */
   public static void initialize()
   {
      // Later calls keep the manager built by the first call, together with its client and
      // listener.
      if(instance == null)
         instance = new GameMatchManager();
   }

   /**
    * A failure is reported to the listener as an error message.
    */
   static boolean checkStatus(GameMatchManager manager, int statusCode)
   {
      // Callers chain on the result; for example, acceptInvitation reads the match only when this
      // returns true.
      if(statusCode == Status.SUCCESS)
         return true;
      // Without a listener a failure goes unreported, but false is still returned.
      if(manager.listener != null)
         manager.listener.onServiceError(R.string.game_service_error, false);
      return false;
   }

   public void setListener(MatchListener listener)
   {
      this.listener = listener;
   }

   public void onAttach(Context context)
   {
      // The client gets this manager as its callbacks, so onConnected and onConnectionFailed come
      // back here.
      client = new GoogleApiClient(this);
   }

   public boolean hasLocalPlayer()
   {
      // True as soon as onAttach has created the client, even before any connect.
      return client != null;
   }

   public void connect()
   {
      client.connect();
   }

   public void disconnect()
   {
      client.disconnect();
   }

   public void onConnected()
   {
      // Both service listeners are registered again on every successful connect, including
      // reconnects.
      Games.registerInvitationListener(client, new InvitationListener(this));
      Games.registerMatchUpdateListener(client, new MatchUpdateListener(this));
      if(listener != null)
         listener.onConnectionResult(true);
   }

   // The listener's startSignInResolution lets the activity start the sign-in.
   public void onConnectionFailed(ConnectionResult result)
   {
      failure = result;
      // When the listener cannot start a resolution and returns false, the connect is reported as
      // failed; with no listener, nothing is reported.
      if(listener != null && !listener.startSignInResolution())
         listener.onConnectionResult(false);
   }

   public boolean startSignInResolution(Activity activity)
   {
      // Without a recorded failure there is nothing to resolve, so false is returned.
      if(failure == null)
         return false;
      failure.startResolutionForResult(activity, 9001);
      return true;
   }

   /**
    * The result arrives while the activity is paused, so a failure is told once it has resumed.
    */
   public void onSignIn(Activity activity, int response)
   {
      // A successful sign-in connects again, which leads on to onConnected.
      if(response == Activity.RESULT_OK)
         client.connect();
      else
         new Handler(Looper.getMainLooper()).post(new Runnable()
         {
            public void run()
            {
               if(listener != null)
                  listener.onConnectionResult(false);
            }
         });
   }

   public boolean isConnected()
   {
      return client.isConnected();
   }

   public boolean isConnecting()
   {
      return client.isConnecting();
   }

   public void signOut()
   {
      // The client is disconnected only after the service answers the sign-out, whatever that
      // answer's status.
      Games.signOut(client).setResultCallback(new ResultCallback()
      {
         public void onResult(Result result)
         {
            client.disconnect();
            if(listener != null)
               listener.onSignedOut(true);
         }
      });
   }

   public void showLeaderboards(Activity act)
   {
      act.startActivityForResult(Games.getLeaderboardsIntent(client), 5001);
   }

   public void showAchievements(Activity act)
   {
      act.startActivityForResult(Games.getAchievementsIntent(client), 5002);
   }

   public void submitScore(String leaderboardId, long score)
   {
      Games.submitScore(client, leaderboardId, score);
   }

   public void incrementAchievement(String achievementId, int steps)
   {
      Games.incrementAchievement(client, achievementId, steps);
   }

   public void unlockAchievement(String achievementId)
   {
      Games.unlockAchievement(client, achievementId);
   }

   /**
    * section 0 answers for all lists, 1 your turn, 2 their turn, 3 invitations.
    */
   public void loadMatches(int section)
   {
      // A section outside 0 to 3 throws ArrayIndexOutOfBoundsException.
      Games.loadMatches(client).setResultCallback(sectionCallbacks[section]);
   }

   public void clearLoadedMatches()
   {
      loadedMatches = null;
   }

   public List getMyTurnMatches()
   {
      // Each list getter builds new MatchItems, so an adapter can change its list without touching
      // loadedMatches.
      return toItems(loadedMatches.getMyTurnMatches());
   }

   public List getTheirTurnMatches()
   {
      return toItems(loadedMatches.getTheirTurnMatches());
   }

   public List getInvitations()
   {
      List<MatchItem> items = new ArrayList<MatchItem>();
      // Invitations carry the invitation id and the inviter's name, where matches carry the match
      // id and the opponent's name.
      for(Invitation invite : loadedMatches.getInvitations())
         items.add(new MatchItem(invite.getInvitationId(), invite.getVariant(), invite.getInviter().getDisplayName()));
      return items;
   }

   public List getCompletedMatches()
   {
      return toItems(loadedMatches.getCompletedMatches());
   }

   private List toItems(List<TurnBasedMatch> matches)
   {
      List<MatchItem> items = new ArrayList<MatchItem>();
      for(TurnBasedMatch match : matches)
         items.add(new MatchItem(match.getMatchId(), match.getVariant(), match.getOpponent().getDisplayName()));
      return items;
   }

   public void startMatch(int variant)
   {
      // No player list is passed here; createMatchWithOpponents passes the ids picked on the
      // select-opponents screen.
      Games.createMatch(client, variant, null).setResultCallback(new MatchCreatedCallback(this));
   }

   // Friend match: the opponents are chosen first.
   public void selectOpponents(Activity act)
   {
      act.startActivityForResult(Games.getSelectOpponentsIntent(client), 10000);
   }

   public void createMatchWithOpponents(int variant, Intent data)
   {
      // data is the result intent of selectOpponents, and its EXTRA_PLAYER_IDS list becomes the
      // match's players.
      Games.createMatch(client, variant, data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS))
            .setResultCallback(new MatchCreatedCallback(this));
   }

   public void rematch(String matchId)
   {
      Games.rematch(client, matchId).setResultCallback(new MatchCreatedCallback(this));
   }

   public void rematch()
   {
      // Needs a held match; with currentMatch null this throws NullPointerException.
      rematch(currentMatch.getMatchId());
   }

   public void openMatch(String matchId)
   {
      // Loading an existing match goes through the same callback as creating one, so its result is
      // handled the same way.
      Games.loadMatch(client, matchId).setResultCallback(new MatchCreatedCallback(this));
   }

   public void clearState()
   {
      currentMatch = null;
   }

   public void takeTurn(byte[] data)
   {
      // onTurnEnded is told at once, before the service answers; a failed turn is reported later
      // through statusCallback.
      Games.takeTurn(client, currentMatch.getMatchId(), data).setResultCallback(statusCallback);
      if(listener != null)
         listener.onTurnEnded();
   }

   public boolean finishMatch(byte[] data)
   {
      // With no data, the match's last stored data is sent instead, so finishing keeps the final
      // board.
      Games.finishMatch(client, currentMatch.getMatchId(), data != null ? data : currentMatch.getData())
            .setResultCallback(statusCallback);
      if(listener != null)
         listener.onMatchFinished(true);
      // Always true, whatever the service answers later.
      return true;
   }

   /**
    * True while the held match waits for the opponent; a completed match is shown with its result.
    */
   public boolean isOpponentTurn()
   {
      // Any turn status other than the opponent's turn, or no match at all, gives false.
      return currentMatch != null
            && currentMatch.getTurnStatus() == TurnBasedMatch.TURN_STATUS_THEIR_TURN;
   }

   public String getMatchId()
   {
      // Null-safe, unlike getVariant and getOpponent, which throw NullPointerException when no
      // match is held.
      return currentMatch != null ? currentMatch.getMatchId() : null;
   }

   public int getVariant()
   {
      return currentMatch.getVariant();
   }

   public PlayerInfo getLocalPlayer()
   {
      return new PlayerInfo(this, Games.Players.getCurrentPlayer(client).getDisplayName(), null);
   }

   public PlayerInfo getOpponent()
   {
      Player opponent = currentMatch.getOpponent();
      return new PlayerInfo(this, opponent.getDisplayName(), null);
   }

   public void loadAvatar(ImageView view, Uri avatar)
   {
      com.b.a.f_2.a(view.getContext()).a(avatar).a(view);
   }

   public void leaveMatch(String matchId)
   {
      // The listener hears of the leave straight away; only a failure from the service is reported
      // afterwards.
      Games.leaveMatch(client, matchId).setResultCallback(statusCallback);
      if(listener != null)
         listener.onMatchLeft(matchId);
   }

   public void dismissMatch(String matchId)
   {
      // Dismissing and declining set no result callback and tell the listener nothing.
      Games.dismissMatch(client, matchId);
   }

   // The lobby then opens the match.
   public void acceptInvitation(String invitationId)
   {
      Games.acceptInvitation(client, invitationId).setResultCallback(new ResultCallback()
      {
         public void onResult(Result result)
         {
            // The result is cast to InitiateMatchResult to reach the match created by accepting;
            // the lobby is given that match's id.
            if(checkStatus(GameMatchManager.this, result.getStatus().getStatusCode()) && listener != null)
               listener.onInvitationAccepted(((InitiateMatchResult) result).getMatch().getMatchId());
         }
      });
   }

   public void declineInvitation(String invitationId)
   {
      Games.declineInvitation(client, invitationId);
   }
}
