package com.cyvera.paperduels;

/**
 * Callbacks for view animations.
 */
public interface AnimationListener {

	void onAnimationStart();

	void onAnimationCancel();

	/**
	 * ViewAnimator.start() calls this on the previous animation's listener when a new one replaces
	 * it.
	 */
	void onAnimationEnd();

}
