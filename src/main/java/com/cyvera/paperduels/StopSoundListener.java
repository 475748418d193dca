/*
 * ActionCallback that stops the GameActivity's current sound when the action fires; it holds no
 * state besides the activity.
 */
package com.cyvera.paperduels;

import com.cyvera.paperduels.ui.ActionCallback;

class StopSoundListener implements ActionCallback {
	
	final GameActivity activity;
	
	StopSoundListener(GameActivity main) {
		activity = main;
	}

	@Override
	public void onAction() {
		// The only action taken is stopping the current sound.
		activity.stopSound();
	}

}
