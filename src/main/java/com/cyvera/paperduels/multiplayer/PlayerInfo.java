/*
 * Holds a player's display name and avatar URI with the controller that made it; either value may
 * be null, as for the local player.
 */
package com.cyvera.paperduels.multiplayer;

import android.net.Uri;

public class PlayerInfo
{
   final MatchController owner;
   public String name;
   public Uri avatar;

   public PlayerInfo(MatchController owner, String name, Uri avatar) 
   {
      this.owner = owner;
      this.name = name;
      this.avatar = avatar;
   }
}
