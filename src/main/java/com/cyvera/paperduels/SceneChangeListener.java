package com.cyvera.paperduels;

import android.content.DialogInterface;

/**
 * Any dialog button opens scene 1.
 */
class SceneChangeListener implements DialogInterface.OnClickListener {
	
	final GameActivity activity;
	
	SceneChangeListener(GameActivity paramContext) {
		activity = paramContext;
	}
	
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		activity.startScreen(1, null);
	}

}
