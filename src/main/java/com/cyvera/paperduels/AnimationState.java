package com.cyvera.paperduels;

import android.graphics.PointF;

/**
 * Holds information about a currently running animation.
 */
class AnimationState {
	/** The view's centre when the animation was set up. */
	PointF center;

	/** The time the animation started, from {@link System#currentTimeMillis()}. */
	long startTime;

	/** The duration of the animation. */
	long duration = 500;

	/** The zoom scale at the start of the animation. */
	float scaleStart;

	/** The zoom scale at the end of the animation. */
	float scaleEnd;

	/** Set to the same point as targetPoint when the animation starts. */
	PointF startPoint;

	/** The point the animation moves towards. */
	PointF targetPoint;

	/** targetPoint mapped by {@link GameView#sourceToViewCoord}. */
	PointF endPoint;

	/** The padded centre of the view, or the focus point adjusted to the view bounds. */
	PointF offset;

	/** Whether the centre is animated. */
	boolean centerAnimated = true;

	/** The easing type to use. */
	int easingType = 2;

	/** The listener of the animation. */
	AnimationListener listener;


	/**
	 * This is only a default. ViewAnimator.start() sets startTime again just before the state
	 * takes effect.
	 */
	AnimationState() {
		startTime = System.currentTimeMillis();
	}
}
