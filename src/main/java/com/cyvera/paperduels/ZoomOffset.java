package com.cyvera.paperduels;

import android.graphics.PointF;

/**
 * A scale and offset pair adjusted by the GameView.
 */
class ZoomOffset {
	float scale;
	PointF offset;


	/**
	 * Passed to GameView.fitToBounds. ViewAnimator reads offset back afterwards to see how far it
	 * was moved.
	 */
	ZoomOffset(float scale, PointF offset) {
		this.scale = scale;
		this.offset = offset;
	}
}
