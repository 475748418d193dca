/*
 * Collects the target point, scale, duration, easing and flags for a GameView animation. start
 * then copies them into a new AnimationState on the view and invalidates it. The setters return
 * this so calls can be chained, and nothing moves until start runs. A running animation is
 * replaced, and its listener is told it ended first.
 */
package com.cyvera.paperduels;

import android.graphics.PointF;
import android.util.Log;

/**
 * Builds and starts an animation of the GameView's scale and centre.
 */
public final class ViewAnimator {
	private final float scale;
	private final PointF target;
	private final PointF offset;
	private AnimationListener listener;
	private long duration;
	private int easing;
	private boolean centerAnimated;
	private boolean animateCenter;
	final GameView view;


	private ViewAnimator(GameView gameView, float scale, PointF targetPoint, PointF viewFocus) {
		view = gameView;
		duration = 500;
		easing = 2;
		centerAnimated = true;
		animateCenter = true;
		this.scale = scale;
		target = targetPoint;
		offset = viewFocus;
	}

	private ViewAnimator(GameView gameView, float scale, PointF targetPoint) {
		view = gameView;
		duration = 500;
		easing = 2;
		centerAnimated = true;
		animateCenter = true;
		this.scale = scale;
		target = targetPoint;
		offset = null;
	}

	ViewAnimator(GameView gameView, PointF targetPoint) {
		view = gameView;
		duration = 500;
		easing = 2;
		centerAnimated = true;
		animateCenter = true;
		// This constructor keeps the view's current scale, so only the centre is animated, as the
		// fling in GameGestureListener does.
		scale = gameView.scale;
		target = targetPoint;
		offset = null;
	}


	ViewAnimator setAnimateCenter(boolean animateCenter) {
		this.animateCenter = animateCenter;
		return this;
	}

	/**
	 * Set the easing for the animation.
	 *
	 * @param easing One of {@link GameView#VALID_EASING_TYPES}
	 */
	public ViewAnimator setEasing(int easing) {
		// An easing outside GameView.VALID_EASING_TYPES throws IllegalArgumentException and leaves
		// the current easing unchanged.
		if (!GameView.VALID_EASING_TYPES.contains(easing)) {
			throw new IllegalArgumentException("Unknown easing type: " + easing);
		} else {
			this.easing = easing;
			return this;
		}
	}

	/**
	 * Set the animation duration.
	 */
	public ViewAnimator setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	/**
	 * Sets the value stored as {@link AnimationState#centerAnimated}.
	 */
	public ViewAnimator setFlag(boolean centerAnimated) {
		this.centerAnimated = centerAnimated;
		return this;
	}

	/**
	 * Begins the animation.
	 */
	public void start() {
		if (view.animation != null && view.animation.listener != null) {
			try {
				// Exceptions from the old listener are logged and swallowed so the new animation
				// still starts.
				view.animation.listener.onAnimationEnd();
			} catch (Exception e) {
				Log.w(GameView.TAG, "Error thrown by animation listener", e);
			}
		}

		// Padded centre of the view: paddingLeft 10, width 1000 and paddingRight 30 give 10 + 960
		// / 2 = 490.
		int vTranslate = view.getPaddingLeft() + (view.getWidth() - view.getPaddingRight() - view.getPaddingLeft()) / 2;
		int vTranslateY = view.getPaddingTop() + (view.getHeight() - view.getPaddingBottom() - view.getPaddingTop()) / 2;
		float targetScale = view.limitedScale(this.scale);
		// With animateCenter true, the source point is converted by translateForSourceCenter at
		// the target scale; with false, as the fling uses, target is stored as given.
		PointF vTarget = animateCenter ? view.translateForSourceCenter(target.x, target.y, targetScale, new PointF()) : target;

		view.animation = new AnimationState();
		view.animation.scaleStart = view.scale;
		view.animation.scaleEnd = targetScale;
		view.animation.startTime = System.currentTimeMillis();
		view.animation.startPoint = vTarget;
		view.animation.center = view.getCenter();
		view.animation.targetPoint = vTarget;
		view.animation.endPoint = view.sourceToViewCoord(vTarget);
		view.animation.offset = new PointF(vTranslate, vTranslateY);
		view.animation.duration = duration;
		view.animation.centerAnimated = centerAnimated;
		view.animation.easingType = easing;
		view.animation.startTime = System.currentTimeMillis();
		view.animation.listener = listener;

		// Only the private four-argument constructor sets offset, so this branch runs only for
		// animations built around a view focus point.
		if (offset != null) {
			// Calculate where this would put the centre of the view
			float xOffset = offset.x - (view.animation.center.x * targetScale);
			float yOffset = offset.y - (view.animation.center.y * targetScale);
			// With offset (500, 400), centre (300, 200) and scale 2, sCenterTarget is (-100, 0).
			PointF sCenterTarget = new PointF(xOffset, yOffset);

			// Offset back to the correct values
			ZoomOffset sOffset = new ZoomOffset(targetScale, sCenterTarget);
			view.fitToBounds(true, sOffset);
			// Shifts the focus by however much fitToBounds moved the offset: if it moved x from
			// -100 to 0, offset.x becomes 500 + 100 = 600.
			view.animation.offset = new PointF(offset.x + (sOffset.offset.x - xOffset), offset.y + (sOffset.offset.y - yOffset));
		}

		// Asks the view to redraw now that the new AnimationState is in place.
		view.invalidate();
	}
}
