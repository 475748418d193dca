/*
 * Dialog button handler that sends the hosting GameActivity to screen 0 with no extra data,
 * whichever button was pressed.
 */
package com.cyvera.paperduels.multiplayer;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvera.paperduels.GameActivity;

class QuitClickListener implements DialogInterface.OnClickListener 
{
   final GameMatchManager manager;
   final Activity activity;
   
   QuitClickListener(GameMatchManager mgr, Activity act)
   {
      super();
      manager = mgr;
      activity = act;
   }
   
   /**
    * The activity must be a GameActivity, or the cast throws when the button is clicked.
    */
   public void onClick(DialogInterface arg0, int arg1) {
      ((GameActivity) activity).startScreen(0, null);
   }

}
