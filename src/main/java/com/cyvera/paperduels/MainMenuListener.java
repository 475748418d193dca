package com.cyvera.paperduels;

import android.content.DialogInterface;

class MainMenuListener implements DialogInterface.OnClickListener {
	
	final GameActivity activity;
	
	MainMenuListener(GameActivity main) {
		activity = main;
	}
	
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		activity.startScreen(0, null);
	}

}
