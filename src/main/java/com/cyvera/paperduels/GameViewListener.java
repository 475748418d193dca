package com.cyvera.paperduels;

/**
 * Treats each tap on the board as a move attempt. It plays sound 2 when the move is accepted and
 * 3 when refused, and redraws either way.
 */
class GameViewListener implements OnBoardTapListener {
	final GameScreen owner;

	GameViewListener(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onBoardTap(float x, float y,	int width, int height, float margin) {
		if (this.owner.game.tryPlayAt(x, y, width, height, margin)) {
			this.owner.activity.playSoundOnce(2);
		} else {
			this.owner.activity.playSoundOnce(3);
		}
		this.owner.gameView.invalidate();
	}
}
