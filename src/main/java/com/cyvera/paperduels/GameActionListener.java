package com.cyvera.paperduels;

import com.cyvera.paperduels.ui.ActionCallback;

class GameActionListener implements ActionCallback {
	
	final GameActivity activity;
	
	GameActionListener(GameActivity main) {
		activity = main;
	}

	@Override
	public void onAction() {
		// The only action taken is stopping the current sound.
		activity.stopSound();
	}

}
