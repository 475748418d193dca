/*
 * Turns gestures on GameView into view changes by writing straight into the view's fields. A
 * double tap either records quick-scale start state on the view or zooms at once at the tapped
 * point. A single tap becomes a click. A long and fast enough fling animates the view's centre.
 */
package com.cyvera.paperduels;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener for double taps, flings and single taps on the GameView.
 */
class GameGestureListener extends GestureDetector.SimpleOnGestureListener {

	final GameView view;
	final Context context;


	GameGestureListener(GameView view, Context context) {
		this.view = view;
		this.context = context;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (view.zoomEnabled && view.translate != null) {
			view.setGestureDetector(context);
			if (view.quickScaleEnabled) {
				// Snapshots the tap point, translation and scale, and keeps the tap as a source
				// point via viewToSourceCoord; a last distance of -1 and quickScaleMoved false
				// reset the drag state.
				view.quickScaleStart = new PointF(e.getX(), e.getY());
				view.translateStart = new PointF(view.translate.x, view.translate.y);

				view.scaleStart = view.scale;
				view.quickScaling = true;
				view.zooming = true;
				view.quickScaleCenter = view.viewToSourceCoord(view.quickScaleStart);
				view.quickScaleLastDistance = -1;
				view.quickScaleLastPoint = new PointF(view.quickScaleCenter.x, view.quickScaleCenter.y);
				view.quickScaleMoved = false;
			} else {
				view.zoomImmediate(view.viewToSourceCoord(new PointF(e.getX(), e.getY())), new PointF(e.getX(), e.getY()));
				return true;
			}
		} else {
			return super.onDoubleTapEvent(e);
		}
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		view.performClick();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// A fling counts only if it travels over 50 pixels and is faster than 500 pixels per
		// second on at least one axis, and no zoom is running.
		if (view.panEnabled && view.translate != null && e1 != null && e2 != null &&
				(Math.abs(e1.getX() - e2.getX()) > 50.0f || Math.abs(e1.getY() - e2.getY()) > 50.0f) &&
				(Math.abs(velocityX) > 500.0f || Math.abs(velocityY) > 500.0f) && !view.zooming) {
			// Moves the view on by a quarter of the fling velocity
			PointF offset = new PointF(view.translate.x + velocityX * 0.25f,
					view.translate.y + 0.25f * velocityY);
			// Converts the new translation into the source point at the view centre: with width
			// 1000, scale 2 and offset.x 300, targetX is (500 - 300) / 2 = 100.
			float targetX = (view.getWidth() / 2 - offset.x) / view.scale;
			float targetY = (view.getHeight() / 2 - offset.y) / view.scale;
			new ViewAnimator(view, new PointF(targetX, targetY)).setEasing(1).setAnimateCenter(false).start();
		} else {
			return super.onFling(e1, e2, velocityX, velocityY);

		}
		return true;
	}
}
