package com.cyvera.paperduels;

/**
 * Treats each zoom-view callback as a move attempt. It plays sound 2 when the move is accepted and
 * 3 when refused, and redraws either way.
 */
class GameViewListener implements OnZoomChangeListener {
	final GameScreen owner;

	GameViewListener(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onZoomChanged(float x, float y,	int width, int height, float scale) {
		if (this.owner.game.tryPlayAt(x, y, width, height, scale)) {
			this.owner.activity.playSoundOnce(2);
		} else {
			this.owner.activity.playSoundOnce(3);
		}
		this.owner.gameView.invalidate();
	}
}
