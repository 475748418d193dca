package com.cyvera.paperduels;

/**
 * Callback for taps on the board.
 */
public interface OnBoardTapListener {
	/**
	 * Reports the tap's point on the board, the board's size and its margin.
	 */
	void onBoardTap(float x, float y, int width, int height, float margin);
}
