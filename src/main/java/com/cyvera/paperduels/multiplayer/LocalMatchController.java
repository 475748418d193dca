/*
 * Plays a match against the computer on the device. A DuelBoard holds the game, and the
 * MatchListener both receives UI events and stores each turn as Base64 text with the difficulty
 * and finished flag. openMatch restores a stored turn, and takeTurn saves the player's move and
 * hands it to applyTurn, which starts a CpuMoveTask. finishMatch and rematch close a match and
 * reset it. The flags opponentTurn, matchOver and firstTurn carry state between these calls and
 * are partly restored from storage.
 */
package com.cyvera.paperduels.multiplayer;

import android.util.Base64;

import com.cyvera.paperduels.DuelBoard;
import com.cyvera.paperduels.ai.CancelSignal;

public class LocalMatchController extends MatchController
{
   /**
    * Null until the first setPaused(false); each later setPaused(false) replaces it with a fresh
    * uncancelled signal, and setPaused(true) marks the current one cancelled.
    */
   private CancelSignal matchSession;

   DuelBoard store = new DuelBoard();
   MatchListener listener;

   private int variant;
   private byte[] pendingData;

   private PlayerInfo localPlayer = new PlayerInfo(this, null, null);
   private PlayerInfo cpuPlayer = new PlayerInfo(this, "AI", null);

   boolean opponentTurn = false;
   private boolean matchOver = false;
   /**
    * True until the board has been started with startNewGame; after that, moves only load state
    * into the existing board.
    */
   private boolean firstTurn = true;

   public void setListener(MatchListener listener)
   {
      this.listener = listener;
   }

   /**
    * Nothing is stored without a listener; otherwise the bytes go out as Base64 text together with
    * the board's current difficulty and the matchOver flag.
    */
   final void notifyListener(byte[] bytes, boolean storedOpponentTurn)
   {
      if(listener != null)
      {
         String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
         listener.storeGame(encoded, storedOpponentTurn, store.getDifficulty(), matchOver);
      }
   }

   /**
    * Returns the decoded stored turn, or null when there is no listener or nothing is stored. As a
    * side effect it restores opponentTurn, matchOver and the board difficulty, so those values
    * reflect storage only after this call.
    */
   private byte[] loadStoredData()
   {
      byte[] result = null;
      if(listener != null)
      {
         MatchState state = listener.getStoredGame();
         if(state != null)
         {
            result = Base64.decode(state.data, Base64.DEFAULT);
            opponentTurn = state.opponentTurn;
            matchOver = state.finished;
            store.setDifficulty(state.difficulty);
         }
      }
      return result;
   }

   // Applies the player's move and lets the CPU answer in the background.
   private void applyTurn(byte[] data)
   {
      // Set before the task starts and cleared only by CpuMoveTask once the CPU has moved, so
      // isOpponentTurn stays true meanwhile.
      opponentTurn = true;
      if(firstTurn)
      {
         firstTurn = false;
         store.startNewGame(variant, data, null, "player_cpu");
      }
      else
         store.loadState(data);
      // matchSession must have been set by setPaused(false) first, since the task reads its cancel
      // flag when it finishes.
      CpuMoveTask task = new CpuMoveTask(this, matchSession);
      task.execute();
   }

   public void openMatch(String matchId)
   {
      byte[] data = loadStoredData();
      if(listener == null)
         return;
      // With nothing stored, the listener gets a blank match of the current variant.
      if(data == null)
         listener.onMatchOpened(null, null, variant, "player_local");
      else
      {
         // variant is -1 while the game starts, so a first move applied here also starts with
         // -1; it then takes the store's game type.
         variant = -1;
         // A stored turn that was waiting on the CPU is replayed so the CPU moves; otherwise, on a
         // first turn, the board is only started from the stored bytes.
         if(opponentTurn)
            applyTurn(data);
         else if(firstTurn)
         {
            firstTurn = false;
            store.startNewGame(variant, data, null, "player_cpu");
         }
         variant = store.getGameType();
         listener.onMatchOpened(data, null, variant, "player_local");
      }
   }

   public void setPaused(boolean cancel)
   {
      if(cancel)
         matchSession.setCancelled(true);
      else
         matchSession = new CancelSignal(false);
   }

   public void takeTurn(byte[] data)
   {
      // The move is stored with opponentTurn true before the CPU starts. If the app is reopened
      // mid-move, openMatch therefore sees opponentTurn and replays the move through applyTurn.
      notifyListener(data, true);
      applyTurn(data);
      if(listener != null)
         listener.onTurnEnded();
   }

   public void saveGame(byte[] data, boolean storedOpponentTurn)
   {
      notifyListener(data, storedOpponentTurn);
   }

   public void setDifficulty(int difficulty)
   {
      store.setDifficulty(difficulty);
   }

   /**
    * Keeps the given bytes, or the board's own serialization when null, as pendingData. The
    * listener hears onMatchFinished(true) on every call. Only the first call after a rematch
    * stores the result and returns true; repeats return false.
    */
   public boolean finishMatch(byte[] data)
   {
      boolean ok = true;
      if(data != null)
         pendingData = data;
      else
         pendingData = store.serialize();
      if(listener != null)
         listener.onMatchFinished(true);
      if(!matchOver)
      {
         matchOver = true;
         notifyListener(pendingData, false);
      }
      else
         ok = false;
      return ok;
   }

   public void startMatch(int variant)
   {
      this.variant = variant;
      if(listener != null)
         listener.onMatchOpened(null, null, variant, "player_local");
   }

   /**
    * These fixed answers let callers of MatchController treat a local match as connected,
    * automatched and owned by a local player.
    */
   public boolean hasLocalPlayer()
   {
      return true;
   }

   public boolean isConnected()
   {
      return true;
   }

   public boolean isConnecting()
   {
      return false;
   }

   public boolean isAutoMatch()
   {
      return true;
   }

   public int getVariant()
   {
      return variant;
   }

   public int getDifficulty()
   {
      return store.getDifficulty();
   }

   public String getMatchId()
   {
      return "local_match";
   }

   /**
    * Clearing firstTurn's opposite here means the next takeTurn starts a fresh board through
    * startNewGame.
    */
   public void rematch()
   {
      opponentTurn = false;
      matchOver = false;
      firstTurn = true;
      // pendingData is handed over before clearing, so a result kept by finishMatch reaches the
      // listener once.
      if(listener != null)
         listener.onMatchOpened(null, pendingData, variant, "player_local");
      pendingData = null;
   }

   public PlayerInfo getLocalPlayer()
   {
      return localPlayer;
   }

   public PlayerInfo getOpponent()
   {
      return cpuPlayer;
   }

   public boolean isOpponentTurn()
   {
      return opponentTurn;
   }

   public boolean isMatchOver()
   {
      return matchOver;
   }

}
